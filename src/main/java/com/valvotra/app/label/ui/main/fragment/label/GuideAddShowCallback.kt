/*
 * Runs as a create-label guide page is about to show, passing its index in a message to Timber.a.
 */
package com.valvotra.app.label.ui.main.fragment.label

import timber.log.Timber
import com.valvotra.app.mvi.ext.a

/**
 * 新建引导信息，在即将展示的时候回调
 *
 */
object GuideAddShowCallback : (Int) -> Unit {
    override fun invoke(index: Int) {
        Timber.a("setOnShowCallback,index:$index")
    }
}
