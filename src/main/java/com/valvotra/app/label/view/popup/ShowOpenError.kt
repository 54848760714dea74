/*
 * Failure callback that shows a "file open failed" toast using the window's context.
 */
package com.valvotra.app.label.view.popup

import com.valvotra.app.mvi.utils.showToast

    // 内部类，显示打开文件失败的Toast
    internal class ShowOpenError(private val window: TemplatePrintPopupWindow) : () -> Unit {
        override fun invoke() {
            window.context.showToast("文件打开失败")
        }
    }
