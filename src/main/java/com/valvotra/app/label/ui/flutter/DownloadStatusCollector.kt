/*
 * Collects download status events for a JSON save and writes the outcome into a BooleanRef that
 * the caller reads after the flow finishes.
 */
package com.valvotra.app.label.ui.flutter

import com.valvotra.app.label.utils.DownloadStatus
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector
import timber.log.Timber

class DownloadStatusCollector(private val result: Ref.BooleanRef) : FlowCollector<DownloadStatus> {
    override suspend fun emit(value: DownloadStatus) {
        handleStatus(value)
    }

    private suspend fun handleStatus(status: DownloadStatus) {
        // Done sets the flag to true and Err sets it to false. Any other status leaves it
        // untouched, so the last Done or Err wins.
        when (status) {
            is DownloadStatus.Done -> {
                Timber.d("json保存完毕," + status.file.absolutePath)
                result.element = true
            }

            is DownloadStatus.Err -> {
                status.t.printStackTrace()
                Timber.d("json保存失败," + Unit)
                result.element = false
            }
            else -> {}
        }
    }

}
