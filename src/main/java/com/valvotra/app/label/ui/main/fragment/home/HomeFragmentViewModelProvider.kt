/*
 * Resolves HomeViewModel through Koin on each invoke. It reads the ViewModelStore from the
 * supplied owner, chooses the creation extras and takes the fragment's Koin scope. It then passes
 * these, together with the qualifier and parameters, to resolveViewModel.
 */
package com.valvotra.app.label.ui.main.fragment.home

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class HomeFragmentViewModelProvider(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val ownerProducer: () -> ViewModelStoreOwner,
    private val extrasProducer: (() -> CreationExtras)?,
    private val parameters: ParametersDefinition? // 注入参数
) : () -> HomeViewModel {
    @OptIn(KoinInternalApi::class)
    override fun invoke(): HomeViewModel {
        // The store comes from ownerProducer rather than the fragment itself, so that owner
        // decides how long the view model lives and who shares it.
        val viewModelStore = ownerProducer().viewModelStore
        // When there is no extras producer, the fragment's default creation extras are used, and
        // these carry its arguments.
        val extras = extrasProducer?.invoke() ?: fragment.defaultViewModelCreationExtras
        val scope = fragment.getKoinScope()
        return resolveViewModel(
            HomeViewModel::class,
            viewModelStore,
            extras = extras,
            qualifier = qualifier,
            scope = scope,
            parameters = parameters
        )
    }
}
