/*
 * Reports a printer's firmware version to a cloud service, registers the printer there, and asks
 * which firmware it can move to, all through DeviceRequestFlow. Each request method rebuilds the
 * device id from the printer type prefix and serial number on its own, so they can be called in
 * any order. Firmware query results go out as LabelEvent.FirmwareState events on the
 * application-scope EventBusCore. A private state field records the update phase, and one shared
 * instance is reached through the companion.
 */
package com.valvotra.app.label.printer

import androidx.lifecycle.LifecycleOwner
import app.label.event.LabelEvent
import com.valvotra.app.label.model.data.FirmwareStatus
import com.valvotra.app.label.model.http.DeviceRequestFlow
import com.valvotra.app.label.model.respository.DeviceRepository
import com.valvotra.app.label.printer.base.PrinterDevice
import com.valvotra.app.label.utils.StringBase64Ext
import com.valvotra.app.mvi.flowbus.core.EventBusCore
import com.valvotra.app.mvi.flowbus.store.ApplicationScopeViewModelProvider
import timber.log.Timber
import com.valvotra.app.mvi.ext.a

/**
 * 固件升级管理器类
 * 可获取云平台最新固件版本，进行设备注册，及固件版本上报。
 */
open class PrinterUpdateManager {

    /**
     * 当前固件升级状态
     */
    private var state: FirmwareUpdateState = FirmwareUpdateState.INIT

    /**
     * 设备上报的固件信息
     */
    fun deviceFirmwareReported(
        devicesProduct: PrinterDevice,
    ) {
        Timber.a("deviceFirmwareReported:$devicesProduct"
        )
        val deviceRepository = DeviceRepository()
        val bundle: MutableMap<String, Any> = mutableMapOf()
        val printerType = devicesProduct.printerType
        val printerStatus = devicesProduct.status
        var deviceId: String = ""
        // Both type and status must be present, or the bundle stays empty and no request is sent.
        if (printerStatus != null && printerType != null) {
            val sn = printerStatus.sn
            // A serial number is rejected if it is null, blank, or the text "null" in any case
            // once trimmed. The untrimmed value is still what goes into the id.
            if (sn != null && !sn.trim().toString().equals("null", true) && sn.trim()
                    .toString().isNotEmpty()
            ) {
                val version = printerStatus.printerVersion
                if (version != null && !version.trim().toString().equals("null", true) && version
                        .trim()
                        .toString()
                        .isNotEmpty()
                ) {
                    // For devices where isTmyQ1aFamily() is true, a serial number containing ':'
                    // is passed through StringBase64Ext.encodeToUrlBase64 before use. Any other
                    // serial number is used as it is.
                    val serialNumber = if (devicesProduct.isTmyQ1aFamily() && sn.contains(":")) {
                        StringBase64Ext.encodeToUrlBase64(sn)
                    } else sn
                    // Returns from the whole method, so no request is sent.
                    if (serialNumber.isNullOrEmpty()) return
                    // Example: prefix "Q1" and serial "AB12" give the id "Q1_AB12". The version "
                    // 1.2.0 " is sent as "1.2.0".
                    deviceId = printerType.prefix + "_" + serialNumber
                    bundle["version_name"] = version.trim().toString()
                }
            }
        }
        // The id and the bundle are filled in the same branch, so either both are set or both are
        // empty.
        if (bundle.isNotEmpty() && deviceId.isNotEmpty()) {
            DeviceRequestFlow.requestDataWithFlow(
                request = {
                    requireNotNull(deviceRepository.deviceFirmwareReported(
                        deviceId, bundle
                    ))
                },
                successCallback = {
                    Timber.a(
                        "uploadFirmwareInfo,successCallback,data:$it"
                    )
                },
                failCallback = { errorCode, errorMsg ->
                    Timber.a(
                        "uploadFirmwareInfo,failCallback:$errorCode,$errorMsg"
                    )
                }
            )
        }
    }

