/*
 * Takes the index of the shown guide page but does not use it.
 */
package com.valvotra.app.label.ui.main.fragment.home

import timber.log.Timber
import com.valvotra.app.mvi.ext.a

object HomeFragmentGuideShow : (Int) -> Unit {
    override fun invoke(index: Int) {
        Timber.a("setOnShowCallback")
    }
}
