package com.valvotra.app.label.ui.main.fragment.label

import timber.log.Timber

/**
 * 标签编辑页引导：在即将展示的时候回调
 *
 */
object GuidePageShowCallback : (Int) -> Unit {
    override fun invoke(index: Int) {
        // Only logs the index of the page about to show.
        Timber.d("setOnShowCallback,index:$index")
    }
}
