/*
 * Run when the batch-import guide is dismissed; it stores true under KV_GUIDE_BATCH_TEXT in the
 * default MMKV store.
 */
package com.valvotra.app.label.ui.main.fragment.label

import com.valvotra.app.mvi.utils.MmkvUtils
import timber.log.Timber
import com.valvotra.app.mvi.ext.a
import com.valvotra.app.mvi.utils.getDefaultStore

/**
 * 页面消失后回调：标签编辑页引导（批量导入）
 *
 */
object GuideBatchDismissCallback : () -> Unit {
    override fun invoke() {
        Timber.a("setOnDismissCallback")
        // Only this key marks the batch guide as done; the other guides use separate keys.
        MmkvUtils.getDefaultStore().encode("KV_GUIDE_BATCH_TEXT", true)
    }
}
