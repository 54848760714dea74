/*
 * Runs as a batch-import guide page is about to show; the page index is received but not used.
 */
package com.valvotra.app.label.ui.main.fragment.label

import timber.log.Timber
import com.valvotra.app.mvi.ext.a

/**
 *   标签编辑页引导（批量导入）：在即将展示的时候回调
 *
 */
object GuideBatchShowCallback : (Int) -> Unit {
    override fun invoke(index: Int) {
        Timber.a("setOnShowCallback")
    }
}
