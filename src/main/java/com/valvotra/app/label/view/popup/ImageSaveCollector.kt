/*
 * Logs image download progress and records its outcome in a shared BooleanRef, which the caller
 * reads after the flow finishes.
 */
package com.valvotra.app.label.view.popup

import com.valvotra.app.label.utils.DownloadStatus
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector
import timber.log.Timber

class ImageSaveCollector(private val ref: Ref.BooleanRef): FlowCollector<DownloadStatus> {
    override suspend fun emit(value: DownloadStatus) {
        when (value) {
            is DownloadStatus.Done -> {
                //下载成功
                Timber.d("图片保存完毕,${value.file.absolutePath}")
                // Done sets the flag to true, but a later Err in the same flow would overwrite it.
                ref.element = true
            }
            is DownloadStatus.Err -> {
                //下载失败
                Timber.d(value.t, "图片保存失败")
                // Other statuses are ignored, so the flag keeps its earlier value.
                ref.element = false
            }
            else -> {}
        }
    }

}
