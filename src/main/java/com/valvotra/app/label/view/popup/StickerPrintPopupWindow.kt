/*
 * Shows a bottom popup for one sticker pack, with its cover image, its name and one action button
 * that either downloads the pack or opens it in the label editor. onViewCreated binds the views
 * and calls updateData, which sets the button label by checking whether the pack's unzipped folder
 * under the cache directory has content. Tapping the download label runs getSticker, which
 * downloads the zip to a temp path, unzips it into the pack folder, deletes the zip and then calls
 * launchEditor if no result is false. All coroutines run on the main dispatcher under one Job,
 * which is cancelled when the popup is dismissed or destroyed.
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
import com.valvotra.app.label.model.data.StickerData
import com.valvotra.app.label.ui.main.fragment.label.LabelEditActivity
import com.valvotra.app.label.utils.DownloadManager
import com.valvotra.app.label.utils.DownloadStatus
import com.valvotra.app.label.utils.LabelFileUtils
import com.valvotra.app.label.utils.QtEventUtils
import com.valvotra.app.label.utils.ZipFileManager
import com.valvotra.app.mvi.ext.applyNavigationBarPadding
import com.valvotra.app.mvi.ext.gone
import com.valvotra.app.mvi.ext.visible
import com.valvotra.app.mvi.model.FolderInfo
import com.valvotra.app.mvi.utils.dpToPxInt
import com.valvotra.app.mvi.utils.showToast
import com.google.gson.GsonBuilder
import coil.transform.RoundedCornersTransformation
import java.io.File
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import razerdp.basepopup.BasePopupWindow
import razerdp.util.animation.AnimationHelper
import razerdp.util.animation.TranslationConfig
import timber.log.Timber

class StickerPrintPopupWindow(context: Context?, item: StickerData) :
    BasePopupWindow(context), CoroutineScope {

    private var editButton: AppCompatButton? = null
    private var titleView: AppCompatTextView? = null
    private var iconView: AppCompatImageView? = null
    private var downGroup: Group? = null
    private var loadingView: LottieAnimationView? = null
    /**
     * Public and replaced by updateData; getSticker builds its paths from this field rather than
     * from its own argument. It is declared above the init block, so it is already set when init
     * runs.
     */
    var stickerData: StickerData = item
    /**
     * Starts at 8 and stays in that unit until onViewCreated replaces it with 8dp converted to
     * pixels, so a cover load before then would use the smaller radius.
     */
    private var cornerRadius: Float = 8f

    /**
     * Parent of every coroutine started through coroutineContext, so cancelling it stops pending
     * downloads, unzips and the delayed dismiss.
     */
    private val scope = Job()

    init {
        setContentView(R.layout.popup_sticker_print)
        setBackground(R.color.white_40)
        setBackgroundColor(0x30000000)
    }

    override fun onCreateShowAnimation(): Animation =
        AnimationHelper.asAnimation()
            .withTranslation(TranslationConfig.FROM_BOTTOM.duration(250))
            .toShow()


    override fun onCreateDismissAnimation(): Animation =
        AnimationHelper.asAnimation()
            .withTranslation(TranslationConfig.TO_BOTTOM.duration(200))
            .toDismiss()


    /**
     * Refreshes the popup for another sticker and resets any download state it was showing.
     * Everything runs inside one try, so an exception is only logged and the steps after it are
     * skipped.
     */
    fun updateData(currentItem: StickerData) {
        try {
            this.stickerData = currentItem
            titleView?.setText(currentItem.name)
            val imgUrl = stickerData.cover_image
            val coverUrl = imgUrl?.file_url
            // Loads the cover only when the URL is non-null, is not the text "null" in any letter
            // case after trimming, and is not blank. For example " NULL " trims to "NULL", matches
            // "null" and is skipped, so the icon keeps whatever it showed before.
            if (imgUrl != null && coverUrl != null && !"null".equals(coverUrl.trim(), true)
                && coverUrl.trim().length > 0
            ) {
                iconView?.let {
                    val file_url = stickerData.cover_image!!.file_url
                    val imageLoader = Coil.imageLoader(it.context)
                    val request = ImageRequest.Builder(it.context)
                        .data(file_url)
                        .target(it)
                        .bitmapConfig(Bitmap.Config.ARGB_8888)
                        .placeholder(R.drawable.ic_placeholder)
                        .transformations(
                            RoundedCornersTransformation(
                                cornerRadius,
                                cornerRadius,
                                cornerRadius,
                                cornerRadius
                            )
                        )
                        .build()
                    imageLoader.enqueue(request)
                }
            }
            val gson = GsonBuilder().create()
            var printerJson = gson.toJson(stickerData)
            Timber.d("StickerPrintPopupWindow,$printerJson")

            // Stops the spinner and hides the download group, so a popup reused for another
            // sticker does not keep showing an earlier download.
            loadingView?.cancelAnimation()
            downGroup?.gone()
            // For id 42 this gives <cacheDir>/<STICKER.folderName>/<STICKER.prefix>42, the same
            // folder that getSticker unzips into.
            val filePath =
                "${context.cacheDir}${File.separator}${FolderInfo.STICKER.folderName}${File.separator}${FolderInfo.STICKER.prefix}${stickerData.id}"
            //判断图包是否存在
            if (LabelFileUtils.isFolderNotEmpty(filePath)) {
                Timber.d("图包存在,$filePath")
                // The click handler compares the button text with these two exact labels, so they
                // act as the popup's state and must match the strings in onViewCreated and
                // getSticker.
                editButton?.setText("立即使用")
            } else {
                Timber.d("图包不存在,$filePath")
                editButton?.setText("立即下载")
            }
        } catch (e: Exception) {
            Timber.d("initData,eeeee:" + e.message)
        }
    }

    override fun onDismiss() {
        super.onDismiss()
        Timber.d("onDismiss")
        // Cancels the shared Job when the popup closes, whether it closes through the close icon
        // or through the delayed dismiss in launchEditor.
        scope.cancel()
    }


    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        cornerRadius = context.dpToPxInt(8).toFloat() // 圆角半径8dp
        // Wrapped in runCatching so that a failure while applying the padding does not stop the
        // view binding that follows.
        runCatching { contentView.applyNavigationBarPadding() }
        editButton = contentView.findViewById(R.id.bt_sticker_print_edit)
        titleView = contentView.findViewById(R.id.tv_sticker_print_title)
        iconView = contentView.findViewById(R.id.iv_sticker_print_icon)
        downGroup = contentView.findViewById(R.id.g_sticker_print_down)
        loadingView = contentView.findViewById(R.id.lav_sticker_print_edit)

        contentView.findViewById<AppCompatImageView>(R.id.iv_sticker_print_close).setOnClickListener { dismiss() }
        updateData(stickerData)
        editButton?.setOnClickListener {
            // Clears the label and starts the loading animation before the download; the failure
            // branches in getSticker restore the download label so the user can tap again.
            if (editButton?.text == "立即下载") {
                editButton?.setText("")
                downGroup?.visible()
                //开始下载动画
                loadingView?.run {
                    playAnimation()
                }
                getSticker(stickerData)
            } else if (editButton?.text == "立即使用") {
                launchEditor()
            }
        }
    }

    private fun launchEditor() {
        // Passes stickerData.id as the extra named "INTENT_LABEL_STICKER_NAME", so the editor
        // receives the id under that name.
        context.startActivity(
            Intent(context, LabelEditActivity::class.java)
                .putExtra(
                    "INTENT_LABEL_TYPE",
                    "OPEN_STICKER"
                )
                .putExtra(
                    "INTENT_LABEL_STICKER_NAME",
                    stickerData.id
                )
        )
        QtEventUtils.qtEditorEnter(6)
        // Waits 500 ms on the popup's scope before dismissing, so the popup closes shortly after
        // the activity is started.
        launch {
            delay(500)
            dismiss()
        }
    }

    private fun getSticker(data: StickerData?) {
        Timber.d("StickerZipState.SUCCESS:$data")
        // Holds at most one deferred. If data is null, nothing is added; awaitAll then returns an
        // empty list, so no false is found and the editor opens.
        val list = mutableListOf<Deferred<Boolean>>()
        launch {
            data?.let {
                val filePath =
                    "${context.cacheDir}${File.separator}${FolderInfo.STICKER.folderName}${File.separator}${FolderInfo.STICKER.prefix}${stickerData.id}"
                //判断图包是否存在
                if (!LabelFileUtils.isFolderNotEmpty(filePath)) {
                    Timber.d("贴纸包不存在")
                    list.add(async {
                        // Set to true only when unzip emits true and set to false on an unzip or
                        // download error, so the last emitted result decides it. If the flow ends
                        // without Done or Err, or if the URL is null, it stays false and the toast
                        // is shown.
                        var state = false
                        val tempPath =
                            "${context.cacheDir}${File.separator}${FolderInfo.TEMP_ZIP.folderName}${File.separator}${FolderInfo.TEMP_ZIP.prefix}${stickerData.id}${FolderInfo.TEMP_ZIP.suffix}"
                        val fileUrl = it.resources?.file_url
                        if (fileUrl != null) {
                            // Collected inside async on the main dispatcher, so the view updates
                            // in the Done and Err branches run on the UI thread.
                            DownloadManager.download(
                                fileUrl,
                                tempPath
                            )
                                .collect { status ->
                                    when (status) {
                                        is DownloadStatus.Done -> {
                                            Timber.d("zip保存完毕," + status.file.absolutePath)
                                            ZipFileManager.unzip(
                                                status.file.absolutePath,
                                                filePath
                                            ).collect { result ->
                                                if (result) {
                                                    //解压完毕
                                                    Timber.d("zip解压完毕," + filePath)
                                                    state = true
                                                    //删除原本缓存文件夹
                                                    LabelFileUtils.deleteFileOrDirectory(File(status.file.absolutePath))
                                                } else {
                                                    //解压失败
                                                    Timber.d("zip解压失败," + filePath)
                                                    loadingView?.cancelAnimation()
                                                    downGroup?.gone()
                                                    editButton?.setText("立即下载")
                                                    state = false

                                                }
                                            }
                                        }

                                        is DownloadStatus.Err -> {
                                            status.t.printStackTrace()
                                            Timber.d("zip保存失败," + Unit)
                                            loadingView?.cancelAnimation()
                                            downGroup?.gone()
                                            editButton?.setText("立即下载")
                                            state = false
                                        }
                                        else -> {}
                                    }
                                }
                        } else {
                            loadingView?.cancelAnimation()
                            downGroup?.gone()
                            editButton?.setText("立即下载")
                        }
                        return@async state
                    })

                } else {
                    Timber.d("贴纸包存在")
                    editButton?.setText("立即使用")
                    // The pack is already unpacked, so the result of alwaysTrue5 is the only value
                    // added to the list.
                    list.add(async {
                        alwaysTrue5()
                    })
                }
            }
            val results = list.awaitAll()
            // Any false result shows the error toast and returns. The download label was already
            // restored in the failing branch, so the popup stays open for another try.
            if (results.contains(false)) {
                context.showToast("文件下载错误")
                return@launch
            }
            Timber.d("文件保存完毕，可以进入详情页")

            loadingView?.cancelAnimation()
            downGroup?.gone()
            editButton?.setText("立即使用")
            launchEditor()
        }

    }


    override fun onDestroy() {
        loadingView = null
        super.onDestroy()
        scope.cancel()
        // Builds the context from the same Job, so this cancels the Job that the line above has
        // already cancelled.
        coroutineContext.cancel()
    }

    /**
     * Rebuilt on each access, but always from the main dispatcher and the single Job, so every
     * launch and async is a child of it.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + scope
}
