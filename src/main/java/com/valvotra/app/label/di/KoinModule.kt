/*
 * Declares the app's Koin dependency graph: repositories and the two database DAOs as shared
 * singletons, and screen view models built through Koin's view-model factory. Each view model
 * takes one constructor argument that get() resolves by its parameter type from these modules.
 * allModules bundles the three modules for startup.
 */
package com.valvotra.app.label.di

import com.valvotra.app.label.model.respository.DeviceRepository
import com.valvotra.app.label.model.respository.HomeRepository
import com.valvotra.app.label.model.respository.LabelRepository
import com.valvotra.app.label.model.respository.LoginRepository
import com.valvotra.app.label.model.respository.MaterialLibRepository
import com.valvotra.app.label.room.CollectDao
import com.valvotra.app.label.room.DatabaseProvider
import com.valvotra.app.label.room.PrintHisDao
import com.valvotra.app.label.ui.main.fragment.home.HomeViewModel
import com.valvotra.app.label.ui.main.fragment.label.LabelEditViewModel
import com.valvotra.app.label.ui.main.fragment.main.MainViewModel
import com.valvotra.app.label.ui.main.fragment.material.FontViewModel
import com.valvotra.app.label.ui.main.fragment.material.FrameViewModel
import com.valvotra.app.label.ui.main.fragment.material.HotRecommendViewModel
import com.valvotra.app.label.ui.main.fragment.material.MaterialLibViewModel
import com.valvotra.app.label.ui.main.fragment.material.StickerViewModel
import com.valvotra.app.label.ui.main.fragment.material.TemplateViewModel
import com.valvotra.app.label.ui.main.fragment.record.CommonLabelViewModel
import com.valvotra.app.label.ui.main.fragment.record.PrintHisViewModel
import com.valvotra.app.label.ui.main.fragment.record.TemplateCollectViewModel
import com.valvotra.app.label.ui.main.fragment.search.SearchViewModel
import com.valvotra.app.label.ui.main.me.LoginViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module
import timber.log.Timber

/**
 * koin 依赖注入框架
 */

val repoModule = module {
    // single creates one instance on first request and hands the same object to every later get()
    // of that type.
    single { LabelRepository() }
    single { HomeRepository() }
    single { MaterialLibRepository() }
    single { LoginRepository() }
    single { DeviceRepository() }
}

val viewModelModule = module {
    // Each get() looks up its constructor parameter's type; if no module here defines that type,
    // resolution fails when the view model is first created.
    viewModel { MainViewModel(get()) }
    viewModel { HomeViewModel(get()) }
    viewModel { MaterialLibViewModel(get()) }
    viewModel { TemplateViewModel(get()) }
    viewModel { StickerViewModel(get()) }
    viewModel { FrameViewModel(get()) }
    viewModel { FontViewModel(get()) }
    viewModel { HotRecommendViewModel(get()) }
    viewModel { SearchViewModel(get()) }
    viewModel { LabelEditViewModel(get()) }
    viewModel { PrintHisViewModel(get()) }
    viewModel { CommonLabelViewModel(get()) }
    viewModel { LoginViewModel(get()) }
    viewModel { TemplateCollectViewModel(get()) }
}


val localModule = module {
    // The module block runs when the module is built, so this logs once at that point, not when a
    // DAO is requested.
    Timber.d("localModule")
    // The provider call is deferred until a PrintHisDao is first requested; the returned DAO is
    // then reused.
    single<PrintHisDao> { DatabaseProvider.getPrintHisDao() }
    single<CollectDao> { DatabaseProvider.getCollectDao() }
}

/**
 * No type is defined in more than one of these modules, so the list order does not affect which
 * definition resolves.
 */
val allModules: List<Module> = listOf(viewModelModule, repoModule, localModule)
