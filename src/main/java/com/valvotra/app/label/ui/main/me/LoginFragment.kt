/*
 * Login screen for signing in with a phone number plus either an SMS code or a password, with a
 * separate layout for each mode. Text watchers keep the login button enabled only while the
 * required fields are non-empty. submitLogin checks the field lengths and the agreement checkbox
 * before it sends a LoginIntent to LoginViewModel. Results come back on two paths: one-off effects
 * from uiEffect (toasts or the picture-verify popup), and the loginApi part of uiState, which
 * navigates away on success. A successful code send arrives over the app-wide event bus and starts
 * a 60-second resend countdown, and onDestroyView releases the popups and jobs held in fields.
 */
package com.valvotra.app.label.ui.main.me

import com.valvotra.app.label.NavGraphDirections
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.CompoundButton

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.startup.AppInitializer

import com.valvotra.app.label.R
import com.valvotra.app.label.startup.UserStatUpInitializer
import com.valvotra.app.label.ui.main.fragment.record.EmptyFragmentContainerActivity
import com.valvotra.app.label.utils.ActionExt
import com.valvotra.app.label.utils.BarView
import com.valvotra.app.label.view.popup.PrivacyAgreementType
import com.valvotra.app.label.view.popup.PrivacyAgainPopup
import com.valvotra.app.label.view.popup.ResetPsPopup
import com.valvotra.app.label.view.popup.UserAgreementPopup
import com.valvotra.app.mvi.base.BaseBindingFragment
import com.valvotra.app.mvi.base.collectIn
import com.valvotra.app.mvi.base.observeState
import com.valvotra.app.mvi.ext.applyNavigationBarPadding
import com.valvotra.app.mvi.ext.countDownCoroutines
import com.valvotra.app.mvi.ext.gone
import com.valvotra.app.mvi.ext.invisible
import com.valvotra.app.mvi.ext.isVisible
import com.valvotra.app.mvi.ext.navigateByAction
import com.valvotra.app.mvi.ext.navigateUp
import com.valvotra.app.mvi.ext.setMargins
import com.valvotra.app.mvi.ext.visible
import com.valvotra.app.mvi.flowbus.core.EventBusCore
import com.valvotra.app.mvi.flowbus.store.ApplicationScopeViewModelProvider
import com.valvotra.app.mvi.utils.MmkvUtils
import com.valvotra.app.mvi.utils.decodeValue
import com.valvotra.app.mvi.utils.hideKeyboard
import com.valvotra.app.mvi.utils.showFragmentToast
import com.valvotra.app.mvi.utils.showToast
import com.hjq.permissions.permission.base.IPermission

import app.config.AppConfig
import app.label.binding.LoginBinding
import app.label.event.LabelEvent

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

import org.koin.androidx.viewmodel.ext.android.viewModel

import timber.log.Timber
import com.valvotra.app.mvi.ext.a

/**
 * Gets LoginViewModel from Koin; apart from the binding, the only mode state is codeLoginMode,
 * which switchLoginMode keeps in step with the visible layout.
 */
class LoginFragment : BaseBindingFragment<LoginBinding>(LoginBinding::inflate) {
    private val viewModel by viewModel<LoginViewModel>()

    private var privacyPopup: PrivacyAgainPopup? = null
    private var agreementPopup: UserAgreementPopup? = null
    private var verifyPopup: ResetPsPopup? = null

