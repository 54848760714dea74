/*
 * Builds a reducer that sets the image state to a failure holding the given error code.
 */
package com.valvotra.app.label.ui.main.fragment.label


internal class LabelEditViewModelHandleIntent35_3(
    private val code: Int
) : (LabelEditState) -> LabelEditState {
    override fun invoke(state: LabelEditState): LabelEditState = state.copy(imageState = StickerZipState.Fail(code))
}
