package com.valvotra.app.mvi.base

/**
 * 执行请求并按返回的 code 标记请求状态
 */
open class BaseRepository {

    /**
     * 接口声明的 data 类型可能与仓库方法声明的不同（可空、只读列表），返回类型由调用方决定
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun <T> executeRequest(block: suspend () -> BaseData<*>): BaseData<T> {
        val baseData = block.invoke() as BaseData<T>
        baseData.state = if (baseData.code == 0) ReqState.Success else ReqState.Error
        return baseData
    }
}
