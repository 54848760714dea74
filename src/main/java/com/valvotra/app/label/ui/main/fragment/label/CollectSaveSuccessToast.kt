/*
 * Produces a fixed-text ShowToastEffect. TemplateUploadSuccessHandler emits it after posting the
 * COLLECT event.
 */
package com.valvotra.app.label.ui.main.fragment.label

internal val CollectSaveSuccessToast = { LabelEditEffect.ShowToastEffect("常用标签保存成功") }
