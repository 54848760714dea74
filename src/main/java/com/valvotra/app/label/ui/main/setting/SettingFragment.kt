/*
 * Builds the settings screen. initData sets whether the logout button and account label are
 * visible from UserSession, loads the cache size in a coroutine, and applies the stored
 * crash-print flag from KvSettings to QtEventUtils and the switch. initView wires the navigation
 * rows, the logout action and the switch. Logout clears the session and posts a logged-out
 * UserLoginState on the application-scoped event bus. It then waits briefly and navigates up,
 * finishing the activity if navigation throws.
 */
package com.valvotra.app.label.ui.main.setting

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.config.KvSettings
import app.label.binding.SettingFragmentBinding
import app.label.event.LabelEvent
import com.valvotra.app.label.R
import com.valvotra.app.label.ui.main.me.LoginViewModel
import com.valvotra.app.label.ui.main.me.UserSession
import com.valvotra.app.label.utils.CacheUtils
import com.valvotra.app.label.utils.QtEventUtils
import com.valvotra.app.mvi.base.BaseBindingFragment
import com.valvotra.app.mvi.ext.applySystemBarsPadding
import com.valvotra.app.mvi.ext.gone
import com.valvotra.app.mvi.ext.navigateById
import com.valvotra.app.mvi.ext.navigateUp
import com.valvotra.app.mvi.ext.visible
import com.valvotra.app.mvi.flowbus.core.EventBusCore
import com.valvotra.app.mvi.flowbus.store.ApplicationScopeViewModelProvider
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class SettingFragment : BaseBindingFragment<SettingFragmentBinding>({ SettingFragmentBinding.inflate(it) }) {

    private val viewModel by viewModel<LoginViewModel>()

    override fun initData(savedInstanceState: Bundle?) {
        if (UserSession.isLoggedIn()) {
            binding.btSettingLogout.visible()
        } else {
            binding.btSettingLogout.gone()
        }

        if (UserSession.isLoginNewUser()) {
            binding.tvSettingAccount.visible()
        } else {
            binding.tvSettingAccount.gone()
        }

        // The coroutine runs on the fragment's lifecycleScope, so it is cancelled once the
        // fragment is destroyed. The returned size is shown as text unchanged.
        lifecycleScope.launch {
            val allSize = CacheUtils.getTotalCacheSize(requireContext())
            Timber.i("allSize:$allSize")
            binding.tvSettingCache.text = allSize
        }

        val printCrashState = KvSettings.isPrintCrashEnabled
        Timber.i("getPrintCrashState:$printCrashState")

        // QtEventUtils gets the stored flag each time the screen initialises, before the switch is
        // set to the same value.
        QtEventUtils.qtCatchSwitch(printCrashState)

        binding.switchSettingCrash.isChecked = printCrashState
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        binding.clSettingContent.applySystemBarsPadding()
        binding.toolbar.setNavigationOnClickListener {
            // 使用安全的导航方式返回上一级
            try {
                navigateUp()
            } catch (e: Exception) {
                // 如果导航失败，直接退出当前Activity
                activity?.finish()
            }
        }
        binding.clSettingPrintAccount.setOnClickListener {
            // Login state is checked at click time: a signed-in user goes to the account screen,
            // anyone else to login.
            if (UserSession.isLoggedIn()) {
                navigateById(R.id.action_global_accountFragment)
            } else {
                navigateById(R.id.action_global_loginFragment)
            }
        }
        binding.clSettingPrintPrivacy.setOnClickListener {
            navigateById(R.id.action_global_privacyInfoFragment)
        }
        binding.clSettingPrintCache.setOnClickListener {
            navigateById(R.id.action_global_cacheCleanFragment)
        }
        binding.btSettingLogout.setOnClickListener {
            lifecycleScope.launch {
                UserSession.clearLoginState()
                // The event is keyed by the fully qualified name of the UserLoginState class and
                // carries false plus the current epoch milliseconds.
                ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(LabelEvent.UserLoginState::class.java.name, LabelEvent.UserLoginState(false, System.currentTimeMillis()), 0L)
                // Suspends 50 ms in the same coroutine, so navigation back happens only after the
                // event has been posted.
                delay(50)
                // 使用安全的导航方式返回上一级
                try {
                    navigateUp()
                } catch (e: Exception) {
                    // 如果导航失败，直接退出当前Activity
                    activity?.finish()
                }
            }
        }
        // Only changes made by a user press are persisted. Programmatic isChecked updates, such as
        // the one in initData, leave KvSettings untouched. The new value is not passed to
        // QtEventUtils here; that happens the next time initData runs.
        binding.switchSettingCrash.setOnCheckedChangeListener { compoundButton, which ->
            if (compoundButton.isPressed) {
                KvSettings.isPrintCrashEnabled = which
            }
        }
    }
}
