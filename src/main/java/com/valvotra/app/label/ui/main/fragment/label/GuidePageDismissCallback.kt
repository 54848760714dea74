/*
 * Runs when the label-edit guide is dismissed; invoke delegates to onDismissCallback.
 */
package com.valvotra.app.label.ui.main.fragment.label

import com.valvotra.app.mvi.utils.MmkvUtils
import timber.log.Timber
import com.valvotra.app.mvi.ext.a
import com.valvotra.app.mvi.utils.getDefaultStore

/**
 * 页面消失后回调：标签编辑页引导
 *
 */
class GuidePageDismissCallback(private val activity: LabelEditActivity) : () -> Unit {
    override fun invoke() {
        onDismissCallback()
    }

    /**
     * The tools panel is closed first, then true is stored under KV_GUIDE_LABEL so this guide is
     * marked as seen.
     */
    fun onDismissCallback() {
        Timber.a("setOnDismissCallback");
        activity.closeToolsPanel()
        MmkvUtils.getDefaultStore().encode("KV_GUIDE_LABEL", true)
    }
}
