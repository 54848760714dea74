/*
 * Turns an image file path into a bitmap for the edit activity's graffiti tool, then sets that
 * tool to DOODLE mode; invoke forwards to loadBitmapFromPath.
 */
package com.valvotra.app.label.ui.main.fragment.label

import android.graphics.BitmapFactory
import androidx.lifecycle.lifecycleScope
import com.valvotra.app.drawingpad.view.mosaic.IMGMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class GraffitiBitmapLoader(private val activity: LabelEditActivity) : (String) -> Unit {

    fun loadBitmapFromPath(bitmapPath: String) {
        // Decoding runs on the caller's thread; BitmapFactory yields null for an unreadable file,
        // and that null is still passed on.
        val bitmap = BitmapFactory.decodeFile(bitmapPath)
        activity.lifecycleScope.launch(Dispatchers.Main) {
            activity.setGraffitiBitmap(bitmap)
        }
        activity.lifecycleScope.launch {
            // Both coroutines are tied to the activity lifecycle; this one waits 100 ms before the
            // mode change.
            delay(100)
            activity.binding.gdTabToolsGraffiti.mode = IMGMode.DOODLE
        }
    }

    override fun invoke(bitmapPath: String) = loadBitmapFromPath(bitmapPath)
}
