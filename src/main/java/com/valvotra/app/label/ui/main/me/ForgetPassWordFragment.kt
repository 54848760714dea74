/*
 * Drives a phone verification-code screen that leads to setting a password. The user enters a
 * phone number or receives one as an argument, then enters a code, and submitting forwards both to
 * the password-set destination. Code requests go to LoginViewModel as GetForgetPsVerificationCode
 * intents. The result comes back separately as a LabelEvent.ForgetCodeState on the
 * application-scoped EventBusCore: success starts the 60-step resend countdown, and error code 101
 * leaves the screen. Text watchers keep the submit button in step with both fields, and the
 * agreement popup resumes either sending a code or submitting once it is accepted.
 */
package com.valvotra.app.label.ui.main.me

import com.valvotra.app.label.NavGraphDirections
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.net.toUri
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs

import app.config.AppConfig
import app.label.binding.ForgetPasswordBinding
import app.label.event.LabelEvent
import com.valvotra.app.label.utils.ActionExt
import com.valvotra.app.label.utils.BarView
import com.valvotra.app.label.view.popup.UserAgreementPopup
import com.valvotra.app.mvi.base.BaseBindingFragment
import com.valvotra.app.mvi.base.collectIn
import com.valvotra.app.mvi.ext.countDownCoroutines
import com.valvotra.app.mvi.ext.applyNavigationBarPadding
import com.valvotra.app.mvi.ext.gone
import com.valvotra.app.mvi.ext.isVisible
import com.valvotra.app.mvi.ext.maskPhoneNumber
import com.valvotra.app.mvi.ext.navigateByAction
import com.valvotra.app.mvi.ext.navigateUp
import com.valvotra.app.mvi.ext.setMargins
import com.valvotra.app.mvi.ext.visible
import com.valvotra.app.mvi.flowbus.core.EventBusCore
import com.valvotra.app.mvi.flowbus.store.ApplicationScopeViewModelProvider
import com.valvotra.app.mvi.utils.hideKeyboard
import com.valvotra.app.mvi.utils.showFragmentToast
import com.valvotra.app.mvi.utils.showToast

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

import org.koin.androidx.viewmodel.ext.android.viewModel

import timber.log.Timber

