package com.valvotra.app.mvi.ext

import android.os.Bundle
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.navigation.NavDirections
import androidx.navigation.fragment.NavHostFragment

/**
 * Shared by navigateById and navigateByAction, so both functions read and update one timestamp
 * and the id of the navigation that set it.
 */
var lastClickTime = 0L
var lastNavigationId = 0
fun Fragment.navigateById(@IdRes id: Int, arg: Bundle? = null, interval: Long = 500) {
    val currentTime = System.currentTimeMillis()
    // Only a repeat of the same navigation within interval ms of the previous one is ignored;
    // a different navigation (a tap on the screen just opened, a back action) always runs.
    if (id == lastNavigationId && currentTime < lastClickTime + interval) return
    lastClickTime = currentTime
    lastNavigationId = id
    // Any exception from navigate is swallowed, so a failed navigation leaves the screen unchanged
    // without a crash.
    try {
        NavHostFragment.findNavController(this).navigate(id, arg)
    } catch (e: Exception) {
    }
}

fun Fragment.navigateByAction(action: NavDirections, interval: Long = 500) {
    val currentTime = System.currentTimeMillis()
    if (action.actionId == lastNavigationId && currentTime < lastClickTime + interval) return
    lastClickTime = currentTime
    lastNavigationId = action.actionId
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
