package com.valvotra.app.label.model.data

/**
 * 搜索热词
 */
data class SearchHotData(
    var type: String,
    var list: MutableList<TemplateData>
)
