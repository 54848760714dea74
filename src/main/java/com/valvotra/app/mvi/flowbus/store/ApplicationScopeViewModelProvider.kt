/*
 * Acts as a process-wide ViewModelStoreOwner whose single store lives as long as the object, so
 * every request for the same ViewModel class returns one shared instance.
 */
package com.valvotra.app.mvi.flowbus.store

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import com.valvotra.app.label.App

/**
 * 事件总线ViewModelProvider获取
 */
object ApplicationScopeViewModelProvider : ViewModelStoreOwner {

    private val modelStore = ViewModelStore()

    /**
     * Lazy, so App.INSTANCE is read only on the first request; it is built with the
     * application-aware factory.
     */
    private val applicationProvider by lazy {
        ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory.getInstance(App.INSTANCE)
        )
    }

    override val viewModelStore: ViewModelStore
        get() = modelStore

    fun <T : ViewModel> getViewModel(modelClass: Class<T>): T {
        return applicationProvider.get(modelClass)
    }

    fun <T : ViewModel> getApplicationScopeViewModel(modelClass: Class<T>): T = getViewModel(modelClass)

    fun <T : ViewModel> getApplicationViewModel(modelClass: Class<T>): T = getViewModel(modelClass)
}
