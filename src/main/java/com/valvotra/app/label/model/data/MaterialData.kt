/*
 * Turns JSON arrays into typed lists with Gson and converts TemplateData lists into font, frame
 * and sticker lists. Each converter keeps the size and order of its input.
 */
package com.valvotra.app.label.model.data

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

fun parseLatelyDataList(json: String): List<LatelyFileData> {
    val gson = Gson()
    // getParameterized builds List<LatelyFileData>, so Gson creates LatelyFileData elements rather
    // than generic maps.
    val type = TypeToken.getParameterized(List::class.java, LatelyFileData::class.java).type
    return gson.fromJson(json, type)
}

fun parseTemplateDataList(json: String): List<TemplateData> {
    val gson = Gson()
    val type = TypeToken.getParameterized(List::class.java, TemplateData::class.java).type
    return gson.fromJson(json, type)
}

fun templateDataToFontData(templateDataList: List<TemplateData>): List<FontData> =
    templateDataList.map {
        // The five fields are passed by position, so FontData's first parameters must follow this
        // order.
        FontData(
            it.id, it.name, it.cover_image, it.resources, it.categories
        )
    }

fun templateDataToFrameData(templateDataList: List<TemplateData>): List<FrameData> =
    templateDataList.map {
        FrameData(
            it.id, it.name, it.cover_image, it.resources, it.categories
        )
    }

fun templateDataToStickerData(templateDataList: List<TemplateData>): List<StickerData> =
    templateDataList.map {
        StickerData(
            it.id, it.name, it.cover_image, it.resources, it.categories
        )
    }
