/*
 * Shows search history entries as buttons labeled with each item's hot_words. onCreateViewHolder
 * inflates a SearchItemBinding, and onBindViewHolder casts to SearchHistoryViewHolder and sets the
 * text in convertItem.
 */
package com.valvotra.app.label.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter4.BaseQuickAdapter
import com.valvotra.app.label.model.data.SearchHisData

import app.label.binding.SearchItemBinding

/**
 * 搜索历史
 */
class SearchHistoryAdapter : BaseQuickAdapter<SearchHisData, RecyclerView.ViewHolder>() {
    //自定义 ViewHolder
    class SearchHistoryViewHolder(
        parent: ViewGroup,
        val binding: SearchItemBinding = SearchItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    ) : RecyclerView.ViewHolder(binding.root)

    protected fun convertItem(holder: SearchHistoryViewHolder, position: Int, item: SearchHisData?) {
        /**
         * A null item sets nothing, so a recycled button keeps its previous label.
         */
        item?.let {
            holder.binding.searchButton.text = item.hot_words
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return SearchHistoryViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: SearchHisData?) {
        // Only SearchHistoryViewHolder is ever created here, so the cast holds.
        convertItem(holder as SearchHistoryViewHolder, position, item)
    }
}
