/*
 * Gives a popup its own lifecycle owner, whose state the host moves by calling onResume, onPause
 * and onDestroy.
 */
package com.valvotra.app.label.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

class PopupLifecycleClass : LifecycleOwner {
    /**
     * Starts at CREATED, so observers that need STARTED or RESUMED wait until the first onResume.
     */
    private  val lifecycleRegistry = LifecycleRegistry(this).apply {
        currentState = Lifecycle.State.CREATED
    }

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry
    fun onResume() {
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED
    }

    fun onPause() {
        // Pausing drops the state one step to STARTED, not back to CREATED.
        lifecycleRegistry.currentState = Lifecycle.State.STARTED
    }

    fun onDestroy() {
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
    }
}
