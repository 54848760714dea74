package com.valvotra.app.drawingpad.view.mosaic.view

import android.graphics.Path
import com.valvotra.app.drawingpad.view.mosaic.IMGMode

/**
 * One stroke drawn on an IMGView, in view coordinates: its path, the mode it was drawn in
 * (DOODLE, ERASER or MOSAIC) and its pen width.
 */
class IMGPath(val path: Path, val mode: IMGMode, val width: Float)
