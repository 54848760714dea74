/*
 * Runs a once-per-second countdown as a flow launched in the given scope, and returns its Job so
 * the caller can cancel it.
 */
package com.valvotra.app.mvi.ext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

/**
 *  @Description : 倒计时，从total到0每秒回调一次剩余秒数
 **/
 fun countDownCoroutines(
    total: Int,
    scope: CoroutineScope,
    onTick: (Int) -> Unit,
    onStart: (() -> Unit)? = null,
    onFinish: (() -> Unit)? = null,
): Job {
    return flow {
        // Emits total+1 values. For total 3, onTick gets 3, 2, 1, 0, and a one-second delay
        // follows each value, including 0.
        for (i in total downTo 0) {
            emit(i)
            delay(1000)
        }
    }.flowOn(Dispatchers.IO)
        .onStart {
            onStart?.invoke()
        }
        .onCompletion {
            onFinish?.invoke()
        }
        .onEach { onTick.invoke(it) }
        .launchIn(scope)
}
