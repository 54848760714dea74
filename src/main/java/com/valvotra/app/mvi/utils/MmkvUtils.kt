/*
 * Reads and writes values in MMKV key-value stores. Booleans, numbers and strings use MMKV's typed
 * decoders, and any other type is stored as a Gson JSON string. encodeJson writes that JSON, and
 * both decodeJson and the fallback branch of decodeValue parse it back, so an object must be
 * written with encodeJson before it can be decoded. MmkvUtils sends its reads to the default
 * store.
 */
package com.valvotra.app.mvi.utils

import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import timber.log.Timber

// 实现一个扩展方法，用于解码Json格式的数据
inline fun <reified T : Any> MMKV.decodeValue(key: String): T {
    Timber.d("T::class," + T::class + "," + key + "," + T::class.simpleName)
    // Dispatch is on the reified type's class, so a missing key of a basic type gives a default
    // rather than an error; e.g. decodeValue<Int>("k") on an absent key returns 0.
    return when (T::class) {
        Boolean::class -> decodeBool(key, false) as T
        Int::class -> decodeInt(key, 0) as T
        Long::class -> decodeLong(key, 0L) as T
        Float::class -> decodeFloat(key, 0f) as T
        Double::class -> decodeDouble(key, 0.0) as T
        String::class -> decodeString(key, "") as T
        else -> {
            val gson = Gson()
            val valueStr = decodeString(key)
            // Unlike the branches for basic types, a missing or empty JSON value throws instead of
            // falling back to a default.
            if (valueStr.isNullOrEmpty()) {
                throw IllegalArgumentException("Decoded string for key $key is null or empty")
            }
            try {
                gson.fromJson(valueStr, T::class.java)
            } catch (e: Exception) {
                Timber.e(e, "Failed to decode JSON")
                // The parse error is logged, then rethrown, so callers still have to handle it.
                throw e
            }
        }
    }
}

// 为MMKV定义一个扩展函数
fun MMKV.encodeJson(key: String, value: Any): Boolean {
    val gson = Gson()
    // A new Gson is built on each call, and the value is stored as a JSON string.
    return encode(key, gson.toJson(value))
}

// 实现一个扩展方法，用于解码序列化存储的数据，主要用于解码存储在MMKV中的自定义对象（如Model类的实例），这些对象在存储时被序列化为JSON字符串。
inline fun <reified T : Any> MMKV.decodeJson(key: String): T {
    val valueStr = decodeString(key)
    if (valueStr.isNullOrEmpty()) {
        throw IllegalArgumentException("Decoded string for key $key is null or empty")
    }
    return try {
        Gson().fromJson(valueStr, T::class.java)
    } catch (e: Exception) {
        Timber.e(e, "Failed to decode JSON")
        throw e
    }
}

/**
 * The default store of the folder MMKV was last initialized with (MMKV keeps one instance per
 * file), so MMKV must already be initialized at first access.
 */
val defaultStore: MMKV get() = MMKV.defaultMMKV()

/**
 * 默认存储上的读写入口
 */
object MmkvUtils {

    @JvmStatic
    val defaultStore: MMKV
        get() = com.valvotra.app.mvi.utils.defaultStore

    // Same type rules as the MMKV extension, applied to the default store.
    inline fun <reified T : Any> decodeValue(key: String): T = defaultStore.decodeValue(key)

    fun encodeValue(store: MMKV, key: String, value: Any): Boolean = store.encodeJson(key, value)
}

fun MmkvUtils.getDefaultStore() = defaultStore
