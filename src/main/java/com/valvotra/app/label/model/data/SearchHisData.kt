package com.valvotra.app.label.model.data

/**
 * 搜索历史数据
 */
data class SearchHisData(
    var hot_words: String,
    var id: Long = -1
)
