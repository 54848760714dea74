/*
 * An empty Gson TypeToken subclass whose captured type argument is Any.
 */
package com.valvotra.app.mvi.ktkit.common

import com.google.gson.reflect.TypeToken

class FromListJsonType : TypeToken<Any>()
