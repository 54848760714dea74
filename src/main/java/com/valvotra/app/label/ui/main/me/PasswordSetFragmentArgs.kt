/*
 * Carries type, height, a code string and a phone string between navigation destinations, like the
 * forget-password arguments with one extra string field. Each value is written to and read back
 * from a Bundle or SavedStateHandle under a key equal to its property name. Absent keys yield 0 or
 * an empty string, matching the constructor defaults.
 */
package com.valvotra.app.label.ui.main.me

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class PasswordSetFragmentArgs(
    val type: Int = 0,
    val height: Int = 0,
    val code: String = "",
    val phone: String = ""
) : NavArgs {
    /**
     * Writes all four fields unconditionally, so fromBundle on the result finds every key and
     * takes none of its defaults. For example, code "ab" and phone "cd" come back unchanged.
     */
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putInt("type", this.type)
        result.putInt("height", this.height)
        result.putString("code", this.code)
        result.putString("phone", this.phone)
        return result
    }

    /**
     * Stores each value in the handle under the same keys that fromSavedStateHandle looks up.
     */
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("type", this.type)
        result.set("height", this.height)
        result.set("code", this.code)
        result.set("phone", this.phone)
        return result
    }

    companion object {
        /**
         * Strings are checked for null after lookup because getString returns a nullable value, so
         * a present null throws instead of becoming empty. Integers need no such check because
         * getInt returns a primitive.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle): PasswordSetFragmentArgs {
            bundle.classLoader = PasswordSetFragmentArgs::class.java.classLoader
            val type: Int
            if (bundle.containsKey("type")) {
                type = bundle.getInt("type")
            } else {
                type = 0
            }
            val height: Int
            if (bundle.containsKey("height")) {
                height = bundle.getInt("height")
            } else {
                height = 0
            }
            val code: String
            if (bundle.containsKey("code")) {
                code = bundle.getString("code")
                    ?: throw IllegalArgumentException("Argument \"code\" is marked as non-null but was passed a null value.")
            } else {
                code = ""
            }
            val phone: String
            if (bundle.containsKey("phone")) {
                phone = bundle.getString("phone")
                    ?: throw IllegalArgumentException("Argument \"phone\" is marked as non-null but was passed a null value.")
            } else {
                phone = ""
            }
            return PasswordSetFragmentArgs(type, height, code, phone)
        }

        /**
         * Works like fromBundle but reads from a SavedStateHandle. Every field, integers included,
         * throws IllegalArgumentException when its key exists with a null value; only a missing
         * key takes the default.
         */
        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): PasswordSetFragmentArgs {
            val type: Int
            if (savedStateHandle.contains("type")) {
                type = savedStateHandle.get<Int>("type")
                    ?: throw IllegalArgumentException("Argument \"type\" of type integer does not support null values")
            } else {
                type = 0
            }
            val height: Int
            if (savedStateHandle.contains("height")) {
                height = savedStateHandle.get<Int>("height")
                    ?: throw IllegalArgumentException("Argument \"height\" of type integer does not support null values")
            } else {
                height = 0
            }
            val code: String
            if (savedStateHandle.contains("code")) {
                code = savedStateHandle.get<String>("code")
                    ?: throw IllegalArgumentException("Argument \"code\" is marked as non-null but was passed a null value")
            } else {
                code = ""
            }
            val phone: String
            if (savedStateHandle.contains("phone")) {
                phone = savedStateHandle.get<String>("phone")
                    ?: throw IllegalArgumentException("Argument \"phone\" is marked as non-null but was passed a null value")
            } else {
                phone = ""
            }
            return PasswordSetFragmentArgs(type, height, code, phone)
        }
    }
}
