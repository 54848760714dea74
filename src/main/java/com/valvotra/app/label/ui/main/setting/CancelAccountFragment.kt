/*
 * Runs the account-cancellation screen: the user accepts the privacy policy and user agreement,
 * moves from the intro layout to the code layout, requests an SMS code for the stored phone
 * number, and submits it to cancel the account. Every request goes to LoginViewModel as a
 * LoginIntent. The "code sent" result arrives on the event bus as LabelEvent.CancelAccountState,
 * which starts a resend countdown. The cancellation result arrives through
 * LoginState.cancelAccountState, and success pops this screen. The countdown and state jobs are
 * kept in fields so onDestroyView can cancel them.
 */
package com.valvotra.app.label.ui.main.setting

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.CompoundButton
import androidx.annotation.ColorInt
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import app.label.binding.SettingCancelBinding
import com.valvotra.app.label.R
import com.valvotra.app.label.ui.main.me.SendCodeState
import com.valvotra.app.label.ui.main.me.LoginEffect
import com.valvotra.app.label.ui.main.me.LoginIntent
import com.valvotra.app.label.ui.main.me.LoginState
import com.valvotra.app.label.ui.main.me.LoginViewModel
import com.valvotra.app.label.utils.ActionExt
import com.valvotra.app.mvi.base.BaseBindingFragment
import com.valvotra.app.mvi.base.collectIn
import com.valvotra.app.mvi.base.observeState
import com.valvotra.app.mvi.ext.applySystemBarsPadding
import com.valvotra.app.mvi.ext.countDownCoroutines
import com.valvotra.app.mvi.ext.gone
import com.valvotra.app.mvi.ext.maskPhoneNumber
import com.valvotra.app.mvi.ext.navigateById
import com.valvotra.app.mvi.ext.navigateUp
import com.valvotra.app.mvi.ext.visible
import com.valvotra.app.mvi.flowbus.observeEvent
import com.valvotra.app.mvi.utils.MmkvUtils
import com.valvotra.app.mvi.utils.showFragmentToast
import com.valvotra.app.mvi.utils.showToast
import app.config.AppConfig
import app.label.event.LabelEvent
import kotlinx.coroutines.Job
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class CancelAccountFragment :
    BaseBindingFragment<SettingCancelBinding>(SettingCancelBinding::inflate) {

    private val loginViewModel: LoginViewModel by viewModel<LoginViewModel>()
    private var countDownJob: Job? = null
    /**
     * Read once from MMKV on first access, in initData or in the code request, and reused after
     * that.
     */
    private val phone: String by lazy { MmkvUtils.decodeValue<String>("KV_LOGIN_PHONE") }
    private var stateJob: Job? = null

    override fun initView(view: View, savedInstanceState: Bundle?) {
        /** 沉浸式适配*/
        binding.rootLayout.applySystemBarsPadding()
        binding.toolbar.setNavigationOnClickListener(::onBackClick)
        // In this string the span ranges pick out characters 7..11 for the privacy-policy words
        // and 12..16 for the user-agreement words; the end index is exclusive, so the "、" at index
        // 11 stays plain.
        val spannableString = SpannableString("我已阅读并同意隐私政策、用户协议")
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                Timber.d("处理点击 隐私政策 的逻辑，跳转到相应页面")
                ActionExt.navSystemBrowser(
                    requireActivity(),
                    Uri.parse(AppConfig.instance.privacyUrl)
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Turns off the default link underline so only the foreground colour marks the
                // clickable text.
                ds.isUnderlineText = false
            }
        }, 7, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        @ColorInt
        val color = context?.resources?.getColor(R.color.tv_color_31) ?: Color.BLUE
        spannableString.setSpan(
            ForegroundColorSpan(color),
            7,
            11,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        ) // 设置颜色

        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                Timber.d("处理点击 用户协议 的逻辑，跳转到相应页面")
                ActionExt.navSystemBrowser(
                    requireActivity(),
                    Uri.parse(AppConfig.instance.serviceUrl)
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }, 12, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        @ColorInt
        val color1 = context?.resources?.getColor(R.color.tv_color_31) ?: Color.BLUE
        spannableString.setSpan(
            ForegroundColorSpan(color1),
            12,
            16,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        ) // 设置颜色
        // Without LinkMovementMethod the ClickableSpans would never receive taps.
        binding.agreementText.movementMethod = LinkMovementMethod.getInstance()
        binding.agreementText.text = spannableString
        binding.agreementCheckBox.setOnCheckedChangeListener(::onAgreementCheckedChange)
        // Tapping the text also toggles the checkbox.
        binding.agreementText.setOnClickListener(::onAgreementTextClick)
        binding.cancelButton.setOnClickListener(::onNextClick)
        //验证码输入框监听
        binding.codeEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                sequence: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // The delete icon shows only while the field has text, and the confirm button is
            // enabled only when the code is non-empty.
            override fun afterTextChanged(editable: Editable?) {
                if (editable.toString().isNotEmpty()) {
                    binding.codeDeleteIcon.visible()
                } else {
                    binding.codeDeleteIcon.gone()
                }
                binding.sureButton.isEnabled = binding.codeEdit.text.toString().isNotEmpty()
            }

        })
        binding.codeDeleteIcon.setOnClickListener(::onClearCodeClick)
        binding.codeCheckedText.setOnClickListener(::requestVerificationCode)
        binding.sureButton.setOnClickListener(::onSureClick)

    }

    private fun requestVerificationCode(view: View) {
        // Only sends the intent; the countdown does not start here but when the event bus reports
        // success.
        loginViewModel.sendUiIntent(LoginIntent.GetCancelVerificationCode(phone))
    }

    private fun onSureClick(view: View) {
        // The input is trimmed here, so a code of only spaces counts as empty even though the
        // TextWatcher had enabled the button.
        val code = binding.codeEdit.text.toString().trim()
        if (code.isEmpty()) {
            showFragmentToast("请输入验证码")
        } else {
            loginViewModel.sendUiIntent(LoginIntent.CancelAccount(code))
        }

    }

    private fun startCountDown() {
        // Passes 60 and lifecycleScope to countDownCoroutines; the job is kept so onDestroyView
        // can stop it from touching the binding after the view is gone.
        countDownJob = countDownCoroutines(
            60,
            lifecycleScope,
            onTick = {
                runCatching {

                    Timber.d("倒计时: $it 秒")
                    binding.codeCheckedText.text = "重新发送（${it}s）"

                }
            },
            onStart = {
                runCatching {
                    Timber.d("倒计时开始")
                    // The resend label stays disabled for the whole countdown, which blocks repeat
                    // code requests until onFinish enables it again.
                    binding.codeCheckedText.isEnabled = false
                }

            },
            onFinish = {
                runCatching {
                    Timber.d("倒计时结束")
                    binding.codeCheckedText.isEnabled = true
                    binding.codeCheckedText.text = "发送验证码"
                }


            },
        )
    }

    private fun onBackClick(view: View) {
        // If navigateUp throws, the host activity is finished instead.
        try {
            navigateUp()
        } catch (e: Exception) {
            activity?.finish()
        }
    }

    private fun onAgreementCheckedChange(
        button: CompoundButton,
        checked: Boolean
    ) {
        // Only reacts to taps on the box itself. onAgreementTextClick sets isChecked in code,
        // which also fires this listener while the button is not pressed, so that path updates
        // cancelButton on its own.
        if (!button.isPressed) return
        binding.cancelButton.isEnabled = checked
    }

    private fun onAgreementTextClick(view: View) {
        binding.agreementCheckBox.isChecked = !binding.agreementCheckBox.isChecked
        binding.cancelButton.isEnabled = binding.agreementCheckBox.isChecked
    }

    private fun onNextClick(view: View) {
        // The checkbox is checked again here, so the layout switch cannot happen without the
        // agreement being accepted.
        if (!binding.agreementCheckBox.isChecked) {
            showFragmentToast("请先阅读用户协议")
        } else {
            binding.cancelInitLayout.gone()
            binding.cancelCodeLayout.visible()
        }
    }

    private fun onClearCodeClick(view: View) {
        binding.codeEdit.setText("")
        binding.codeEdit.requestFocus()
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The masked number is built from the phone value stored in MMKV.
        binding.surePhoneText.text = "请确保您的手机号${phone.maskPhoneNumber()}可接受短信"
        // Collection only runs while the view is at least STARTED, and only a true state shows the
        // toast and starts the countdown; a false state is logged and nothing else happens.
        observeEvent<LabelEvent.CancelAccountState>(minActiveState = Lifecycle.State.STARTED) {
            Timber.d("FlowEventBus,验证码发送:${it.state}")
            if (it.state) {
                requireContext().showToast("验证码发送成功")
                startCountDown()
            }

        }

        // Handles one-off effects: ShowToastEffect skips empty text, and ApiToastEffect treats
        // errCode as a string resource id, with runCatching absorbing a failed lookup.
        loginViewModel.uiEffect.collectIn(this) {
            when (it) {
                is LoginEffect.ShowToastEffect -> {
                    Timber.d("ShowToastEffect:${it.text}")
                    if (it.text.isNotEmpty()) {
                        showFragmentToast(it.text)
                    }
                }

                is LoginEffect.ApiToastEffect -> {
                    Timber.d("ApiToastEffect:${it.errCode}")
                    runCatching {
                        showFragmentToast(getString(it.errCode))
                    }
                }
            }
        }

        // Observes only the cancelAccountState slice of LoginState; the returned job is stored so
        // onDestroyView can cancel it.
        stateJob = loginViewModel.uiState.observeState(
            this,
            LoginState::cancelAccountState
        ) {
            when (it) {
                is SendCodeState.INIT -> {
                    Timber.d("CancelAccountState.INIT ")
                }

                is SendCodeState.SUCCESS -> {
                    requireContext().showToast("注销成功")
                    Timber.d("CancelAccountState.SUCCESS,去我的页面")
                    // Success leaves through the pop action; FAIL is only logged, so the user
                    // stays on the code layout and can retry.
                    navigateById(R.id.action_cancelAccountFragment_pop)
                }

                is SendCodeState.FAIL -> {
                    Timber.d("CancelAccountState.FAIL，${it.time}")
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels both jobs together with the view, because their callbacks write to binding
        // views.
        countDownJob?.cancel()
        countDownJob = null
        stateJob?.cancel()
        stateJob = null
    }
}
