package com.valvotra.app.drawingpad.view.element

enum class ImageElementType {
    /**
     * An image comes from bundled resources, a disk path, or the network.
     */
    LOCAL_RES, //应用本身的res
    LOCAL_PATH, //磁盘
    URL// 网络
}
