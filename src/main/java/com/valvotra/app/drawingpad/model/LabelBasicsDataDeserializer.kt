/*
 * Turns a saved label's JSON into a LabelBasicsData through Gson. deserialize reads the label's
 * top-level fields and hands its "sticker" array to parseSticker. parseSticker turns each entry
 * into a typed element data object, picked by the entry's "type" string. A missing field falls
 * back to an empty string, zero or false instead of failing, so partial JSON still yields a label.
 */
package com.valvotra.app.drawingpad.model

import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type

/**
 * Gson calls deserialize once per LabelBasicsData value when this class is registered as that
 * type's deserializer.
 */
class LabelBasicsDataDeserializer : JsonDeserializer<LabelBasicsData> {
    /**
     * Builds the element list in array order, so list position follows the JSON and not zIndex. A
     * null array gives an empty list. An entry that is not a JSON object makes asJsonObject throw.
     * A member that is present but is not a primitive, such as a nested object or JSON null, makes
     * getAsJsonPrimitive's cast fail. An absent member gives null and then the default.
     */
    private fun parseSticker(
        jsonArray: JsonArray?, context: JsonDeserializationContext?
    ): List<BaseElementData> {
        val list = mutableListOf<BaseElementData>()
        jsonArray?.forEach {
            val element = it.asJsonObject
            // When "type" is absent this stays null, no branch of the when below matches, and the
            // entry is skipped without adding anything.
            val type = element.getAsJsonPrimitive("type")?.asString
            // A local function that captures both element and list, so the five image-like types
            // share one field mapping. It is only called from the when below, once per matching
            // entry.
            fun addImage() {
                val uri = element.getAsJsonPrimitive("uri")?.asString ?: ""
                val elementType = element.getAsJsonPrimitive("elementType")?.asString ?: ""
                val qrcodeContent = element.getAsJsonPrimitive("qrcodeContent")?.asString ?: ""
                val categoryId = element.getAsJsonPrimitive("categoryId")?.asLong ?: 0L
                val screenWidth = element.getAsJsonPrimitive("screenWidth")?.asFloat ?: 0f
                val screenHeight = element.getAsJsonPrimitive("screenHeight")?.asFloat ?: 0f

                // This reads "type" again, defaulting to empty. addImage only runs after type
                // matched a branch, so here it always equals type. For example, a "type_frame"
                // entry stores "type_frame" as its elementTypeName.
                val elementTypeName = element.getAsJsonPrimitive("type")?.asString ?: ""
                // Missing transform fields default to 0f, so an entry without "scale" gets scale
                // 0, not 1. The same holds in every branch.
                val scale = element.getAsJsonPrimitive("scale")?.asFloat ?: 0f
                val rotate = element.getAsJsonPrimitive("rotate")?.asFloat ?: 0f
                val centerX = element.getAsJsonPrimitive("centerX")?.asFloat ?: 0f
                val centerY = element.getAsJsonPrimitive("centerY")?.asFloat ?: 0f
                val zIndex = element.getAsJsonPrimitive("zIndex")?.asInt ?: 0
                list.add(
                    ImageElementData(
                        uri,
                        elementType,
                        qrcodeContent,
                        categoryId,
                        screenWidth,
                        screenHeight,
                        elementTypeName,
                        scale,
                        rotate,
                        centerX,
                        centerY,
                        zIndex,
                    )
                )
            }

            // Shared by "type_text" and "type_text_time". Both produce a TextElementData, and
            // timestamp and dateFormat default to 0L and empty when a plain text entry lacks them.
            fun addText() {
                val text = element.getAsJsonPrimitive("text")?.asString ?: ""
                val textSize = element.getAsJsonPrimitive("textSize")?.asFloat ?: 0f
                val textGravity = element.getAsJsonPrimitive("textGravity")?.asInt ?: 0
                val timestamp = element.getAsJsonPrimitive("timestamp")?.asLong ?: 0L
                val dateFormat = element.getAsJsonPrimitive("dateFormat")?.asString ?: ""
                // The style flags come straight from JSON booleans. A string value such as "true"
                // is still read by Gson's asBoolean, while a number reads as false.
                val isBold = element.getAsJsonPrimitive("isBold")?.asBoolean ?: false
                val isItalic = element.getAsJsonPrimitive("isItalic")?.asBoolean ?: false
                val isUnderline = element.getAsJsonPrimitive("isUnderline")?.asBoolean ?: false
                val orientationType = element.getAsJsonPrimitive("orientationType")?.asInt ?: 0
                val letterSpacing = element.getAsJsonPrimitive("letterSpacing")?.asFloat ?: 0f
                val lineSpacing = element.getAsJsonPrimitive("lineSpacing")?.asFloat ?: 0f
                val fontType = element.getAsJsonPrimitive("fontType")?.asInt ?: 0
                val fontName = element.getAsJsonPrimitive("fontName")?.asString ?: ""
                val isBatch = element.getAsJsonPrimitive("isBatch")?.asBoolean ?: false
                val align = element.getAsJsonPrimitive("align")?.asString ?: ""
                val alignValue = element.getAsJsonPrimitive("alignValue")?.asFloat ?: 0f

                val elementTypeName = element.getAsJsonPrimitive("type")?.asString ?: ""
                val scale = element.getAsJsonPrimitive("scale")?.asFloat ?: 0f
                val rotate = element.getAsJsonPrimitive("rotate")?.asFloat ?: 0f
                val centerX = element.getAsJsonPrimitive("centerX")?.asFloat ?: 0f
                val centerY = element.getAsJsonPrimitive("centerY")?.asFloat ?: 0f
                val zIndex = element.getAsJsonPrimitive("zIndex")?.asInt ?: 0
                list.add(
                    TextElementData(
                        text,
                        textSize,
                        textGravity,
                        timestamp,
                        dateFormat,
                        isBold,
                        isItalic,
                        isUnderline,
                        orientationType,
                        letterSpacing,
                        lineSpacing,
                        fontType,
                        fontName,
                        isBatch,
                        align,
                        alignValue,
                        elementTypeName,
                        scale,
                        rotate,
                        centerX,
                        centerY,
                        zIndex,
                    )
                )
            }
            // Dispatch is an exact, case-sensitive string match. For example,
            // {"type":"type_qrcode","uri":"a"} goes to addImage and adds an ImageElementData whose
            // qrcodeContent is empty. An unlisted type such as "type_shape" adds nothing.
            when (type) {
                "type_line" -> {
                    // Lines are mapped inline because only this branch reads lineWidth, lineHeight
                    // and isDashed.
                    val lineWidth = element.getAsJsonPrimitive("lineWidth")?.asFloat ?: 0f
                    val lineHeight = element.getAsJsonPrimitive("lineHeight")?.asFloat ?: 0f
                    val isDashed = element.getAsJsonPrimitive("isDashed")?.asBoolean ?: false
                    val screenWidth = element.getAsJsonPrimitive("screenWidth")?.asFloat ?: 0f
                    val screenHeight = element.getAsJsonPrimitive("screenHeight")?.asFloat ?: 0f

                    val elementTypeName = element.getAsJsonPrimitive("type")?.asString ?: ""
                    val scale = element.getAsJsonPrimitive("scale")?.asFloat ?: 0f
                    val rotate = element.getAsJsonPrimitive("rotate")?.asFloat ?: 0f
                    val centerX = element.getAsJsonPrimitive("centerX")?.asFloat ?: 0f
                    val centerY = element.getAsJsonPrimitive("centerY")?.asFloat ?: 0f
                    val zIndex = element.getAsJsonPrimitive("zIndex")?.asInt ?: 0
                    list.add(
                        LineElementData(
                            lineWidth,
                            lineHeight,
                            isDashed,
                            screenWidth,
                            screenHeight,
                            elementTypeName,
                            scale,
                            rotate,
                            centerX,
                            centerY,
                            zIndex,
                        )
                    )
                }

                "type_barcode" -> {
                    // Barcode entries keep barcodeType as a raw string and barcodeTextPosition as
                    // an int, defaulting to empty and 0, with no check on their values.
                    val fileName = element.getAsJsonPrimitive("fileName")?.asString ?: ""
                    val barcodeContent = element.getAsJsonPrimitive("barcodeContent")?.asString ?: ""
                    val barcodeType = element.getAsJsonPrimitive("barcodeType")?.asString ?: ""
                    val barcodeTextPosition =
                        element.getAsJsonPrimitive("barcodeTextPosition")?.asInt ?: 0
                    val screenWidth = element.getAsJsonPrimitive("screenWidth")?.asFloat ?: 0f
                    val screenHeight = element.getAsJsonPrimitive("screenHeight")?.asFloat ?: 0f

                    val elementTypeName = element.getAsJsonPrimitive("type")?.asString ?: ""
                    val scale = element.getAsJsonPrimitive("scale")?.asFloat ?: 0f
                    val rotate = element.getAsJsonPrimitive("rotate")?.asFloat ?: 0f
                    val centerX = element.getAsJsonPrimitive("centerX")?.asFloat ?: 0f
                    val centerY = element.getAsJsonPrimitive("centerY")?.asFloat ?: 0f
                    val zIndex = element.getAsJsonPrimitive("zIndex")?.asInt ?: 0
                    list.add(
                        BarcodeElementData(
                            fileName,
                            barcodeContent,
                            barcodeType,
                            barcodeTextPosition,
                            screenWidth,
                            screenHeight,
                            elementTypeName,
                            scale,
                            rotate,
                            centerX,
                            centerY,
                            zIndex,
                        )
                    )
                }

                "type_text", "type_text_time" -> addText()

                "type_sticker", "type_qrcode", "type_frame", "type_photo", "type_graffiti" -> addImage()
            }
        }
        // The list is built fresh on each call, so it holds only the entries of this array.
        return list
    }

