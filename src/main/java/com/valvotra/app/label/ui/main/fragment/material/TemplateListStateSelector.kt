/*
 * Selector function that reads listState from a TemplateState.
 */
package com.valvotra.app.label.ui.main.fragment.material

internal val TemplateListStateSelector = TemplateState::listState
