/*
 * Maps a failure from a network or parsing call to a string resource id for display, grouping
 * connection, timeout, HTTP and JSON parse errors.
 */
package com.valvotra.app.mvi.utils

import android.net.ParseException
import com.valvotra.app.mvi.R
import com.google.gson.JsonIOException
import com.google.gson.JsonParseException
import java.io.InterruptedIOException
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.json.JSONException
import retrofit2.HttpException

fun errorMessageRes(throwable: Throwable): Int {
    // Branches are checked in order and the first match wins; ConnectException, a SocketException
    // subclass, is caught earlier as a network error, not a timeout.
    return when (throwable) {
        is UnknownHostException -> R.string.net_error
        is ConnectException -> R.string.net_error
        is SocketTimeoutException, is SocketException, is InterruptedIOException -> R.string.time_out_error //超时
        is HttpException -> throwable.toHttpErrorRes()
        is JsonParseException -> R.string.parse_error
        is JsonIOException -> R.string.parse_error
        is ParseException -> R.string.parse_error
        is JSONException -> R.string.parse_error
        else -> R.string.unknown_error
    }
}


private fun HttpException.toHttpErrorRes(): Int {
    return when (this.code()) {
        // 404 is tested before the 403..406 range, so it gets its own message; any code not
        // listed, e.g. 401, falls to error_other.
        404 -> R.string.error_404
        in 403..406 -> R.string.error_403
        307 -> R.string.error_307
        408 -> R.string.time_out_error //超时
        in 500..505 -> R.string.error_500
        else -> R.string.error_other
    }
}
