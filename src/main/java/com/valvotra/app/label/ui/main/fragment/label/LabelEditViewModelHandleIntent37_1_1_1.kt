/*
 * Builds a reducer that sets the picture state to a success holding the given image file data.
 */
package com.valvotra.app.label.ui.main.fragment.label

import com.valvotra.app.label.model.data.ImageFileData

internal class LabelEditViewModelHandleIntent37_1_1_1(
    private val data: ImageFileData
) : (LabelEditState) -> LabelEditState {
    override fun invoke(state: LabelEditState): LabelEditState = state.copy(pictureState = ImageState.SUCCESS(data))
}
