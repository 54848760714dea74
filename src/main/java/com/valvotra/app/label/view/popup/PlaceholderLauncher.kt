/*
 * Each invocation adds one Deferred that yields false to the font list and one to the sticker
 * list.
 */
package com.valvotra.app.label.view.popup

import functions.EffectSupplier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

/**
 * 函数式包装类：向字体和贴纸任务列表各加入一个结果为 false 的占位任务。
 */
class PlaceholderLauncher(
    private val fontDeferredList: MutableList<Deferred<Boolean>>,
    private val scope: CoroutineScope,
    private val stickerDeferredList: MutableList<Deferred<Boolean>>,
): EffectSupplier {
    /**
     * Both coroutines run in the given scope on its default dispatcher and produce false without
     * doing any work.
     */
    fun enqueuePlaceholderDownloads() {
        fontDeferredList.add(scope.async {
            false
        })
        stickerDeferredList.add(scope.async {
            false
        })
    }

    override fun invoke() {
        enqueuePlaceholderDownloads()
    }
}
