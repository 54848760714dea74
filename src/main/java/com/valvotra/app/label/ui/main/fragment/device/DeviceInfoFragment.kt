/*
 * Shows and edits the details of the currently connected label printer: name, model, battery,
 * serial number, standby time, firmware version and print density. initData asks the printer
 * managers for fresh state and firmware info, then subscribes to three application-scoped bus
 * events: printer state change, firmware availability and firmware update status. A lifecycle
 * observer cancels each subscription's Job on destroy. initView wires the clicks that open the
 * density, standby-time and firmware popups, whose references live in fields until onDestroyView
 * destroys them. A firmware update flows from a FirmwareState event, to the popup, to a cache
 * download, an MD5 check and PrinterUpdateManager, with progress coming back as
 * FirmwareUpdateStatus events.
 */
package com.valvotra.app.label.ui.main.fragment.device

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.label.event.LabelEvent
import app.label.binding.DeviceInfoBinding
import app.config.PrinterState
import com.valvotra.app.label.model.data.FirmwareData
import com.valvotra.app.label.printer.FirmwareUpdateState
import com.valvotra.app.label.printer.PrinterConnectManager
import com.valvotra.app.label.printer.PrinterDensity
import com.valvotra.app.label.printer.PrinterPortManager
import com.valvotra.app.label.printer.PrinterUpdateManager
import com.valvotra.app.label.ui.main.fragment.BasePrintFragment
import com.valvotra.app.label.utils.BarView
import com.valvotra.app.label.utils.DownloadManager
import com.valvotra.app.label.utils.JsonFileManager
import com.valvotra.app.label.view.popup.DeviceDensityPopup
import com.valvotra.app.label.view.popup.FirmwareUpdatePopupWindow
import com.valvotra.app.label.view.popup.StandByTimePopup
import com.valvotra.app.mvi.ext.applyNavigationBarPadding
import com.valvotra.app.mvi.ext.gone
import com.valvotra.app.mvi.ext.navigateUp
import com.valvotra.app.mvi.ext.setMargins
import com.valvotra.app.mvi.ext.visible
import com.valvotra.app.mvi.flowbus.core.EventBusCore
import com.valvotra.app.mvi.flowbus.store.ApplicationScopeViewModelProvider
import com.valvotra.app.mvi.model.FolderInfo
import com.valvotra.app.mvi.utils.MmkvUtils
import com.valvotra.app.mvi.utils.fragmentDpToPxInt
import com.valvotra.app.mvi.utils.showFragmentToast
import com.google.gson.GsonBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber
import java.io.File
import com.valvotra.app.label.printer.getInstance

/**
 * The constructor lambda passed to BasePrintFragment inflates DeviceInfoBinding, which every
 * binding access below relies on.
 */