    //是否为验证码登录
    private var codeLoginMode = false
    /**
     * Resend countdown job started by startCountdown and cancelled in onDestroyView.
     */
    private var countdownJob: Job? = null
    /**
     * Collection job for the loginApi state, kept so onDestroyView can cancel it.
     */
    private var stateJob: Job? = null
    private var pendingJob: Job? = null
    /**
     * Picks the starting mode, then subscribes to view-model effects, to the bus event for code
     * sending and to the login state.
     */
    override fun initData(savedInstanceState: Bundle?) {
        val verificationCode: Boolean? =
            MmkvUtils.defaultStore.decodeValue<Boolean>("KV_VERIFICATION_CODE")
        // Only a stored true selects password mode; false or a missing (null) value starts in code
        // mode.
        if (verificationCode == true) {
            //显示密码登录
            switchLoginMode(false)
        } else {
            //显示验证码登录
            switchLoginMode(true)
        }
        //vm层返回提示
        viewModel.uiEffect.collectIn(this) { effect ->
            when (effect) {
                is LoginEffect.ShowToastEffect -> {
                    Timber.a("ShowToastEffect:${effect.text}")
                    // Empty texts are skipped so no blank toast is shown.
                    if (effect.text.isNotEmpty()) {
                        showFragmentToast(effect.text)
                    }
                }

                is LoginEffect.ApiToastEffect -> {
                    Timber.a("ApiToastEffect:${effect.errCode}")
                    // runCatching swallows any failure here, for example an errCode that is not a
                    // valid string resource id or a fragment without a context.
                    kotlin.runCatching {
                        // Code 102 opens the picture-verify popup instead of a toast; every other
                        // code is used directly as a string resource id.
                        if (effect.errCode == 102) {
                            showPictureVerify()
                        } else {
                            showFragmentToast(requireContext().getString(effect.errCode))
                        }
                    }
                }
            }
        }
        //验证码发送成功返回
        val eventJob =
            ApplicationScopeViewModelProvider.getApplicationScopeViewModel(EventBusCore::class.java)
                .observeEvent(
                    this,
                    LabelEvent.VerificationCodeState::class.java.name,
                    Lifecycle.State.STARTED,
                    Dispatchers.Main.immediate,
                    false
                ) { event: LabelEvent.VerificationCodeState ->
                    Timber.a("FlowEventBus,验证码发送:${event.state}")
                    // Only a true state starts the countdown; false events are just logged.
                    if (event.state) {
                        requireContext().showToast("验证码发送成功")
                        startCountdown()
                    }
                }
        // Passing false cancels only the subscription on destroy and leaves the sticky
        // VerificationCodeState on the bus.
        lifecycle.addObserver(EventObserver(eventJob, false))
        //获取登录结果的回调
        stateJob = viewModel.uiState.observeState(this, LoginState::loginApi) {
            // it is the loginApi value taken from uiState; only LoginSuccess leads to any action.
            when (it) {
                is LoginState2.INIT -> {
                    Timber.a("LoginApiState.INIT ")
                }
                is LoginState2.LoginSuccess -> {
                    Timber.a("LoginApiState.SUCCESS")
                    // Inside the container activity, a success just closes the page and skips the
                    // new-user password setup.
                    if (activity is EmptyFragmentContainerActivity) {
                        try {
                            // If navigateUp throws, the hosting activity is finished instead; the
                            // same fallback is used at each navigateUp call in this class.
                            navigateUp()
                        } catch (e: Exception) {
                            activity?.finish()
                        }
                        return@observeState
                    }
                    // New users go to password setup with 0 and the current body-layout height;
                    // existing users leave the page.
                    if (it.tokenData.new_user) {
                        navigateByAction(
                            NavGraphDirections.actionToPasswordSetFragment(
                                0,
                                binding.loginBodyLayout.height
                            )
                        )
                    } else {
                        try {
                            navigateUp()
                        } catch (e: Exception) {
                            activity?.finish()
                        }
                    }
                }
                is LoginState2.FAIL -> {
                    Timber.a("LoginApiState.FAIL")
                }
            }
        }
    }

