/*
 * Supplies the edit screen's view binding as a plain function value, passing each call to the
 * binding's inflate method.
 */
package com.valvotra.app.label.ui.main.fragment.label

import android.view.LayoutInflater
import app.label.binding.ActivityLabelEditBinding

/**
 * 布局填充器实现
 */
internal object ActivityLabelEditInflater : (LayoutInflater) -> ActivityLabelEditBinding {
    override fun invoke(inflater: LayoutInflater): ActivityLabelEditBinding {
        return ActivityLabelEditBinding.inflate(inflater)
    }
}
