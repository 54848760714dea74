/*
 * Holds the single string navigation argument "list" and converts it to and from a Bundle or a
 * SavedStateHandle under that same key. Both readers handle a missing key and a null value
 * differently: an absent key falls back to an empty string, while a key that is present but null
 * throws IllegalArgumentException.
 */
package com.valvotra.app.label.ui.main.setting

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class LoginRecordFragmentArgs(
    val list: String = ""
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("list", this.list)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("list", this.list)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): LoginRecordFragmentArgs {
            // Points the bundle at this class's loader before any value is read from it.
            bundle.setClassLoader(LoginRecordFragmentArgs::class.java.classLoader)
            val __list : String?
            if (bundle.containsKey("list")) {
                __list = bundle.getString("list")
                if (__list == null) {
                    throw IllegalArgumentException("Argument \"list\" is marked as non-null but was passed a null value.")
                }
            } else {
                // An absent key yields the declared default, so fromBundle(Bundle()) returns
                // LoginRecordFragmentArgs("").
                __list = ""
            }
            return LoginRecordFragmentArgs(__list)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
                LoginRecordFragmentArgs {
            val __list : String?
            if (savedStateHandle.contains("list")) {
                // Reads through the handle's get operator, typed by the String? declaration of
                // __list.
                __list = savedStateHandle["list"]
                if (__list == null) {
                    throw IllegalArgumentException("Argument \"list\" is marked as non-null but was passed a null value")
                }
            } else {
                __list = ""
            }
            return LoginRecordFragmentArgs(__list)
        }
    }
}
