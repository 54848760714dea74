/*
 * Application class that, when the process starts, saves itself in a static holder, registers a
 * process-wide lifecycle observer, creates the cache folders, runs the startup initializer and the
 * crash-screen library, and then prepares the Flutter engine. The Flutter setup is initialized on
 * the main thread and preloaded on an IO thread. It also chains a default uncaught-exception
 * handler that only logs Flutter-related crashes and passes every other crash to the handler
 * installed before it. Memory callbacks are forwarded to FlutterEngineHolder. The companion
 * accessors and the extension functions at the end all return the same INSTANCE, so they are valid
 * only after onCreate has begun.
 */
package com.valvotra.app.label

import android.app.Application
import android.util.Log
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.startup.AppInitializer
import androidx.work.Configuration
import cat.ereza.customactivityoncrash.CustomActivityOnCrash
import com.valvotra.app.label.startup.AppStartUpInitializer
import com.valvotra.app.mvi.model.FolderInfo
import h3.AppLifecycleObserver
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import flutter.FlutterEngineHolder
import timber.log.Timber

class App : Application(), Configuration.Provider {

    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var appLifecycleObserver: AppLifecycleObserver

    companion object {

        @JvmStatic
        lateinit var INSTANCE: App

        val instance: App get() = INSTANCE

        val context: App get() = INSTANCE
    }

    /**
     * 以下管理 flutter 相关
     * */
    /**
     * flutter engine init
     */
    private fun initFlutterEngine() {
        FlutterEngineHolder.init(this)
        // Returning here skips both the background preload and installCrashHandler, so the
        // uncaught-exception handler below is installed only when the engine was not yet ready.
        if (FlutterEngineHolder.isEngineReady()) return

        // A fresh scope not tied to any lifecycle; launch returns at once, so onCreate does not
        // wait for the preload to finish.
        CoroutineScope(Dispatchers.Main).launch {
            // 在后台线程预加载
            withContext(Dispatchers.IO) {
                val engine = FlutterEngineHolder.engine()
                Timber.d("MyApplication,Flutter engine preloaded:$engine")
            }
        }

        // 安装崩溃拦截
        installCrashHandler()
    }

    /**
     * The print workers' WorkManager starts on first use with this configuration (no manifest
     * initializer is declared).
     */
    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()

    override fun onTerminate() {
        Timber.tag("MyApplication").d("Application terminating, destroying Flutter engine")
        // Android calls onTerminate only in emulated process environments, so on a device the
        // engine is not destroyed through this path.
        FlutterEngineHolder.destroyEngine()
        super.onTerminate()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        FlutterEngineHolder.onLowMemory()
        Timber.tag("MyApplication").w("System low memory warning")
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        FlutterEngineHolder.onTrimMemory(level)
        Timber.tag("MyApplication").w("System trim memory level: $level")
    }

    private fun isFlutterCrash(throwable: Throwable): Boolean {
        // The trace text includes the cause chain, so a Flutter frame in any nested cause also
        // matches.
        val stack = Log.getStackTraceString(throwable)
        // These are case-sensitive substring tests over the whole trace.
        return stack.contains("libflutter") // 关键词
                || stack.contains("flutter")
                || stack.contains("FlutterEngine")
    }

    private fun installCrashHandler() {
        // Because onCreate calls CustomActivityOnCrash.install first, the handler captured here is
        // whatever was installed at that point.
        val prevHandler = Thread.getDefaultUncaughtExceptionHandler()

        // For a Flutter crash the event is only logged and the previous handler is not called. For
        // any other crash it is delegated, but if no previous handler existed, nothing further
        // runs.
        Thread.setDefaultUncaughtExceptionHandler { t, e ->
            if (isFlutterCrash(e)) {
                // Flutter 相关，可单独处理
                Timber.Forest.tag("FlutterCrash").e(e, "Flutter related crash detected")
            } else {
                // 其他崩溃，继续走系统默认处理
                prevHandler?.uncaughtException(t, e)
            }
        }
    }

