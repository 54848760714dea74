package h2

import android.net.Uri

/**
 * Outcome of ImagePick.pickGalleryWithResult.
 */
sealed class PickResult {
    data class Success(val uri: Uri) : PickResult()
    object Cancelled : PickResult()
    data class Error(val throwable: Throwable) : PickResult()
}

fun interface PickCallback {
    fun onResult(result: PickResult)
}