    /**
     * 设备注册
     */
    fun deviceRegister(devicesProduct: PrinterDevice) {
        Timber.a("deviceRegister:$devicesProduct")
        val deviceRepository = DeviceRepository()
        val bundle: MutableMap<String, Any> = mutableMapOf()
        val printerType = devicesProduct.printerType
        val printerStatus = devicesProduct.status
        // Unlike the version report and the firmware query, registration needs no firmware
        // version, only a valid serial number.
        if (printerStatus != null && printerType != null) {
            val sn = printerStatus.sn
            if (sn != null && !sn.trim().toString().equals("null", true) && sn.trim()
                    .toString().isNotEmpty()
            ) {
                val serialNumber = if (devicesProduct.isTmyQ1aFamily() && sn.contains(":")) {
                    StringBase64Ext.encodeToUrlBase64(sn)
                } else sn
                if (serialNumber.isNullOrEmpty()) return
                Timber.a(
                    "deviceRegister,printerStatus:$printerStatus,sn:$serialNumber "
                )
                // The id follows the same "<prefix>_<serial>" form as the other two requests, and
                // product_id is the prefix alone.
                bundle["device_id"] = printerType.prefix + "_" + serialNumber
                bundle["product_id"] = printerType.prefix
                bundle["device_name"] = printerStatus.name.trim().toString()
            }
        }
        if (bundle.isEmpty()) return

        DeviceRequestFlow.requestDataWithFlow(
            request = { requireNotNull(deviceRepository.deviceRegister(bundle)) },
            successCallback = {
                Timber.a(
                    "deviceRegister,successCallback,data:$it"
                )
            },
            failCallback = { errorCode, errorMsg ->
                Timber.a(
                    "deviceRegister,failCallback:$errorCode,$errorMsg"
                )
            }
        )
    }

    /**
     * 标记固件升级失败
     */
    fun markFirmwareUpdateFailed() {
        state = FirmwareUpdateState.FAIL
    }

    /**
     * 标记固件升级成功
     */
    fun markFirmwareUpdateSucceeded(devicesProduct: PrinterDevice?) {
        state = FirmwareUpdateState.SUCCEED
    }

    /**
     * 标记固件升级中
     */
    fun markFirmwareUpdating() {
        state = FirmwareUpdateState.UPDATING

    }

