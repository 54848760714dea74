/*
 * Runs the password screen, which has two modes. If UserSession reports a newly logged-in user,
 * the screen sets a first password and hides the old-password row; otherwise it changes an
 * existing password. Each of the three text fields has a watcher that shows or hides its clear
 * icon and recomputes whether Save is enabled. Save validates the input locally, then sends a
 * LoginIntent to LoginViewModel. The psSetState or psUpdateState slice of uiState reports success,
 * which shows a toast and leaves the screen, while one-shot uiEffect events become toasts.
 */
package com.valvotra.app.label.ui.main.setting

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.CompoundButton
import com.valvotra.app.label.ui.main.me.LoginEffect
import com.valvotra.app.label.ui.main.me.LoginIntent
import com.valvotra.app.label.ui.main.me.LoginState
import com.valvotra.app.label.ui.main.me.LoginViewModel
import com.valvotra.app.label.NavGraphDirections
import com.valvotra.app.label.ui.main.me.SimpleResult
import com.valvotra.app.label.ui.main.me.StatusResult
import com.valvotra.app.label.ui.main.me.UserSession
import com.valvotra.app.mvi.base.BaseBindingFragment
import com.valvotra.app.mvi.base.collectIn
import com.valvotra.app.mvi.base.observeState
import com.valvotra.app.mvi.ext.gone
import com.valvotra.app.mvi.ext.navigateByAction
import com.valvotra.app.mvi.ext.navigateUp
import com.valvotra.app.mvi.ext.applyStatusBarPadding
import com.valvotra.app.mvi.ext.visible
import com.valvotra.app.mvi.utils.hideKeyboard
import com.valvotra.app.mvi.utils.showFragmentToast
import kotlinx.coroutines.Job
import app.label.binding.SettingPasswordBinding
import app.config.AppConfig
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber
import com.valvotra.app.mvi.ext.a

/**
 * 设置密码 页面
 */
class SettingPasswordFragment : BaseBindingFragment<SettingPasswordBinding>(SettingPasswordBinding::inflate) {

    /**
     * Obtained through Koin's lazy viewModel delegate, so the LoginViewModel instance is resolved
     * on first access.
     */
    private val viewModel: LoginViewModel by viewModel()

    /**
     * Holds the job of the psSetState observer so onDestroyView can cancel it; psUpdateStateJob
     * below does the same for psUpdateState.
     */
    private var psSetStateJob: Job? = null
    private var psUpdateStateJob: Job? = null

    // 默认是 编辑 模式
    private var isSettingNewPassword = false

