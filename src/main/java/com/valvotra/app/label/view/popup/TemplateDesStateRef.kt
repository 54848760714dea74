package com.valvotra.app.label.view.popup

import com.valvotra.app.label.ui.main.fragment.label.LabelEditState

/**
 * Property reference to LabelEditState.templateDesState, reassignable because it is a var.
 */
var templateDesStateRef = LabelEditState::templateDesState
