/*
 * Tutorial menu with a hardware entry and a software entry. Each entry opens the shared web screen
 * with a URL from AppConfig and a fixed title. The hardware entry uses modelUrl and the software
 * entry uses qaUrl. Back navigation works as on the calibration screen: navigate up, or finish the
 * activity if that throws.
 */
package com.valvotra.app.label.ui.main.me

import com.valvotra.app.label.NavGraphDirections
import android.os.Bundle
import android.view.View
import app.label.binding.MeTutorialBinding
import com.valvotra.app.label.ui.main.fragment.BasePrintFragment
import com.valvotra.app.mvi.ext.applyStatusBarPadding
import com.valvotra.app.mvi.ext.navigateByAction
import com.valvotra.app.mvi.ext.navigateUp
import app.config.AppConfig

/**
 * 教程
 */
class TutorialFragment : BasePrintFragment<MeTutorialBinding>(MeTutorialBinding::inflate) {

    override fun initView(view: View, savedInstanceState: Bundle?) {
        binding.containerLayout.applyStatusBarPadding()
        binding.toolbar.apply {
            setNavigationOnClickListener { onNavigationClick(it) }
        }

        binding.clMeHardware.setOnClickListener { onHardwareTutorialClick(it) }
        binding.clMeSoftware.setOnClickListener { onSoftwareTutorialClick(it) }

    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    /**
     * Falls back to finishing the host activity when navigateUp throws; if the fragment is
     * detached, activity is null and nothing happens.
     */
    private fun onNavigationClick(view: View) {
        try {
            navigateUp()
        } catch (e: Exception) {
            activity?.finish()
        }
    }

    /** 硬件教程 */
    private fun onHardwareTutorialClick(view: View) {
        // The second argument is the title passed to the web screen.
        navigateByAction(NavGraphDirections.actionToWebFragment(AppConfig.modelUrl, "硬件教程"))
    }

    /** 软件教程 */
    private fun onSoftwareTutorialClick(view: View) {
        navigateByAction(NavGraphDirections.actionToWebFragment(AppConfig.qaUrl, "软件教程"))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
