/*
 * Runs the About screen, which shows the logo, the version text and a label that reflects the
 * stored sandbox flag. Twelve taps on the toolbar title within three seconds switch the
 * environment. Taps count only for a logged-in user with a user or admin role, and each counted
 * tap is recorded in a fixed sliding window of timestamps. When the window fills fast enough, the
 * session is cleared, a logout event is posted, the sandbox flag is flipped, the label is
 * refreshed, and the login screen opens after a short delay.
 */
package com.valvotra.app.label.ui.main.me

import android.os.Bundle
import android.os.SystemClock
import android.view.View
import androidx.lifecycle.lifecycleScope
import coil.load
import app.config.KvSettings
import app.label.binding.FragmentMeAboutBinding
import app.label.event.LabelEvent
import com.valvotra.app.drawingpad.consts.ApiConstant
import com.valvotra.app.label.R
import com.valvotra.app.label.ui.main.fragment.BasePrintFragment
import com.valvotra.app.mvi.ext.applyStatusBarPadding
import com.valvotra.app.mvi.ext.gone
import com.valvotra.app.mvi.ext.navigateById
import com.valvotra.app.mvi.ext.navigateUp
import com.valvotra.app.mvi.ext.visible
import com.valvotra.app.mvi.flowbus.core.EventBusCore
import com.valvotra.app.mvi.flowbus.store.ApplicationScopeViewModelProvider
import com.valvotra.app.mvi.utils.showFragmentToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber

class AboutUsFragment : BasePrintFragment<FragmentMeAboutBinding>(FragmentMeAboutBinding::inflate) {

    /**
     * Must equal the size of clickTimes, because the window check reads the entry exactly that
     * many taps back.
     */
    private val clickCountThreshold = 12
    private val clickWindowMs = 3_000L
    /**
     * Uptime timestamps of the most recent taps, with the oldest at index 0 and the newest at the
     * last index.
     */
    private var clickTimes = LongArray(12)


    /**
     * If navigating up throws, the host activity is finished instead.
     */
    private fun onBackClick(fragment: AboutUsFragment, view: View) {
        try {
            fragment.navigateUp()
        } catch (e: Exception) {
            fragment.activity?.finish()
        }
    }

    private fun ignoreClick(fragment: AboutUsFragment, view: View) {

    }

    private fun onPermissionClick(fragment: AboutUsFragment, view: View) {
        // Taps from other users are only logged and never reach the counter, so the window stays
        // unchanged.
        if (UserSession.isLoggedIn() && (UserSession.isUserRole() || UserSession.isUserRoleAdmin())) {
            fragment.handleContinuousClick(clickCountThreshold, clickWindowMs)
        } else {
            Timber.e("请先登录有权限的账号")
        }
    }

    private fun handleContinuousClick(count: Int, time: Long) {
        // 1.把最新的记录放在数组的最后一位
        System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.size - 1)
        clickTimes[clickTimes.size - 1] = SystemClock.uptimeMillis()

        // 2.取出数组第一个元素和现在时间比较, 才能确定是否在 time 时间范围内连续点击了 count 次
        if (clickTimes[0] >= (SystemClock.uptimeMillis() - time)) {
            // 3.清空数组，否则一直满足条件了
            clickTimes = LongArray(count)
            val isSandBox = KvSettings.isSandboxEnabled
            Timber.e("${time}内连续点击了${count}次,isSandBox:$isSandBox")

            // The session is cleared and a logged-out event with wall-clock time is posted with
            // zero delay before the environment flag is changed.
            UserSession.clearLoginState()
            val loginEvent = LabelEvent.UserLoginState(false, System.currentTimeMillis())
            ApplicationScopeViewModelProvider.getApplicationScopeViewModel(EventBusCore::class.java)
                .postEvent(LabelEvent.UserLoginState::class.java.name, loginEvent, 0L)

            if (isSandBox){
                showFragmentToast("已切换为RELEASE的正式环境，请重新登陆账号后继续使用")
                //如果为缓存的为沙箱环境，则切为正式环境
                KvSettings.isSandboxEnabled = false
            }else {
                showFragmentToast("已切换为RELEASE的沙箱环境，请重新登陆账号后继续使用")
                KvSettings.isSandboxEnabled = true
            }

            refreshNetworkLabel()

            // Navigation runs 800 ms later on the main thread, and because it uses lifecycleScope
            // it is dropped if the lifecycle ends first.
            lifecycleScope.launch(Dispatchers.Main) {
                delay(800L)
                navigateById(R.id.action_global_loginFragment)
            }

        }
    }


    fun refreshNetworkLabel(){
        val isSandBox = KvSettings.isSandboxEnabled

        if (ApiConstant.BuildEnvironment.RELEASE.name == ApiConstant.BuildEnvironment.RELEASE.name){
            // In this branch, sandbox mode shows the label with the production-sandbox text, and
            // otherwise the label is hidden and its text cleared.
            if (isSandBox){
                binding.netText.visible()
                binding.netText.text = "生产环境的沙箱接口"
            }else{
                binding.netText.gone()
                binding.netText.text = ""
            }

        }
        else if (ApiConstant.BuildEnvironment.RELEASE.name == ApiConstant.BuildEnvironment.TEST.name){
            binding.netText.visible()
            if (isSandBox){
                binding.netText.text = "测试环境的沙箱接口"
            }else{
                binding.netText.text = "测试环境的正式接口"
            }

        }else  if (ApiConstant.BuildEnvironment.RELEASE.name == ApiConstant.BuildEnvironment.DEV.name){
            binding.netText.visible()
            if (isSandBox){
                binding.netText.text = "开发环境的沙箱接口"
            }else{
                binding.netText.text = "开发环境的正式接口"
            }
        }else{
            binding.netText.gone()
        }


    }

    override fun initData(savedInstanceState: Bundle?) {
        binding.bodyTitle.setOnClickListener { view ->
            ignoreClick(this, view)
        }
        binding.toolbarTitle.setOnClickListener { view ->
            onPermissionClick(this, view)
        }

        // Sets the label once on open so that it matches the persisted sandbox flag before any
        // taps.
        refreshNetworkLabel()
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        binding.root.applyStatusBarPadding()
        binding.toolbar.setNavigationOnClickListener { view ->
            onBackClick(this, view)
        }
        binding.aboutIcon.load(R.drawable.ic_logo)
        binding.versionText.text = "版本号：V1.4.2"
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
