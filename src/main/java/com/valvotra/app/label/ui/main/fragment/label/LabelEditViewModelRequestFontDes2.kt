/*
 * Wraps a success callback so that it runs after a debug log line, and only when the font detail
 * data is not null.
 */
package com.valvotra.app.label.ui.main.fragment.label

import com.valvotra.app.label.model.data.TemplateData
import timber.log.Timber

/**
 * 请求字体详情成功时的回调
 */
internal class LabelEditViewModelRequestFontDes2(
    private val onSuccess: (TemplateData) -> Unit
) : (TemplateData?) -> Unit {
    override fun invoke(data: TemplateData?) {
        data?.let {
            Timber.d("获取字体详情成功:$it")
            onSuccess(it)
        }
    }

}
