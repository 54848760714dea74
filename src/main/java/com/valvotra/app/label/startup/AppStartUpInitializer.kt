/*
 * Runs one-time app setup in a fixed order: MMKV storage, a debug Timber tree, Koin with all
 * modules, the crash-screen config and the canvas decoration icons, then push setup once privacy
 * is agreed.
 */
package com.valvotra.app.label.startup

import android.content.Context
import androidx.startup.AppInitializer
import androidx.startup.Initializer
import cat.ereza.customactivityoncrash.config.CaocConfig
import com.tencent.mmkv.MMKV
import com.valvotra.app.drawingpad.view.canvas.DecorationView
import com.valvotra.app.label.di.allModules
import com.valvotra.app.label.ui.main.CustomErrorActivity
import com.valvotra.app.label.ui.main.MainActivity
import com.valvotra.app.label.ui.main.me.UserSession
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import timber.log.Timber

/**
 * 应用启动时初始化：设置存储、日志、依赖注入、崩溃页面、画布装饰图标；已同意隐私协议时再初始化统计和推送
 */
class AppStartUpInitializer : Initializer<Unit> {

    override fun create(context: Context) {
        MMKV.initialize(context)
        // These guards keep a second call from planting another tree or starting Koin twice.
        if (Timber.treeCount == 0) {
            Timber.plant(Timber.DebugTree())
        }
        if (GlobalContext.getOrNull() == null) {
            startKoin {
                androidContext(context)
                modules(allModules)
            }
        }
        CaocConfig.Builder.create()
            .errorActivity(CustomErrorActivity::class.java)
            .restartActivity(MainActivity::class.java)
            .apply()
        // Before any canvas: the editor and the AI assistant's label preview both build
        // DecorationViews.
        DecorationView.initDecorationView(context.resources, context)
        // Before agreement, push is not started. AppInitializer caches initialized components, so
        // UserStatUpInitializer runs at most once per process this way.
        if (UserSession.isPrivacyAgreed()) {
            AppInitializer.getInstance(context).initializeComponent(UserStatUpInitializer::class.java)
        }
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
