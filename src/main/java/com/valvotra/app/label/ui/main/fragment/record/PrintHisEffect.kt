/*
 * One-off print-history effects: a toast chosen by error code, or a toast with literal text.
 */
package com.valvotra.app.label.ui.main.fragment.record

import com.valvotra.app.mvi.base.UiEffect

sealed class PrintHisEffect : UiEffect {

  data class ApiToastEffect(val errCode: Int) : PrintHisEffect()

  data class ShowToastEffect(val text: String) : PrintHisEffect()
}
