/*
 * Shows the given bitmap in the activity's graffiti view; callable only within this file.
 */
package com.valvotra.app.label.ui.main.fragment.label

import android.graphics.Bitmap

private fun LabelEditActivity.setGraffitiBitmapOnRetry(bitmap: Bitmap) {
    binding.gdTabToolsGraffiti.setImageBitmap(bitmap)
}
