/*
 * Two singleton states, Init and DeleteAll; each data object overrides toString with a fixed
 * uppercase label.
 */
package com.valvotra.app.label.ui.main.fragment.record

sealed class DeleteState {
    data object Init : DeleteState() {
        override fun toString(): String {
            return "INIT"
        }
    }

    data object DeleteAll : DeleteState() {
        override fun toString(): String = "DELETEAll"
    }
}
