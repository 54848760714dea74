/*
 * Adds one Deferred to each of the font, sticker and frame lists, and each of these completes with
 * false at once. This fills the lists the same way LabelJsonCallback does for an element of
 * unknown type.
 */
package com.valvotra.app.label.ui.flutter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

class PlaceholderCallback(
    private val fontDeferredList: MutableList<Deferred<Boolean>>,
    private val scope: CoroutineScope,
    private val stickerDeferredList: MutableList<Deferred<Boolean>>,
    private val frameDeferredList: MutableList<Deferred<Boolean>>
) : () -> Unit {
    override fun invoke() {
        fontDeferredList.add(scope.async { fontPlaceholder() })
        stickerDeferredList.add(scope.async { stickerPlaceholder() })
        frameDeferredList.add(scope.async { framePlaceholder() })
    }
}

/**
 * These placeholders always return false and do no work, unlike fontExistsDeferred, which returns
 * true.
 */
suspend fun fontPlaceholder(): Boolean {
    return false
}

suspend fun stickerPlaceholder(): Boolean {
    return false
}

suspend fun framePlaceholder(): Boolean {
    return false
}