    /**
     * Wires insets, click handlers, the clickable agreement text and the text watchers, and runs
     * the privacy check, which may open the privacy popup.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        //nav bar栏
        binding.rootLayout.applyNavigationBarPadding()
        // 状态栏留白处理
        binding.toolbar.setMargins(0, BarView.getStatusBarHeight(requireContext()), 0, 0)
        //顶部导航
        binding.toolbar.setNavigationOnClickListener {
            try {
                navigateUp()
            } catch (e: Exception) {
                activity?.finish()
            }
        }
        //切换模式
        binding.cutPsText.setOnClickListener {
            // Toggles the mode; switchLoginMode clears the input of the mode being entered.
            switchLoginMode(!codeLoginMode)
        }
        // 注册账号
        binding.registerText.setOnClickListener {
            // registerText is visible only in password mode, so a click here switches to code
            // login, where the button reads 登录/注册.
            switchLoginMode(!codeLoginMode)
        }
        //忘记密码
        binding.psResetText.setOnClickListener {
            // Opens forget-password with 0 and an empty phone, whereas showPictureVerify opens it
            // with 1 and the typed phone.
            navigateByAction(
                NavGraphDirections.actionToForgetPasswordFragment(
                    0,
                    binding.loginBodyLayout.height,
                    ""
                )
            )
        }
        //发送验证码
        binding.codeCheckedText.setOnClickListener {
            //校验手机号
            val phone = binding.phoneEdit.text.toString().ifEmpty { "" }
            // A phone passes only at exactly 11 characters, so inputs of 10 or 12 characters both
            // get this toast.
            if (phone.isEmpty() || phone.length != 11) {
                showFragmentToast("请输入正确的手机号")
                return@setOnClickListener
            }
            // The agreement popup opens with isNext false, so agreeing goes through
            // agreementListener.onAgreed(false), which sends the code request.
            if (!binding.agreementCheckBox.isChecked) {
                //隐藏键盘
                binding.psEdit.hideKeyboard()
                //显示登录注册用户协议
                showAgreementPopup()
                return@setOnClickListener
            }
            // The countdown does not start here; it starts only when the VerificationCodeState
            // event observed in initData reports true.
            viewModel.sendUiIntent(LoginIntent.GetLoginVerificationCode(phone))
        }
        //清除手机号
        binding.phoneDeleteIcon.setOnClickListener {
            binding.phoneEdit.setText("")
            binding.phoneEdit.requestFocus()
        }
        //清除验证码
        binding.codeDeleteIcon.setOnClickListener {
            binding.codeEdit.setText("")
            binding.codeEdit.requestFocus()
        }
        //清除密码
        binding.psDeleteIcon.setOnClickListener {
            binding.psEdit.setText("")
            binding.psEdit.requestFocus()
        }
        //显示隐藏密码
        binding.psViewCheckBox.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            if (buttonView.isPressed == false) {
                return@setOnCheckedChangeListener
            }
            if (isChecked) {
                binding.psEdit.inputType =
                    android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                // Puts the cursor back at the end of the text after the input type changes.
                binding.psEdit.setSelection(binding.psEdit.text.toString().length)
            } else {
                binding.psEdit.inputType =
                    android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD
                binding.psEdit.setSelection(binding.psEdit.text.toString().length)
            }
        }
        //空实现
        binding.weixinIcon.setOnClickListener {
        }
        //空实现
        binding.agreementCheckBox.setOnClickListener {
        }
//        点击登录/注册
        binding.loginButton.setOnClickListener {
            submitLogin()
        }
        //需要判断协议是否勾选
        checkPrivacyAgreement()
        //添加可点击区域
        // 分别设置两个点击监听
        val fullText = "我已阅读并同意隐私政策、用户协议"
        // The span indices follow this text: 我已阅读并同意 is 7 characters, so 隐私政策 covers 7 to 11 (end
        // exclusive), 、 sits at 11 and 用户协议 covers 12 to 16. Any edit to fullText means all four
        // numbers must be updated.
        val spannableString = SpannableString(fullText)
        // 获取用户协议和隐私政策的索引
        val privacyStart = 7 // "隐私政策"开始位置
        val privacyEnd = 11 // "隐私政策"结束位置
        val userAgreementStart = 12 // "用户协议"开始位置
        val userAgreementEnd = 16 // "用户协议"结束位置
        // 设置隐私政策的点击监听
        val privacyClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                Timber.a("处理点击 隐私政策 的逻辑，跳转到相应页面")
                // Opens the privacy page in the system browser; the user-agreement span below does
                // the same with serviceUrl.
                ActionExt.navSystemBrowser(
                    requireActivity(),
                    Uri.parse(AppConfig.privacyUrl)
                )
            }

            override fun updateDrawState(ds: android.text.TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false // 去掉下划线
            }
        }
        // 设置用户协议的点击监听
        val userAgreementClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                Timber.a("处理点击 用户协议 的逻辑，跳转到相应页面")
                ActionExt.navSystemBrowser(
                    requireActivity(),
                    Uri.parse(AppConfig.serviceUrl)
                )
            }

            override fun updateDrawState(ds: android.text.TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false // 去掉下划线
            }
        }
        // 给隐私政策设置标签
        spannableString.setSpan(
            privacyClickableSpan,
            privacyStart,
            privacyEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Colours the link text and falls back to blue when the fragment has no context.
        spannableString.setSpan(
            ForegroundColorSpan(context?.resources?.getColor(R.color.tv_color_31) ?: Color.BLUE),
            privacyStart,
            privacyEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // 给用户协议设置标签
        spannableString.setSpan(
            userAgreementClickableSpan,
            userAgreementStart,
            userAgreementEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            ForegroundColorSpan(context?.resources?.getColor(R.color.tv_color_31) ?: Color.BLUE),
            userAgreementStart,
            userAgreementEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // 将 SpannableString 设置到 TextView 中
        binding.agreementText.movementMethod = LinkMovementMethod.getInstance() // 启用链接点击
        // The ClickableSpans receive taps only because LinkMovementMethod was set on the view just
        // above.
        binding.agreementText.text = spannableString
        // Tapping the agreement text also toggles the checkbox.
        binding.agreementText.setOnClickListener {
            binding.agreementCheckBox.isChecked = !binding.agreementCheckBox.isChecked
        }
        //手机号 变化
        binding.phoneEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // The clear icon is shown only while the field has text, and the button state is
            // recomputed on every edit.
            override fun afterTextChanged(s: Editable?) {
                if (s.toString().isNotEmpty()) {
                    binding.phoneDeleteIcon.visible()
                } else {
                    binding.phoneDeleteIcon.gone()
                }
                refreshLoginButton()
            }
        })
        //密码 变化
        binding.psEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Same rule as the phone watcher, applied to the password field and its clear icon.
            override fun afterTextChanged(s: Editable?) {
                if (s.toString().isNotEmpty()) {
                    binding.psDeleteIcon.visible()
                } else {
                    binding.psDeleteIcon.gone()
                }
                refreshLoginButton()
            }
        })
        //验证码 变化
        binding.codeEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Same rule again for the code field, so all three inputs feed refreshLoginButton.
            override fun afterTextChanged(s: Editable?) {
                if (s.toString().isNotEmpty()) {
                    binding.codeDeleteIcon.visible()
                } else {
                    binding.codeDeleteIcon.gone()
                }
                refreshLoginButton()
            }
        })
    }

    // 统一处理登录逻辑
    private fun submitLogin() {
        val phone = binding.phoneEdit.text.toString().ifEmpty { "" }
        val code = binding.codeEdit.text.toString().ifEmpty { "" }
        val password = binding.psEdit.text.toString().ifEmpty { "" }
        //校验手机号
        if (phone.isEmpty() || phone.length != 11) {
            showFragmentToast("请输入正确的手机号")
            return
        }
        //校验密码
        if (codeLoginMode) {
            // In code mode only the code is checked, and it needs at least 6 characters; password
            // mode checks only the password, with the same minimum.
            if (code.isEmpty() || code.length < 6) {
                showFragmentToast("请输入正确的验证码")
                return
            }
        } else {
            if (password.isEmpty() || password.length < 6) {
                showFragmentToast("请输入正确的密码")
                return
            }
        }
        // The agreement is checked last, so field errors appear before the popup. isNext true
        // makes agreeing call submitLogin again through onAgreed(true).
        if (!binding.agreementCheckBox.isChecked) {
            //隐藏键盘
            binding.psEdit.hideKeyboard()
            //显示登录注册用户协议
            showAgreementPopup(true)
            return
        }
        Timber.a("去登录，$phone")
        // Login takes phone, password and code; the input of the inactive mode is sent as an empty
        // string.
        if (codeLoginMode) {
            viewModel.sendUiIntent(LoginIntent.Login(phone, "", code))
        } else {
            viewModel.sendUiIntent(LoginIntent.Login(phone, password, ""))
        }
    }

    /**
     * Destroys any earlier popup before creating a new one, so at most one instance is held; the
     * listener is attached after the popup is shown.
     */
    private fun showAgreementPopup(isNext: Boolean = false) {
        if (agreementPopup != null) {
            agreementPopup?.onDestroy()
            agreementPopup = null
        }
        agreementPopup = UserAgreementPopup(requireContext(), isNext)
        agreementPopup?.showPopupWindow()
        agreementPopup?.setAgreementListener(agreementListener)
    }

