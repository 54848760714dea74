package com.valvotra.app.drawingpad.model

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken

/**
 * Hands BaseElementData, the declared element type of a label's sticker list, to
 * BaseElementDataAdapter, which writes and reads each element by its "type".
 */
class ElementDataTypeAdapterFactory : TypeAdapterFactory {
    override fun <T : Any?> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        if (type.rawType != BaseElementData::class.java) {
            return null
        }
        @Suppress("UNCHECKED_CAST")
        return BaseElementDataAdapter().nullSafe() as TypeAdapter<T>
    }
}
