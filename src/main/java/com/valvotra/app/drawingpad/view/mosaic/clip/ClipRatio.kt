/*
 * Gives each crop choice a height-to-width factor. 0 marks free cropping, and ImageClipper
 * replaces ORIGINAL's 1.0 with the image's own aspect.
 */
package com.valvotra.app.drawingpad.view.mosaic.clip

enum class ClipRatio(private val ratio: Float) {

    RATIO_FREE(0f),

    RATIO_ORIGINAL(1.0f),

    /**
     * 4比3
     */
    RATIO_4_3(0.75f),

    /**
     * 3比4
     */
    RATIO_3_4(1.33f),

    /**
     *16比9
     */
    RATIO_16_9(0.5625f),
    /**
     * 9比16
     */
    RATIO_9_16(1.77f);
    fun getRatio(): Float {
        return ratio
    }
}
