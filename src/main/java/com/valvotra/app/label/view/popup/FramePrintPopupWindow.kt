/*
 * Shows a popup that slides up from the bottom for one frame item. It loads the item's cover
 * image, checks whether the frame file is already in the app cache, and sets the one action button
 * to a download text or a use text. A tap while the download text shows clears it, starts an
 * animation and runs startDownload, which saves the file to the same cache path and opens
 * LabelEditActivity when no download result is false. The click handler reads the button text as
 * its state, so updateFrame and startDownload must keep that text in step with the file on disk.
 */
package com.valvotra.app.label.view.popup

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.view.animation.Animation
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import coil.Coil
import coil.request.ImageRequest
import com.airbnb.lottie.LottieAnimationView
import com.valvotra.app.label.R
import com.valvotra.app.label.model.data.FrameData
import com.valvotra.app.label.ui.main.fragment.label.LabelEditActivity
import com.valvotra.app.label.utils.DownloadManager
import com.valvotra.app.label.utils.DownloadStatus
import com.valvotra.app.label.utils.QtEventUtils
import com.valvotra.app.mvi.ext.applyNavigationBarPadding
import com.valvotra.app.mvi.ext.gone
import com.valvotra.app.mvi.ext.visible
import com.valvotra.app.mvi.model.FolderInfo
import com.valvotra.app.mvi.utils.dpToPxInt
import com.valvotra.app.mvi.utils.showToast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import razerdp.basepopup.BasePopupWindow
import razerdp.util.animation.AnimationHelper
import razerdp.util.animation.TranslationConfig
import timber.log.Timber
import com.valvotra.app.mvi.ext.a
import java.io.File
import kotlin.coroutines.CoroutineContext

/**
 * Implements CoroutineScope so that launch and async in the members use the main dispatcher and
 * the popup's own Job.
 */
