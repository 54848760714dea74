/*
 * Serializes the drawing-pad element hierarchy with Gson, choosing the concrete subclass from the
 * JSON "type" string when reading. Reading parses the object into a tree, maps the type string to
 * a class and passes the tree to the shared Gson from GsonUtils. Writing puts the six base fields
 * first, then the fields of the first subclass branch that matches, all inside one JSON object.
 * Read chooses by the string while write chooses by the runtime class, so the two agree only while
 * each object's type value fits its class.
 */
package com.valvotra.app.drawingpad.model

import com.valvotra.app.mvi.utils.GsonUtils
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import timber.log.Timber
import com.valvotra.app.mvi.ext.a

class BaseElementDataAdapter : TypeAdapter<BaseElementData>() {
    override fun read(input: JsonReader): BaseElementData {
        // The whole object is read into a tree first, so "type" can be looked up and the element
        // then built from the same fields.
        val json: JsonObject = JsonParser.parseReader(input).asJsonObject
        // If "type" is missing, null, an object or an array, this gives null, which falls to the
        // else branch and yields a plain BaseElementData. A numeric type becomes its string form,
        // so it also ends there unless it equals one of the names below.
        val type: String? = json.get("type")?.takeIf { it.isJsonPrimitive }?.asString

        // 根据类型创建具体的子类实例
        Timber.a("read type: $type")
        val gson = GsonUtils.getGson()
        // Several type strings share a class: both text variants become TextElementData, and
        // qrcode, frame, sticker, photo and graffiti all become ImageElementData. Only the type
        // field keeps them apart after reading.
        return when (type) {
            "type_text" -> gson.fromJson(json, TextElementData::class.java)
            "type_text_time" -> gson.fromJson(json, TextElementData::class.java)
            "type_line" -> gson.fromJson(json, LineElementData::class.java)
            "type_qrcode" -> gson.fromJson(json, ImageElementData::class.java)
            "type_barcode" -> gson.fromJson(json, BarcodeElementData::class.java)
            "type_frame" -> gson.fromJson(json, ImageElementData::class.java)
            "type_sticker" -> gson.fromJson(json, ImageElementData::class.java)
            "type_photo" -> gson.fromJson(json, ImageElementData::class.java)
            "type_graffiti" -> gson.fromJson(json, ImageElementData::class.java)
            else -> gson.fromJson(json, BaseElementData::class.java)
        }
    }

    override fun write(out: JsonWriter, value: BaseElementData) {
        out.beginObject()
        out.name("type").value(value.type)
        out.name("scale").value(value.scale)
        out.name("rotate").value(value.rotate)
        out.name("centerX").value(value.centerX)
        out.name("centerY").value(value.centerY)
        out.name("zIndex").value(value.zIndex)

        // 处理具体的子类字段
        if (value is TextElementData) {
            out.name("text").value(value.text)
            out.name("textSize").value(value.textSize)
            out.name("textGravity").value(value.textGravity)
            out.name("timestamp").value(value.timestamp)
            out.name("dateFormat").value(value.dateFormat)
            out.name("isBold").value(value.isBold)
            out.name("isItalic").value(value.isItalic)
            out.name("isUnderline").value(value.isUnderline)
            out.name("orientationType").value(value.orientationType)
            out.name("letterSpacing").value(value.letterSpacing)
            out.name("lineSpacing").value(value.lineSpacing)
            out.name("fontType").value(value.fontType)
            out.name("fontName").value(value.fontName)
            out.name("isBatch").value(value.isBatch)
            out.name("align").value(value.align)
            out.name("alignValue").value(value.alignValue)
        } else if (value is LineElementData) {
            // Line, image and barcode elements each write their own screenWidth and screenHeight,
            // because the base class has no such fields.
            out.name("lineWidth").value(value.lineWidth)
            out.name("lineHeight").value(value.lineHeight)
            out.name("isDashed").value(value.isDashed)
            out.name("screenWidth").value(value.screenWidth)
            out.name("screenHeight").value(value.screenHeight)
        } else if (value is ImageElementData) {
            out.name("uri").value(value.uri)
            out.name("elementType").value(value.elementType)
            out.name("categoryId").value(value.categoryId)
            out.name("qrcodeContent").value(value.qrcodeContent)
            out.name("screenWidth").value(value.screenWidth)
            out.name("screenHeight").value(value.screenHeight)
        } else if (value is BarcodeElementData) {
            // The barcode branch is checked after the image branch, so it is reached only for a
            // value that none of the earlier is-checks matched.
            out.name("fileName").value(value.fileName)
            out.name("barcodeContent").value(value.barcodeContent)
            out.name("barcodeType").value(value.barcodeType)
            out.name("barcodeTextPosition").value(value.barcodeTextPosition)
            out.name("screenWidth").value(value.screenWidth)
            out.name("screenHeight").value(value.screenHeight)
        }

        out.endObject()
    }
}
