package com.valvotra.app.mvi.base

/**
 * 执行请求并按返回的 code 标记请求状态
 */
open class BaseRepository {

    suspend fun <T> executeRequest(block: suspend () -> BaseData<T>): BaseData<T> {
        val baseData = block.invoke()
        baseData.state = if (baseData.code == 0) ReqState.Success else ReqState.Error
        return baseData
    }
}
