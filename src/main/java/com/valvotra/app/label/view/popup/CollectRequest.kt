/*
 * Adds or removes a stencil from the server-side favorites and keeps the popup's collect checkbox
 * in step with the result. The login token is read from MMKV storage into the popup's token field,
 * then a POST or DELETE request runs synchronously and its JSON reply is parsed as BaseData.
 * Checkbox changes and the collect-state event run on the main thread, and every failure path sets
 * the checkbox to the opposite of isCollect.
 */
package com.valvotra.app.label.view.popup

import app.config.AppConfig
import com.valvotra.app.drawingpad.consts.ApiConstant
import app.label.event.LabelEvent
import com.valvotra.app.mvi.base.BaseData
import com.valvotra.app.mvi.flowbus.core.EventBusCore
import com.valvotra.app.mvi.flowbus.store.ApplicationScopeViewModelProvider
import com.valvotra.app.mvi.utils.MmkvUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import timber.log.Timber

internal suspend fun TemplatePrintPopupWindow.collectRequest(id: String, isCollect: Boolean) {
    Timber.i("collectRequest,id:$id,$isCollect")
    token = MmkvUtils.decodeValue<String>("KV_TOKEN")
    try {
        val requestBody = FormBody.Builder().build()
        // Both branches call the same URL with an empty form body. Only the verb differs: POST
        // adds the favorite and DELETE removes it.
        val request = if (isCollect) {
            Request.Builder()
                .url(ApiConstant.getApiUrl() + "favorite/stencil/$id")
                .addHeader("Authorization", "Bearer $token")
                .addHeader("User-Agent","fun_label")
                .addHeader("client-id", AppConfig.instance.platformName)
                .post(requestBody)
                .build()
        } else {
            Request.Builder()
                .url(ApiConstant.getApiUrl() + "favorite/stencil/$id")
                .addHeader("Authorization", "Bearer $token")
                .addHeader("User-Agent","fun_label")
                .addHeader("client-id", AppConfig.instance.platformName)
                .delete(requestBody)
                .build()
        }
        val okHttpClient = OkHttpClient.Builder().build()
        // execute() blocks the current thread until the reply arrives, so the UI work below is
        // switched to Dispatchers.Main.
        val response = okHttpClient.newCall(request).execute()
        if (response.isSuccessful) {
            response.body?.let { responseBody ->
                val string = responseBody.string()
                // Building BaseData<Any> lets Gson fill the generic payload without a concrete
                // type.
                val type = TypeToken.getParameterized(BaseData::class.java, Any::class.java).type
                val baseData: BaseData<Any> = Gson().fromJson(string, type)
                Timber.i("收藏isCollect,$isCollect:$string, $baseData")
                withContext(Dispatchers.Main) {
                    // Success needs both an HTTP 2xx and code 0, so HTTP 200 with code 1 reverts
                    // the checkbox. A null body leaves the checkbox unchanged.
                    if (baseData.code == 0) {
                        Timber.i("收藏或取消收藏成功,$isCollect")
                        // The broadcast identifier comes from template.id, not from the id
                        // argument.
                        collectCheckBox?.isChecked = isCollect
                        // 广播模板收藏状态变更
                        ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java)
                            .postEvent(
                                LabelEvent.TemplateCollectState::class.java.name, LabelEvent.TemplateCollectState(
                                    isState = isCollect, identifier = template.id.toString()
                                ), 0L
                            )
                    } else {
                        Timber.i("收藏或取消收藏失败,$isCollect")
                        collectCheckBox?.isChecked = !isCollect
                    }
                }
            }
        } else {
            Timber.i("收藏或取消收藏失败1,$isCollect")
            // The body is never read on this path, so the response is closed explicitly.
            response.close()
            withContext(Dispatchers.Main) {
                collectCheckBox?.isChecked = !isCollect
            }
        }
    } catch (e: Throwable) {
        // Any Throwable, such as a network or JSON parse error, also reverts the checkbox.
        withContext(Dispatchers.Main) {
            collectCheckBox?.isChecked = !isCollect
        }
    }
}
