/*
 * Shows the crash screen started by CustomActivityOnCrash, reading the crash config from the
 * launching intent and finishing at once when there is none. initView sets the layout and styles
 * the system bars, and initData wires the confirm button and schedules an automatic restart or
 * close one second later. Both paths report the process kill to QtTrackAgent before handing the
 * config back to CustomActivityOnCrash.
 */
package com.valvotra.app.label.ui.main

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.lifecycleScope
import cat.ereza.customactivityoncrash.CustomActivityOnCrash
import cat.ereza.customactivityoncrash.config.CaocConfig
import com.valvotra.app.label.R
import com.valvotra.app.mvi.base.BaseActivity
import com.valvotra.app.mvi.utils.immersiveStatusBar
import com.valvotra.app.mvi.utils.setImmersiveMode
import com.valvotra.app.mvi.utils.setNavigationBarColor
import com.quick.qt.analytics.QtTrackAgent
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber
import com.valvotra.app.mvi.ext.a

class CustomErrorActivity : BaseActivity() {
    override fun initData(savedInstanceState: Bundle?) {
        // A null config means the intent carries no crash configuration, so there is nothing to
        // restart or close.
        val config = CustomActivityOnCrash.getConfigFromIntent(intent)
        if (config == null) {
            finish()
            return
        }
        findViewById<AppCompatButton>(R.id.bt_custom_error_sure)?.setOnClickListener { view ->
            restartApp(config, this, view)
        }
        // Restart or close the app automatically after one second
        lifecycleScope.launch {
            // Running in lifecycleScope, this timer is cancelled if the activity is destroyed
            // within the second; a button tap before then restarts first.
            delay(1000)
            config.let {
                Timber.a("重启")
                // Restart only when the config shows a restart button and names an activity to
                // restart into; otherwise close the app.
                if (config.isShowRestartButton && config.restartActivityClass != null) {
                    QtTrackAgent.onKillProcess(this@CustomErrorActivity)
                    CustomActivityOnCrash.restartApplication(this@CustomErrorActivity, config)
                } else {
                    QtTrackAgent.onKillProcess(this@CustomErrorActivity)
                    CustomActivityOnCrash.closeApplication(this@CustomErrorActivity, config)
                }
            }

        }
    }

    /**
     * Unlike the timed path, this checks neither isShowRestartButton nor restartActivityClass; a
     * null config does nothing.
     */
    private fun restartApp(config: CaocConfig?, activity: CustomErrorActivity, view: View) {

        config?.let {
            QtTrackAgent.onKillProcess(activity)
            CustomActivityOnCrash.restartApplication(activity, it)
        }

    }

    /**
     * This must inflate activity_custom_error before the button lookup in initData can find
     * bt_custom_error_sure.
     */
    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_custom_error)
        immersiveStatusBar()
        setImmersiveMode(true)
        setNavigationBarColor(Color.WHITE)

    }
}
