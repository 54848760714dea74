/*
 * Starts JPush. AppStartUpInitializer runs it through AppInitializer only once privacy has been
 * agreed.
 */
package com.valvotra.app.label.startup

import android.content.Context
import androidx.startup.Initializer
import cn.jpush.android.api.JPushInterface

/**
 * 用户同意隐私协议后初始化推送
 */
class UserStatUpInitializer : Initializer<Unit> {

    override fun create(context: Context) {
        JPushInterface.init(context)
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
