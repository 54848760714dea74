/*
 * Names five editing modes; no data or behavior is attached to them here.
 */
package com.valvotra.app.drawingpad.view.mosaic

enum class IMGMode {

    NONE,

    DOODLE,

    MOSAIC,

    ERASER,

    CLIP
}
