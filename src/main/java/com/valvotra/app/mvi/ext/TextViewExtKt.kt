/*
 * Extension helpers that change a TextView's weight and strike-through, set compound drawables,
 * format phone text, and sum the horizontal space text views need.
 */
package com.valvotra.app.mvi.ext

import android.annotation.SuppressLint
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.widget.TextView

/**
 * 字体加粗
 */
fun TextView.setBold() {
    // Swaps in the default bold typeface, which drops any custom font family, unlike setFakeBold.
    this.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
}

/**
 * 字体加粗
 */
fun TextView.setFakeBold() {
    this.paint.isFakeBoldText = true
}

/**
 * 去除删除线
 */
fun TextView.removeStrikeThrough() {
    // Clears only the strike-through bit and leaves the other paint flags set.
    this.paintFlags = this.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
}

/**
 * 设置TextView四周的相对Drawable
 */
fun TextView.setDrawablesRelative(start: Int = 0, top: Int = 0, end: Int = 0, bottom: Int = 0): TextView {
    this.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom)
    // Returning the view allows chained calls; a 0 id leaves that side without a drawable.
    return this
}

/**
 * 设置TextView四周的相对Drawable
 */
fun TextView.setDrawablesRelative(
    start: Drawable? = null,
    top: Drawable? = null,
    end: Drawable? = null,
    bottom: Drawable? = null,
): TextView {
    this.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom)
    return this
}

/**
 * 给出一个ViewGroup，计算其中所有TextView的文本宽度与margin之和
 */
fun sumTextWidth(view: ViewGroup): Float {
    var totalWidth = 0f
    for (i in 0 until view.childCount) {
        val child = view.getChildAt(i)
        if (child is TextView) {
            // Only direct children are counted; nested groups and non-TextView children add
            // nothing.
            totalWidth += child.measureTextWidthWithMargins()
        }
    }
    return totalWidth
}

/**
 * 给出一个TextView，计算其文本宽度与margin之和
 */
fun TextView.measureTextWidthWithMargins(): Float {
    val paint = paint
    val textWidth = paint.measureText(text.toString())
    // Padding is added because measureText covers only the glyphs, e.g. 100 of text plus 8 and 8
    // of padding gives 116.
    val textViewWidth = textWidth + paddingStart + paddingEnd
    val margin = layoutParams.let {
        // Layout params without margins add 0.
        if (it is ViewGroup.MarginLayoutParams) {
            it.marginStart + it.marginEnd
        } else {
            0
        }
    }
    return textViewWidth + margin
}


/**
 * 设置手机号展示格式
 */
@SuppressLint("SetTextI18n")
fun TextView.setFormattedPhoneText(phone: String?) {
    text = phone?.let { it ->
        val buffer = StringBuffer("")
        // Strings of 8 or fewer characters are shown unchanged; a null phone clears the text.
        if (it.length > 8) {
            // Lengths of 9 or more split 3/4/rest, e.g. "13812345678" becomes "138 1234 5678".
            buffer.append(it.substring(0, 3)).append(" ").append(it.substring(3, 7)).append(" ")
                .append(it.substring(7, it.length))
        } else {
            buffer.append(it)
        }
        buffer.toString()
    } ?: ""
}

/**
 * 添加删除线
 */
fun TextView.addStrikeThrough() {
    // Sets the strike-through bit without clearing other flags.
    paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
}
