/*
 * Produces a ShowToastEffect with the same text as CollectSaveSuccessToast. The COLLECT failure
 * path emits it.
 */
package com.valvotra.app.label.ui.main.fragment.label

internal val CollectSavedToast = { LabelEditEffect.ShowToastEffect("常用标签保存成功") }
