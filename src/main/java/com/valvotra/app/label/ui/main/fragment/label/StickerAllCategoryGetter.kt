package com.valvotra.app.label.ui.main.fragment.label

/**
 * Selects the sticker category state; a null state is returned unchanged.
 */
object StickerAllCategoryGetter : Function1<LabelEditState, LabelAllStickerCategoryState?> {
    override fun invoke(p1: LabelEditState): LabelAllStickerCategoryState? = p1.stickerAllCategoryState
}
