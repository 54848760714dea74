package com.valvotra.app.mvi.base

/**
 * 接口返回的统一结构 {code, msg, data}；state 由 BaseRepository 按 code 设置（0 为成功）
 */
open class BaseData<T> {
    var code: Int = 0
    var msg: String? = null

    @Suppress("UNCHECKED_CAST")
    var data: T = null as T
    var state: ReqState? = null
}
