package com.valvotra.app.label.ui.main.fragment.record

import com.valvotra.app.label.model.data.TemplateData
import timber.log.Timber

sealed class ItemRefreshState {

    data object Init : ItemRefreshState() {
        override fun toString(): String {
            return "INIT"
        }
    }


    data class RefreshItemStart(val item: Pair<Int, TemplateData?>) : ItemRefreshState()
    data class RefreshItemSuccess(val item: Pair<Int, TemplateData?>) : ItemRefreshState()
    data class RefreshItemFail(val item: Pair<Int, TemplateData?>, val error: String) :
        ItemRefreshState()


    /**
     * Replaces the template with the given favorite id by a copy carrying the new favorite flag.
     * Returns the index and the updated template, or (-1, null) when no template matches.
     */
    fun updateFavorite(
        list: MutableList<TemplateData>,
        favoriteId: Long,
        favorite: Boolean
    ): Pair<Int, TemplateData?> {
        var index = -1
        /**
         * find stops at the first hit, so only one template with this favorite_id is replaced.
         */
        val template = list.find {
            // Incremented before each test, so on a match index holds its 0-based position; a
            // match on the third element leaves 2.
            index++
            it.favorite_id == favoriteId
        }?.run {
            Timber.d("更新ITEM,${name},${this.favorite}")
            copy(
                favorite = favorite
            )
        }
        /**
         * With no match index ends at size minus one, so the null template signals it; an empty
         * list leaves -1.
         */
        if (index == -1 || template == null) {
            return Pair(-1, null)
        }
        list[index] = template
        return Pair(index, template)
    }
}