class ForgetPassWordFragment :
    BaseBindingFragment<ForgetPasswordBinding>(ForgetPasswordBinding::inflate) {

    // 导航参数
    private val args: ForgetPassWordFragmentArgs by navArgs()

    /**
     * Used here only to send intents and to read uiEffect; whether a code request succeeded is
     * read from the event bus observer in initData instead.
     */
    private val loginViewModel by viewModel<LoginViewModel>()

    // 验证码计时任务
    private var verificationJob: Job? = null

    // 用户协议弹窗
    private var agreementPopup: UserAgreementPopup? = null

    override fun initData(savedInstanceState: Bundle?) {
        Timber.d("argument,type:${args.type}  height:${args.height}, phone:${args.phone}")

        // Type 0 keeps the phone field editable and the agreement views shown. Any other type
        // hides the agreement views, which also switches off the agreement checks in
        // onSendCodeClick and submit because both test isVisible first.
        if (args.type == 0) {
            binding.welcomeTextView.text = "请输入注册时使用的手机号，接收并输入验证码"
        } else {
            if (args.phone.isNotEmpty()) {
                // When a phone is passed in, a code is requested on entry before the user taps
                // anything, and the field is filled with the masked number and locked.
                loginViewModel.sendUiIntent(
                    LoginIntent.GetForgetPsVerificationCode(phone = args.phone)
                )
                binding.welcomeTextView.text = "已发送6位验证码至${args.phone.maskPhoneNumber()}"
                val maskPhone = args.phone.maskPhoneNumber()
                binding.phoneEditText.setText(maskPhone.toString())
                binding.phoneEditText.isEnabled = false
            } else {
                binding.welcomeTextView.text = "已发送6位验证码"
                binding.phoneEditText.isEnabled = true
            }
            binding.agreementCheckBox.gone()
            binding.phoneClearIcon.gone()
            binding.agreementTextView.gone()
        }

        // Zero means no height was passed, so the layout keeps its own height.
        if (args.height != 0) {
            // 按传入的高度设置主体区域
            val constraintParams = binding.bodyLayout.layoutParams as ConstraintLayout.LayoutParams
            constraintParams.height = args.height
            binding.bodyLayout.layoutParams = constraintParams
        }

        // 处理界面提示效果
        loginViewModel.uiEffect.collectIn(this) { effect ->
            when (effect) {
                is LoginEffect.ShowToastEffect -> {
                    Timber.d("ShowToastEffect:${effect.text}")
                    if (effect.text.isNotEmpty()) {
                        showFragmentToast(effect.text)
                    }
                }

                is LoginEffect.ApiToastEffect -> {
                    Timber.d("ApiToastEffect:${effect.errCode}")
                    // errCode is used as a string resource id. runCatching drops the toast if the
                    // lookup fails or if requireContext throws because the fragment is detached.
                    runCatching {
                        val message = requireContext().getString(effect.errCode)
                        showFragmentToast(message)
                    }
                }

                else -> {}
            }
        }

        // With STARTED and Main.immediate, events are handled on the main thread only while the
        // fragment is at least started. The returned job is kept so the destroy observer below can
        // cancel it.
        val observerJob = ApplicationScopeViewModelProvider
            .getViewModel(EventBusCore::class.java)
            .observeEvent(
                this,
                LabelEvent.ForgetCodeState::class.java.name,
                Lifecycle.State.STARTED,
                Dispatchers.Main.immediate,
                false
            ) { event: LabelEvent.ForgetCodeState ->
                Timber.d("FlowEventBus,验证码发送:${event.isState}")
                if (event.isState) {//获取验证码成功
                    requireContext().showToast("验证码发送成功")
                    startCountdown()
                } else {
                    // Only code 101 is handled; this observer ignores any other failure code.
                    when (event.errorCode) {
                        101 -> {//未注册
                            showFragmentToast("用户未注册")
                            try {
                                this.navigateUp()
                            } catch (e: Exception) {
                                activity?.finish()
                            }
                        }
                    }
                }
            } //创建观察者

        // Cancelling on the fragment's onDestroy keeps the bus subscription from outliving the
        // fragment.
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                Timber.d("observeEvent,onDestroy:${LabelEvent.ForgetCodeState::class.java.name}")
                if (observerJob.isActive) {
                    observerJob.cancel()
                }
            }
        })
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        binding.contentLayout.applyNavigationBarPadding()
        // 添加状态栏高度的外边距
        binding.toolbar.setMargins(
            0, BarView.getStatusBarHeight(requireContext()), 0, 0
        )
        // 返回按钮点击事件
        binding.toolbar.setNavigationOnClickListener { onBackClick(it) }

        // 输入框内容变化监听
        binding.codeEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // For example, deleting the last digit hides codeClearIcon and disables submit until
            // both fields hold text again.
            override fun afterTextChanged(s: Editable?) {
                // 显示/隐藏清空按钮
                if (s.toString().isNotEmpty()) {
                    binding.codeClearIcon.visible()
                } else {
                    binding.codeClearIcon.gone()
                }
                // 更新按钮启用状态
                updateSubmitButton()
            }
        })
        binding.phoneEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // 显示/隐藏清空按钮
                if (s.toString().isNotEmpty()) {
                    binding.phoneClearIcon.visible()
                } else {
                    binding.phoneClearIcon.gone()
                }
                // 更新按钮启用状态
                updateSubmitButton()
            }
        })

        // 切换同意确认状态
        binding.agreementTextView.setOnClickListener { onAgreementToggleClick(it) }

        // 发送验证码
        binding.codeCheckedTextView.setOnClickListener { onSendCodeClick(it) }

        // 清空输入框
        binding.codeClearIcon.setOnClickListener { onClearCodeClick(it) }
        // Clearing with setText("") goes through the watcher, which hides the icon and disables
        // submit.
        binding.phoneClearIcon.setOnClickListener { onClearPhoneClick(it) }

        // 提交按钮点击事件
        binding.registerLoginButton.setOnClickListener { onSubmitClick(it) }
    }


    /**
     * If navigateUp throws, the hosting activity is finished instead, the same fallback the 101
     * handler uses.
     */
    private fun onBackClick(view: View) {
        try {
            this.navigateUp()
        } catch (e: Exception) {
            activity?.finish()
        }
    }

    private fun onAgreementToggleClick(view: View) {
        binding.agreementCheckBox.isChecked = !binding.agreementCheckBox.isChecked
    }


    private fun onClearCodeClick(view: View) {
        binding.codeEditText.setText("")
        binding.codeEditText.requestFocus()
    }

    private fun onClearPhoneClick(view: View) {
        binding.phoneEditText.setText("")
        binding.phoneEditText.requestFocus()
    }

    private fun onSendCodeClick(view: View) {
        // A length other than 11 only shows a toast, so a 10-digit entry never reaches the view
        // model. The agreement check runs only while the checkbox is shown.
        val account = binding.phoneEditText.text.toString()

        // 验证手机号
        if (account.isEmpty() || account.length != 11) {
            showFragmentToast("请输入正确的手机号")
            return
        }

        // 检查是否已同意协议
        if (binding.agreementCheckBox.isVisible() && !binding.agreementCheckBox.isChecked) {
            binding.phoneEditText.hideKeyboard()
            showAgreementPopup()
            return
        }

        // 发送验证码
        val phone = if (args.phone.isEmpty()) account else args.phone
        loginViewModel.sendUiIntent(LoginIntent.GetForgetPsVerificationCode(phone = phone))
    }

    /**
     * Started only from the bus success event, not from the tap, so a failed request leaves the
     * button usable. Each callback is wrapped in runCatching so that a failing view update is
     * dropped rather than thrown out of the countdown.
     */
    private fun startCountdown() {
        verificationJob =
            countDownCoroutines(total = 60, scope = lifecycleScope, onTick = { second ->
                runCatching {
                    Timber.d("倒计时: $second 秒")
                    binding.codeCheckedTextView.text = "重新发送（${second}s）"
                }
            }, onStart = {
                runCatching {
                    Timber.d("倒计时开始")
                    binding.codeCheckedTextView.isEnabled = false
                }
            }, onFinish = {
                runCatching {
                    Timber.d("倒计时结束")
                    binding.codeCheckedTextView.isEnabled = true
                    binding.codeCheckedTextView.text = "发送验证码"
                }
            })
    }

    private fun onSubmitClick(view: View) {
        submit()
    }

    /**
     * Any non-empty pair enables the button, so a 4-character code can be submitted here and is
     * then rejected by submit's length check.
     */
    private fun updateSubmitButton() {
        binding.registerLoginButton.isEnabled =
            binding.codeEditText.text.toString().isNotEmpty() && binding.phoneEditText.text.toString().isNotEmpty()
    }

    /**
     * Checks run in order: an 11-character phone, a code of at least 6 characters, then the
     * agreement. onAgreed also calls this after checking the box, so on that second pass the
     * agreement check passes.
     */
    private fun submit() {
        val account = binding.phoneEditText.text.toString()
        val code = binding.codeEditText.text.toString()

        binding.phoneEditText.hideKeyboard()

        // 验证手机号
        if (account.isEmpty() || account.length != 11) {
            showFragmentToast("请输入正确的手机号")
            return
        }

        // 验证验证码
        if (code.isEmpty() || code.length < 6) {
            showFragmentToast("请输入正确的验证码")
            return
        }

        // 检查是否已同意协议
        if (binding.agreementCheckBox.isVisible() && !binding.agreementCheckBox.isChecked) {
            binding.phoneEditText.hideKeyboard()
            showAgreementPopup(true)
            return
        }

        Timber.d("下一步")
        // Type 2 is passed on unchanged; every other value, 0 included, becomes 1.
        val type = if (args.type == 2) 2 else 1
        val phone = if (args.phone.isEmpty()) account else args.phone
        // Passes the current measured height of bodyLayout as the height argument, the same
        // argument this screen applies to bodyLayout in initData.
        this.navigateByAction(
            NavGraphDirections.actionToPasswordSetFragment(
                type = type, height = binding.bodyLayout.height, code = code, phone =  phone
            )
        )
    }

    /**
     * The previous popup is destroyed before a new one is built, so at most one popup is held.
     */
    private fun showAgreementPopup(isNext: Boolean = false) {
        agreementPopup?.onDestroy()
        agreementPopup = null
        // 显示用户协议弹窗
        agreementPopup = UserAgreementPopup(requireContext(), isNext).apply {
            showPopupWindow()
        }
        // The listener is attached after showPopupWindow(). Callbacks arrive only from user taps, which
        // cannot happen before this line runs.
        agreementPopup?.setAgreementListener(object : UserAgreementPopup.AgreementListener {
            override fun onAgreed(isNext: Boolean) {
                binding.agreementCheckBox.isChecked = true
                // isNext is true only when the popup was opened from submit, so the submit is
                // retried. It is false when the popup came from onSendCodeClick.
                if (isNext) {
                    submit()
                } else {
                    // 检查是否允许发送验证码
                    if (binding.codeCheckedTextView.text == "发送验证码") {
                        val account = binding.phoneEditText.text.toString()
                        // A wrong length returns silently here, unlike onSendCodeClick, which
                        // shows a toast.
                        if (account.length != 11) {
                            return
                        }
                        val phone = if (args.phone.isEmpty()) account else args.phone
                        loginViewModel.sendUiIntent(LoginIntent.GetForgetPsVerificationCode(phone = phone))
                    }
                }
            }

            override fun onUserAgreementClick() {
                // Hands the configured service URL to ActionExt.navSystemBrowser; the privacy
                // handler below does the same with privacyUrl.
                ActionExt.navSystemBrowser(requireActivity(), AppConfig.serviceUrl.toUri())
            }

            override fun onPrivacyClick() {
                // 跳转到隐私政策页面
                ActionExt.navSystemBrowser(requireActivity(), AppConfig.privacyUrl.toUri())
            }
        })
    }

    /**
     * lifecycleScope belongs to the fragment, not its view, so the countdown is cancelled here to
     * stop its callbacks from updating a view that is being torn down.
     */
    override fun onDestroyView() {
        agreementPopup?.onDestroy()
        agreementPopup = null
        super.onDestroyView()
        verificationJob?.cancel()
        verificationJob = null
    }
}
