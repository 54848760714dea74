/*
 * Parses a label JSON string into LabelBasicsData through a new Gson that uses
 * LabelBasicsDataDeserializer for that type.
 */
package com.valvotra.app.drawingpad.model

import com.google.gson.GsonBuilder

fun parseLabelBasicsData(jsonString: String): LabelBasicsData {
    val gson = GsonBuilder()
        .registerTypeAdapter(LabelBasicsData::class.java, LabelBasicsDataDeserializer())
        .create()
    return gson.fromJson(jsonString, LabelBasicsData::class.java)
}
