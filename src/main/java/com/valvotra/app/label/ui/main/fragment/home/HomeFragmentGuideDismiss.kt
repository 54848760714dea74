package com.valvotra.app.label.ui.main.fragment.home

import com.valvotra.app.mvi.utils.MmkvUtils
import timber.log.Timber

object HomeFragmentGuideDismiss : () -> Unit {
    /**
     * Writes true on every call, so repeated dismissals leave the same stored value.
     */
    override fun invoke() {
        Timber.d("setOnDismissCallback")
        // 记录首页引导已展示
        MmkvUtils.defaultStore.encode("KV_GUIDE_HOME", true)
    }
}
