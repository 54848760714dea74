/*
 * Selector function that reads categoryItemUiState from a TemplateState.
 */
package com.valvotra.app.label.ui.main.fragment.material

internal val CategoryItemUiStateSelector = TemplateState::categoryItemUiState
