/*
 * Holds one shared OkHttpClient and builds a Retrofit instance on it when first needed. getService
 * reuses that instance and rebuilds it only when called with a base URL that differs from the last
 * one. Every service it returns uses the same timeouts and interceptors.
 */
package com.valvotra.app.label.model.http

import com.valvotra.app.drawingpad.consts.ApiConstant
import app.network.EmptyBodyInterceptor
import app.network.HeaderInterceptor
import app.network.TokenRefreshInterceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object RetrofitClient {

    private var retrofit: Retrofit? = null

    private var baseUrl = ApiConstant.getApiUrl()
    /**
     * Each whole call and each connect, read and write step is capped at 10 seconds. Redirects are
     * not followed, so a 3xx response reaches the caller unchanged. Interceptors run in the order
     * they are added: header, token refresh, empty body, then logging. Logging is set to NONE, so
     * it writes nothing.
     */
    private val httpClient: OkHttpClient = OkHttpClient.Builder().apply {

            callTimeout(10,TimeUnit.SECONDS)
            connectTimeout(10,TimeUnit.SECONDS)
            readTimeout(10,TimeUnit.SECONDS)
            writeTimeout(10,TimeUnit.SECONDS)

            retryOnConnectionFailure(true)
            followRedirects(false)
            addInterceptor(HeaderInterceptor())
            addInterceptor(TokenRefreshInterceptor())
            addInterceptor(EmptyBodyInterceptor())

            addInterceptor(HttpLoggingInterceptor().apply {
                level = HttpLoggingInterceptor.Level.NONE
            })
        }.build()

    /**
     * For example, a call with another baseUrl replaces the cached Retrofit, and the next call
     * with the default URL rebuilds it again. Retrofit's builder requires a base URL ending in
     * "/". create makes a new service proxy on every call.
     */
    fun <T> getService(serviceClass: Class<T>, baseUrl: String = ApiConstant.getApiUrl()): T {
        //获取Url变化,判断是否重新获取
        if (retrofit == null || this.baseUrl != baseUrl) {
            this.baseUrl = baseUrl
            retrofit = Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        }

        //获取服务
        return retrofit!!.create(serviceClass)
    }

}
