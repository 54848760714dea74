/*
 * Sends each request, and on a 401 uses the stored refresh token to get a new access token, saves
 * it, and replays the original request once with the new Bearer header. Refreshes run one at a
 * time under this interceptor's lock. If the refresh call itself returns 401, the stored login
 * state is cleared and logout and login-overdue events are posted on the application-wide event
 * bus. A response that carries a token header, including a 401 left unrefreshed, updates the
 * stored access token when it differs.
 */
package app.network

import com.valvotra.app.drawingpad.consts.ApiConstant
import com.valvotra.app.label.model.data.TokenRefresh
import com.valvotra.app.label.ui.main.me.UserSession
import com.valvotra.app.mvi.base.BaseData
import com.valvotra.app.mvi.flowbus.core.EventBusCore
import com.valvotra.app.mvi.flowbus.store.ApplicationScopeViewModelProvider
import com.valvotra.app.mvi.utils.MmkvUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import timber.log.Timber
import app.config.AppConfig
import app.label.event.LabelEvent

/**
 * token刷新
 */
 class TokenRefreshInterceptor : Interceptor {

    /**
     * Instance-wide monitor, so concurrent 401s on this interceptor refresh one at a time.
     */
    private val lock = Any()

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest: Request = chain.request()
        val response = chain.proceed(originalRequest)

        Timber.d("header,headToken:${response.code}")
        if (response.code == 401) {
            Timber.d("T::class,${String::class},KV_REFRESH_TOKEN,${String::class.simpleName}")
            // Without a stored refresh token, a 401 goes back to the caller as is.
            val enduring = MmkvUtils.defaultStore.decodeString("KV_REFRESH_TOKEN", "") as String
            if (enduring.isNotEmpty()) {
                synchronized(lock) {
                    var retried = false
                    try {
                        Timber.d("T::class,${String::class},KV_REFRESH_TOKEN,${String::class.simpleName}")
                        // Re-read inside the lock, after any wait for another thread's refresh to
                        // finish.
                        val refreshToken =
                            MmkvUtils.defaultStore.decodeString("KV_REFRESH_TOKEN", "") as String


                        // 构建普通的 OkHttp 客户端
                        val tokenClient = OkHttpClient.Builder()
                            .build()

                        // 创建空的 FormBody
                        val emptyFormBody = FormBody.Builder().build()

                        // 构建请求
                        val tokenRequest = Request.Builder()
                            .url("${ApiConstant.getApiUrl()}auth/refresh")
                            .addHeader("Authorization", "Bearer $refreshToken")
                            .addHeader("Content-type", "application/json; charset=utf-8")
                            .addHeader("User-Agent", "fun_label")
                            .addHeader("client-id", AppConfig.instance.platformName)
                            .post(emptyFormBody)
                            .build()

                        // The refresh goes through a new client built with no interceptors, so a
                        // 401 on it cannot re-enter this interceptor; execute() blocks the current
                        // thread.
                        val tokenResponse = tokenClient.newCall(tokenRequest).execute()

                        Timber.d("tokenRequest:${tokenRequest.url}")
                        Timber.d("tokenResponse:${tokenResponse}")
                        if (!tokenResponse.isSuccessful) {
                            Timber.d("refresh,token失败:${tokenResponse.code}")
                            tokenResponse.close()
                            // Only a 401 from the refresh endpoint ends the session; other
                            // failures just leave the original 401 in place.
                            if (tokenResponse.code == 401) {
                                // refreshToken过期了，需要重新登录
                                Timber.d("refreshToken过期，需要登录")
                                // 清除本地登录状态
                                UserSession.clearLoginState()

                                // 发送登录状态变更事件
                                val logoutEvent =
                                    LabelEvent.UserLoginState(false, System.currentTimeMillis())
                                ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(
                                    LabelEvent.UserLoginState::class.java.name,
                                    logoutEvent,
                                    0L
                                )
                                val logged =
                                    LabelEvent.LoginOverdueState(System.currentTimeMillis())
                                ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(
                                    LabelEvent.LoginOverdueState::class.java.name,
                                    logged,
                                    0L
                                )
                            }
                            // Leaves the locked block only; control falls through to the
                            // token-header check and returns the original 401 response.
                            return@synchronized
                        }
                        val body = tokenResponse.body
                        if (body != null) {
                            // string() reads the whole body and closes it, which also releases
                            // tokenResponse.
                            val bodyString = body.string()
                            Timber.d("更新token")
                            val gson = Gson()
                            // Parses the envelope as BaseData<TokenRefresh>; if the parsed result
                            // or its data is null, nothing is saved and the original 401 is
                            // returned.
                            val responseType =
                                TypeToken.getParameterized(BaseData::class.java, TokenRefresh::class.java).type
                            val result: BaseData<TokenRefresh> =
                                gson.fromJson<BaseData<TokenRefresh>>(bodyString, responseType)

                            result?.let {
                                it.data?.let { it1 ->
                                    UserSession.refreshToken(
                                        it1
                                    )

                                    // 使用新的 token 重新构建原始请求
                                    val newRequest: Request = originalRequest.newBuilder()
                                        .header("Authorization", "Bearer ${it1.token}")
                                        .header("User-Agent", "fun_label")
                                        .header("client-id", AppConfig.instance.platformName)
                                        .build()

                                    // 重新发起请求；先关闭 401 响应，OkHttp 才允许在同一链上再次请求
                                    response.close()
                                    // Set before proceeding so that an exception from the replayed
                                    // request is rethrown to the caller instead of being swallowed
                                    // below.
                                    retried = true
                                    // The replay result is returned directly, skipping the
                                    // token-header check below.
                                    return chain.proceed(newRequest)
                                }
                            }


                        }
                    } catch (e: Exception) {
                        // Errors from the refresh step itself are logged, and the original 401
                        // response is returned.
                        if (retried) throw e
                        e.printStackTrace()
                        Timber.d("refreshToken,e:${e}")
                    }
                }
            }
        }


        // 统一token处理
        val headToken = response.headers["token"]
        // Lets the server rotate the access token on any response; saving only when the value
        // differs skips redundant writes.
        if (headToken != null) {
            Timber.d("header,headToken:${response.code}")
            Timber.d("T::class,${String::class},KV_TOKEN,${String::class.simpleName}")
            val currentToken =
                MmkvUtils.defaultStore.decodeString("KV_TOKEN", "") as String
            if (headToken != currentToken) {
                Timber.d("更新headToken")
                UserSession.refreshToken(TokenRefresh(headToken))
            }
        }
        return response
    }
}
