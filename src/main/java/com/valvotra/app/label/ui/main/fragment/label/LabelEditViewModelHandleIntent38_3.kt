/*
 * Builds a reducer that sets the picture state to a failure holding the given error code.
 */
package com.valvotra.app.label.ui.main.fragment.label


internal class LabelEditViewModelHandleIntent38_3(
    private val code: Int
) : (LabelEditState) -> LabelEditState {
    override fun invoke(state: LabelEditState): LabelEditState = state.copy(pictureState = ImageState.FAIL(code))
}
