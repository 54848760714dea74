package com.valvotra.app.label.model.data

/**
 * 模板数据
 */
data class TemplateData(
    /**
     * 模板ID
     */
    var id: Long,

    /**
     * 模板名称
     */
    var name: String,

    /**
     * 模板封面图
     */
    var cover_image: ImageFileData?,

    /**
     * 模板资源文件
     */
    var resources: ResourceData?,

    /**
     * 模板标签
     */
    var categories: List<CategoryData>?,

    /**
     * 模板相关文件
     */
    var files: List<ResourceData>?,

    /**
     * 创建时间
     */
    var create_at: String?,

    /**
     * 主题色
     */
    var color: String?,

    /**
     * 是否收藏
     */
    var favorite: Boolean = false,

    /**
     * 收藏ID
     */
    var favorite_id: Long = 0L,

    /**
     * 标签方向（默认vertical）
     */
    var direction: String = "vertical",

    /**
     * 纸张类型（默认gaps）
     */
    var paper_type: String = "gaps",

    /**
     * 模板尺寸
     */
    var size: TemplateSize? = null,

    /**
     * 更新时间
     */
    var update_at: String? = ""
) {

}
