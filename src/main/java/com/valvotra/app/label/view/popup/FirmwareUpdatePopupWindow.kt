/*
 * Shows a firmware update dialog that moves through download, install and result states while
 * reusing one confirm button. The button's text doubles as the dialog's state. While it reads
 * "下载并安装", a click starts a download; any other label closes the dialog, and dismiss reports
 * completion only when the label is "完成". The host drives the later states by calling
 * onStartInstall, setProgress, onDownloadFailed and onInstallState, and receives events through
 * FirmwareUpdateListener. View fields are bound in onViewCreated, so any view lookup that fails
 * leaves its field null, and every later access uses safe calls.
 */
package com.valvotra.app.label.view.popup

import android.content.Context
import android.os.Build
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.airbnb.lottie.LottieAnimationView
import com.valvotra.app.label.R
import com.valvotra.app.label.model.data.FirmwareData
import com.valvotra.app.label.printer.PrinterConnectManager
import com.valvotra.app.label.printer.base.PrinterDevice
import com.valvotra.app.label.utils.CacheUtils
import com.valvotra.app.mvi.ext.gone
import com.valvotra.app.mvi.ext.visible
import com.google.gson.GsonBuilder
import razerdp.basepopup.BasePopupWindow
import timber.log.Timber

/**
 * firmwareData supplies the version name, size and description shown before install, and the
 * version reported after a successful install.
 */
