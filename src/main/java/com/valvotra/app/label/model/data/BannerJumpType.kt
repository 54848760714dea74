/*
 * Each jump kind carries its string in value. For example, URL_EXTERNAL maps to out_app_url, not
 * url.
 */
package com.valvotra.app.label.model.data

enum class BannerJumpType(val value:String) {

    // 素材分类
    APP_CATEGORY("app_category"),

    // 外链
    URL_EXTERNAL("out_app_url"),

    //内部
    URL_INTERIOR("url")
}
