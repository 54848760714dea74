/*
 * A sealed set of one-off effects for the frame screen: an error-code toast or a text toast.
 */
package com.valvotra.app.label.ui.main.fragment.material

import com.valvotra.app.mvi.base.UiEffect

sealed class FrameEffect : UiEffect {
    //应用事件提示
    data class ApiToastEffect(
        val errCode: Int
    ) : FrameEffect()

    //弹提示消息
    data class ShowToastEffect(
        val text: String
    ) : FrameEffect()
}
