/*
 * A sealed state type with only one case, InitState.
 */
package com.valvotra.app.label.ui.main.fragment.material

sealed class ListInitState {
    object InitState : ListInitState()
}
