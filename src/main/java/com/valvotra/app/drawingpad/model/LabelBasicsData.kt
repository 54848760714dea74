package com.valvotra.app.drawingpad.model

import java.io.Serializable

/**
 * @Describe 标签基础相关实体类
 */

data class LabelBasicsData(
    //标签名称
    var name: String,
    //标签id
    var id: Long,
    //标签制作时间
    var time: Long,
    //标签宽
    var width: Float,
    //标签高
    var height: Float,
    //标签封面
    var cover: Long,
    //标签类型
    var type: String = "INTERVAL_LABEL",
    //标签方向
    var orientation: Boolean = true,
    //自定义实体信息
    var sticker: List<BaseElementData>?,
    var color: String?
) : Serializable
