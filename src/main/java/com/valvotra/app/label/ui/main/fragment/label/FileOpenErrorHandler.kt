/*
 * A no-argument callback that shows a "file open failed" toast on the given activity when invoked.
 */
package com.valvotra.app.label.ui.main.fragment.label

import com.valvotra.app.mvi.utils.showToast

/**
 * 文件打开错误回调：给出提示
 */
internal class FileOpenErrorHandler(
    private val activity: LabelEditActivity
) : () -> Unit {
    override fun invoke() {
        activity.showFileOpenError()
    }
}

private fun LabelEditActivity.showFileOpenError() {
    this.showToast("文件打开失败")
}
