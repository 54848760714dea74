/*
 * Supplies a toast effect with one fixed success message, the same on every call.
 */
package com.valvotra.app.label.ui.main.fragment.label

/**
 * 保存标签到room的Effect提供者
 */
internal object LabelEditViewModelSaveRoom1_1 : () -> LabelEditEffect {
    override fun invoke(): LabelEditEffect = LabelEditEffect.ShowToastEffect("常用标签保存成功")
}
