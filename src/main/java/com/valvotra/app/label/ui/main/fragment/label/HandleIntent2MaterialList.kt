/*
 * A reducer that puts the fetched MaterialTabData list into templateCategoryState as Success.
 * HandleIntent11MaterialList takes the same input type but fills frameCategoryState instead.
 */
package com.valvotra.app.label.ui.main.fragment.label

import com.valvotra.app.label.model.data.MaterialTabData
import com.valvotra.app.label.model.data.RequestDataList

internal class HandleIntent2MaterialList(private val data: RequestDataList<MaterialTabData>) :
    (LabelEditState) -> LabelEditState {

    override fun invoke(state: LabelEditState): LabelEditState = withMaterialList(state)

    private fun withMaterialList(state: LabelEditState): LabelEditState {

        // Only data.list is kept; the rest of the RequestDataList wrapper is dropped, and every
        // other state field is copied unchanged.
        return state.copy(
            templateCategoryState = TemplateCategoryState.Success(
                data.list
            )
        )
    }
}
