/*
 * Produces a fixed-text ShowToastEffect. TemplateUploadFailHandler emits it instead of the
 * server's message when that message matches one exact text.
 */
package com.valvotra.app.label.ui.main.fragment.label

internal val CollectLimitToast = {
    LabelEditEffect.ShowToastEffect("已达保存上限，请在“我的-常用标签”中删除部分标签")
}