    /**
     * Enables the button when the phone and the active mode's secret are both non-empty. Length
     * rules are left to submitLogin, so a 3-character code enables the button but is rejected on
     * tap.
     */
    private fun refreshLoginButton() {
        if (codeLoginMode) {
            binding.loginButton.isEnabled =
                binding.phoneEdit.text.toString().isNotEmpty() && binding.codeEdit.text.toString()
                    .isNotEmpty()
        } else {
            binding.loginButton.isEnabled =
                binding.phoneEdit.text.toString().isNotEmpty() && binding.psEdit.text.toString()
                    .isNotEmpty()
        }
    }

    /**
     * 回调监听
     */
    private val agreementListener = object : UserAgreementPopup.AgreementListener {
        // isJump true resumes a pending login, while false resumes a pending code request.
        override fun onAgreed(isJump: Boolean) {
            binding.agreementCheckBox.isChecked = true
            if (isJump) {
                submitLogin()
            } else {
                // Sends only when the code layout is visible and the button shows its idle label,
                // so no request goes out while a countdown runs. It stops silently if the phone is
                // not 11 characters.
                if (binding.loginCodeLayout.isVisible() && binding.codeCheckedText.text == "发送验证码") {
                    val phone = binding.phoneEdit.text.toString().ifEmpty { "" }
                    if (phone.isEmpty() || phone.length != 11) {
                        return
                    }
                    viewModel.sendUiIntent(LoginIntent.GetLoginVerificationCode(phone))
                }
            }
        }

        override fun onPrivacyClick() {
            ActionExt.navSystemBrowser(
                requireActivity(),
                Uri.parse(AppConfig.privacyUrl)
            )
        }

        override fun onUserAgreementClick() {
            ActionExt.navSystemBrowser(
                requireActivity(),
                Uri.parse(AppConfig.serviceUrl)
            )
        }
    }

