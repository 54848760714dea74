/*
 * Stateless show callback taking an Int; invoking it only forwards that value into a Timber.a
 * call.
 */
package com.valvotra.app.label.ui.main.fragment.material

import timber.log.Timber
import com.valvotra.app.mvi.ext.a

internal object GuideShowListener : (Int) -> Unit {

    fun onShow(i: Int) {
        Timber.a("setOnShowCallback,${i}")
    }

    override operator fun invoke(p1: Int) = onShow(p1)
}
