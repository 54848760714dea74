/*
 * Replaces the body of any response whose Content-Length header is exactly "0" with a JSON {}
 * body, so downstream parsing sees an empty object.
 */
package app.network

import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

class EmptyBodyInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())

        // 检查 Content-Length 头
        val contentLength = response.header("content-length")
        // A missing header, as with chunked responses, leaves the response untouched.
        if (contentLength != null && contentLength == "0") {
            // 创建新的空 JSON 响应
            return response.newBuilder()
                .body("{}".toResponseBody("application/json".toMediaType()))
                .build()
        }

        return response
    }
}
