/*
 * One page of article items, with the current page number and an end flag.
 */
package com.valvotra.app.label.model.data

data class Article(
        var curPage: Int,
        var over: Boolean,
        val datas: List<ArticleItem>,
)
