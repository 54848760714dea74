/*
 * Fetches paged print history and banner or guide lists through LabelApi, and the user tag through
 * AgentApi. Both services are created once with the repository. AgentApi gets an explicit base URL
 * from ApiConstant.getServicesUrl(). Each suspend method wraps its call in the inherited
 * executeRequest and returns a non-null BaseData whose payload may be null.
 */
package com.valvotra.app.label.model.respository

import com.valvotra.app.drawingpad.consts.ApiConstant
import com.valvotra.app.label.model.data.BannerData
import com.valvotra.app.label.model.data.RequestDataList
import com.valvotra.app.label.model.data.TemplateData
import com.valvotra.app.label.model.data.UserTag
import com.valvotra.app.label.model.http.RetrofitClient
import com.valvotra.app.label.model.http.api.AgentApi
import com.valvotra.app.label.model.http.api.LabelApi
import com.valvotra.app.mvi.base.BaseData
import com.valvotra.app.mvi.base.BaseRepository
import com.google.gson.GsonBuilder
import timber.log.Timber
import com.valvotra.app.mvi.ext.a

class HomeRepository : BaseRepository() {

    private val labelApi = RetrofitClient.getService(LabelApi::class.java)
    /**
     * Unlike labelApi, this service is given an explicit base URL, so user tag requests go through
     * a separately configured client.
     */
    private val agentApi = RetrofitClient.getService(
        AgentApi::class.java,
        ApiConstant.getServicesUrl()
    )

    /**
     * 分页查询用户打印历史
     */
    suspend fun getHisTemplateList(params: Map<String, Any>): BaseData<RequestDataList<TemplateData>?> {
        // A fresh Gson instance turns params into JSON text. That string is used only in the
        // message below, while the request still receives the original map.
        val gson = GsonBuilder().create()
        val requestBody = gson.toJson(params)
        Timber.a("getHisTemplateList:$requestBody")
        return executeRequest { labelApi.getHisTemplateList(params) }
    }

    /**
     * banner/向导等数据
     */
    suspend fun requestBannerOrGuiderData(type: String): BaseData<RequestDataList<BannerData>?> {
        // The type string is passed straight through as the only request argument.
        return executeRequest { labelApi.getBannerOrGuider(type) }
    }

    /**
     * 获取用户标签
     */
    suspend fun requestUserTagData(): BaseData<UserTag?> {
        // Takes no arguments and is the only request sent through agentApi rather than labelApi.
        return executeRequest { agentApi.getSmartAIUserTag() }
    }


}
