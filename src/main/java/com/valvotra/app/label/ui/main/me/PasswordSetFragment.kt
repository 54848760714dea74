/*
 * Screen for choosing a new password, either a first-time set or a reset, chosen by the type nav
 * argument (0 means set, anything else is treated as reset in most branches). initData wires the
 * back handler, picks the title and skip visibility, and subscribes to the view model's one-shot
 * effects and to its set and reset state slices. initView hooks up the two password fields, their
 * clear and show-password controls, and the submit button, whose enabled state follows whether
 * both fields have text. Submitting validates locally and sends either a set or a reset intent. A
 * successful reset starts a countdown that swaps the submit button into a return button and
 * navigates away when it ends.
 */
package com.valvotra.app.label.ui.main.me

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.CompoundButton
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import app.label.binding.PasswordSetBinding
import app.config.AppConfig
import com.valvotra.app.label.R
import com.valvotra.app.label.utils.BarView
import com.valvotra.app.mvi.base.BaseBindingFragment
import com.valvotra.app.mvi.base.collectIn
import com.valvotra.app.mvi.base.observeState
import com.valvotra.app.mvi.ext.applyNavigationBarPadding
import com.valvotra.app.mvi.ext.bindBackPressHandler
import com.valvotra.app.mvi.ext.countDownCoroutines
import com.valvotra.app.mvi.ext.gone
import com.valvotra.app.mvi.ext.navigateById
import com.valvotra.app.mvi.ext.navigateUp
import com.valvotra.app.mvi.ext.setMargins
import com.valvotra.app.mvi.ext.visible
import com.valvotra.app.mvi.utils.hideKeyboard
import com.valvotra.app.mvi.utils.showFragmentToast
import kotlinx.coroutines.Job
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class PasswordSetFragment : BaseBindingFragment<PasswordSetBinding>(PasswordSetBinding::inflate) {

    /**
     * Supplies type, phone, height and code; phone and code are only read when sending a reset
     * intent.
     */
    private val navArgs: PasswordSetFragmentArgs by navArgs()
    private val loginViewModel: LoginViewModel by viewModel()
    /**
     * The two observer jobs and the countdown job are kept so onDestroyView can cancel them; the
     * effect collection started in initData is not stored here.
     */
    private var psSetJob: Job? = null
    private var psResetJob: Job? = null
    private var countDownJob: Job? = null
    /**
     * Held so onPause and onResume can turn back handling off and on, limiting it to when this
     * screen is resumed.
     */
    private var backCallback: OnBackPressedCallback? = null

    override fun initData(savedInstanceState: Bundle?) {
        // The lambda returns true after calling onBack, so the system back press routes through
        // the same type-based navigation as the toolbar arrow.
        backCallback = requireActivity().bindBackPressHandler(owner = this) {
            Timber.d("addOnBackPressed")
            onBack()
            true
        }

        Timber.d("argument,type:${navArgs.type}  phone:${navArgs.phone}  height:${navArgs.height},${binding.clPsSetBody.height}")

        if (navArgs.type == 0) {//输入
            binding.tvPsSetWelcome.text = "请设置密码"
            binding.tvPsSetSkip.visible()
        } else {//重置
            binding.tvPsSetWelcome.text = "请重新设置密码"
            binding.tvPsSetSkip.gone()
        }
        // A height of 0 keeps the body's layout height; any other value is written straight into
        // the layout params, which take pixels.
        if (navArgs.height != 0) {
            //修改包裹高
            val params = binding.clPsSetBody.layoutParams as ConstraintLayout.LayoutParams
            params.height = navArgs.height
            binding.clPsSetBody.layoutParams = params
        }

        loginViewModel.uiEffect.collectIn(this) {
            when (it) {
                is LoginEffect.ShowToastEffect -> {
                    Timber.d("ShowToastEffect:${it.text}")
                    if (it.text.isNotEmpty()) showFragmentToast(it.text)
                }

                is LoginEffect.ApiToastEffect -> {
                    Timber.d("ApiToastEffect:${it.errCode}")
                    // The error code is passed to getString as a string resource id, so a code
                    // with no matching resource would throw; runCatching drops that and no toast
                    // is shown.
                    runCatching {
                        when (it.errCode) {
                            //密码安全强度低，请重新输入
                            102 -> Timber.d("密码安全强度低，请重新输入")

                            else -> {
                                // Every code except 102 reaches this branch; 102 is only logged,
                                // so the user sees no toast for it here.
                                val msg = requireContext().getString(it.errCode)
                                showFragmentToast(msg)
                            }
                        }
                    }
                }
            }
        }

        //设置密码,观察者
        psSetJob = loginViewModel.uiState.observeState(this, LoginState::psSetState) {
            // Set success shows a toast and pops this screen; INIT and FAIL only log.
            when (it) {
                is SimpleResult.INIT -> {
                    Timber.d("PsSetState.INIT ")
                }

                is SimpleResult.SUCCESS -> {
                    Timber.d("PsSetState.SUCCESS")
                    showFragmentToast("密码设置成功")
                    navigateById(R.id.action_passwordSetFragment_pop)
                }

                is SimpleResult.FAIL -> {
                    Timber.d("PsSetState.FAIL")
                }
            }
        }
        //重置密码,观察者
        psResetJob = loginViewModel.uiState.observeState(this, LoginState::psResetState) {
            // Reset success does not navigate at once: it reveals the success panel, plays its
            // animation and hands off to startCountDown.
            when (it) {
                is CodeResult.INIT -> {
                    Timber.d("PsResetState.INIT ")
                }

                is CodeResult.SUCCESS -> {
                    Timber.d("PsResetState.SUCCESS")
                    binding.clPsSetSuccess.visible()
                    binding.lavPsSet.playAnimation()
                    startCountDown()
                }

                is CodeResult.FAIL -> {
                    Timber.d("PsResetState.FAIL:${it.code}")
                    // Only failure code 101 leaves the screen, going back to login; any other
                    // failure code keeps the user here to edit and retry.
                    if (it.code == 101) {
                        navigateById(R.id.action_passwordSetFragment_pop_login)
                    }
                }
            }
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        binding.clPsSet.applyNavigationBarPadding()
        // 动态设置 marginTop
        binding.toolbar.setMargins(0, BarView.getStatusBarHeight(requireContext()), 0, 0)

        binding.toolbar.setNavigationOnClickListener(::onNavigationClick)

        binding.tvPsSetSkip.setOnClickListener(::onSkipClick)

        // Each field's watcher shows its clear icon only while the field has text, then rechecks
        // the submit button so it tracks both fields together.
        binding.etPsSetPs.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s.toString().isNotEmpty()) {
                    binding.ivPsSetPsDel.visible()
                } else {
                    binding.ivPsSetPsDel.gone()
                }
                updateSubmitState()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        binding.etPsSetPsSetSure.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s.toString().isNotEmpty()) {
                    binding.ivPsSetPsDelSetSure.visible()
                } else {
                    binding.ivPsSetPsDelSetSure.gone()
                }
                updateSubmitState()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // Each checkbox toggles visibility for one field only, so the two fields can be shown or
        // hidden independently.
        binding.cbPsSetPsView.setOnCheckedChangeListener(::toggleNewPasswordVisibility)
        binding.cbPsSetPsViewSetSure.setOnCheckedChangeListener(
            ::toggleConfirmPasswordVisibility
        )

        binding.ivPsSetPsDel.setOnClickListener(::clearNewPassword)
        binding.ivPsSetPsDelSetSure.setOnClickListener(::clearConfirmPassword)

        binding.btnPsSetLogin.setOnClickListener(::onSubmitClick)
    }

    private fun toggleNewPasswordVisibility(button: CompoundButton, checked: Boolean) {
        // isPressed is true only during a user touch, so a checked change made from code leaves
        // the input type alone.
        if (!button.isPressed) return //忽略编程式改变
        if (checked) {
            binding.etPsSetPs.inputType = InputType.TYPE_CLASS_TEXT or
                    InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            // Reassigning inputType can move the cursor, so it is put back at the end of the
            // current text in both branches.
            binding.etPsSetPs.setSelection(binding.etPsSetPs.text.toString().length)
        } else {
            binding.etPsSetPs.inputType = InputType.TYPE_CLASS_TEXT or
                    InputType.TYPE_TEXT_VARIATION_PASSWORD
            binding.etPsSetPs.setSelection(binding.etPsSetPs.text.toString().length)
        }
    }

    private fun toggleConfirmPasswordVisibility(button: CompoundButton, checked: Boolean) {
        if (!button.isPressed) return //忽略编程式改变
        if (checked) {
            binding.etPsSetPsSetSure.inputType = InputType.TYPE_CLASS_TEXT or
                    InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            binding.etPsSetPsSetSure.setSelection(binding.etPsSetPsSetSure.text.toString().length)
        } else {
            binding.etPsSetPsSetSure.inputType = InputType.TYPE_CLASS_TEXT or
                    InputType.TYPE_TEXT_VARIATION_PASSWORD
            binding.etPsSetPsSetSure.setSelection(binding.etPsSetPsSetSure.text.toString().length)
        }
    }

    private fun clearNewPassword(view: View) {
        // Clearing the text fires the watcher, which hides this clear icon and disables submit.
        binding.etPsSetPs.setText("")
        binding.etPsSetPs.requestFocus() // 聚焦到输入框
    }

    private fun clearConfirmPassword(view: View) {
        binding.etPsSetPsSetSure.setText("")
        binding.etPsSetPsSetSure.requestFocus() // 聚焦到输入框
    }

    private fun updateSubmitState() {
        val password = binding.etPsSetPs.text.toString().length > 0
        val confirmPassword = binding.etPsSetPsSetSure.text.toString().length > 0
        // Enabled only when both fields hold at least one character; format and equality are
        // checked later, on click.
        binding.btnPsSetLogin.isEnabled = password && confirmPassword
    }

    private fun onSubmitClick(view: View) {
        var cbText = binding.btnPsSetLogin.text
        // The button doubles as the return control once the countdown start callback has renamed
        // it, so this text check has to come before any validation.
        if (cbText == "立即返回") {
            Timber.d("立即返回")
            // Here only type 1 goes to login; every other type, including 0, goes to the account
            // page.
            if (navArgs.type == 1) {//重置
                Timber.d("去登录页")
                navigateById(R.id.action_passwordSetFragment_pop_login)
            } else {
                Timber.d("去设置页")
                navigateById(R.id.action_passwordSetFragment_pop_account)
            }
            return
        }

        val password = binding.etPsSetPs.text.toString()
        val confirmPassword = binding.etPsSetPsSetSure.text.toString()

        binding.etPsSetPs.hideKeyboard() //隐藏键盘

        // Each field is checked against the shared pattern before equality is compared, so if
        // either entry fails the pattern the format toast is shown rather than the mismatch toast.
        if (!AppConfig.passwordRegex.matches(password)) {
            //密码格式不匹配
            showFragmentToast("请输入正确格式的密码")
            return
        }

        if (!AppConfig.passwordRegex.matches(confirmPassword)) {
            //密码格式不匹配
            showFragmentToast("请输入正确格式的密码")
            return
        }

        // Reached only when both values pass the pattern; the comparison is exact and
        // case-sensitive.
        if (password != confirmPassword) {
            //两次密码不一致
            showFragmentToast("两次密码密码输入不一致，请重新输入")
            return
        }

        Timber.d("下一步")
        // Set sends only the password; reset also sends the phone and code from the nav arguments.
        if (navArgs.type == 0) {//输入密码
            loginViewModel.sendUiIntent(LoginIntent.PasswordSet(password))
        } else {
            loginViewModel.sendUiIntent(
                LoginIntent.PasswordReset(navArgs.phone, password, navArgs.code)
            )
        }
    }

    private fun onBack() {
        Timber.d("onBack,argument.type:${navArgs.type}")
        if (navArgs.type == 0) {
            navigateById(R.id.action_passwordSetFragment_pop)
        } else {
            // navigateUp can throw when there is no destination to go back to; finishing the
            // activity is the fallback.
            try {
                navigateUp()
            } catch (e: Exception) {
                activity?.finish()
            }
        }
    }

    //点击返回按钮
    private fun onNavigationClick(view: View) {
        // Same branching as onBack, so the toolbar arrow and the system back press lead to the
        // same place.
        Timber.d("argument.type:${navArgs.type}")
        if (navArgs.type == 0) {
            navigateById(R.id.action_passwordSetFragment_pop)
        } else {
            try {
                navigateUp()
            } catch (e: Exception) {
                activity?.finish()
            }
        }
    }

    /**
     * The skip label is only made visible for type 0, so the reset branch here is normally not
     * reached by a tap.
     */
    private fun onSkipClick(view: View) {
        Timber.d("argument.type:${navArgs.type}")
        if (navArgs.type == 0) {
            navigateById(R.id.action_passwordSetFragment_pop)
        } else {
            try {
                navigateUp()
            } catch (e: Exception) {
                activity?.finish()
            }
        }
    }

    //重置密码成功后倒计时自动返回
    private fun startCountDown() {
        // Runs for 4 seconds on the fragment's lifecycleScope, so it stops with the fragment and
        // is also cancelled in onDestroyView.
        countDownJob = countDownCoroutines(4, this.lifecycleScope, { second ->
            //倒计时
            runCatching {
                Timber.d("倒计时: $second 秒")
                // runCatching guards the binding access in case the view is already gone when a
                // tick arrives.
                binding.tvPsSetSuccess.text = "密码重置成功，${second}s后自动返回"
            }
        }, {
            //开始
            runCatching {
                Timber.d("倒计时开始")
                binding.btnPsSetLogin.isEnabled = true
                // Enables the button even if the fields are empty and renames it; onSubmitClick
                // checks for this exact text to choose navigation over submission.
                binding.btnPsSetLogin.text = "立即返回"
            }
        }, {
            //结束
            Timber.d("倒计时结束")
            // Uses the same destination choice as the return button, so waiting out the countdown
            // and tapping return lead to the same screen.
            if (navArgs.type == 1) {
                Timber.d("去登录页1")
                navigateById(R.id.action_passwordSetFragment_pop_login)
            } else {
                Timber.d("去设置页1")
                navigateById(R.id.action_passwordSetFragment_pop_account)
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling and clearing here keeps old observers and the countdown from touching the
        // binding of a destroyed view.
        psSetJob?.cancel()
        psSetJob = null
        psResetJob?.cancel()
        psResetJob = null
        countDownJob?.cancel()
        countDownJob = null
    }

    override fun onPause() {
        super.onPause()
        // Turned off while paused so back presses are not routed through onBack while another
        // screen is resumed.
        backCallback?.isEnabled = false
    }

    override fun onResume() {
        super.onResume()
        backCallback?.isEnabled = true
    }
}