class FirmwareUpdatePopupWindow(context: Context?, private val firmwareData: FirmwareData) :
    BasePopupWindow(context) {
    /**
     * Set by setListener and cleared in onDestroy; while it is null, download clicks and
     * completion go unreported.
     */
    private var listener: FirmwareUpdateListener? = null

    /**
     * Its text is read as state by the click handler and by dismiss, so every label change here
     * also changes behaviour.
     */
    private var confirmButton: AppCompatButton? = null
    private var progressBar: ProgressBar? = null
    private var loadingGroup: Group? = null
    private var versionTitle: AppCompatTextView? = null
    private var currentVersion: AppCompatTextView? = null
    private var description: AppCompatTextView? = null
    private var descriptionHint: AppCompatTextView? = null


    private var successLayout: ConstraintLayout? = null
    private var animationView: LottieAnimationView? = null
    private var resultTitle: AppCompatTextView? = null
    private var resultHint: AppCompatTextView? = null

    private val promptText =
        "提示：\n请保持标签机处于蓝牙连接状态，确保固件更新程序正常运行；\n更新时，请不要关闭标签机电源。"

    private val successTip = "提示：\n标签机固件升级成功后会自动关机，请重启标签机便可正常使用。"

    init {
        setContentView(createPopupById(R.layout.popup_firmware_update))
        setBackground(R.color.white_40)
        setOutSideTouchable(false)
        setBackgroundColor(805306368)
    }


    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        // Navigation-bar hiding is wrapped in runCatching so a failure here cannot stop the view
        // binding below; from O onward the bar is also made sticky-immersive.
        runCatching {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                popupWindow.contentView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            } else {
                popupWindow.contentView?.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION

            }

        }
        try {
            confirmButton = contentView.findViewById(R.id.bt_update_edit)
            val close: AppCompatImageView = contentView.findViewById(R.id.iv_update_close)
            progressBar = contentView.findViewById(R.id.pb_update)
            loadingGroup = contentView.findViewById(R.id.g_update_loading)

            versionTitle = contentView.findViewById(R.id.tv_update_version_title)
            currentVersion = contentView.findViewById(R.id.tv_update_version_title_current)
            description = contentView.findViewById(R.id.iv_update_version_des)
            descriptionHint = contentView.findViewById(R.id.tv_update_version_des_hint)

           val icon: AppCompatImageView = contentView.findViewById(R.id.iv_update_icon)

            successLayout = contentView.findViewById(R.id.cl_update_success)
            animationView = contentView.findViewById(R.id.lav_update_set)
            resultTitle = contentView.findViewById(R.id.tv_update_set_success)
            resultHint = contentView.findViewById(R.id.tv_update_set_success_hint)

            // refreshViews hides the result, progress and loading views first, so the dialog opens
            // showing only version info and the prompt.
            refreshViews()
            descriptionHint?.text = promptText
            close.setOnClickListener { dismiss() }
            confirmButton?.setOnClickListener {
                // Only this exact label starts a download; onDownloadFailed restores it, so a
                // retry comes back through this branch.
                if(confirmButton?.text == "下载并安装"){
                    progressBar?.visible()
                    // 开始下载
                    confirmButton?.setText("下载中")
                    // Disabling the button means onDownloadRequested fires once per attempt until
                    // onDownloadFailed or onInstallState enables it again.
                    confirmButton?.setEnabled(false)
                    listener?.onDownloadRequested()
                }else{
                    dismiss()
                }
            }
        } catch (e: Exception) {
            Timber.e("onViewCreated:${e.message}")
        }
    }

    /**
     * Both the close icon and the confirm button end here, so onInstallComplete fires only after a
     * successful onInstallState has set the label to "完成".
     */
    override fun dismiss() {
        super.dismiss()
        Timber.e("dismiss,${confirmButton?.text}")
        if (confirmButton?.text == "完成") {
            listener?.onInstallComplete()
        }
    }

    /*
        刷新固件信息与标签机信息
         */
    private fun refreshViews() {

       successLayout?.gone()
        progressBar?.gone()
        loadingGroup?.gone()
        versionTitle?.text =
            "最新版本：${firmwareData?.version_name}" + "   ${CacheUtils.formatSize(firmwareData.firmware_size.toLong())}"
        description?.text = "${firmwareData?.update_description}"
        // The current version is written only when a printer and its status both exist; otherwise
        // the text keeps its previous value.
        val labelCore: PrinterDevice? = PrinterConnectManager.instance.currentPrinter
        if (labelCore != null) {
            val deviceInfo = labelCore.status
            if (deviceInfo != null) {
                Timber.e("refreshPrinterState,tvCurrentTitle:" + GsonBuilder().create().toJson(deviceInfo))
                currentVersion?.text = "当前版本：${deviceInfo.printerVersion}"
            }
        }
        descriptionHint?.text = promptText
    }


    /**
     * Register this before the user can press the confirm button, or the download request is lost.
     */
    fun setListener(listener: FirmwareUpdateListener) {
        this.listener = listener
    }

    interface FirmwareUpdateListener {
        fun onDownloadRequested()
        fun onInstallComplete()
    }

    /**
     * 下载失败，恢复为可重新下载
     */
    fun onDownloadFailed() {
        Timber.e("downloadFail")
        // 重置状态和UI
        refreshViews()
        loadingGroup?.gone()
        // Restoring this exact label re-arms the download branch of the click handler.
        confirmButton?.text = "下载并安装"
        confirmButton?.isEnabled = true
    }

    /**
     * Shows the result panel and turns the button into a close action: "完成" on success makes
     * dismiss call onInstallComplete, while "返回" on failure only closes; msg is only logged.
     */
    fun onInstallState(success: Boolean, msg: String) {
        Timber.e("installState:$success,${msg}")
        try {
            progressBar?.gone()
            loadingGroup?.gone()
            confirmButton?.isEnabled = true
            successLayout?.visible()
            if (success) {
                confirmButton?.text = "完成"
                descriptionHint?.text = successTip
                descriptionHint?.visible()
                // 设置成功动画
                animationView?.setAnimation(R.raw.ble_success)
                animationView?.playAnimation() // 播放动画
                resultTitle?.setTextColor(getContext().resources.getColor(R.color.tv_color_3b))
                resultTitle?.text = "固件安装成功"
                resultHint?.text = "当前版本：${firmwareData?.version_name}"
            } else {
                confirmButton?.text = "返回"

                descriptionHint?.gone()
                // 设置失败动画
                animationView?.setAnimation(R.raw.ble_fail)
                animationView?.playAnimation()
                resultTitle?.setTextColor(getContext().resources.getColor(R.color.tv_color_53))
                resultTitle?.text = "固件安装失败"
                resultHint?.text = "固件升级失败，请稍后重试"
            }
        } catch (e: Exception) {
            Timber.e("installState:${e.message}")
        }
    }

    /**
     * Only sets the bar's value; the bar is visible after a download click, and also after
     * onStartInstall unless a connected printer makes that method hide it.
     */
    fun setProgress(progress: Int) {
        progressBar?.progress = progress
    }

    /**
     * The listener is cleared before super.onDestroy, so no callback reaches the host from this
     * point on.
     */
    override fun onDestroy() {
        // 清除监听器
        listener = null
        super.onDestroy()
    }


    /**
     * Resets progress to 0 and shows the post-install tip. Example: with no connected printer, the
     * bar stays visible at 0 and the button stays disabled, reading "安装中".
     */
    fun onStartInstall() {
        Timber.e("startInstall")
        try {
            progressBar?.visible()
            progressBar?.progress = 0
            descriptionHint?.text = successTip
            confirmButton?.isEnabled = false
            confirmButton?.setText("安装中")

            val labelCore: PrinterDevice? = PrinterConnectManager.instance.currentPrinter
            // With a current, connected printer, the loading group replaces the progress bar and
            // the button label is emptied.
            if (labelCore != null && PrinterConnectManager.instance.isConnected()) {
                loadingGroup?.visible()
                progressBar?.gone()
                confirmButton?.text = ""
            }
        } catch (e: Exception) {
            Timber.e("startInstall:${e.message}")
        }
    }
}