class FramePrintPopupWindow(context: Context?, item: FrameData) : BasePopupWindow(context),
    CoroutineScope {

    /**
     * updateFrame replaces this. startDownload builds its file path from it, and
     * startLabelEditActivity reads its cover URL and resource id.
     */
    var frameData = item
    private var iconView: AppCompatImageView? = null
    private var titleView: AppCompatTextView? = null
    private var editButton: AppCompatButton? = null
    private var downloadGroup: Group? = null
    private var animationView: LottieAnimationView? = null
    private var cornerRadius = 8F

    init {
        setContentView(createPopupById(R.layout.popup_frame_print))
        setBackground(R.color.white_40)
        setBackgroundColor(805306368)
    }

    /**
     * The popup slides in from the bottom over 250 ms and slides out over 200 ms.
     */
    override fun onCreateShowAnimation(): Animation =
        AnimationHelper.asAnimation()
            .withTranslation(TranslationConfig.FROM_BOTTOM.duration(250))
            .toShow()

    override fun onCreateDismissAnimation(): Animation =
        AnimationHelper.asAnimation()
            .withTranslation(TranslationConfig.TO_BOTTOM.duration(200))
            .toDismiss()

    /**
     * 自定义CoroutineScope
     */
    private val scope = Job()
    /**
     * Coroutine bodies run on the main thread, so they can change views directly. onDismiss and
     * onDestroy cancel through the shared Job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + scope

    override fun onDismiss() {
        super.onDismiss()
        scope.cancelChildren()
    }

    /**
     * After the Job is cancelled, any coroutine launched from this popup is cancelled as soon as
     * it starts.
     */
    override fun onDestroy() {
        animationView = null
        super.onDestroy()
        scope.cancel()
        coroutineContext.cancel()
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        cornerRadius = context.dpToPxInt(8).toFloat()
        // If applying the navigation bar padding throws, the error is swallowed and view setup
        // goes on.
        runCatching {
            contentView.applyNavigationBarPadding()
        }
        editButton = contentView.findViewById(R.id.bt_frame_print_edit)
        titleView = contentView.findViewById(R.id.tv_frame_print_title)
        iconView = contentView.findViewById(R.id.iv_frame_print_icon)
        downloadGroup = contentView.findViewById(R.id.g_frame_print_down)
        animationView = contentView.findViewById(R.id.lav_frame_print_edit)

        contentView.findViewById<AppCompatImageView>(R.id.iv_frame_print_close)
            .setOnClickListener {
                dismiss()
            }

        // This must run after the views are found. Before that the safe calls on the null views
        // would skip every UI update.
        updateFrame(frameData)

        // While a download runs, the text is empty and matches neither label, so more taps do
        // nothing and a second download cannot start.
        editButton?.setOnClickListener {
            if (editButton?.text == "立即下载") {
                editButton?.text = ""
                downloadGroup?.visible()
                animationView?.playAnimation()
                startDownload(frameData)
            } else if (editButton?.text == "立即使用") {
                startLabelEditActivity()
            }
        }
    }

    /**
     * Exceptions are only logged, so a failure midway can leave the title updated but the button
     * text stale.
     */
    fun updateFrame(currentItem: FrameData) {
        try {
            frameData = currentItem
            titleView?.text = currentItem.name
            if (frameData.cover_image != null) {
                val url = frameData.cover_image?.file_url
                // Skips null, blank and the literal text null in any case with surrounding spaces;
                // for example, " NULL " loads no image and keeps the old icon.
                if (url != null && (!url.trim().equals("null", ignoreCase = true)) && url.trim()
                        .isNotEmpty()
                ) {
                    iconView?.let {
                        val loader = Coil.imageLoader(it.context)
                        val request = ImageRequest.Builder(it.context)
                            .data(url)
                            .target(it)
                            .apply {
                                bitmapConfig(Bitmap.Config.ARGB_8888)
                                placeholder(R.drawable.ic_placeholder)
                            }
                            .build()
                        loader.enqueue(request)
                    }
                }
            }

            // The file path is cacheDir, then the FRAME folder name, then prefix + id + suffix.
            // startDownload must build the identical path, or the button would show the wrong
            // label.
            val framePath =
                "${context.cacheDir}${File.separator}${FolderInfo.FRAME.folderName}${File.separator}"
            val frameFile =
                File(framePath + FolderInfo.FRAME.prefix + frameData.id + FolderInfo.FRAME.suffix)

            if (frameFile.exists()) {
                Timber.a("图包存在," + frameFile.absolutePath)
                editButton?.text = "立即使用"
            } else {
                Timber.a("图包不存在," + frameFile.absolutePath)
                editButton?.text = "立即下载"
            }

        } catch (e: Exception) {
            Timber.a("initData,eeeee:" + e.message)
        }
    }

    /**
     * Called with frameData from the click handler, so the URL taken from data and the path built
     * from frameData.id refer to the same item.
     */
    private fun startDownload(data: FrameData?) {
        Timber.a("FrameDesInfoState.SUCCESS," + data)
        val deferredList = mutableListOf<Deferred<Boolean>>()
        // This runs on the main thread under the popup's own Job. Dismissing the popup cancels
        // that Job's children, which stops an unfinished download, while later launches from this
        // popup still run.
        launch {
            // With null data the list stays empty, awaitAll returns an empty list, no result is
            // false, and the success branch opens the editor.
            if (data != null) {
                val borderPath =
                    "${context.cacheDir}${File.separator}${FolderInfo.FRAME.folderName}${File.separator}${FolderInfo.FRAME.prefix}${frameData.id}${FolderInfo.FRAME.suffix}"
                val file = File(borderPath)
                if (file.exists() == false) {
                    Timber.a("边框不存在")
                    val deferred = async {
                        var flag = false
                        val url = data.resources?.file_url
                        if (url != null) {
                            // collect suspends this async block until the flow ends. Only a Done
                            // status sets the flag to true, so a flow that ends without Done or
                            // Err returns false while the animation keeps running.
                            DownloadManager.download(url, borderPath).collect { downloadStatus ->
                                when (downloadStatus) {
                                    is DownloadStatus.Done -> {
                                        Timber.a("边框保存完毕," + downloadStatus.file.absolutePath)
                                        flag = true
                                    }

                                    is DownloadStatus.Err -> {
                                        downloadStatus.t.printStackTrace()
                                        Timber.a("边框保存失败," + Unit)
                                        flag = false

                                        // The UI is reset here so the button shows the download
                                        // text again and can be tapped to retry. The toast then
                                        // follows from the false result.
                                        animationView?.cancelAnimation()
                                        downloadGroup?.gone()
                                        editButton?.text = "立即下载"
                                    }

                                    else -> {}
                                }
                            }
                        } else {
                            animationView?.cancelAnimation()
                            downloadGroup?.gone()
                            editButton?.text = "立即下载"

                        }
                        flag
                    }
                    deferredList.add(deferred)
                } else {
                    Timber.a("边框包存在")
                    editButton?.text = "立即使用"
                    val deferred = async {
                        alwaysTrue4()
                    }
                    deferredList.add(deferred)
                }
            }
            // Waits for every async result. Any false result shows an error toast and leaves the
            // popup open.
            val statusList = deferredList.awaitAll()
            if (statusList.any { !it }) {
                context.showToast("文件下载错误")
                return@launch
            } else {
                Timber.a("文件保存完毕，可以进入详情页")

                animationView?.cancelAnimation()

                downloadGroup?.gone()
                editButton?.text = "立即使用"

                startLabelEditActivity()
            }
        }
    }

    private fun startLabelEditActivity() {
        // The frame extra falls back to an empty string when there is no cover image. The category
        // id extra is null when there are no resources.
        context.startActivity(
            Intent(
                context, LabelEditActivity::class.java
            ).putExtra("INTENT_LABEL_TYPE", "OPEN_FRAME"
            ).putExtra(
                "INTENT_LABEL_FRAME", frameData.cover_image?.file_url ?: ""
            ).putExtra(
                "INTENT_LABEL_FRAME_CATEGORY_ID", frameData.resources?.file_id
            )
        )
        QtEventUtils.qtEditorEnter(7L)

        // 延迟关闭界面
        launch {
            delay(500)
            dismiss()
        }
    }


}
