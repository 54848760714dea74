/*
 * User tag loading is not started, loaded with a possibly null tag, not logged in, or failed; the
 * last two carry a message.
 */
package com.valvotra.app.label.ui.main.fragment.home

import com.valvotra.app.label.model.data.UserTag

sealed class UserTagState {
    data object INIT : UserTagState()

    data class SUCCESS constructor(val userTag: UserTag?, val time: Long) : UserTagState()

    data class NotLogin constructor(val msg: String) : UserTagState()

    data class FAIL constructor(val msg: String) : UserTagState()
}
