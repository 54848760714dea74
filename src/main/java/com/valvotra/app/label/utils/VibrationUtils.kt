/*
 * Triggers a short one-shot vibration, 20 ms by default. It does nothing on devices without a
 * vibrator and swallows any Throwable, such as the SecurityException raised without the VIBRATE
 * permission.
 */
package com.valvotra.app.label.utils

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator

object VibrationUtils {

    fun vibrate(context: Context, duration: Long = 20) {
        try {
            val vib = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

            if (!vib.hasVibrator()) {
                return
            }

            // API 26 and above needs a VibrationEffect; older releases use the duration-only
            // overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vib.vibrate(VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE))
            } else {
                vib.vibrate(duration)
            }
        } catch (_: Throwable) {
            // 振动失败时忽略异常
        }
    }
}
