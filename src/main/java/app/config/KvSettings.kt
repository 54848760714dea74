/*
 * Typed read-write properties over MmkvUtils.defaultStore: each getter decodes its key with a
 * default, and each setter encodes the value straight back. Nothing is cached in the object, so a
 * value written elsewhere under the same key shows up on the next read.
 */
package app.config

import com.valvotra.app.mvi.utils.MmkvUtils

/**
 * 保存在 MMKV 中的设置
 */
object KvSettings {

    /**
     * These patterns serve as the decode defaults for timeDataFormatDay and timeDataFormatHour
     * below.
     */
    const val FORMAT_TO_DAY = "yyyy年MM月dd日"
    const val FORMAT_TO_DAY_M_D = "MM月dd日"
    const val FORMAT_TO_DAY_Y_M = "yyyy年MM月"
    const val FORMAT_TIME_HMS = "HH:mm:ss"
    const val FORMAT_TIME_HM = "HH:mm"
    const val FORMAT_TIME_H = "HH时"

    /**
     * Read through a getter, so every access goes to MmkvUtils.defaultStore.
     */
    private val store get() = MmkvUtils.defaultStore

    var isSandboxEnabled: Boolean
        get() = store.decodeBool("KV_SANDBOX_STATE", false)
        set(value) {
            // AppConfig.platformName reads this same key, so setting it changes the platform name
            // from its next read.
            store.encode("KV_SANDBOX_STATE", value)
        }

    /**
     * 商用（两寸）打印机
     */
    var isPrinterBusiness: Boolean
        get() = store.decodeBool("KV_PRINTER_BUSINESS", false)
        set(value) {
            store.encode("KV_PRINTER_BUSINESS", value)
        }

    var isPrintCrashEnabled: Boolean
        get() = store.decodeBool("KV_PRINT_CRASH", false)
        set(value) {
            store.encode("KV_PRINT_CRASH", value)
        }

    var statusBarHeight: Int
        get() = store.decodeInt("KV_STATUS_BAR_HEIGHT", 0)
        set(value) {
            store.encode("KV_STATUS_BAR_HEIGHT", value)
        }

    var timeDataFormatDay: String
        get() = store.decodeString("KV_TIME_FORMAT_DAY", FORMAT_TO_DAY) ?: FORMAT_TO_DAY
        set(value) {
            // The getter falls back to FORMAT_TO_DAY both when the key is absent and when
            // decodeString yields null.
            store.encode("KV_TIME_FORMAT_DAY", value)
        }

    var timeDataFormatHour: String
        get() = store.decodeString("KV_TIME_FORMAT_HOUR", FORMAT_TIME_HMS) ?: FORMAT_TIME_HMS
        set(value) {
            // The hour getter falls back to FORMAT_TIME_HMS in the same two cases.
            store.encode("KV_TIME_FORMAT_HOUR", value)
        }
}
