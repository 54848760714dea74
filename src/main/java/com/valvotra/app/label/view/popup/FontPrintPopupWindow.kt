/*
 * A popup that slides up from the bottom, shows a font's name and cover image, and either
 * downloads the font file into the app cache or opens the label editor with it. onViewCreated
 * looks up the views and calls bindFontData. bindFontData sets the action button to "立即使用" or
 * "立即下载", depending on whether the cached font file exists. The click handler branches on that
 * same text. Downloads run as coroutines on the main dispatcher under one Job that dismissal and
 * destruction cancel. When every download succeeds, the progress UI is reset and the editor
 * starts, and the popup dismisses itself shortly after.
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
import com.valvotra.app.label.model.data.FontData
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
import coil.transform.RoundedCornersTransformation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import razerdp.basepopup.BasePopupWindow
import razerdp.util.animation.AnimationHelper
import razerdp.util.animation.TranslationConfig
import timber.log.Timber
import java.io.File
import kotlin.coroutines.CoroutineContext

/**
 * Implements CoroutineScope itself, so every launch and async in this class runs in
 * coroutineContext below.
 */
class FontPrintPopupWindow(
    context: Context?,
    item: FontData,
) : BasePopupWindow(context), CoroutineScope {
    /**
     * Replaced by bindFontData; both cache-path builders and the editor intent read the current
     * value.
     */
    var fontData: FontData = item
    private var cornerRadius = 8f
    /**
     * Parent of every coroutine started here, so cancelling it stops pending downloads and the
     * delayed dismiss.
     */
    private val job = Job()

    /**
     * Main dispatcher, so status handlers and button updates touch views on the UI thread.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * These references stay null until onViewCreated looks them up, and every use is null-safe, so
     * earlier calls leave the UI unchanged.
     */
    private var titleView: AppCompatTextView? = null
    private var actionButton: AppCompatButton? = null
    private var iconView: AppCompatImageView? = null
    private var downloadGroup: Group? = null
    private var editAnimation: LottieAnimationView? = null

    init {
        setContentView(R.layout.popup_font_print)
        setBackground(R.color.white_40)
        setBackgroundColor(805306368)
    }

    override fun onCreateShowAnimation(): Animation =
        AnimationHelper.asAnimation()
            .withTranslation(TranslationConfig.FROM_BOTTOM.duration(250))
            .toShow()

    override fun onCreateDismissAnimation(): Animation =
        AnimationHelper.asAnimation()
            .withTranslation(TranslationConfig.TO_BOTTOM.duration(200))
            .toDismiss()

    fun bindFontData(
        currentItem: FontData,
    ) {
        this.fontData = currentItem
        // These two are found here rather than in onViewCreated, so they stay null until
        // bindFontData runs.
        this.downloadGroup = findViewById(R.id.g_font_print_down)
        this.editAnimation = findViewById(R.id.lav_font_print_edit)
        this.findViewById<AppCompatImageView>(R.id.iv_font_print_close).setOnClickListener { dismiss() }
        titleView?.text = fontData.name

        if (fontData.cover_image != null) {
            // Skips URLs that are blank or the literal text null after trimming; for example, "
            // NULL " loads nothing.
            fontData.cover_image?.file_url?.takeIf { !it.trim().equals("null", ignoreCase = true) && it.trim().isNotEmpty() }
                ?.let { img ->
                    iconView?.let {
                        // Coil loads the image into the icon view asynchronously and rounds all
                        // four corners by cornerRadius, which onViewCreated has already turned
                        // from 8 dp into pixels.
                        val loader = Coil.imageLoader(it.context)
                        val request = ImageRequest.Builder(it.context)
                            .data(img)
                            .target(it)
                            .apply {
                                bitmapConfig(Bitmap.Config.ARGB_8888)
                                placeholder(R.drawable.ic_placeholder)
                                transformations(
                                    RoundedCornersTransformation(
                                        cornerRadius,
                                        cornerRadius,
                                        cornerRadius,
                                        cornerRadius
                                    )
                                )
                            }
                            .build()
                        loader.enqueue(request)
                    }
                }
        }

        // The path is cacheDir/folderName/prefix+name+suffix from FolderInfo.FONT. startDownload
        // builds the same string, so the two must stay in step or an existing file will not be
        // recognised.
        val fontPath =
            "${context.cacheDir}${File.separator}${FolderInfo.FONT.folderName}${File.separator}" +
                    "${FolderInfo.FONT.prefix}${fontData.name}${FolderInfo.FONT.suffix}"
        val fontFile = File(fontPath)
        // The button text set here is the only state the click handler reads.
        if (fontFile.exists()) {
            Timber.d("字体存在," + fontFile.absolutePath)
            actionButton?.text = "立即使用"
        } else {
            Timber.d("字体不存在," + fontFile.absolutePath)
            actionButton?.text = "立即下载"
        }
    }

    override fun onDestroy() {
        // Clearing the reference makes any later status handler skip the animation calls.
        editAnimation = null
        super.onDestroy()
        job.cancel()
        coroutineContext.cancel()
    }

    override fun onDismiss() {
        super.onDismiss()
        // Dismissing during a download cancels it, so the editor is not opened.
        job.cancel()
    }

    private fun startDownload(
        data: FontData?,
    ) {
        Timber.d("FrameDesInfoState.SUCCESS,$data")
        // Holds at most one deferred. When data is null it stays empty, awaitAll returns an empty
        // list, and the editor still opens.
        val deferreds = mutableListOf<Deferred<Boolean>>()
        launch {
            if (data != null) {
                val fontPath =
                    "${context.cacheDir}${File.separator}${FolderInfo.FONT.folderName}${File.separator}" +
                            "${FolderInfo.FONT.prefix}${fontData.name}${FolderInfo.FONT.suffix}"
                val fontFile = File(fontPath)
                // Checked again here because the file may have appeared since bindFontData ran.
                if (!fontFile.exists()) {
                    Timber.d("字体不存在")
                    deferreds += async {
                        // Set from inside the collector and returned only after collect finishes,
                        // so it reflects the last Done or Err status seen.
                        var effect = false
                        data.resources?.file_url
                            ?.let { url ->
                                object : FlowCollector<DownloadStatus> {
                                    // Each emitted status goes to handleStatus; any status other
                                    // than Done or Err is ignored.
                                    override suspend fun emit(value: DownloadStatus) = handleStatus(value)
                                    private suspend fun handleStatus(status: DownloadStatus) {
                                        when (status) {
                                            is DownloadStatus.Done -> {
                                                Timber.d("字体保存完毕," + status.file.absolutePath)
                                                effect = true
                                            }

                                            is DownloadStatus.Err -> {
                                                // Resets the progress UI and restores the download
                                                // label so the user can tap again; effect stays
                                                // false, so awaitAll reports the failure.
                                                status.t.printStackTrace()
                                                Timber.d("字体保存失败," + Unit)
                                                effect = false
                                                editAnimation?.cancelAnimation()
                                                downloadGroup?.gone()
                                                actionButton?.text = "立即下载"
                                            }

                                            else -> {}
                                        }
                                    }
                                }.let {
                                    // collect suspends this async block until the download flow
                                    // completes.
                                    DownloadManager.download(url, fontPath)
                                        .collect(it)
                                }
                            } ?: run {
                            // No download address: restore the download state
                            editAnimation?.cancelAnimation()
                            downloadGroup?.gone()
                            actionButton?.text = "立即下载"
                        }
                        // With no URL, effect is still false, so the toast below is shown.
                        effect
                    }
                } else {
                    Timber.d("字体包存在")
                    actionButton?.text = "立即使用"
                    deferreds += async { alwaysTrue3() }
                }
            }
            // Any failed download aborts opening the editor
            if (deferreds.awaitAll().contains(false)) {
                context.showToast("文件下载错误")
                return@launch
            }
            Timber.d("文件保存完毕，可以进入详情页")
            // Clears the progress indicator before handing off to the editor.
            editAnimation?.cancelAnimation()
            downloadGroup?.gone()
            actionButton?.text = "立即使用"
            startLabelEditActivity()
        }
    }

    /**
     * Opens LabelEditActivity in font mode, passing the font name, or an empty string when the
     * name is null.
     */
    private fun startLabelEditActivity() {
        context.startActivity(
            Intent(
                context,
                LabelEditActivity::class.java
            )
                .putExtra("INTENT_LABEL_TYPE", "OPEN_FONT")
                .putExtra("INTENT_LABEL_FONT_NAME", fontData.name ?: "")
        )
        QtEventUtils.qtEditorEnter(8L)
        launch {
            // Dismisses half a second later rather than at once, so the popup stays visible while
            // the activity starts.
            delay(500)
            dismiss()
        }
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        // Computed before bindFontData so the cover image uses the pixel radius instead of the
        // initial 8f.
        cornerRadius = context.dpToPxInt(8).toFloat()
        // A failure in applying padding is swallowed so it cannot stop the view setup below.
        runCatching {
            contentView.applyNavigationBarPadding()
        }
        actionButton = contentView.findViewById(R.id.bt_font_print_edit)
        titleView = contentView.findViewById(R.id.tv_font_print_title)
        iconView = contentView.findViewById(R.id.iv_font_print_icon)

        // Runs after the three views are found, so the title, icon and button text can be set.
        bindFontData(fontData)
        actionButton?.setOnClickListener {
            // The text comparison is the state check. The download label clears the text and
            // starts a download, and the use label opens the editor. The empty text set while
            // downloading matches neither branch, so further taps do nothing.
            if (actionButton?.text == "立即下载") {
                actionButton?.text = ""
                downloadGroup?.visible()
                editAnimation?.playAnimation()
                startDownload(fontData)
            }
            else if (actionButton?.text == "立即使用") {
                startLabelEditActivity()
            }
        }
    }
}
