/*
 * Saves the file at fileUrl to templatePath joined directly with templateName. It returns true
 * only when the collected status flow reports completion.
 */
package com.valvotra.app.label.ui.flutter

import com.valvotra.app.label.utils.DownloadManager
import kotlin.jvm.internal.Ref
import timber.log.Timber

suspend fun downloadJson(
    fileUrl: Ref.ObjectRef<String>,
    templatePath: String,
    templateName: String
): Boolean {
    val result = Ref.BooleanRef()
    Timber.d("下载json,fileUrl:" + fileUrl.element)
    DownloadManager.download(fileUrl.element, templatePath + templateName).collect(DownloadStatusCollector(result))
    // This stays false unless a Done status was collected.
    return result.element
}
