/*
 * Always returns true; LabelJsonCallback awaits it when a font file is already cached.
 */
package com.valvotra.app.label.ui.flutter

suspend fun fontExistsDeferred(): Boolean {
    return true
}
