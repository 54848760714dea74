package com.valvotra.app.label.model.data

/**
 * Token刷新数据
 */
data class TokenRefresh(
    val token: String
)
