/*
 * Lifecycle-aware helpers for collecting flows from a LifecycleOwner, each launching a coroutine
 * in its lifecycleScope and returning the Job. collectIn passes every emission on, while the
 * observeState overloads project one property of a StateFlow and react only when it changes.
 */
package com.valvotra.app.mvi.base

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlin.reflect.KProperty1

/**
 * 在生命周期内收集 Flow
 * @param lifecycleOwner LifecycleOwner
 * @param minActiveState 最低活跃状态
 * @param action 操作
 */
fun <T> Flow<T>.collectIn(
    lifecycleOwner: LifecycleOwner,
    minActiveState: Lifecycle.State = Lifecycle.State.STARTED,
    action: (T) -> Unit
) = lifecycleOwner.lifecycleScope.launch {
    // flowWithLifecycle collects only while the lifecycle is at least minActiveState and restarts
    // collection on re-entry.
    this@collectIn.flowWithLifecycle(lifecycleOwner.lifecycle, minActiveState)
        .collect(action)
}

/**
 * 观察状态变化
 * @param lifecycleOwner LifecycleOwner
 * @param property 方法对应的属性
 * @param action 操作
 */
fun <T, A> StateFlow<T>.observeState(
    lifecycleOwner: LifecycleOwner,
    property: KProperty1<T, A>,
    action: (param1: A) -> Unit
) = lifecycleOwner.lifecycleScope.launch {
    // The collection is cancelled on stop and restarted on each return to STARTED; StateFlow
    // replays its latest value, so action fires again after every restart.
    lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        this@observeState.map { StateParams(property.get(it)) }.distinctUntilChanged().collect { (a) ->
            action.invoke(a)
        }
    }
}

/**
 * 观察状态变化
 * @param lifecycleOwner LifecycleOwner
 * @param property 方法对应的属性
 * @param action 操作，同时传入当前完整状态
 */
fun <T, A> StateFlow<T>.observeState(
    lifecycleOwner: LifecycleOwner,
    property: KProperty1<T, A>,
    action: (param1: A, state: T) -> Unit
) = lifecycleOwner.lifecycleScope.launch {
    lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        // value is read when a is delivered, so it can be newer than the state that produced a.
        this@observeState.map { StateParams(property.get(it)) }.distinctUntilChanged().collect { (a) ->
            action.invoke(a, value)
        }
    }
}
