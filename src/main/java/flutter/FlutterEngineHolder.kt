package flutter

import android.content.Context
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import timber.log.Timber

/**
 * AI 助手页面使用的 Flutter 引擎，创建一次后放在 FlutterEngineCache 中复用
 */
object FlutterEngineHolder {

    const val ENGINE_ID = "deli_flutter_engine"

    private var appContext: Context? = null

    /**
     * 已创建的引擎，未创建时为 null
     */
    val engine: FlutterEngine?
        get() = FlutterEngineCache.getInstance().get(ENGINE_ID)

    fun init(context: Context) {
        appContext = context.applicationContext
    }

    fun isEngineReady(): Boolean = engine != null

    /**
     * 取得引擎，没有时创建
     */
    @Synchronized
    fun engine(): FlutterEngine {
        return engine ?: FlutterEngine(checkNotNull(appContext) { "FlutterEngineHolder.init first" }).also {
            FlutterEngineCache.getInstance().put(ENGINE_ID, it)
        }
    }

    fun destroyEngine() {
        engine?.destroy()
        FlutterEngineCache.getInstance().remove(ENGINE_ID)
    }

    fun onLowMemory() {
        Timber.d("FlutterEngineHolder,onLowMemory,engine:${engine != null}")
    }

    fun onTrimMemory(level: Int) {
        Timber.d("FlutterEngineHolder,onTrimMemory:$level,engine:${engine != null}")
    }
}