    /**
     * Reads the mode once here; every later branch in this class (submit checks, Save enabling,
     * which intent is sent) uses this stored flag rather than asking UserSession again.
     */
    override fun initData(savedInstanceState: Bundle?) {

        isSettingNewPassword = UserSession.isLoginNewUser()
        if (isSettingNewPassword) {
            binding.oldPsLayout.gone()
            binding.toolbarTitle.text = "密码"
        } else {
            binding.oldPsLayout.visible()
            binding.toolbarTitle.text = "修改密码"
        }

        // 收集 单次事件流 uiEffect
        viewModel.uiEffect.collectIn(this@SettingPasswordFragment) {
            // A ShowToastEffect with empty text is logged but shows no toast.
            if (it is LoginEffect.ShowToastEffect) {
                Timber.a("ShowToastEffect:${it.text}")
                if (it.text.isNotEmpty()) {
                    showFragmentToast(it.text)
                }

            } else if (it is LoginEffect.ApiToastEffect) {
                Timber.a("ApiToastEffect:${it.errCode}")
                // errCode is used as a string resource id; runCatching drops any exception from
                // requireContext or getString, so a bad id or a detached fragment shows no toast
                // instead of crashing.
                runCatching {
                    showFragmentToast(requireContext()!!.getString(it.errCode))
                }
            }
        }

        // Reacts only to the psSetState part of LoginState; INIT and FAIL are just logged, and
        // only SUCCESS changes the UI.
        psSetStateJob = viewModel.uiState.observeState(this@SettingPasswordFragment, LoginState::psSetState) { psSetState ->
            if (psSetState is SimpleResult.INIT) {
                Timber.a("PsSetState.INIT ")
            } else if (psSetState is SimpleResult.SUCCESS) {
                Timber.a("PsSetState.SUCCESS")
                showFragmentToast("已设置密码")

                // If navigateUp throws, the host activity is finished instead, so the user still
                // leaves the screen; the same fallback is used for updates and for the back
                // button.
                try {
                    navigateUp()
                } catch (e: Exception) {
                    activity?.finish()
                }

            } else if (psSetState is SimpleResult.FAIL) {
                Timber.a("PsSetState.FAIL")
            }
        }

        // Mirrors the psSetState observer for the change-password flow, using StatusResult states
        // instead of SimpleResult.
        psUpdateStateJob = viewModel.uiState.observeState(this@SettingPasswordFragment, LoginState::psUpdateState) { psUpdateState ->
            if (psUpdateState is StatusResult.INIT) {
                Timber.a("PsUpdateState.INIT ")
            } else if (psUpdateState is StatusResult.SUCCESS) {
                Timber.a("PsUpdateState.SUCCESS")
                showFragmentToast("密码已修改完成")

                try {
                    navigateUp()
                } catch (e: Exception) {
                    activity?.finish()
                }

            } else if (psUpdateState is StatusResult.FAIL) {
                Timber.a("PsUpdateState.FAIL")
            }
        }

    }
    override fun initView(view: View, savedInstanceState: Bundle?) {

        binding.root.applyStatusBarPadding()
        // toolbar
        binding.toolbar.setNavigationOnClickListener { onBackClick(it) }
        // onNext
        binding.oldPsForgetText.setOnClickListener { onNextClick(it) }

        // Each field's afterTextChanged toggles its own clear icon and then calls
        // updateSubmitEnabled, so Save tracks the current contents of all fields after every edit.
        binding.oldPsEdit.apply {
            addTextChangedListener(object : TextWatcher{
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    if (s.toString().isNotEmpty()) {
                        binding.oldPsDeleteIcon.visible()
                    } else {
                        binding.oldPsDeleteIcon.gone()
                    }

                    updateSubmitEnabled()
                }
            })
        }
        binding.psSetPsEdit.apply {
            addTextChangedListener(object : TextWatcher{
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    if (s.toString().isNotEmpty()) {
                        binding.psSetDeleteIcon.visible()
                    } else {
                        binding.psSetDeleteIcon.gone()
                    }

                    updateSubmitEnabled()
                }
            })

        }
        binding.psSetSureEdit.apply {
            addTextChangedListener(object : TextWatcher{
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    if (s.toString().isNotEmpty()) {
                        binding.psSetSureDeleteIcon.visible()
                    } else {
                        binding.psSetSureDeleteIcon.gone()
                    }

                    updateSubmitEnabled()
                }
            })

        }
        // checkBox
        binding.oldPsCheckBox.setOnCheckedChangeListener {
            // Each checkbox passes both the button and the new state to its own toggle method,
            // which decides whether to act.
            buttonView, isChecked ->
            run {
                toggleOldPasswordVisibility(buttonView, isChecked)

            }
        }
        binding.psSetPsCheckBox.setOnCheckedChangeListener {
                buttonView, isChecked ->
            run {
                toggleNewPasswordVisibility(buttonView, isChecked)
            }
        }
        binding.psSetSureCheckBox.setOnCheckedChangeListener {
                buttonView, isChecked ->
            run {
                toggleConfirmPasswordVisibility(buttonView, isChecked)
            }
        }
        // delete
        binding.oldPsDeleteIcon.setOnClickListener {
                // Each clear icon empties only its own field; the field's watcher then hides the
                // icon and recomputes Save.
                view ->
            run {
                clearOldPassword(view)
            }
        }
        binding.psSetDeleteIcon.setOnClickListener {
                view -> clearNewPassword(view)
        }
        binding.psSetSureDeleteIcon.setOnClickListener {
                view -> clearConfirmPassword(view)
        }

        // Save stays reachable only while updateSubmitEnabled allows it; onSubmitClick still runs
        // every check again.
        binding.toolbarSave.setOnClickListener { onSubmitClick(it) }

    }

    /**
     * Cancels and clears both observer jobs when the view is destroyed, so their callbacks stop
     * touching binding after it is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        psSetStateJob?.cancel()
        psSetStateJob = null

        psUpdateStateJob?.cancel()
        psUpdateStateJob = null

    }
    private fun onBackClick(view: View) {
        try {
            navigateUp()
        } catch (e: Exception) {
            activity?.finish()
        }
    }

    /**
     * Opens the forgot-password flow with the logged-in phone passed as the third argument; this
     * happens in either mode.
     */
    private fun onNextClick(view: View) {
        // 忘记密码
        navigateByAction(NavGraphDirections.actionToForgetPasswordFragment(2, 0, UserSession.getLoginPhone()))
    }

    /**
     * Checks run in a fixed order, and only the first failure shows a toast before returning: old
     * password present, new password format, confirm password format, then equality.
     */
    private fun onSubmitClick(view: View) {
        val oldPassword = binding.oldPsEdit.text.toString()
        val newPassword = binding.psSetPsEdit.text.toString()
        val confirmPassword = binding.psSetSureEdit.text.toString()

        binding.oldPsEdit.hideKeyboard()

        // In set mode the old password is never checked, because its row is hidden and its text is
        // not sent.
        if (!isSettingNewPassword && oldPassword.isEmpty()) {
            showFragmentToast("请输入旧密码")
            return
        }

        // Regex.matches requires the whole string to match AppConfig.passwordRegex; the old
        // password is only checked for being non-empty, never against this pattern.
        if (!AppConfig.passwordRegex.matches(newPassword)) {
            showFragmentToast("请输入正确格式的密码")
            return
        }

        if (!AppConfig.passwordRegex.matches(confirmPassword)) {
            showFragmentToast("请输入正确格式的密码")
            return
        }

        // Reached only when both strings pass the format check. For example, "abc123" and "abc124"
        // both pass the format check but fail here.
        if (newPassword != confirmPassword) {
            showFragmentToast("两次密码密码输入不一致，请重新输入")
            return
        }

        binding.oldPsEdit.hideKeyboard()

        // 发送密码
        Timber.a("保存")

        // PasswordSet carries only the new password; PasswordUpdate takes the new password first
        // and the old one second.
        if (isSettingNewPassword) {
            // 设置新密码
            viewModel.sendUiIntent(LoginIntent.PasswordSet(newPassword))

        } else {
            // 修改新密码
            viewModel.sendUiIntent(LoginIntent.PasswordUpdate(newPassword, oldPassword))
        }

    }
    /**
     * Requires every visible field to be non-empty. Edit mode with old "", new "a1" and confirm
     * "a1" gives false. Set mode with the same values gives true, because the old field is
     * ignored.
     */
    private fun updateSubmitEnabled() {

        val isEnabled = if (!isSettingNewPassword) {
            binding.oldPsEdit.text.toString().isNotEmpty() &&
                    binding.psSetPsEdit.text.toString().isNotEmpty() &&
                    binding.psSetSureEdit.text.toString().isNotEmpty()
        } else {
            binding.psSetPsEdit.text.toString().isNotEmpty() &&
                    binding.psSetSureEdit.text.toString().isNotEmpty()
        }
        binding.toolbarSave.isEnabled = isEnabled

    }

    /**
     * setText("") fires the field's TextWatcher, which hides the clear icon and disables Save.
     * requestFocus then returns the cursor to the emptied field.
     */
    private fun clearOldPassword(v: View) {
        binding.oldPsEdit.setText("")
        binding.oldPsEdit.requestFocus()
    }

    private fun clearNewPassword(v: View) {
        binding.psSetPsEdit.setText("")
        binding.psSetPsEdit.requestFocus()
    }

    private fun clearConfirmPassword(v: View) {
        binding.psSetSureEdit.setText("")
        binding.psSetSureEdit.requestFocus()
    }

    /**
     * Acts only while the checkbox is pressed, so a checked change that arrives without a press
     * leaves the input type as it is.
     */
    private fun toggleOldPasswordVisibility(
        buttonView: CompoundButton,
        isChecked: Boolean
    ) {
        //判断是否有按下
        if (buttonView.isPressed) {
            if (isChecked) {
                //如果选中，显示密码
                binding.oldPsEdit.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                // Moves the cursor to the end of the text after the input type changes; for a
                // six-character password the selection becomes 6.
                binding.oldPsEdit.setSelection(binding.oldPsEdit.text.toString().length)

            } else {
                binding.oldPsEdit.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
                binding.oldPsEdit.setSelection(binding.oldPsEdit.text.toString().length)
            }
        }
    }

    /**
     * Same pattern as the old-password toggle, applied to the new-password field.
     */
    private fun toggleNewPasswordVisibility(
        buttonView: CompoundButton,
        isChecked: Boolean
    ) {
        //判断是否有按下
        if (buttonView.isPressed) {
            if (isChecked) {
                //如果选中，显示密码
                binding.psSetPsEdit.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                binding.psSetPsEdit.setSelection(binding.psSetPsEdit.text.toString().length)
            } else {
                //否则隐藏密码
                binding.psSetPsEdit.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
                binding.psSetPsEdit.setSelection(binding.psSetPsEdit.text.toString().length)
            }
        }
    }

    /**
     * Same pattern again for the confirm field: a checked box shows the text with the
     * visible-password variation, an unchecked box masks it, and in both cases the cursor is
     * placed at the end.
     */
    private fun toggleConfirmPasswordVisibility(
        buttonView: CompoundButton,
        isChecked: Boolean
    ) {
        if (buttonView.isPressed) {
            if (isChecked) {
                binding.psSetSureEdit.setInputType(
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                )
                binding.psSetSureEdit.setSelection(binding.psSetSureEdit.text.toString().length)
            } else {
                binding.psSetSureEdit.setInputType(
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                )
                binding.psSetSureEdit.setSelection(binding.psSetSureEdit.text.toString().length)
            }
        }
    }

}
