/*
 * Carries a type, a height and a phone string between navigation destinations, converting them to
 * and from a Bundle or a SavedStateHandle under the keys "type", "height" and "phone". The to-
 * methods write every field. The from- methods read each key if it is present and otherwise fall
 * back to the constructor's defaults, so a round trip returns an equal object.
 */
package com.valvotra.app.label.ui.main.me

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class ForgetPassWordFragmentArgs(
    val type: Int = 0,
    val height: Int = 0,
    val phone: String = ""
) : NavArgs {
    /**
     * Key names here must match those read in fromBundle, or a round trip silently yields the
     * defaults instead of the written values.
     */
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putInt("type", this.type)
        result.putInt("height", this.height)
        result.putString("phone", this.phone)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("type", this.type)
        result.set("height", this.height)
        result.set("phone", this.phone)
        return result
    }

    companion object {
        /**
         * An integer key that is present is read as is. Only a phone key that is present but null
         * throws, while a missing phone becomes an empty string.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle): ForgetPassWordFragmentArgs {
            bundle.classLoader = ForgetPassWordFragmentArgs::class.java.classLoader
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
            val phone: String
            if (bundle.containsKey("phone")) {
                phone = bundle.getString("phone")
                    ?: throw IllegalArgumentException("Argument \"phone\" is marked as non-null but was passed a null value.")
            } else {
                phone = ""
            }
            return ForgetPassWordFragmentArgs(type, height, phone)
        }

        /**
         * Unlike fromBundle, a key that is present but maps to null throws here even for the
         * integer fields, because get<Int> can return null.
         */
        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): ForgetPassWordFragmentArgs {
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
            val phone: String
            if (savedStateHandle.contains("phone")) {
                phone = savedStateHandle.get<String>("phone")
                    ?: throw IllegalArgumentException("Argument \"phone\" is marked as non-null but was passed a null value")
            } else {
                phone = ""
            }
            return ForgetPassWordFragmentArgs(type, height, phone)
        }
    }
}
