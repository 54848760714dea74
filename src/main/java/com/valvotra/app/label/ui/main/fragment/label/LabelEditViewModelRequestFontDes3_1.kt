/*
 * Supplies an API toast effect with the failed font request's error code.
 */
package com.valvotra.app.label.ui.main.fragment.label

/**
 * 请求字体详情失败时的Effect提供者
 */
internal class LabelEditViewModelRequestFontDes3_1(
    private val code: Int
) : () -> LabelEditEffect {
    override fun invoke(): LabelEditEffect = LabelEditEffect.ApiToastEffect(code)
}
