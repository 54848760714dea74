/*
 * Builds the three base URLs the app uses, each ending in a slash. The label.server system
 * property is read again on every call, so setting it later redirects all three to that host, with
 * any trailing slashes removed.
 */
package com.valvotra.app.drawingpad.consts

object ApiConstant {

    /**
     * 服务器地址的设置：系统属性 label.server（如 http://127.0.0.1:8080）设置时，三个地址都指向它；
     * 未设置时使用下面写明的地址
     */
    private val server: String?
        get() = System.getProperty("label.server")?.trimEnd('/')

    /**
     * 服务地址
     */
    fun getServicesUrl(): String {
        return server?.let { "$it/services/" } ?: "https://service.example/services/"
    }

    /**
     * 耗材背景图地址
     */
    fun getSuppliesBgUrl(): String {
        return server?.let { "$it/portable_labeler/supplies_bg/" } ?: "https://storage.example/portable_labeler/supplies_bg/"
    }

    /**
     * 接口地址
     */
    fun getApiUrl(): String {
        return server?.let { "$it/api/" } ?: "https://service.example/api/"
    }

    enum class BuildEnvironment {
        RELEASE,
        TEST,
        DEV
    }

}
