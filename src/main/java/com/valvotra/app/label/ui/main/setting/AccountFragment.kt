/*
 * Account management screen that turns three clicks into navigation and fills two rows from
 * UserSession. initView pads the content for the status bar and attaches the back, password and
 * cancel-account listeners. initData writes the masked login phone and picks the password row's
 * label from the new-user flag. No state is held beyond the binding.
 */
package com.valvotra.app.label.ui.main.setting

import android.os.Bundle
import android.view.View
import app.label.binding.SettingAccountBinding
import com.valvotra.app.label.R
import com.valvotra.app.label.ui.main.me.UserSession
import com.valvotra.app.label.NavGraphDirections
import com.valvotra.app.mvi.base.BaseBindingFragment
import com.valvotra.app.mvi.ext.applyStatusBarPadding
import com.valvotra.app.mvi.ext.gone
import com.valvotra.app.mvi.ext.maskPhoneNumber
import com.valvotra.app.mvi.ext.navigateById
import com.valvotra.app.mvi.ext.navigateByAction
import com.valvotra.app.mvi.ext.navigateUp
import com.valvotra.app.mvi.ext.visible

/**
 * 账号管理界面
 */
class AccountFragment : BaseBindingFragment<SettingAccountBinding>(SettingAccountBinding::inflate) {

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // 设置状态栏内边距
        binding.contentLayout.applyStatusBarPadding()
        
        // 设置工具栏点击事件
        binding.toolbar.setNavigationOnClickListener {
            handleBackClick(it)
        }
        
        // 设置密码修改点击事件
        binding.psPrintLayout.setOnClickListener {
            onPasswordClick(it)
        }
        
        // 设置注销账号点击事件
        binding.cancelPrintLayout.setOnClickListener {
            onCancelAccountClick(it)
        }
    }
    
    override fun initData(savedInstanceState: Bundle?) {
        binding.phoneText.text = UserSession.getLoginPhone().maskPhoneNumber()
        // The new-user flag only changes the label and the visibility of psText. For example, true
        // gives "密码" with psText shown, and false gives "修改密码" with psText hidden. Either way the
        // click opens the same password screen.
        val isNewUser = UserSession.isLoginNewUser()
        if (isNewUser) {
            binding.psSettingText.text = "密码"
            binding.psText.visible()
        } else {
            binding.psSettingText.text = "修改密码"
            binding.psText.gone()
        }
    }
    
    /**
     * 处理返回按钮点击
     */
    private fun handleBackClick(view: View) {
        try {
            // When navigateUp throws, the host activity is finished instead. If the fragment is
            // already detached, activity is null and nothing happens.
            navigateUp()
        } catch (e: Exception) {
            // 如果导航失败，尝试其他方式
            activity?.finish()
        }
    }
    
    /**
     * 处理密码修改点击
     */
    private fun onPasswordClick(view: View) {
        // The action comes from the generated NavGraphDirections, so it is the same for new and
        // existing users.
        navigateByAction(NavGraphDirections.actionToSettingPasswordFragment())
    }
    
    /**
     * 处理注销账号点击
     */
    private fun onCancelAccountClick(view: View) {
        // This navigates by the global action id rather than a generated directions object.
        navigateById(R.id.action_global_cancelAccountFragment)
    }
}
