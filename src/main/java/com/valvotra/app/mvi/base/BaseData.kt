package com.valvotra.app.mvi.base

/**
 * 接口返回的统一结构 {code, msg, data}；state 由 BaseRepository 按 code 设置（0 为成功）
 */
open class BaseData<T>(
    val code: Int = 0,
    val msg: String? = null,
    val data: T
) {
    var state: ReqState? = null
}
