/*
 * Initializes the engine holder with a context, then asks it for its engine.
 */
package startup

import android.content.Context
import flutter.FlutterEngineHolder

/**
 * 打开 AI 助手前确保引擎已创建
 */
object FlutterInitializer {

    fun init(context: Context) {
        FlutterEngineHolder.init(context)
        FlutterEngineHolder.engine()
    }
}