    /**
     * Recreates the privacy popup of type LOGIN; the user's choice comes back through
     * privacyListener.onDismiss.
     */
    private fun showPrivacyAgreementPopup() {
        Timber.a("privacyAgreementAgainPopupWindowShow")
        if (privacyPopup != null) {
            privacyPopup?.onDestroy()
            privacyPopup = null
        }
        //创建隐私弹窗
        privacyPopup = PrivacyAgainPopup(
            requireContext(),
            PrivacyAgreementType.LOGIN,
            null,
            false
        )
        //显示弹窗
        privacyPopup?.showPopupWindow()
        //回调
        privacyPopup?.setListener(privacyListener)
    }

    /**
     * 回调监听
     */
    private val privacyListener = object : PrivacyAgainPopup.Listener {
        override fun onLinkClick(url: String) {
            ActionExt.navSystemBrowser(
                requireActivity(),
                Uri.parse(url)
            )
        }

        override fun onDismiss(
            privacyAgainJump: Boolean,
            type: PrivacyAgreementType,
            permissions: List<IPermission>?,
            isPick: Boolean?
        ) {
            Timber.a("privacyAgainJump:$privacyAgainJump,  type:$type,  permissions:${permissions}, isPick:${isPick}")
            // Agreeing stores both consent flags and then runs UserStatUpInitializer, the same
            // step checkPrivacyAgreement takes when consent already exists; refusing leaves the
            // login page.
            if (privacyAgainJump) {
                // 用户同意隐私协议处理
                UserSession.setPrivacyAgreed(true)
                UserSession.setPrivacyPopup(true)
                AppInitializer.getInstance(requireContext())
                    .initializeComponent(UserStatUpInitializer::class.java)
            } else {
                //不同意则关闭页面
                try {
                    navigateUp()
                } catch (e: Exception) {
                    activity?.finish()
                }
            }
        }
    }

    // 检查用户是否已同意隐私政策
    private fun checkPrivacyAgreement() {
        Timber.d("privacyAgreementPopupShow: ${UserSession.isPrivacyAgreed()}")
        // Without stored consent the popup asks first. With consent, App Startup initializes
        // UserStatUpInitializer directly and returns the cached instance if it has already run.
        if (!UserSession.isPrivacyAgreed()) {
            // 未同意隐私政策，显示隐私政策弹窗
            showPrivacyAgreementPopup()
        } else {
            //去初始化登录状态
            // 已同意，进行初始化
            AppInitializer.getInstance(requireContext())
                .initializeComponent(UserStatUpInitializer::class.java)
        }
    }

