package com.valvotra.app.label.printer

/**
 * Printer fault reasons, plus DISCONNECT and an UNKNOWN fallback.
 */
enum class PrinterErrorStatus {
    /** 缺纸 */
    PAPER,
    /** 开盖 */
    COVER,
    /** 温度过高 */
    TEMPERATURE,
    /** 低电量 */
    LOWPOWER,
    /** 卡纸 */
    PAPER_JAM,
    /** 断开连接 */
    DISCONNECT,
    /** 用量耗尽 */
    PAGE_USE_UP,
    /** 用量未授权*/
    PAGE_UNAUTHORIZED,
    /** 未知 */
    UNKNOWN
}
