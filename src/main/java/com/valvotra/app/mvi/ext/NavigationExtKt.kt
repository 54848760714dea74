package com.valvotra.app.mvi.ext

import android.os.Bundle
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.navigation.NavDirections
import androidx.navigation.fragment.NavHostFragment

/**
 * Shared by navigateById and navigateByAction, so both functions read and update one timestamp.
 */
var lastClickTime = 0L
fun Fragment.navigateById(@IdRes id: Int, arg: Bundle? = null, interval: Long = 500) {
    val currentTime = System.currentTimeMillis()
    // The recorded time advances only after interval ms have passed since the previous recorded
    // time.
    if (currentTime >= lastClickTime + interval) {
        lastClickTime = currentTime
    }
    // Any exception from navigate is swallowed, so a failed navigation leaves the screen unchanged
    // without a crash.
    try {
        NavHostFragment.findNavController(this).navigate(id, arg)
    } catch (e: Exception) {
    }
}

fun Fragment.navigateByAction(action: NavDirections, interval: Long = 500) {
    val currentTime = System.currentTimeMillis()
    if (currentTime >= lastClickTime + interval) {
        lastClickTime = currentTime
    }
    try {
        NavHostFragment.findNavController(this).navigate(action)
    } catch (e: Exception) {
    }
}

fun Fragment.navigateUp() {
    NavHostFragment.findNavController(this).navigateUp()
}

fun Fragment.popBackStack(@IdRes id: Int? = null) {
    // Passing false keeps destination id itself on the stack and pops only what lies above it.
    if (id != null) NavHostFragment.findNavController(this).popBackStack(id, false) else NavHostFragment.findNavController(this).popBackStack()
}
