/*
 * Creates a LabelEditViewModel for an activity only when it is invoked, resolving it through Koin
 * against the activity's ViewModelStore and Koin scope. Because it is a no-argument function, an
 * instance can serve as the initializer of a lazy delegate.
 */
package com.valvotra.app.label.ui.flutter

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras
import com.valvotra.app.label.ui.main.fragment.label.LabelEditViewModel
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

// Koin懒加载 LabelEditViewModel 的初始化委托类
@OptIn(KoinInternalApi::class)
class LabelEditViewModelInit(
    private val thisViewModel: ComponentActivity,
    private val qualifier: Qualifier?,
    private val extrasProducer: (() -> CreationExtras)?,
    private val parameters: ParametersDefinition?) : () -> LabelEditViewModel {

    override fun invoke(): LabelEditViewModel {
        val viewModelStore = thisViewModel.viewModelStore
        // Extras from the caller take precedence. Without a producer, the activity's default
        // creation extras are used.
        val extras = extrasProducer?.invoke() ?: thisViewModel.defaultViewModelCreationExtras
        val scope = thisViewModel.getKoinScope()
        // Resolving through the activity's ViewModelStore ties the view model to the activity's
        // lifetime instead of to this call.
        return resolveViewModel(LabelEditViewModel::class,
            viewModelStore,
            null,
            extras,
            qualifier,
            scope,
            parameters)
    }
}
