/*
 * Converts between dp, sp and pixels using display density for dp and scaled density for sp, taken
 * from a Context, a View's context or a Fragment's activity. Conversions to pixels add 0.5 before
 * truncating to Int, which rounds non-negative values to nearest; conversions from pixels return
 * an unrounded Float.
 */
package com.valvotra.app.mvi.utils

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment

// dp to pixel
fun Context.dpToPx(dp: Float): Int {
    val scale = resources.displayMetrics.density
    // At density 2.75, 10 dp gives 27.5 + 0.5 = 28.0, truncated to 28 px.
    return (dp * scale + 0.5f).toInt()
}

fun Context.dpToPxInt(dp: Int): Int {
    val scale = resources.displayMetrics.density
    // Same result as dpToPx; the Int dp is widened to Float before multiplying.
    return (dp * scale + 0.5f).toInt()
}

fun View.viewDpToPx(dp: Float): Int {
    val scale = context.resources.displayMetrics.density
    return (dp * scale + 0.5f).toInt()
}

fun View.viewDpToPxInt(dp: Int): Int {
    val scale = context.resources.displayMetrics.density
    return (dp * scale + 0.5f).toInt()
}

fun Fragment.fragmentDpToPx(dp: Float): Int {
    // activity!! throws NullPointerException when the fragment is not attached to an activity.
    val scale = activity!!.resources.displayMetrics.density
    return (dp * scale + 0.5f).toInt()
}

fun Fragment.fragmentDpToPxInt(dp: Int): Int {
    val scale = activity!!.resources.displayMetrics.density
    return (dp * scale + 0.5f).toInt()
}

// pixel to dp
fun Context.pxToDp(px: Int): Float {
    val scale = resources.displayMetrics.density
    // Float division, e.g. 28 px at density 2.75 is about 10.18 dp, so px to dp to px may not give
    // back the same value.
    return px / scale
}

fun View.viewPxToDp(px: Int): Float {
    val scale = context.resources.displayMetrics.density
    return px / scale
}

fun Fragment.fragmentPxToDp(px: Int): Float {
    val scale = activity!!.resources.displayMetrics.density
    return px / scale
}

// pixel to sp
fun Context.pxToSp(px: Int): Float {
    // scaledDensity includes the user's font size setting, so the result changes with it.
    val fontScale = resources.displayMetrics.scaledDensity
    return px / fontScale
}

fun View.viewPxToSp(px: Int): Float {
    val fontScale = context.resources.displayMetrics.scaledDensity
    return px / fontScale
}

fun Fragment.fragmentPxToSp(px: Int): Float {
    val fontScale = activity!!.resources.displayMetrics.scaledDensity
    return px / fontScale
}

// sp to pixel
fun Context.spToPx(sp: Float): Int {
    val fontScale = resources.displayMetrics.scaledDensity
    // At scaled density 3.0, 14 sp gives 42.0 + 0.5, truncated to 42 px.
    return (sp * fontScale + 0.5f).toInt()
}

fun Context.spToPxInt(sp: Int): Int {
    val fontScale = resources.displayMetrics.scaledDensity
    return (sp * fontScale + 0.5f).toInt()
}

fun View.viewSpToPx(sp: Float): Int {
    val fontScale = context.resources.displayMetrics.scaledDensity
    return (sp * fontScale + 0.5f).toInt()
}

fun View.viewSpToPxInt(sp: Int): Int {
    val fontScale = context.resources.displayMetrics.scaledDensity
    return (sp * fontScale + 0.5f).toInt()
}

fun Fragment.fragmentSpToPx(sp: Float): Int {
    val fontScale = activity!!.resources.displayMetrics.scaledDensity
    return (sp * fontScale + 0.5f).toInt()
}

fun Fragment.fragmentSpToPxInt(sp: Int): Int {
    val fontScale = activity!!.resources.displayMetrics.scaledDensity
    return (sp * fontScale + 0.5f).toInt()
}
