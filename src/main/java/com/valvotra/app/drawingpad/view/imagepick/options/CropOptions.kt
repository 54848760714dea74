/*
 * Holds crop settings: optional output size, aspect ratio defaulting to 1:1, and scaling.
 */
package com.valvotra.app.drawingpad.view.imagepick.options

data class CropOptions(
    var outputX: Int? = null,
    var outputY: Int? = null,
    var aspectX: Int = 1,
    var aspectY: Int = 1,
    var scale: Boolean = true,
) {

}
