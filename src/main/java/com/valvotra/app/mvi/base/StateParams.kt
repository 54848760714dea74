/*
 * Data class wrapping one value of any type, compared by that value.
 */
package com.valvotra.app.mvi.base

data class StateParams<A>(val a: A)
