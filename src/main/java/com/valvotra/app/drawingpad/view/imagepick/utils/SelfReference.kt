/*
 * Lets an initializer capture a handle to the object it is creating.
 */
package com.valvotra.app.drawingpad.view.imagepick.utils

/**
 * 自引用变量
 *
 */
class SelfReference<T : Any>(
    initializer: (SelfReference<T>) -> T?
) {

    /**
     * Read value only after the initializer has returned.
     */
    val value: T by lazy { inner ?: error("SelfReference: inner is null") }

    private val inner: T? = initializer.invoke(this)

}
