package com.valvotra.app.label.ui.main.fragment.label

import com.valvotra.app.label.model.data.MaterialTabData
import com.valvotra.app.label.model.data.RequestDataList

/**
 * Reducer that replaces only frameCategoryState with a Success holding the fetched list;
 * every other state field is copied unchanged.
 */
internal class HandleIntent11MaterialList(private val data: RequestDataList<MaterialTabData>) :
    (LabelEditState) -> LabelEditState {

    override fun invoke(state: LabelEditState): LabelEditState = withMaterialList(state)

    private fun withMaterialList(state: LabelEditState): LabelEditState {

        return state.copy(
            frameCategoryState = FrameCategoryState.Success(
                data.list
            )
        )
    }
}
