/*
 * Run when the create-label guide is dismissed; it stores true under KV_GUIDE_CREATE_LABEL in the
 * default MMKV store.
 */
package com.valvotra.app.label.ui.main.fragment.label

import com.valvotra.app.mvi.utils.MmkvUtils
import timber.log.Timber
import com.valvotra.app.mvi.ext.a
import com.valvotra.app.mvi.utils.getDefaultStore

/**
 * 新建页引导信息-页面消失后回调
 *
 */
object GuideAddDismissCallback : () -> Unit {
    override fun invoke() {
        Timber.a("setOnDismissCallback")
        // The key must match the one read elsewhere to decide whether this guide is shown again.
        MmkvUtils.getDefaultStore().encode("KV_GUIDE_CREATE_LABEL", true)
    }
}
