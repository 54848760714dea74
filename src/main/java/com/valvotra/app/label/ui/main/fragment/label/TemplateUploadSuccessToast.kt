/*
 * Produces a fixed-text ShowToastEffect. TemplateUploadSuccessHandler emits it for TEMPLATE
 * uploads.
 */
package com.valvotra.app.label.ui.main.fragment.label

internal val TemplateUploadSuccessToast = { LabelEditEffect.ShowToastEffect("模板上传成功") }