    /**
     * 弹出验证提示弹窗
     */
    private fun showPictureVerify() {
        if (verifyPopup != null) {
            verifyPopup?.onDestroy()
            verifyPopup = null
        }
        verifyPopup = ResetPsPopup(
            requireContext()
        )
        verifyPopup?.showPopupWindow()
        verifyPopup?.setListener(object : ResetPsPopup.ResetPsListener {
            // Confirming leads to forget-password with 1 and the typed phone; a phone that is not
            // exactly 11 characters is passed as an empty string.
            override fun onConfirmed() {
                kotlin.runCatching {
                    val phone = binding.phoneEdit.text.toString().ifEmpty { "" }
                    val formattedPhone = if (phone.isEmpty() || phone.length != 11) {
                        ""
                    } else {
                        phone
                    }
                    navigateByAction(
                        NavGraphDirections.actionToForgetPasswordFragment(
                            1,
                            binding.loginBodyLayout.height,
                            formattedPhone
                        )
                    )
                }
            }
        })
    }

    // 切换验证码登录/密码登录
    private fun switchLoginMode(isCodeLogin: Boolean) {
        // Any exception from the binding or view calls in either branch is swallowed.
        runCatching {
            if (isCodeLogin) {
                binding.loginPsLayout.gone()
                binding.loginCodeLayout.visible()
                binding.cutPsText.text = "密码登录"
                binding.codeEdit.setText("")
                binding.codeDeleteIcon.gone()
                //提示文案调整
                binding.registerText.gone()
                binding.psResetText.gone()
                //显示验证码
                codeLoginMode = true
                binding.loginButton.text = "登录/注册"
            } else {
                // The code layout becomes invisible rather than gone, so it keeps its space, while
                // the password layout is fully gone in the other branch.
                binding.loginCodeLayout.invisible()
                binding.loginPsLayout.visible()
                binding.cutPsText.text = "验证码登录"
                binding.psEdit.setText("")
                binding.psDeleteIcon.gone()
                //提示文案调整
                binding.psViewCheckBox.visible()
                binding.registerText.visible()
                binding.psResetText.visible()
                codeLoginMode = false
                binding.loginButton.text = "登录"
            }
            // Recomputed because the enable rule depends on codeLoginMode and on the field that
            // was just cleared.
            refreshLoginButton()
            //容器页面中不显示忘记密码
            if (activity is EmptyFragmentContainerActivity) {
                // Runs after the branch so it overrides the visible() set for password mode.
                binding.psResetText.gone()
            }
        }
    }

    /**
     * Counts down 60 seconds on lifecycleScope with the send button disabled. onFinish restores
     * the idle label 发送验证码, which agreementListener checks before sending again.
     */
    private fun startCountdown() {
        countdownJob = countDownCoroutines(
            60, lifecycleScope,
            onStart = {
                kotlin.runCatching {
                    Timber.a("倒计时开始")
                    binding.codeCheckedText.isEnabled = false
                }

            },
            onTick = { left ->
                kotlin.runCatching {
                    Timber.a("倒计时: $left 秒")
                    // With 42 seconds left, for example, the button reads 重新发送（42s）.
                    binding.codeCheckedText.text = "重新发送（${left}s）"
                }
            },
            onFinish = {
                kotlin.runCatching {
                    Timber.a("倒计时结束")
                    binding.codeCheckedText.isEnabled = true
                    binding.codeCheckedText.text = "发送验证码"
                }
            }
        )
    }

    /**
     * Releases every popup and cancels the countdown and state jobs, so no later callback writes
     * to this view's binding.
     */
    override fun onDestroyView() {
        privacyPopup?.onDestroy()
        privacyPopup = null
        agreementPopup?.onDestroy()
        agreementPopup = null
        verifyPopup?.onDestroy()
        verifyPopup = null
        super.onDestroyView()
        countdownJob?.cancel()
        countdownJob = null
        stateJob?.cancel()
        stateJob = null
        pendingJob?.cancel()
        pendingJob = null
    }
}
