package com.valvotra.app.mvi.base

import androidx.annotation.Keep

/**
 * "副作用"，它不属于界面状态的一部分，但仍要传递给界面的内容，
 * 例如导航、Toast、Snackbar 或生成新消息等操作。这部分内容应是一次性事件，
 * 也就是不会因配置更改而重复发生，也不应存储在状态中，而应主动触发
 */
@Keep
interface UiEffect
