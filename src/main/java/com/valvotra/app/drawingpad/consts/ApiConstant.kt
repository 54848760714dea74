package com.valvotra.app.drawingpad.consts

object ApiConstant {

    /**
     * 服务地址
     */
    fun getServicesUrl(): String {
        // All three bases end with a slash; BuildEnvironment does not change which one is
        // returned.
        return "https://service.example/services/"
    }

    /**
     * 耗材背景图地址
     */
    fun getSuppliesBgUrl(): String {
        return "https://storage.example/portable_labeler/supplies_bg/"
    }

    /**
     * 接口地址
     */
    fun getApiUrl(): String {
        return "https://service.example/api/"
    }

    enum class BuildEnvironment {
        RELEASE,
        TEST,
        DEV
    }

}
