/*
 * Function object that reads templateDesState from a LabelEditState.
 */
package com.valvotra.app.label.ui.flutter

import com.valvotra.app.label.ui.main.fragment.label.LabelEditState

object TemplateDesStateGetter : (LabelEditState) -> Any? {
    override fun invoke(state: LabelEditState) = state.templateDesState
}