    /**
     * Builds each path as cacheDir, separator, folder name and a trailing separator, and creates
     * any folder that is missing. Because mkdirs also creates parent folders and its result is
     * ignored, a failed creation leaves that folder absent with no error. onCreate calls this
     * before AppStartUpInitializer runs, so the folders exist for anything started there.
     */
    fun initMkDirs() {
        Timber.d("initMkDirs")
        val sep = File.separator
        val folder: String =
            cacheDir.toString() + sep + FolderInfo.CACHE_TEMP.folderName + sep
        val template: String =
            cacheDir.toString() + sep + FolderInfo.TEMPLATE.folderName + sep
        val sticker: String =
            cacheDir.toString() + sep + FolderInfo.STICKER.folderName + sep
        val temp_zip: String =
            cacheDir.toString() + sep + FolderInfo.TEMP_ZIP.folderName + sep
        val frame: String =
            cacheDir.toString() + sep + FolderInfo.FRAME.folderName + sep
        val font: String =
            cacheDir.toString() + sep + FolderInfo.FONT.folderName + sep
        val qrcode: String =
            cacheDir.toString() + sep + FolderInfo.QRCODE.folderName + sep
        val barcode: String =
            cacheDir.toString() + sep + FolderInfo.BARCODE.folderName + sep
        val graffiti: String =
            cacheDir.toString() + sep + FolderInfo.GRAFFITI.folderName + sep
        val background: String =
            cacheDir.toString() + sep + FolderInfo.BACKGROUND.folderName + sep
        val photo: String =
            cacheDir.toString() + sep + FolderInfo.PHOTO.folderName + sep
        val printCompress: String =
            cacheDir.toString() + sep + FolderInfo.PRINT_COMPRESS.folderName + sep
        val printOriginal: String =
            cacheDir.toString() + sep + FolderInfo.PRINT_ORIGINAL.folderName + sep
        val printHis: String =
            cacheDir.toString() + sep + FolderInfo.PRINT_HIS.folderName + sep
        val templateSave: String =
            cacheDir.toString() + sep + FolderInfo.TEMPLATE_SAVE.folderName + sep
        val templateCollect: String =
            cacheDir.toString() + sep + FolderInfo.TEMPLATE_COLLECT.folderName + sep
        val templateDownload: String =
            cacheDir.toString() + sep + FolderInfo.TEMPLATE_DOWNLOAD.folderName + sep
        val templateFlutter: String =
            cacheDir.toString() + sep + FolderInfo.TEMPLATE_FLUTTER.folderName + sep
        if (!File(folder).exists()) {
            File(folder).mkdirs()
        }
        if (!File(template).exists()) {
            File(template).mkdirs()
        }
        if (!File(sticker).exists()) {
            File(sticker).mkdirs()
        }
        if (!File(temp_zip).exists()) {
            File(temp_zip).mkdirs()
        }
        if (!File(frame).exists()) {
            File(frame).mkdirs()
        }
        if (!File(font).exists()) {
            File(font).mkdirs()
        }
        if (!File(qrcode).exists()) {
            File(qrcode).mkdirs()
        }
        if (!File(barcode).exists()) {
            File(barcode).mkdirs()
        }
        if (!File(graffiti).exists()) {
            File(graffiti).mkdirs()
        }
        if (!File(background).exists()) {
            File(background).mkdirs()
        }
        if (!File(photo).exists()) {
            File(photo).mkdirs()
        }
        if (!File(printCompress).exists()) {
            File(printCompress).mkdirs()
        }
        if (!File(printOriginal).exists()) {
            File(printOriginal).mkdirs()
        }
        if (!File(printHis).exists()) {
            File(printHis).mkdirs()
        }
        if (!File(templateSave).exists()) {
            File(templateSave).mkdirs()
        }
        if (!File(templateCollect).exists()) {
            File(templateCollect).mkdirs()
        }
        if (!File(templateDownload).exists()) {
            File(templateDownload).mkdirs()
        }
        if (!File(templateFlutter).exists()) {
            File(templateFlutter).mkdirs()
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Set before every later step, so the observer, the initializers and the crash handler can
        // all reach the app through the companion.
        INSTANCE = this

        // 注册生命周期监听
        appLifecycleObserver = AppLifecycleObserver()
        ProcessLifecycleOwner.get().lifecycle.addObserver(appLifecycleObserver)

        initMkDirs()
        // androidx.startup runs this initializer and its declared dependencies once per process;
        // later calls return the cached result.
        AppInitializer.getInstance(this)
            .initializeComponent(AppStartUpInitializer::class.java)
        // On a device the manifest's CaocInitProvider has installed it already (this then does
        // nothing); a host that runs no providers has it only from here, before the handler below.
        CustomActivityOnCrash.install(this)
        // Runs last, so the previous handler captured in installCrashHandler is the one in place
        // after CustomActivityOnCrash.install.
        initFlutterEngine()
    }

}

/**
 * Like getApp and getContext, returns the companion's INSTANCE and throws if called before
 * onCreate.
 */
fun App.Companion.getInstance() = INSTANCE

fun App.Companion.getApp() = INSTANCE

fun App.Companion.getContext() = INSTANCE