class DeviceInfoFragment : BasePrintFragment<DeviceInfoBinding>(
    {
            inflater: LayoutInflater ->
        DeviceInfoBinding.inflate(inflater)
    }){

    // Holds at most one popup of each kind; every show method destroys the previous instance
    // before creating a new one, and onDestroyView releases all three.
    private var firmwarePopup:FirmwareUpdatePopupWindow? = null
    private var densityPopup:DeviceDensityPopup? = null
    // Stays null until a FirmwareState event carries data; the three firmware click handlers do
    // nothing while it is null.
    private var firmwareData = null as FirmwareData?
    private var standByPopup:StandByTimePopup? = null

    // Runs the printer queries before subscribing, so replies that arrive as bus events are
    // handled by the observers registered below.
    override fun initData(savedInstanceState: Bundle?) {
        PrinterPortManager.getInstance().queryPrinterState()
        // Registration and firmware queries run only when a printer is connected; otherwise only
        // the state query above is issued.
        PrinterConnectManager.getInstance().currentPrinter?.let {
            PrinterUpdateManager.getInstance().deviceRegister(it)
            PrinterUpdateManager.getInstance().deviceFirmwareReported(it)
            PrinterUpdateManager.getInstance().queryDeviceFirmware(it)
        }
        // Maps the stored density to a label: 0 gives the low label, 2 the high label, and any
        // other value, for example 1 or 5, gives the medium label with the recommend hint shown.
        val density = PrinterDensity.Instance.loadDeviceDensity()
        when(density){
            0 -> {
                binding.tvDevDensityDes.text = "低"
                binding.tvDevDensityDesRecommend.gone()
            }
            2 -> {
                binding.tvDevDensityDes.text = "高"
                binding.tvDevDensityDesRecommend.gone()
            }
            else -> {
                binding.tvDevDensityDes.text = "中"
                binding.tvDevDensityDesRecommend.visible()
            }
        }
        // Each PrinterStateChange event reloads the current printer's status into the views; the
        // returned Job is kept only so the observer below can cancel it.
        val stateJob = ApplicationScopeViewModelProvider.getApplicationScopeViewModel(EventBusCore::class.java).observeEvent(
            this,
            LabelEvent.PrinterStateChange::class.java.name,
            Lifecycle.State.STARTED,
            Dispatchers.Main.immediate,
            false,
            onReceived = {
                it: LabelEvent.PrinterStateChange ->
                Timber.d("FlowEventBus,设备状态更新,info")
                refreshPrinterState()
            }
        )
        // All three observers receive isRemove false, so on destroy they only cancel their Job and
        // never call removeEvent.
        lifecycle.addObserver(DeviceStateObserver(stateJob, false))
        // A FirmwareState event with data means an update is available; null data means none, and
        // the row layout toggles between those two looks.
        val firmwareJob = ApplicationScopeViewModelProvider.getApplicationScopeViewModel(EventBusCore::class.java).observeEvent(
            this,
            LabelEvent.FirmwareState::class.java.name,
            Lifecycle.State.STARTED,
            Dispatchers.Main.immediate,
            false,
            onReceived = {
                it: LabelEvent.FirmwareState ->
                Timber.d("FlowEventBus,有打印机固件更新的,info:${it.data}")
                if (it.data != null) {
                    // Stored so the firmware click handlers and onDownloadRequested can use the
                    // latest announced firmware.
                    this.firmwareData = it.data
                    binding.tvDevFirmwareDesUpdate.visible()
                    // With the update label and arrow shown, the version text loses its end margin
                    // and keeps a 5dp end padding so it sits beside them.
                    binding.tvDevFirmwareDes.layoutParams = (binding.tvDevFirmwareDes.layoutParams as ConstraintLayout.LayoutParams).apply {
                        marginEnd = 0
                    }
                    binding.tvDevFirmwareDes.setPadding(
                        binding.tvDevFirmwareDes.paddingLeft,
                        binding.tvDevFirmwareDes.paddingTop,
                        this@DeviceInfoFragment.fragmentDpToPxInt(5),
                        binding.tvDevFirmwareDes.paddingBottom)
                    binding.ivDevFirmwareDes.visible()
                } else {
                    binding.tvDevFirmwareDesUpdate.gone()
                    binding.ivDevFirmwareDes.gone()
                    // Without an update the extra views are hidden, and an 8dp end margin with
                    // 15dp end padding takes their place.
                    binding.tvDevFirmwareDes.layoutParams = (binding.tvDevFirmwareDes.layoutParams as ConstraintLayout.LayoutParams).apply {
                        marginEnd = this@DeviceInfoFragment.fragmentDpToPxInt(8)
                    }
                    binding.tvDevFirmwareDes.setPadding(
                        binding.tvDevFirmwareDes.paddingLeft,
                        binding.tvDevFirmwareDes.paddingTop,
                        this@DeviceInfoFragment.fragmentDpToPxInt(15),
                        binding.tvDevFirmwareDes.paddingBottom)
                }
            }
        )
        lifecycle.addObserver(FirmwareInfoObserver(firmwareJob, false))
        // Routes firmware install progress to the open popup; with no popup each firmwarePopup
        // call is skipped by the safe call.
        val progressJob = ApplicationScopeViewModelProvider.getApplicationScopeViewModel(EventBusCore::class.java).observeEvent(
            this,
            LabelEvent.FirmwareUpdateStatus::class.java.name,
            Lifecycle.State.STARTED,
            Dispatchers.Main.immediate,
            false,
            onReceived = {
                it: LabelEvent.FirmwareUpdateStatus ->
                val status = it.status
                Timber.d("FlowEventBus,固件升级中的各种状态,info:" + status + ",  " + it.messageText)
                when (status) {
                    FirmwareUpdateState.START -> {
                        firmwarePopup?.onStartInstall()
                    }
                    FirmwareUpdateState.UPDATING -> {
                        // UPDATING carries the progress as text in messageText, for example "42"
                        // becomes 42 for the popup.
                        firmwarePopup?.setProgress(Integer.parseInt(it.messageText))
                    }
                    FirmwareUpdateState.SUCCEED -> {
                        firmwarePopup?.onInstallState(true,"")
                    }
                    FirmwareUpdateState.FAIL -> {
                        // A null messageText becomes the string "null" after toString, and a blank
                        // one trims to length 0; either case shows the default failure hint, while
                        // any other text is shown as is.
                        val hint = if (it.messageText?.trim().toString().equals("null",true) || it.messageText?.trim().toString().length <= 0) {
                            "固件升级失败，请稍后重试"
                        } else {
                            it.messageText
                        }
                        firmwarePopup?.onInstallState(false,hint)
                    }
                    else -> {
                    }
                }
            }
        )
        // Cancels the progress subscription when the fragment lifecycle is destroyed.
        lifecycle.addObserver(FirmwareProgressObserver(progressJob, false))
    }


    // Popups are destroyed and dropped here so they do not hold the old view or context after the
    // view goes away.
    override fun onDestroyView() {
        super.onDestroyView()
        Timber.d("onDestroyView")
        firmwarePopup?.onDestroy()
        firmwarePopup = null
        standByPopup?.onDestroy()
        standByPopup = null
        densityPopup?.onDestroy()
        densityPopup = null
    }

    // The toolbar is pushed down by the status bar height because the root only pads for the
    // navigation bar.
    override fun initView(view: View, savedInstanceState: Bundle?) {
        binding.clRoot.applyNavigationBarPadding()
        binding.toolbar.setMargins(
            0,
            BarView.getStatusBarHeight(requireContext()),
            0,
            0
        )
        // Each exit in this class tries navigateUp first and finishes the hosting activity if
        // navigation throws.
        binding.toolbar.setNavigationOnClickListener {
            try {
                navigateUp()
            }catch (e:Exception){
                activity?.finish()
            }
        }
        refreshPrinterState()
        binding.btnDeleteDevice.setOnClickListener {
            ensureLoginAndConnect()
        }
        // Forgets the printer before posting the disconnect event: it disconnects, clears
        // PrinterState.printer and removes the stored KV_LAST_PRINTER key, so listeners see a
        // state with no printer.
        binding.toolbarSelect.setOnClickListener {
            PrinterConnectManager.getInstance().disconnectCurrentPrinter()
            PrinterState.printer = null
            MmkvUtils.defaultStore.remove("KV_LAST_PRINTER")
            val connectEvent = LabelEvent.PrinterConnectState(isConnect = false, kind = 1, timestamp = System.currentTimeMillis())
            ApplicationScopeViewModelProvider.getApplicationScopeViewModel(EventBusCore::class.java)
                .postEvent(LabelEvent.PrinterConnectState::class.java.name, connectEvent, 0L)
            try {
                navigateUp()
            }catch (e:Exception){
                activity?.finish()
            }
        }
        // The density text, the recommend hint and the arrow all open the same density popup.
        binding.tvDevDensityDes.setOnClickListener {
            showDensityPopup()
        }
        binding.tvDevDensityDesRecommend.setOnClickListener {
            showDensityPopup()
        }
        binding.ivDevDensityDes.setOnClickListener {
            showDensityPopup()
        }
        // The version text, arrow and update label all open the firmware popup, but only after a
        // FirmwareState event has stored data.
        binding.tvDevFirmwareDes.setOnClickListener {
            firmwareData?.let { data ->
                showFirmwareUpdatePopup(data)
            }
        }
        binding.ivDevFirmwareDes.setOnClickListener {
            firmwareData?.let { data ->
                showFirmwareUpdatePopup(data)
            }
        }
        binding.tvDevFirmwareDesUpdate.setOnClickListener {
            firmwareData?.let { data ->
                showFirmwareUpdatePopup(data)
            }
        }

        // The standby time text and its arrow both open the standby popup, which reads its current
        // value from the displayed text.
        binding.tvDevShutdownTimeDes.setOnClickListener {
            showStandByTimePopup()
        }
        binding.ivDevShutdownTimeDes.setOnClickListener {
            showStandByTimePopup()
        }
    }

    // Both failure helpers toast and reset the popup through onDownloadFailed; they are called on
    // the UI thread from the download coroutine.
    private fun showDownloadFailed() {
        showFragmentToast(
            "下载失败，请稍后重试"
        )
        firmwarePopup?.onDownloadFailed()
    }

    private fun showVerifyFailed() {
        showFragmentToast(
            "文件校验失败，请重试"
        )
        firmwarePopup?.onDownloadFailed()
    }

    // Returns early when there is no data or a popup is already showing, so repeated taps never
    // stack popups.
    private fun showFirmwareUpdatePopup(firmwareData: FirmwareData?) {
        Timber.d("firmwareUpdatePopupShow:$firmwareData")
        if (firmwareData == null){
            return
        }
        if (firmwarePopup != null && firmwarePopup?.isShowing == true){
            return
        }
        // A popup that exists but is no longer showing is destroyed before the replacement is
        // built.
        firmwarePopup?.onDestroy()
        firmwarePopup = null
        firmwarePopup = FirmwareUpdatePopupWindow(requireContext(),firmwareData)
        firmwarePopup?.showPopupWindow()
        // The listener is attached after showPopupWindow; callbacks fired before this line would
        // have no listener.
        firmwarePopup?.setListener(firmwareUpdateListener)
    }

    // Sends the chosen standby time to the connected printer; with no printer it toasts a
    // disconnected message and leaves the screen.
    private val standByListener = object : StandByTimePopup.StandByTimeListener{
        override fun onStandTimeSelected(time: Int) {
            Timber.d("待机时间设置:$time")
            PrinterConnectManager.getInstance().currentPrinter?.let { printer ->
                printer.setPrintDensity(time)
            }?:run {
                showFragmentToast("设备已断开，请重新连接后设置")
                try {
                    navigateUp()
                }catch (e:Exception){
                    activity?.finish()
                }
            }
        }
    }

    // Receives popup callbacks: onDownloadRequested starts the download and install chain, and
    // onInstallComplete disconnects and leaves the screen.
    private val firmwareUpdateListener = object : FirmwareUpdatePopupWindow.FirmwareUpdateListener{
        override fun onInstallComplete() {
            // The connected flag is cleared before disconnecting, because the printer is expected
            // to restart after installing.
            PrinterState.isConnected = false
            PrinterConnectManager.getInstance().disconnectCurrentPrinter()
            try {
                navigateUp()
            }catch (e:Exception){
                activity?.finish()
            }
        }

        // Needs both a current printer and stored firmwareData; with no printer it toasts and
        // exits, and with no firmwareData nothing starts.
        override fun onDownloadRequested() {
            PrinterConnectManager.getInstance().currentPrinter?.let { printer ->
                Timber.d("firmwareData:$firmwareData")
                PrinterState.isConnected = false
                firmwareData?.let { firmwareData ->
                    lifecycleScope.launch(Dispatchers.IO) {
                        // The file name is the version name followed by the suffix the printer
                        // type gives for that version.
                        val fileName = firmwareData.version_name + printer.printerType.getFirmwareSuffixFor(firmwareData.version_name)
                        // The path is cacheDir/<CACHE_TEMP folder>/<CACHE_TEMP prefix><fileName>,
                        // so the same version always maps to the same file.
                        val saveFile = requireContext().cacheDir.toString() + File.separator +  FolderInfo.CACHE_TEMP.folderName + File.separator + FolderInfo.CACHE_TEMP.prefix + fileName
                        Timber.d("开始下载,$fileName,  $saveFile")
                        // A leftover file from an earlier attempt is deleted first so the checksum
                        // below only sees fresh bytes; errors from deletion are ignored.
                        try {
                            if (File(saveFile).exists()){
                                Timber.d("文件存在，先删除,$fileName,  $saveFile")
                                File(saveFile).delete()
                            }
                        }catch (e:Throwable){}
                        // Waits 50 ms after the delete before starting the download.
                        delay(50)
                        // success starts false and is changed only by the onSuccess and onFailure
                        // callbacks, so a download that calls neither counts as a failure.
                        val downloadDeferred = async {
                            var success = false
                            DownloadManager.download(
                                url = firmwareData.url,
                                saveFile = saveFile,
                                onSuccess = {file ->
                                    Timber.d("固件下载成功,${file.path}")
                                    success = true
                                },
                                onFailure = { errorCode ->
                                    Timber.d("固件下载失败,$errorCode")
                                    success = false
                                },
                                onProgress = { progress ->
                                    firmwarePopup?.setProgress(progress)
                                }
                            )
                            success
                        }
                        // A failed download goes to showDownloadFailed; a successful one moves on
                        // to the checksum step.
                        when(downloadDeferred.await()){
                            true -> {//下载完成
                                Timber.d("固件下载成功,开始升级")
                                // Yields true only when the file exists and its MD5 equals
                                // firmware_checksum; a missing file or any mismatch yields false.
                                val checksumDeferred = async {
                                    if (File(saveFile).exists()) {
                                        val md5 = JsonFileManager.getFileMD5(File(saveFile))
                                        Timber.d("md5:$md5, checksum:${firmwareData.firmware_checksum}")
                                        if (md5 == firmwareData.firmware_checksum) {
                                            true
                                        } else false
                                    } else false
                                }
                                when(checksumDeferred.await()){
                                    true -> {//校验完成
                                        Timber.d("checksum校验完毕,成功")
                                        PrinterState.isConnected = false
                                        // Only a verified file reaches the printer, passed by path
                                        // along with the version name and this fragment.
                                        PrinterUpdateManager.getInstance().startFirmwareUpdate(printer, firmwareData.version_name, saveFile,null,this@DeviceInfoFragment)
                                    }
                                    false -> {
                                        Timber.d("checksum校验完毕,失败")
                                        // The coroutine runs on Dispatchers.IO, so the toast and
                                        // popup reset are posted to the UI thread.
                                        requireActivity().runOnUiThread {
                                            showVerifyFailed()
                                        }
                                    }
                                }
                            }
                            false -> {
                                requireActivity().runOnUiThread {
                                    showDownloadFailed()
                                }
                            }
                        }
                    }
                }
            }?:run {
                // Reached only when no printer is connected at the time of the request.
                Timber.d("设备已断开，请重新连接后设置")
                showFragmentToast("设备已断开，请重新连接后设置")
                try {
                    navigateUp()
                }catch (e:Exception){
                    activity?.finish()
                }
            }
        }

        // Clears the connected flag and logs its previous value.
        fun dismiss() {
            Timber.d("dismiss:${PrinterState.isConnected}")
            PrinterState.isConnected = false
        }
    }

    // Reads the minutes back from the displayed text, so for example "30分钟" becomes "30" and then
    // 30. Text that is not a number throws, and the exception is caught and logged.
    private fun showStandByTimePopup() {
        try {
            var standTime = binding.tvDevShutdownTimeDes.text.toString()
            if (standTime.contains("分钟")) {
                standTime = standTime.replace("分钟", "")
            }
            // Empty text, as before any status has been loaded, opens no popup.
            if (standTime.isNotEmpty()) {
                standByPopup?.onDestroy()
                standByPopup = null
                standByPopup = StandByTimePopup(requireContext(),standTime.toInt())
                standByPopup?.showPopupWindow()
                standByPopup?.setListener(standByListener)
            }
        }catch (e:Exception){
            Timber.d("standByTimePopupShow,e:${e.message}")
        }
    }

    // Fills the info rows from the current printer's status; with no printer or a null status the
    // views keep their previous text.
    private fun refreshPrinterState() {
        try {
            val printer = PrinterConnectManager.getInstance().currentPrinter
            printer?.status?.let { status ->
                val gson = GsonBuilder().create()
                val ppJson = gson.toJson(status)
                Timber.d("refreshPrinterState:$ppJson")
                binding.tvDevNameDes.text = status.name.trim()
                binding.tvDevModeDes.text = status.printerModel
                // Battery is shown as kwhSize with a percent sign, and standby time as shutTime
                // followed by the minutes unit that showStandByTimePopup strips again.
                binding.tvDevBatteryDes.text = "${status.kwhSize}%"
                binding.tvDevSnDes.text = status.sn
                binding.tvDevShutdownTimeDes.text = "${status.shutTime}分钟"
                binding.tvDevFirmwareDes.text = status.printerVersion
            }
            // The icon is set whenever a printer is connected, even when its status is null.
            PrinterConnectManager.getInstance().currentPrinter?.let {
                binding.ivDevIcon.setImageResource(it.getDeviceIcon())
            }
        } catch (e: Exception) {
            Timber.d("refreshPrinterState,e:${e.printStackTrace()}")
        }
    }

    // A new density popup is built on every open; initCheckedState runs after showing so it can
    // mark the current choice.
    private fun showDensityPopup() {
        Timber.d("deviceDensityPopupShow")
        densityPopup?.onDestroy()
        densityPopup = null
        densityPopup = DeviceDensityPopup(requireContext())
        densityPopup?.showPopupWindow()
        densityPopup?.initCheckedState()
        densityPopup?.setListener(densityListener)
    }

    // Uses the same mapping as initData: 2 is high, 0 is low and any other value is medium with
    // the recommend hint shown.
    private val densityListener = object : DeviceDensityPopup.DensityListener{
        override fun onDensitySelected(density: Int) {
            when(density){
                2 -> {
                    binding.tvDevDensityDes.text = "高"
                    binding.tvDevDensityDesRecommend.gone()
                }
                0 -> {
                    binding.tvDevDensityDes.text = "低"
                    binding.tvDevDensityDesRecommend.gone()
                }
                else -> {
                    binding.tvDevDensityDes.text = "中"
                    binding.tvDevDensityDesRecommend.visible()
                }
            }
        }
    }

    // On lifecycle destroy it cancels the state subscription Job, and removes the event from the
    // bus only if isRemove is true.
    class DeviceStateObserver(
        private val job: Job,
        private val isRemove:Boolean
    ) : DefaultLifecycleObserver {

        override fun onDestroy(owner: LifecycleOwner) {
            Timber.d("observeEvent,onDestroy:${LabelEvent.PrinterStateChange::class.java.name}")
            job.cancel()
            if (isRemove) {
                ApplicationScopeViewModelProvider.getApplicationScopeViewModel(EventBusCore::class.java)
                    .removeEvent(LabelEvent.PrinterStateChange::class.java.name)
            }
        }
    }

    // Does the same as DeviceStateObserver for the FirmwareState subscription.
    class FirmwareInfoObserver(
        private val job: Job,
        private val isRemove:Boolean
    ) : DefaultLifecycleObserver {

        override fun onDestroy(owner: LifecycleOwner) {
            Timber.d("observeEvent,onDestroy:${LabelEvent.FirmwareState::class.java.name}")
            job.cancel()
            if (isRemove) {
                ApplicationScopeViewModelProvider.getApplicationScopeViewModel(EventBusCore::class.java)
                    .removeEvent(LabelEvent.FirmwareState::class.java.name)
            }
        }
    }

    // Does the same for the FirmwareUpdateStatus subscription that drives the install progress.
    class FirmwareProgressObserver(
        private val job: Job,
        private val isRemove:Boolean
    ) : DefaultLifecycleObserver {

        override fun onDestroy(owner: LifecycleOwner) {
            Timber.d("observeEvent,onDestroy:${LabelEvent.FirmwareUpdateStatus::class.java.name}")
            job.cancel()
            if (isRemove) {
                ApplicationScopeViewModelProvider.getApplicationScopeViewModel(EventBusCore::class.java)
                    .removeEvent(LabelEvent.FirmwareUpdateStatus::class.java.name)
            }
        }
    }

}
