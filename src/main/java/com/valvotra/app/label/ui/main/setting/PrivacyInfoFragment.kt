/*
 * Shows a privacy-information screen. On data setup it shows the user-info row only when
 * UserSession reports a login. On view setup it pads the root below the status bar and wires the
 * click handlers. The user-info row opens a detailed list destination. The SDK, user-agreement and
 * privacy rows each read a URL from AppConfig.instance and open it with
 * ActionExt.navSystemBrowser. The toolbar back button tries navigateUp and finishes the hosting
 * activity if that throws.
 */
package com.valvotra.app.label.ui.main.setting

import android.net.Uri
import android.os.Bundle
import android.view.View
import app.config.AppConfig
import app.label.binding.PrivacyInfoBinding
import com.valvotra.app.label.R
import com.valvotra.app.label.ui.main.me.UserSession
import com.valvotra.app.label.utils.ActionExt
import com.valvotra.app.mvi.base.BaseBindingFragment
import com.valvotra.app.mvi.ext.applyStatusBarPadding
import com.valvotra.app.mvi.ext.gone
import com.valvotra.app.mvi.ext.navigateById
import com.valvotra.app.mvi.ext.navigateUp
import com.valvotra.app.mvi.ext.visible

class PrivacyInfoFragment : BaseBindingFragment<PrivacyInfoBinding>({ PrivacyInfoBinding.inflate(it) }) {
    override fun initData(savedInstanceState: Bundle?) {
        // 根据登录状态隐藏用户信息条
        if (UserSession.isLoggedIn()) {
            binding.clPrivacyInfoUserInfo.visible()
        } else {
            binding.clPrivacyInfoUserInfo.gone()
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        binding.rootLayout.applyStatusBarPadding()
        binding.toolbar.setNavigationOnClickListener {
            // 使用安全的导航方式返回上一级
            try {
                navigateUp()
            } catch (e: Exception) {
                // 如果导航失败，直接退出当前Activity
                activity?.finish()
            }
        }
        binding.clPrivacyInfoUserInfo.setOnClickListener {
            // The row is shown only when a login was detected in initData, so signed-in users
            // normally reach this path.
            navigateById(R.id.action_global_userInfoDetailedListFragment)
        }
        binding.clPrivacyInfoSdk.setOnClickListener {
            // The URL is read and parsed on each click rather than stored, so whatever AppConfig
            // holds at that moment is opened.
            val sdkUrl = AppConfig.instance.thirdPartySdkUrl
            ActionExt.navSystemBrowser(requireActivity(), Uri.parse(sdkUrl))
        }
        binding.clPrivacyInfoUser.setOnClickListener {
            val userAgreementUrl = AppConfig.instance.serviceUrl
            ActionExt.navSystemBrowser(requireActivity(), Uri.parse(userAgreementUrl))
        }
        binding.clPrivacyInfoPrivacy.setOnClickListener {
            val privacyUrl = AppConfig.instance.privacyUrl
            ActionExt.navSystemBrowser(requireActivity(), Uri.parse(privacyUrl))
        }
    }
}
