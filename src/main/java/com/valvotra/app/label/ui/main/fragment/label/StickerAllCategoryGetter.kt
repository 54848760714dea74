package com.valvotra.app.label.ui.main.fragment.label

/**
 * Selects the sticker list state; a null state is returned unchanged.
 */
object StickerAllCategoryGetter : Function1<LabelEditState, StickerState2?> {
    override fun invoke(p1: LabelEditState): StickerState2? = p1.stickerListState
}
