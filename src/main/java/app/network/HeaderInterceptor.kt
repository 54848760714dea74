/*
 * Adds fixed content-type, user-agent and client-id headers to outgoing requests, then attaches
 * stored credentials depending on the URL path. A stored access token goes into a Bearer
 * Authorization header except on login-flow paths, and a stored login key goes into a public-key
 * header on password and login paths. Paths are matched by substring, so a URL containing
 * auth/login matches both checks and gets the public-key header but no Authorization header.
 */
package app.network

import com.valvotra.app.mvi.utils.MmkvUtils
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import timber.log.Timber
import app.config.AppConfig

class HeaderInterceptor : Interceptor {
    private fun isPasswordRequest(request: Request): Boolean {
        val url = request.url.toString()
        return url.contains("auth/passwordInit") ||
               url.contains("auth/password/reset") ||
               url.contains("auth/password") ||
               url.contains("auth/login") ||
               url.contains("auth/v2/passwordInit") ||
               url.contains("auth/v2/password/reset") ||
               url.contains("auth/v2/login")
    }

    private fun isLoginRequest(request: Request): Boolean {
        val url = request.url.toString()
        return url.contains("auth/preLogin") ||
               url.contains("auth/login") ||
               url.contains("auth/v2/login") ||
               url.contains("auth/loginCode") ||
               url.contains("auth/forgotCode")
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val originRequest = chain.request()
        val builder = originRequest.newBuilder()
        try {
            builder.addHeader("Content-type", "application/json; charset=utf-8")
                .addHeader("User-Agent", "fun_label")
                .addHeader("client-id", AppConfig.instance.platformName)

            // 添加 token
            Timber.d("T::class,${String::class},KV_TOKEN,${String::class.simpleName}")
            val token = MmkvUtils.defaultStore.decodeString("KV_TOKEN", "") as String
            // Blank values and the literal text null in any case, e.g. " NULL " after trimming,
            // count as no token.
            if (!token.trim().equals("null", ignoreCase = true) && token.trim().isNotEmpty()) {
                if (!isLoginRequest(originRequest)) {
                    builder.addHeader("Authorization", "Bearer $token")
                }
            }

            // 添加 public-key
            if (isPasswordRequest(originRequest)) {
                Timber.d("T::class,${String::class},KV_LOGIN_KEY,${String::class.simpleName}")
                val loginKey = MmkvUtils.defaultStore.decodeString("KV_LOGIN_KEY", "") as String
                if (!loginKey.trim().equals("null", ignoreCase = true) && loginKey.trim().isNotEmpty()) {

                    Timber.d("添加public-key:$loginKey")
                    builder.addHeader("public-key", loginKey)
                }
            }
        } catch (e: Exception) {
            // A failure while reading storage is only logged; the request still goes out with
            // whatever headers were added before the failure.
            e.printStackTrace()
            Timber.d("HeaderInterceptor,e:${e}")
        }


        return chain.proceed(builder.build())
    }
}
