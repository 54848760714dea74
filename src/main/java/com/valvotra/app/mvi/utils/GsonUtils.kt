/*
 * Holds one shared Gson instance and wraps its JSON conversion.
 */
package com.valvotra.app.mvi.utils

import com.google.gson.Gson

object GsonUtils {
    private val gson: Gson = Gson()

    fun getGson(): Gson {
        return gson
    }

    /**
     * Passes T's raw class, so type arguments of a generic T are not given to Gson.
     */
    inline fun <reified T> fromJson2(json: String): T {
        return getGson().fromJson(json, T::class.java)
    }

    fun toJson2(src: Any): String {
        return gson.toJson(src)
    }
}
