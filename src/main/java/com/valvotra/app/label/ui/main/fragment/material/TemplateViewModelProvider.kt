/*
 * Resolves the TemplateViewModel through Koin: each call takes the ViewModelStore from the owner
 * producer, chooses creation extras, and passes them, with the optional qualifier and parameters
 * and the fragment's Koin scope, to resolveViewModel.
 */
package com.valvotra.app.label.ui.main.fragment.material

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class TemplateViewModelProvider(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val ownerProducer: () -> ViewModelStoreOwner,
    private val extrasProducer: (() -> CreationExtras)?,
    private val parameters: ParametersDefinition?,
) : () -> TemplateViewModel {

    /**
     * Opt-in is required because the Koin calls below are marked as internal API.
     */
    @OptIn(KoinInternalApi::class)
    override operator fun invoke(): TemplateViewModel {
        // The owner producer runs on every call, so the store comes from whichever owner it
        // returns; with FragmentOwnerProducer, that owner is the fragment itself.
        val viewModelStore = ownerProducer().viewModelStore
        // Fall back to the fragment's default extras when no producer is given or it yields none.
        val extras = extrasProducer?.invoke() ?: fragment.defaultViewModelCreationExtras
        return resolveViewModel(
            vmClass = TemplateViewModel::class,
            viewModelStore = viewModelStore,
            extras = extras,
            qualifier = qualifier,
            scope = fragment.getKoinScope(),
            parameters = parameters
        )
    }
}
