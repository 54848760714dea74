/*
 * Holds a screen's state, one-shot effects, intents and loading signals as flows for the UI to
 * collect. Intents sent through sendUiIntent go into a shared flow. A coroutine started at
 * construction collects that flow and passes each intent to the subclass's handleIntent, which
 * updates state with sendUiState and posts effects with sendUiEffect. Effects and loading signals
 * travel through rendezvous channels, so each sending coroutine waits until a collector takes the
 * value, and each value reaches one collector.
 */
package com.valvotra.app.mvi.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valvotra.app.mvi.R
import com.valvotra.app.mvi.utils.errorMessageRes
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * @Description:  MVI 思想BaseViewModel
 * 泛型 State 为 界面 UiState （页面多种状态）
 * 泛型 Intent 为 界面 UiIntent （页面用户多种意图）
 * 泛型 Effect 为 界面 UiEffect （页面多种事件，单次事件）
 * 通过 sendUiState sendUiEffect 修改 界面状态，事件，通知，通过 uiState,uiEffect 获取界面状态，事件 再通过 sendUiIntent 获取界面意图，执行响应操作
 * 例如：sendUiState { copy(exportTextEnable = true, isShow = true) }  修改state
 *     sendUiEffect { ResultUiEffect.UpdateTitleEffect }  修改事件
 */
abstract class BaseViewModel<State : UiState, Intent : UiIntent, Effect : UiEffect>: ViewModel() {

    // 默认初始状态
    private val initialState: State by lazy { createInitialState() }

    /**
     * This is called while the base constructor runs, because the _uiState initializer reads the
     * lazy initialState, so subclass properties are not yet initialized at that point.
     */
    abstract fun createInitialState(): State


    private val _uiState: MutableStateFlow<State> = MutableStateFlow(initialState)
    /**
     * 界面UI状态，外部调用
     */
    val uiState: StateFlow<State> = _uiState.asStateFlow()

    //== UI 事件 ==
    private val _uiEffect: Channel<Effect> = Channel()
    /**
     * UI 事件（单次事件）， 外部调用
     */
    val uiEffect: Flow<Effect> = _uiEffect.receiveAsFlow()

    //== UI 意图 ==
    private val _uiIntent: MutableSharedFlow<Intent> = MutableSharedFlow()
    /**
     * UI 意图， 外部调用
     */
    val uiIntent: SharedFlow<Intent> = _uiIntent.asSharedFlow()

    /**
     * Rendezvous channel that carries the loading, error and show-main-view signals produced by
     * requestDataWithFlow.
     */
    private val _loadUiIntent: Channel<LoadUiIntent> = Channel()

    val loadUiIntent: Flow<LoadUiIntent> = _loadUiIntent.receiveAsFlow()

    //接受 UI 意图（事件）
    init {
        // Collecting starts at construction so the shared flow already has a subscriber; an intent
        // emitted with no subscriber would be dropped, since the flow has no replay.
        subscribeEvents()
    }

    private fun sendLoadUiIntent(loadUiIntent: LoadUiIntent) {
        try {

            viewModelScope.launch {
                // 通知 UI 意图
                _loadUiIntent.send(loadUiIntent)
            }
        } catch (e: Throwable) {
            Timber.e("sendLoadUiIntent,e:$e")
        }
    }

    //处理 意图事件
    private fun subscribeEvents() {
        try {
            viewModelScope.launch {
                // Intents are handled one after another in this single coroutine, so handleIntent
                // finishes with one intent before the next is taken.
                uiIntent.collect {
                    //处理意图事件
                    handleIntent(it)
                }
            }
        } catch (e: Throwable) {
            Timber.e("subscribeEvents,e:$e")
        }
    }

    //处理 意图事件
    protected abstract fun handleIntent(intent: Intent)


    /**
     * 修改状态，外部修改 UI 状态 调用
     */
    fun sendUiState(reduce: State.() -> State) {
        try {
            // If reduce throws, the catch logs it and the state stays as it was.
            _uiState.update {
                reduce(_uiState.value)
            }
        } catch (e: Throwable) {
            Timber.e("sendUiState,e:$e")
        }
    }

    /**
     * 事件通知
     */
    fun sendUiEffect(builder: () -> Effect) {
        try {
            // The effect is built before launching, so a throwing builder is caught and logged
            // here and nothing is sent.
            val effect = builder()
            viewModelScope.launch {
                // 通知 UI 事件
                _uiEffect.send(effect)
            }
        } catch (e: Throwable) {
            Timber.e("sendUiEffect,e:$e")
        }
    }

    /**
     * 发送 UI 意图
     */
    fun sendUiIntent(intent: Intent) {
        try {
            viewModelScope.launch {
                // 通知 UI 意图
                _uiIntent.emit(intent)
            }
        } catch (e: Throwable) {
            Timber.e("sendUiIntent,e:$e")
        }
    }


    /**
     * @param showLoading 是否显示Loading，默认是
     * @param request 请求
     * @param successCallback 成功回调
     * @param failCallback  失败回调
     */
    fun <T> requestDataWithFlow(
        showLoading: Boolean = true,
        request: suspend () -> BaseData<T>,
        successCallback: (value: T) -> Unit,
        failCallback: suspend (code: Int, msg: String) -> Unit = { code, msg ->
            run {
                sendLoadUiIntent(LoadUiIntent.Error(code))
            }
        }

    ) {
        viewModelScope.launch {
            try {
                if (showLoading)
                    sendLoadUiIntent(LoadUiIntent.Loading(isShow = true))
                try {
                    val baseData = request()
                    // On Success the main view is shown and then the data is passed on. On Error
                    // the code and message (empty when null) go to failCallback. Any other state
                    // sends nothing beyond the loading signals.
                    when (baseData.state) {
                        ReqState.Success -> {
                            sendLoadUiIntent(LoadUiIntent.ShowMainView)
                            successCallback(baseData.data)
                        }

                        ReqState.Error -> failCallback(baseData.code, baseData.msg?:"")
                        else -> {}
                    }
                } catch (e: Exception) {
                    Timber.d("requestDataWithFlow,Exception:$e,${e.message},request:$request")
                    e.printStackTrace()
                    // When errorMessageRes finds no specific message, the callback gets -1 with
                    // the exception message; otherwise the code argument carries the string
                    // resource id and the message is empty.
                    if (R.string.unknown_error == errorMessageRes(e)) {
                        failCallback(-1, e.message?:"")
                    } else {
                        failCallback(errorMessageRes(e), "")
                    }
                }
            }finally {
                // This runs after success, failure or exception, so a loading shown at the start
                // is always followed by a hide signal.
                if (showLoading)
                    sendLoadUiIntent(LoadUiIntent.Loading(isShow = false))
            }

        }
    }



}
