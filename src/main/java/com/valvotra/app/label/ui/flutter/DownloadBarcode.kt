/*
 * Downloads a resource file and reports success as a Boolean. The status flow is collected by a
 * collector that stores false on Err and true on Done in a shared holder, which is read after
 * collection ends.
 */
package com.valvotra.app.label.ui.flutter

import com.valvotra.app.label.model.data.ResourceData
import com.valvotra.app.label.utils.DownloadManager
import com.valvotra.app.label.utils.DownloadStatus
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector
import timber.log.Timber

suspend fun downloadBarcode(data: ResourceData, path: String, name: String): Boolean {
    // Starts as false, so a flow that emits neither Err nor Done returns false.
    val result = Ref.BooleanRef()
    // No separator is added between path and name, so "/a/" and "b.png" give "/a/b.png".
    DownloadManager.download(data.file_url, "$path$name").collect(BarcodeStatusCollector(result))
    return result.element
}

class BarcodeStatusCollector(private val result: Ref.BooleanRef) : FlowCollector<DownloadStatus> {
    override suspend fun emit(value: DownloadStatus) {
        handleStatus(value)
    }

    private suspend fun handleStatus(status: DownloadStatus) {
        when (status) {
            is DownloadStatus.Err -> {
                Timber.d(status.t, "条形码的保存失败")
                result.element = false
            }
            is DownloadStatus.Done -> {
                Timber.d("条形码的保存完毕,${status.file.absolutePath}")
                result.element = true
            }
            else -> {}
        }
    }
}