    /**
     * 查询固件
     * @param devicesProduct 设备信息
     */
    fun queryDeviceFirmware(
        devicesProduct: PrinterDevice
    ) {
        // State becomes START before validation, so it stays START even when the method returns
        // without sending a request.
        state = FirmwareUpdateState.START
        Timber.a("queryDeviceFirmware:$devicesProduct")
        val deviceRepository = DeviceRepository()
        val printerType = devicesProduct.printerType
        val printerStatus = devicesProduct.status
        var deviceId: String = ""
        var currentVersionName = ""
        if (printerStatus != null && printerType != null) {
            val sn = printerStatus.sn
            if (sn != null && !sn.trim().toString().equals("null", true) && sn.trim()
                    .toString().isNotEmpty()
            ) {
                val version = printerStatus.printerVersion
                if (version != null && !version.trim().toString().equals("null", true) && version
                        .trim()
                        .toString()
                        .isNotEmpty()
                ) {
                    val serialNumber = if (devicesProduct.isTmyQ1aFamily() && sn.contains(":")) {
                        StringBase64Ext.encodeToUrlBase64(sn)
                    } else sn
                    if (serialNumber.isNullOrEmpty()) return
                    deviceId = printerType.prefix + "_" + serialNumber
                    currentVersionName = version.trim().toString()
                }
            }
        }
        // Without both a device id and a trimmed version, nothing is posted, not even a null
        // FirmwareState.
        if (deviceId.isEmpty() || currentVersionName.isEmpty()) return

        DeviceRequestFlow.requestDataWithFlow(
            request = {
                requireNotNull(deviceRepository.deviceAvailableFirmware(
                    deviceId, currentVersionName
                ))
            },
            successCallback = {
                Timber.a(
                    "queryDeviceFirmware,successCallback,data:$it"
                )
                it?.takeIf { it.firmwares?.isNotEmpty() == true }?.let { info ->
                    info.firmwares?.filter { it.version_name != info.current_version_name }
                        ?.sortedByDescending { it.build_version }?.let { sortedFirmwares ->
                            if (sortedFirmwares.isNotEmpty()) {
                                // The chosen firmware is the one with the highest build_version
                                // among entries whose version_name differs from the server's
                                // current_version_name. Example: versions 1.0 (build 10), 1.1
                                // (build 11) and 1.2 (build 12), with current 1.0, give 1.2.
                                val firmwareData = sortedFirmwares[0]
                                // Posts nothing when the best entry has status WAIT, or when it
                                // matches the printer's own printerVersion (compared untrimmed).
                                // Listeners then get no event at all for this query.
                                if (firmwareData.status != FirmwareStatus.WAIT && firmwareData.version_name != devicesProduct.status.printerVersion) {
                                    ApplicationScopeViewModelProvider.getApplicationScopeViewModel(EventBusCore::class.java)
                                        .postEvent(
                                            LabelEvent.FirmwareState::class.java.name,
                                            LabelEvent.FirmwareState(
                                                firmwareData
                                            ),
                                            0L
                                        )
                                }
                            } else {
                                // A null FirmwareState is posted when no firmware is left after
                                // filtering. The elvis branch below does the same for a null
                                // response or an empty or null list, and so does the fail
                                // callback.
                                ApplicationScopeViewModelProvider.getApplicationScopeViewModel(EventBusCore::class.java)
                                    .postEvent(
                                        LabelEvent.FirmwareState::class.java.name,
                                        LabelEvent.FirmwareState(
                                            null
                                        ),
                                        0L
                                    )
                            }
                        }
                } ?: ApplicationScopeViewModelProvider.getApplicationScopeViewModel(EventBusCore::class.java)
                    .postEvent(
                        LabelEvent.FirmwareState::class.java.name,
                        LabelEvent.FirmwareState(
                            null
                        ),
                        0L
                    )
            },
            failCallback = { errorCode, errorMsg ->
                Timber.a(
                    "queryDeviceFirmware,failCallback:$errorCode,$errorMsg"
                )
                ApplicationScopeViewModelProvider.getApplicationScopeViewModel(EventBusCore::class.java)
                    .postEvent(
                        LabelEvent.FirmwareState::class.java.name,
                        LabelEvent.FirmwareState(
                            null
                        ),
                        0L
                    )
            }
        )
    }

    /**
     * 启动固件升级
     * @param devicesProduct 固件升级设备
     * @param filePath 需要升级的固件包路径
     */
    fun startFirmwareUpdate(
        devicesProduct: PrinterDevice,
        versionName: String,
        filePath: String,
        printStatusListener: PrintStatusListener?,
        lifecycleOwner: LifecycleOwner?,
    ) {
        // Hands the work to the device. Progress is reported only through the listener and
        // lifecycle owner given here, and state is left unchanged.
        Timber.a(
            "startFirmwareUpdate,$devicesProduct , filePath:$filePath"
        )
        devicesProduct.upgradeFirmware(
            versionName, filePath, printStatusListener, lifecycleOwner
        )
    }

    /**
     * Created on first access to InstanceHolder, which happens inside the companion's lazy block.
     */
    private object InstanceHolder {
        val instance = PrinterUpdateManager()
    }

    companion object {
        /**
         * by lazy uses synchronized initialization by default, so every caller gets the same
         * object.
         */
        val instance: PrinterUpdateManager by lazy { InstanceHolder.instance }

        /**
         * Returns the same object as instance.
         */
        val instanceLazy get() = instance
    }
}

/**
 * Gives Java-style getInstance() access to the same shared object.
 */
fun PrinterUpdateManager.Companion.getInstance() = instance
