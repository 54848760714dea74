/*
 * A state reducer that stores the three picker option lists together as a successful
 * areaDataState. The other LoginState fields are left unchanged.
 */
package com.valvotra.app.label.ui.main.me

import com.valvotra.app.label.model.data.AreaJsonBean

internal class WithAreaOptions(
    private val options1Items: MutableList<AreaJsonBean>,
    private val options2Items: ArrayList<ArrayList<String>>,
    private val options3Items: ArrayList<ArrayList<ArrayList<String>>>
) : (LoginState) -> LoginState {
    override fun invoke(state: LoginState): LoginState =
        state.copy(areaDataState = PickerResult.SUCCESS(options1Items, options2Items, options3Items))
}
