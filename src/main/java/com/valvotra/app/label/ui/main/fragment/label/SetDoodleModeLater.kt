/*
 * Switches the graffiti view into doodle mode after a 100 ms suspending delay.
 */
package com.valvotra.app.label.ui.main.fragment.label

import com.valvotra.app.drawingpad.view.mosaic.IMGMode
import kotlinx.coroutines.delay

internal suspend fun LabelEditActivity.setDoodleModeLater() {
    delay(100)
    binding.gdTabToolsGraffiti.mode = IMGMode.DOODLE
}
