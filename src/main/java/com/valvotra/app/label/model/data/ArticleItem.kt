/*
 * One article entry. If the caller passes no collect value, it defaults to false.
 */
package com.valvotra.app.label.model.data

data class ArticleItem(
        val title: String,// 文章标题
        val link: String,// 文章连接
        val userId: Int,
        val id: Int,
        val niceDate: String,
        val collect: Boolean = false
)
