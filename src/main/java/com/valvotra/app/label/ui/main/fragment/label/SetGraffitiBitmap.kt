/*
 * Shows the given bitmap in the activity's graffiti view.
 */
package com.valvotra.app.label.ui.main.fragment.label

import android.graphics.Bitmap

internal fun LabelEditActivity.setGraffitiBitmap(bitmap: Bitmap) {
    binding.gdTabToolsGraffiti.setImageBitmap(bitmap)
}
