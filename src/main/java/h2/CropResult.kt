package h2

import android.net.Uri
import java.io.File

/**
 * Outcome of ImagePick.crop: the cropped image's uri and the file behind it.
 */
sealed class CropResult {
    data class Success(val uri: Uri, val file: File) : CropResult()
    object NoCropApp : CropResult()
    object Cancelled : CropResult()
    data class Error(val throwable: Throwable) : CropResult()
}

fun interface CropCallback {
    fun onResult(result: CropResult)
}
