/*
 * Represents the sticker list load as an initial state, a success carrying the list and a
 * timestamp, or a failure carrying an error text.
 */
package com.valvotra.app.label.ui.main.fragment.material

import com.valvotra.app.label.model.data.StickerData

/**
 * 贴纸清单状态
 */
sealed class StickerListState {
    data object StickerListInit: StickerListState() {
        override fun toString(): String {
            return "INIT"
        }
    }

    data class StickerListSuccess(private var items: List<StickerData>?, private val timestamp: Long) :
        StickerListState() {
        fun getList(): List<StickerData>? {
            return items
        }

        /**
         * The list is replaced in place, and since items is a constructor property, this state's
         * equals and hashCode change with it.
         */
        fun setItems(items: List<StickerData>?) {
            this.items = items
        }

        fun getTime(): Long{
            return timestamp
        }
        override fun toString(): String {
            return "SUCCESS(list=$items, currentTimeMillis=$timestamp)"
        }
    }

    data class StickerListFail(private val error: String) : StickerListState() {
        fun getErrorValue(): String {
            return error
        }
        override fun toString(): String {
            return "ListFail(error=$error)"
        }
    }
}
