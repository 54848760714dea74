/*
 * Robolectric test that renders a QR code into a PNG in the activity's cache, feeds that file back
 * to DefinedActivity as the result of its gallery pick, and checks the activity returns the
 * decoded text as an HmsScan. Native graphics mode is used so the bitmap keeps real pixels, and
 * MediaBitmapShadow makes MediaStore hand back the decoded file instead of a blank picture.
 */
package com.valvotra.app.label.ui.scan

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.view.View
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.huawei.hms.ml.scan.HmsScan
import com.valvotra.app.label.R
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * A picture holding a QR code, picked from the gallery on the scan screen, comes back to the
 * caller as the code's text.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [MediaBitmapShadow::class])
class DefinedActivityTest {

    @Test
    fun pictureWithQrCodeIsScannedIntoItsText() {
        val text = "LABEL-QR 42"
        // ZXing builds a 300 x 300 BitMatrix for the text; each true cell is a dark module.
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300)
        val picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)
        // Every matrix cell becomes one pixel, black where set and white elsewhere, so the bitmap
        // matches the matrix at 300 x 300.
        for (x in 0 until 300) for (y in 0 until 300) picture.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)

        val activity = Robolectric.buildActivity(DefinedActivity::class.java).setup().get()
        val file = File(activity.cacheDir, "qr.png")
        // PNG is lossless, so the quality argument of 100 has no effect and the saved pixels stay
        // exact for decoding.
        file.outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }

        activity.findViewById<View>(R.id.img_btn).performClick()
        // Clicking the picture button must start a pick for a result; the captured intent is
        // reused below so the reply carries the matching request code.
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // The reply's data is a file URI; the shadowed getBitmap opens it through the content
        // resolver and decodes the PNG written above.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The decoded code comes back as an HmsScan extra under SCAN_RESULT; originalValue must
        // equal the encoded text exactly.
        val scan = shadowOf(activity).resultIntent.getParcelableExtra<HmsScan>(DefinedActivity.SCAN_RESULT)!!
        assertEquals(text, scan.originalValue)
    }
}
