/*
 * Banner loading is either not started, loaded with a possibly null list and a time, or failed
 * with a message.
 */
package com.valvotra.app.label.ui.main.fragment.home

import com.valvotra.app.label.model.data.BannerData

sealed class BannerState {
    data object INIT : BannerState()

    data class SUCCESS constructor(val bannerData: List<BannerData>?, val time: Long) : BannerState()

    data class FAIL constructor(val msg: String) : BannerState()
}
