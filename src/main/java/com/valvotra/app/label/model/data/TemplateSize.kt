package com.valvotra.app.label.model.data

/**
 * 模板尺寸
 */
data class TemplateSize(
    var width: Float,
    var height: Float
)
