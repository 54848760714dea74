/*
 * Prepares everything a template needs before the label editor opens, in stages of parallel async
 * tasks, each stage awaited before the next starts. First it stores the token on the window, then
 * queues the template JSON and each named template file, and awaits them together. If all return
 * true, it reads the cached JSON with a LabelJsonHandler that shares the label-data ref, the font
 * and sticker lists and this scope, or a PlaceholderLauncher on failure. Font and sticker
 * downloads then run and are awaited. The editor opens only when label data was set; otherwise the
 * popup's download controls are reset.
 */
package com.valvotra.app.label.view.popup

import com.valvotra.app.drawingpad.model.LabelBasicsData
import com.valvotra.app.label.model.data.ResourceData
import com.valvotra.app.label.ui.main.fragment.label.TemplateDesState
import com.valvotra.app.label.utils.JsonFileManager
import com.valvotra.app.mvi.ext.gone
import com.valvotra.app.mvi.model.FolderInfo
import com.valvotra.app.mvi.utils.MmkvUtils
import com.valvotra.app.mvi.utils.showToast
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlin.jvm.internal.Ref
import timber.log.Timber

/**
 * 并发下载模板 JSON、占位文件、字体和贴纸资源。
 */

internal suspend fun CoroutineScope.runTemplateDownload(
    window: TemplatePrintPopupWindow,
    templateDesState: TemplateDesState,
    downloadDeferredList: MutableList<Deferred<Boolean>>
) {
    // The token is read from the default MMKV store, and a null result becomes an empty string, so
    // window.token is never null.
    window.token = run {
        //kv获取token
        Timber.d("T::class,${String::class},KV_TOKEN,${String::class.simpleName}")
        MmkvUtils.defaultStore.decodeString("KV_TOKEN", "") ?: ""
    }
    //加载模板
    val template = (templateDesState as TemplateDesState.Success).data.resources
    template?.let { templateDes ->
        val jsonPath = window.cacheFolderPath + window.cacheFileName
        val file = File(jsonPath)
        if (!file.exists()) {
            val downloadTemplateJson = async {
                window.downloadJson(templateDes)
            }
            downloadDeferredList.add(downloadTemplateJson)
        } else {
            Timber.d("Json存在")
            val downloadFile = async {
                alwaysTrue1()
            }
            downloadDeferredList.add(downloadFile)
        }
    }
    //加载文件
    val files = (templateDesState as TemplateDesState.Success).data.files
    files?.forEach { info ->
        val originFileName = info.origin_file_name
        // A name counts only when it is not null, not blank and not the word "null" in any case.
        // For example, " Null " is skipped, and no task is added for that file.
        val headTitle = if (originFileName != null && !originFileName.trim().equals("null", ignoreCase = true) && originFileName.trim().isNotEmpty()) {
            originFileName
        } else {
            null
        }
        headTitle?.let {
            val folderPath: String
            val prefixes = listOf(
                FolderInfo.PHOTO,
                FolderInfo.GRAFFITI,
                FolderInfo.QRCODE,
                FolderInfo.BARCODE
            )
            // Prefixes are tried in list order and the first match wins. A name that matches none
            // is skipped without a log line.
            val folderInfo = prefixes.firstOrNull { headTitle.startsWith(it.prefix) }
            folderInfo?.let { info2 ->
                val logText = when (folderInfo) {
                    FolderInfo.PHOTO -> "图片文件存在"
                    FolderInfo.GRAFFITI -> "涂鸦文件存在"
                    FolderInfo.QRCODE -> "二维码的文件存在"
                    FolderInfo.BARCODE -> "条形码的文件存在"
                    else -> ""
                }
                // The path has the form cacheDir/folderName/ with a trailing separator, so
                // appending headTitle gives the file's path.
                folderPath = window.context.cacheDir.toString() + File.separator + info2.folderName + File.separator
                val cacheDir = File(folderPath + headTitle)
                // A name that resolves to the folder itself or outside it, such as "../x", is
                // logged and skipped. It adds no task, so it cannot fail the batch.
                if (!isInsideFolder(folderPath, headTitle)) {
                    Timber.w("文件名无效: $headTitle")
                } else if (!cacheDir.exists()) {
                    val downloadFile = async {
                        downloadFileFor(folderInfo, info, folderPath, headTitle)
                    }
                    downloadDeferredList.add(downloadFile)
                } else {
                    Timber.d(logText)
                    val downloadFile = async {
                        alwaysTrue2()
                    }
                    downloadDeferredList.add(downloadFile)
                }
            }
        }
    }

    // 等待所有 async 任务完成并获取结果
    val allTasksSucceeded = downloadDeferredList.awaitAll().all { it }
    if (allTasksSucceeded) {
        // 所有任务成功完成
        val labelBasicDataRef = Ref.ObjectRef<LabelBasicsData?>()
        val fontDeferredList: MutableList<Deferred<Boolean>> = mutableListOf()
        val stickerDeferredList: MutableList<Deferred<Boolean>> = mutableListOf()
        // Sets drop repeated (value, name) pairs, so each font or sticker is requested once.
        val fontInfoList = mutableSetOf<Pair<String, String>>()
        val stickerInfoList = mutableSetOf<Pair<Long, String>>()

        JsonFileManager.readJsonFromFile(
            window.cacheFolderPath + window.cacheFileName,
            onSuccess = LabelJsonHandler(
                labelBasicsData = labelBasicDataRef,
                window = window,
                scope = this,
                stickerDeferredList = stickerDeferredList,
                fontDeferredList = fontDeferredList,
                stickerPathList = stickerInfoList,
                fontPathList = fontInfoList
            ),
            onFailure = PlaceholderLauncher(
                fontDeferredList = fontDeferredList,
                scope = this,
                stickerDeferredList = stickerDeferredList
            )
        )

        // These are the tasks the handler or the placeholder added while reading. They must finish
        // before fontInfoList is used.
        val fontAllTasksSucceeded = fontDeferredList.awaitAll().all { it }
        Timber.d("文件保存完毕，fontAllTasksSucceeded,${fontAllTasksSucceeded}")

        // Fonts download only if those tasks all returned true and at least one font was
        // collected. A pair with an empty second value gets a returnTrue task instead of a
        // download.
        if (fontAllTasksSucceeded && fontInfoList.isNotEmpty()) {
            val downloadFontDeferredList = mutableListOf<Deferred<Boolean>>()

            for (font in fontInfoList) {
                if (font.second.isNotEmpty()) {
                    val deferredValue = async {
                        window.downloadFont(font)
                    }
                    downloadFontDeferredList.add(deferredValue)
                } else {
                    val downloadFile = async {
                        returnTrue()
                    }
                    downloadFontDeferredList.add(downloadFile)
                }
            }

            // The result is only logged, so a failed font download does not stop the editor from
            // opening.
            val fontDownloadAllTasksSucceeded = downloadFontDeferredList.awaitAll().all { it }
            Timber.d("文件保存完毕，fontDownloadAllTasksSucceeded,${fontDownloadAllTasksSucceeded}")
        }

        val stickerAllTasksSucceeded = stickerDeferredList.awaitAll().all { it }
        Timber.d("文件保存完毕，stickerAllTasksSucceeded,${stickerAllTasksSucceeded}")

        // Stickers follow the same pattern as fonts. Each pair with a non-empty second value goes
        // through downloadFontZip, and the others through unknownSticker.
        if (stickerAllTasksSucceeded && stickerInfoList.isNotEmpty()) {
            val downloadStickerDeferredList = mutableListOf<Deferred<Boolean>>()

            for (sticker in stickerInfoList) {
                if (sticker.second.isNotEmpty()) {
                    val deferredValue = async {
                        downloadFontZip(window, sticker)
                    }
                    downloadStickerDeferredList.add(deferredValue)
                } else {
                    val downloadFile = async {
                        unknownSticker()
                    }
                    downloadStickerDeferredList.add(downloadFile)
                }
            }

            val stickerDownloadAllTasksSucceeded = downloadStickerDeferredList.awaitAll().all { it }
            Timber.d("文件保存完毕，stickerDownloadAllTasksSucceeded,${stickerDownloadAllTasksSucceeded}")
        }

        Timber.d("文件保存完毕，可以进入详情页,${fontAllTasksSucceeded}")

        val labelData = labelBasicDataRef.element
        // Without label data the UI is reset exactly as in the failure branch below.
        if (labelData != null) {
            window.startLabelEditActivity( //进入编辑界面
                window.cacheFolderPath + window.cacheFileName, //json文件地址
                labelData
            )
        } else {
            window.context.showToast("文件下载错误")
            window.downloadGroup?.gone()
            window.editAnim?.cancelAnimation()
            // Restoring the button text, hiding the group and cancelling the animation let the
            // user start the download again.
            window.editButton?.text = "立即下载"
        }
    } else {
        // 有任务未成功，处理错误或异常
        window.context.showToast("文件下载错误")
        window.downloadGroup?.gone()
        window.editAnim?.cancelAnimation()
        window.editButton?.text = "立即下载"
    }
}

/**
 * Downloads one file of the template into folderPath: pictures, graffiti, QR codes and barcodes
 * each through their own downloader.
 */
private suspend fun downloadFileFor(folderInfo: FolderInfo, info: ResourceData, folderPath: String, name: String): Boolean =
    when (folderInfo) {
        // The else branch takes every FolderInfo not listed; from the caller only BARCODE reaches
        // it.
        FolderInfo.PHOTO -> downloadImage(info, folderPath, name)
        FolderInfo.GRAFFITI -> downloadDoodle(info, folderPath, name)
        FolderInfo.QRCODE -> QrCodeDownloader(info, folderPath, name).download()
        else -> BarcodeDownloader(info, folderPath, name).download()
    }

/**
 * Canonical paths resolve "." and ".." segments before the check. With base /cache/photo, the name
 * "a.png" gives /cache/photo/a.png and returns true, while "../x" gives /cache/x and returns
 * false. Resolving a path can throw IOException.
 */
private fun isInsideFolder(folderPath: String, name: String): Boolean {
    val base = File(folderPath).canonicalFile
    val target = File(folderPath + name).canonicalFile
    return target != base && target.toPath().startsWith(base.toPath())
}
