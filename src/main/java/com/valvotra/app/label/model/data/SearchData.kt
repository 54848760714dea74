/*
 * Parses a JSON array string into a list of SearchHisData with Gson.
 */
package com.valvotra.app.label.model.data

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * @Description:    搜索数据
 */
fun parseSearchHisDataList(json: String): List<SearchHisData> {
    val gson = Gson()
    // The runtime class alone loses the element type, so the token tells Gson to build
    // SearchHisData items.
    val listType: Type =
        TypeToken.getParameterized(MutableList::class.java, SearchHisData::class.java).type
    return gson.fromJson(json, listType)
}
