/*
 * Represents the result of changing one tab's checked flag as an initial state or a success
 * carrying the tab's position and its updated copy; updateItemChecked builds that pair and writes
 * the copy back into the list.
 */
package com.valvotra.app.label.ui.main.fragment.material

import com.valvotra.app.label.model.data.MaterialTabData
import timber.log.Timber
import com.valvotra.app.mvi.ext.a

/**
 * 素材列表tab更新状态
 */
sealed class MaterialTabUpdateState {
    data object MaterialTabUpdateInit: MaterialTabUpdateState() {
        override fun toString(): String {
            return "INIT"
        }
    }

    data class MaterialTabUpdateSuccess(private val item:Pair<Int, MaterialTabData?>) :
        MaterialTabUpdateState() {

        fun getItemPair(): Pair<Int, MaterialTabData?> {
            return item
        }

        override fun toString(): String {
            return "RefreshItemSuccess(item=$item)"
        }
    }

    /**
     * 按id替换列表中条目的选中状态，返回其位置和新条目；未找到时位置为-1
     */
    fun updateItemChecked(list: MutableList<MaterialTabData>, itemId: Long, isChecked: Boolean): Pair<Int, MaterialTabData?> {
        var itemPair: Pair<Int, MaterialTabData?>
        var position = -1
        var item: MaterialTabData? = null
        var index = 0
        val iterator: Iterator<*> = list.iterator()
        while (iterator.hasNext()) {
            val tab = iterator.next() as MaterialTabData
            if (tab.id == itemId) {
                position = index

                Timber.a("更新ITEM,${tab.category_name},${tab.cheched}")
                item = tab.copy(cheched = isChecked)
                // Only the first tab with a matching id is changed; any later tab with the same id
                // keeps its old flag.
                break
            }
            index++
        }
        // With ids 5, 7, 9 and itemId 7, index 1 is replaced and (1, updated copy) is returned; an
        // unknown id leaves the list unchanged and returns (-1, null).
        if(position != -1 && item != null){
            list.set(position, item)
        }
        itemPair = Pair(position, item)
        return itemPair
    }
}
