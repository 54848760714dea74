/*
 * No-argument callback that stores true under KV_GUIDE_HOME in the default MMKV store, so the flag
 * persists across launches.
 */
package com.valvotra.app.label.ui.main.fragment.home

import com.valvotra.app.mvi.utils.MmkvUtils
import timber.log.Timber
import com.valvotra.app.mvi.ext.a

object HomeFragmentGuideDismiss : () -> Unit {
    override fun invoke() {
        Timber.a("setOnDismissCallback")
        // 记录首页引导已展示
        MmkvUtils.defaultStore.encode("KV_GUIDE_HOME", true)
    }
}
