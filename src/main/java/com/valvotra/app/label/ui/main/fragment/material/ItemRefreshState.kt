/*
 * Sealed UI state for refreshing one category item, with a helper that swaps the matching list
 * entry for a copy whose cheched flag is set and reports where it went.
 */
package com.valvotra.app.label.ui.main.fragment.material

import com.valvotra.app.label.model.data.MaterialTabData
import timber.log.Timber
import com.valvotra.app.mvi.ext.a

sealed class ItemRefreshState {
    data object Init : ItemRefreshState() {
        override fun toString(): String {
            return "INIT"
        }
    }

    data class RefreshItemSuccess(val item: Pair<Int, MaterialTabData?>) : ItemRefreshState()

    /**
     * Only the first entry whose id matches is replaced, in place, so the caller's list changes.
     * Returns (-1, null) if no entry matches.
     */
    fun updateItem(list: MutableList<MaterialTabData>, id: Long, selected: Boolean):
            Pair<Int, MaterialTabData?> {
        var index = -1
        var data: MaterialTabData? = null
        for ((idx, it) in list.withIndex()) {
            if (it.id == id) {
                index = idx
                Timber.a("更新ITEM,${it.category_name},${it.cheched},${it.id},${it.prop}")
                // The copy keeps every other field and changes only cheched.
                data = it.copy(cheched = selected)
                break
            }
        }
        if (index != -1 && data != null) {
            list[index] = data
        }
        return Pair(index, data)
    }
}
