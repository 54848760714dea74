package h2

import android.net.Uri

/**
 * Outcome of ImagePick.takePhotoWithResult.
 */
sealed class TakePhotoResult {
    data class Success(val uri: Uri) : TakePhotoResult()
    object NoCamera : TakePhotoResult()
    object Cancelled : TakePhotoResult()
    data class Error(val throwable: Throwable) : TakePhotoResult()
}

fun interface TakePhotoCallback {
    fun onResult(result: TakePhotoResult)
}
