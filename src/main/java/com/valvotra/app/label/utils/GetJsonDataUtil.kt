package com.valvotra.app.label.utils

import android.content.Context

/**
 * 读取 assets 目录下的 json 文件
 */
class GetJsonDataUtil {

    /**
     * Reads a named file from the app's assets into one string, closing the reader afterwards.
     */
    fun getJson(context: Context, fileName: String): String {
        return context.assets.open(fileName).bufferedReader().use { it.readText() }
    }
}
