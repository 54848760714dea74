/*
 * Records a download flow's outcome in a BooleanRef that the caller owns: emit passes each status
 * to handleStatus, which logs Done or Err and sets the flag to true or false, while any other
 * status leaves it unchanged.
 */
package com.valvotra.app.label.view.popup

import com.valvotra.app.label.utils.DownloadStatus
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector
import timber.log.Timber

// 条形码下载收集器
internal class BarcodeSaveCollector(private val result: Ref.BooleanRef) : FlowCollector<DownloadStatus> {
    override suspend fun emit(value: DownloadStatus) {
        handleStatus(value)
    }

    suspend fun handleStatus(status: DownloadStatus) {
        when (status) {
            is DownloadStatus.Done -> {
                // 保存完毕
                Timber.d("条形码的保存完毕,${status.file.absolutePath}")
                result.element = true
            }
            is DownloadStatus.Err -> {
                Timber.d(status.t, "条形码的保存失败")
                // A later Done would overwrite this, so the last terminal status wins.
                result.element = false
            }
            else -> {
                // 其他状态不处理
            }
        }
    }
}
