/*
 * Selector function that reads categoryState from a TemplateState.
 */
package com.valvotra.app.label.ui.main.fragment.material

internal val TemplateCategoryStateSelector = TemplateState::categoryState
