package com.valvotra.app.mvi.utils

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

object ToastUtils {
    /**
     * Only the latest toast is held, so a new message replaces the visible one instead of queuing
     * behind it.
     */
    private var lastToast: Toast? = null

    /**
     * Cancel any outstanding Toast which may be registered.
     */
    fun cancelToast() {
        lastToast?.cancel()
    }

    /**
     * 显示Toast
     */
    fun showToastResource(context: Context, @StringRes resId: Int) {
        showToast(context, context.getString(resId))
    }

    /**
     * Display a Toast message with the provided message.
     * @param context Context used to display the toast.
     * @param message Message content for the toast.
     */
    fun showToast(context: Context, message: CharSequence) {
        // Empty text does nothing and leaves any current toast showing.
        if (message.isEmpty()) {
            return
        }
        lastToast?.cancel()
        // The application context keeps the held toast from referencing an Activity.
        lastToast = Toast.makeText(context.applicationContext, message, Toast.LENGTH_SHORT)
        lastToast?.show()
    }
}
