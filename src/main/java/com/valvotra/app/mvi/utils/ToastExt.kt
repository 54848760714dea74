/*
 * Extension shortcuts that pass toast requests to ToastUtils, which holds one shared last toast,
 * so each toast shown here cancels the previous one. String resources are resolved before the
 * call.
 */
package com.valvotra.app.mvi.utils

import android.annotation.SuppressLint
import android.content.Context
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

/**
 * 取消正在显示的Toast
 */
fun cancelToast() {
    ToastUtils.cancelToast()
}

/**
 * 显示Toast,这个主要用于在Activity或其派生类中调用
 */
fun Context.showToastResource(@StringRes resId: Int) {
    ToastUtils.showToast(this, getString(resId))
}

/**
 * 显示Toast,这个主要用于在Activity或其派生类中调用
 */
@SuppressLint("ShowToast")
fun Context.showToast(text: CharSequence) {
    ToastUtils.showToast(this, text)
}

/**
 * 显示Toast,这个主要用于在Fragment或其派生类中调用,这里使用了泛型T,表示Fragment或其派生类
 * 可以不声明Fragment的类型，因为很多其它继承类也有，但是保留，以防万一
 */
fun <T : Fragment> T.showFragmentToastResource(@StringRes resId: Int) {
    // When the fragment is not attached its context is null and nothing is shown.
    context?.let { ToastUtils.showToast(it, getString(resId)) }
}

/**
 * 显示Toast,这个主要用于在Fragment或其派生类中调用,这里使用了泛型T,表示Fragment或其派生类
 * 可以不声明Fragment的类型，因为很多其它继承类也有，但是保留，以防万一
 */
@SuppressLint("ShowToast")
fun <T : Fragment> T.showFragmentToast(text: CharSequence) {
    context?.let { ToastUtils.showToast(it, text) }
}
