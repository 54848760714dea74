/*
 * Receives the reply to a Flutter method channel call and only logs it under the home refresh
 * method name, whether the call succeeded, failed or was not implemented.
 */
package com.valvotra.app.label.ui.flutter

import io.flutter.plugin.common.MethodChannel
import timber.log.Timber

/**
 *  结果
 */
class MethodResultHandler : MethodChannel.Result {

    override fun success(result: Any?) {
        Timber.d("METHOD_REFRESH_HOME,success:$result")
    }

    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
        Timber.d("METHOD_REFRESH_HOME,error:$errorCode, $errorMessage")
    }

    override fun notImplemented() {
        Timber.d("METHOD_REFRESH_HOME,notImplemented")
    }
}
