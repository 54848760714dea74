/*
 * Retrofit interface with one suspend GET that fetches the smart AI user tag, wrapped in BaseData.
 */
package com.valvotra.app.label.model.http.api

import com.valvotra.app.label.model.data.UserTag
import com.valvotra.app.mvi.base.BaseData
import retrofit2.http.GET

interface AgentApi {
    /**
     * 获取智能AI用户标签
     */
    @GET("api/stencils/chat/user-tag")
    suspend fun getSmartAIUserTag(): BaseData<UserTag?>

}
