package com.valvotra.app.label.printer

/**
 * Firmware update progress states, running from INIT to SUCCEED or FAIL.
 */
enum class FirmwareUpdateState {
    INIT,//初始化
    DOWNLOAD,//下载固件成功
    NO_AVAILABLE,//没有可用版本
    START,//开始升级
    UPDATING,//升级中。。
    SUCCEED,//升级成功
    FAIL // 升级失败

}
