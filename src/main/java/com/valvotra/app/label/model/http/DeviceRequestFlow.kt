/*
 * Runs a suspend request that returns BaseData on a new IO coroutine and sends the outcome to
 * callbacks. A Success state passes its payload to successCallback. An Error state or any thrown
 * exception goes to failCallback. Any other state calls neither callback. Both callbacks run on
 * that IO coroutine, not on the main thread, so UI work in them must switch threads itself.
 */
package com.valvotra.app.label.model.http

import com.valvotra.app.mvi.R
import com.valvotra.app.mvi.base.BaseData
import com.valvotra.app.mvi.base.ReqState
import com.valvotra.app.mvi.utils.errorMessageRes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import timber.log.Timber
import com.valvotra.app.mvi.ext.a

object DeviceRequestFlow {

    fun <T : Any> requestDataWithFlow(
        request: suspend () -> BaseData<T>,
        successCallback: (data: T?) -> Unit,
        failCallback: suspend (errorCode: Int, errorMsg: String) -> Unit = { _, _ -> }
    ) {
        val mainScope = CoroutineScope(Dispatchers.Main)
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val baseData = request.invoke()
                Timber.a("baseData:" + baseData.toString())
                when (baseData.state) {
                    ReqState.Success -> {
                        // If successCallback itself throws, the catch block below also catches
                        // that exception and reports it through failCallback.
                        successCallback.invoke(baseData.data)
                    }

                    ReqState.Error -> baseData.msg.let {
                        // An Error state, with or without a message, is turned into an exception, so
                        // the catch block reports it through failCallback.
                        throw IllegalStateException(it?.toString())
                    }

                    else -> {
                        // do nothing
                    }
                }
            } catch (e: Exception) {
                Timber.a("requestDataWithFlow,Exception:" + e.message)
                e.printStackTrace()
                // When errorMessageRes maps the exception to unknown_error, the caller gets -1 and
                // the exception message, or "" if it has none. Otherwise the resource id itself is
                // sent as the error code, with an empty message.
                if (R.string.unknown_error == errorMessageRes(e)) {
                    failCallback.invoke(-1, e.message ?: "")
                } else {
                    failCallback.invoke(errorMessageRes(e), "")
                }
            }
        }.invokeOnCompletion {
            mainScope.coroutineContext.cancel()
        }
    }

}
