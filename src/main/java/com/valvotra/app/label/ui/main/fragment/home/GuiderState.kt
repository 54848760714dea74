/*
 * Guider loading is not started, loaded, or failed with a message.
 */
package com.valvotra.app.label.ui.main.fragment.home

import com.valvotra.app.label.model.data.BannerData

sealed class GuiderState {
    data object INIT : GuiderState()

    /**
     * Because time is part of data-class equality, two results with equal lists but different
     * times are distinct states.
     */
    data class SUCCESS constructor(val guiderData: List<BannerData>?, val time: Long) : GuiderState()

    data class FAIL constructor(val msg: String) : GuiderState()
}
