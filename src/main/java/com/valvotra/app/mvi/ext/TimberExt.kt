package com.valvotra.app.mvi.ext

import timber.log.Timber

/**
 * The short log calls that the app's sources write: `Timber.a(..)` logs at debug, and
 * `Timber.a.a(..)`, `.x(..)`, `.k(..)`, `.d(..)` at debug, warn, info and error.
 */
fun Timber.Forest.a(message: String?, vararg args: Any?) = Timber.d(message, *args)

val Timber.Forest.a: TimberLevels get() = TimberLevels

object TimberLevels {
    fun a(message: String?, vararg args: Any?) = Timber.d(message, *args)
    fun x(message: String?, vararg args: Any?) = Timber.w(message, *args)
    fun k(message: String?, vararg args: Any?) = Timber.i(message, *args)
    fun d(message: String?, vararg args: Any?) = Timber.e(message, *args)
}