    /**
     * Reads each top-level field as nullable and only applies defaults when building the result. A
     * null json therefore yields LabelBasicsData("", 0, 0, 0f, 0f, 0, "", true, empty list, null).
     * A json that is not an object makes asJsonObject throw.
     */
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): LabelBasicsData {
        val obj = json?.asJsonObject
        val name = obj?.getAsJsonPrimitive("name")?.asString
        val id = obj?.getAsJsonPrimitive("id")?.asLong
        // time and cover are read as longs. A fractional number such as 1.5 would make asLong
        // throw NumberFormatException.
        val time = obj?.getAsJsonPrimitive("time")?.asLong
        val width = obj?.getAsJsonPrimitive("width")?.asFloat
        val height = obj?.getAsJsonPrimitive("height")?.asFloat
        val cover = obj?.getAsJsonPrimitive("cover")?.asLong
        val type = obj?.getAsJsonPrimitive("type")?.asString
        // Unlike the element booleans, a missing orientation defaults to true in the constructor
        // call below.
        val orientation = obj?.getAsJsonPrimitive("orientation")?.asBoolean
        // A missing "sticker" gives a null array and so an empty element list. A "sticker" that is
        // not an array makes getAsJsonArray's cast fail.
        val sticker = parseSticker(obj?.getAsJsonArray("sticker"), context)

        // The color comes from the JSON key "color" and is passed on as nullable with no default,
        // so a label without it keeps a null background color.
        val backgroundColor = obj?.getAsJsonPrimitive("color")?.asString
        return LabelBasicsData(
            name.orEmpty(),
            id ?: 0,
            time ?: 0,
            width ?: 0f,
            height ?: 0f,
            cover ?: 0,
            type.orEmpty(),
            orientation ?: true,
            sticker,
            backgroundColor
        )
    }
}
