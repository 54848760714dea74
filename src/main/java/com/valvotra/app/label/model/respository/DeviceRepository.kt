/*
 * Provides three suspend requests against DeviceApi: looking up available firmware for a device,
 * reporting its firmware, and registering a device. Each method hands its API call to the
 * inherited executeRequest. All three use the one service instance created with the repository, so
 * they must be called from a coroutine.
 */
package com.valvotra.app.label.model.respository

import com.valvotra.app.label.model.data.FirmwareUpdateInfo
import com.valvotra.app.label.model.http.RetrofitClient
import com.valvotra.app.label.model.http.api.DeviceApi
import com.valvotra.app.mvi.base.BaseData
import com.valvotra.app.mvi.base.BaseRepository
import timber.log.Timber
import com.valvotra.app.mvi.ext.a

class DeviceRepository : BaseRepository() {

    /**
     * Created once per repository instance and reused by all three requests.
     */
    private val api = RetrofitClient.getService(DeviceApi::class.java)

    /**
     * 可用固件版本查询
     */
    suspend fun deviceAvailableFirmware(deviceId: String, currentVersionName: String):
            BaseData<FirmwareUpdateInfo>? {
        Timber.a("deviceAvailableFirmware:$currentVersionName")
        // The API call is wrapped in a lambda so executeRequest from BaseRepository decides when
        // it runs. Callers must handle a nullable result here.
        return executeRequest { api.deviceAvailableFirmware(deviceId, currentVersionName) }
    }

    /**
     *固件版本上报
     */
    suspend fun deviceFirmwareReported(
        deviceId: String,
        params: Map<String, Any>
    ): BaseData<Any>? {
        Timber.a("deviceFirmwareReported:$params")
        // The params map goes through unchanged next to the device id, so the caller chooses its
        // keys.
        return executeRequest { api.deviceFirmwareReported(deviceId, params) }
    }

    /**
     * 设备注册
     */
    suspend fun deviceRegister(
        params: Map<String, Any>
    ): BaseData<Any>? {
        Timber.a("deviceRegister:$params")
        // Registration sends only the caller's map, with no separate device id argument.
        return executeRequest { api.deviceRegister(params) }
    }


}
