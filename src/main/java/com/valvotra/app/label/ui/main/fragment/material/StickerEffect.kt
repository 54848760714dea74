/*
 * One-shot toast effects for the sticker screen, carrying either text or an API error code.
 */
package com.valvotra.app.label.ui.main.fragment.material

import com.valvotra.app.mvi.base.UiEffect

/**
 * 贴纸效果
 *
 */
sealed class StickerEffect : UiEffect {

    data class ShowToastEffect(val text: String) : StickerEffect()

    data class ApiToastEffect(val errCode: Int) : StickerEffect()

}
