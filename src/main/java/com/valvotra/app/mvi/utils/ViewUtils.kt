/*
 * View and Context helpers that resolve a color resource, show, hide or toggle the soft keyboard,
 * and flatten HTML to plain text. The keyboard helpers return null when the service lookup does
 * not yield an InputMethodManager.
 */
package com.valvotra.app.mvi.utils

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat

/**
 * 获取颜色
 * @param colorRes Int //颜色R
 * @return Int
 */
@ColorInt
fun Context.getColorCompat(@ColorRes colorRes: Int) : Int {
    // ContextCompat chooses the right platform call for the device's API level, so callers need no
    // version check.
    return ContextCompat.getColor(this, colorRes)
}

/**
 * View 扩展方法 隐藏键盘
 */
fun View.hideKeyboard(): Boolean? = (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(windowToken, 0)

/**
 * View 扩展方法 toggleKeyboard(输入法）
 */
fun View.toggleKeyboard() = (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)

/**
 * 显示键盘
 */
fun View.showKeyboard() = (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)

/**
 * HTML转文本
 */
fun htmlToText(html: String): String {
    // toString keeps only the text, so spans such as links and styles are dropped.
    return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
}
