/*
 * Drives the account screen. initView hands each row's click to a handler that either navigates
 * through the nav graph or opens a popup, and login-gated rows send signed-out users to the login
 * destination. The profile header is updated from three places: initData and onResume request a
 * profile through LoginViewModel, UserDataState events from an application-wide bus call
 * refreshLoginInfo, and the avatarFileState stream loads and caches the avatar. refreshLoginInfo
 * reads the name and avatar key from MMKV and shows a cached avatar file if one exists, otherwise
 * it asks the view model for it. Each popup is kept in a field so reopening destroys the previous
 * one, and onDestroyView clears both popups and cancels the state observation job.
 */
package com.valvotra.app.label.ui.main.me

import com.valvotra.app.label.NavGraphDirections
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.startup.AppInitializer
import coil.load
import coil.size.Scale
import app.config.AppConfig
import com.valvotra.app.label.R
import app.label.binding.FragmentMeBinding
import app.label.event.LabelEvent
import com.valvotra.app.label.printer.PrinterConnectManager
import com.valvotra.app.label.startup.UserStatUpInitializer
import com.valvotra.app.label.utils.ActionExt
import com.valvotra.app.label.utils.DownloadManager
import com.valvotra.app.label.view.popup.ContactUsPopup
import com.valvotra.app.label.view.popup.PrivacyAgainPopup
import com.valvotra.app.label.view.popup.PrivacyAgreementType
import com.valvotra.app.mvi.base.BaseBindingFragment
import com.valvotra.app.mvi.base.collectIn
import com.valvotra.app.mvi.base.observeState
import com.valvotra.app.mvi.ext.gone
import com.valvotra.app.mvi.ext.navigateByAction
import com.valvotra.app.mvi.ext.navigateById
import com.valvotra.app.mvi.ext.visible
import com.valvotra.app.mvi.flowbus.core.EventBusCore
import com.valvotra.app.mvi.flowbus.store.ApplicationScopeViewModelProvider
import com.valvotra.app.mvi.model.FolderInfo
import com.valvotra.app.mvi.utils.MmkvUtils
import com.valvotra.app.mvi.utils.showFragmentToast
import com.hjq.permissions.permission.base.IPermission
import coil.transform.RoundedCornersTransformation
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

/**
 * 我的
 *
 */
class MeFragment : BaseBindingFragment<FragmentMeBinding>(FragmentMeBinding::inflate) {
    /**
     * LoginViewModel is supplied by Koin. It receives every profile and avatar intent and provides
     * the uiEffect and uiState streams observed in initData.
     */
    private val loginViewModelLazy by viewModel<LoginViewModel>()
    /**
     * Holds the avatarFileState observation started in initData so onDestroyView can cancel it.
     */
    private var observeJob: Job? = null
    /**
     * Only one privacy popup is referenced at a time, because showPrivacyAgreementPopup destroys
     * the previous one before replacing it.
     */
    private var privacyPopup: PrivacyAgainPopup? = null
    private var menuPopup: ContactUsPopup? = null


    private val menuListener = object : ContactUsPopup.ContactUsListener {
        override fun onCrashReported() {
            // This callback opens the settings destination, the same one the settings row uses.
            navigateById(R.id.action_global_settingFragment)
        }

        override fun onSureConfirmed() {
            // ACTION_VIEW with a tel: URI opens the dialer with the number filled in. It does not
            // place the call.
            val intent = Intent(Intent.ACTION_VIEW)
            val data = Uri.parse("tel:4000000000")
            intent.setData(data)
            startActivity(intent)
        }
    }
    private val privacyListener = object : PrivacyAgainPopup.Listener {
        // Links in the privacy popup open in the system browser, not in the app's own web page.
        override fun onLinkClick(url: String) {
            ActionExt.navSystemBrowser(requireActivity(), Uri.parse(url))
        }

        // When the user agrees, both privacy flags are saved, the UserStatUpInitializer component
        // is run through androidx.startup, and the blocked feedback page opens. When the user
        // declines, nothing changes.
        override fun onDismiss(
            agreed: Boolean,
            type: PrivacyAgreementType,
            permissions: List<IPermission>?,
            isPick: Boolean?,
        ) {
            Timber.d("privacyAgainJump:$agreed,  type:$type,  permissions:$permissions, isPick:$isPick")
            when (agreed) {
                true -> {
                    UserSession.setPrivacyAgreed(true)
                    UserSession.setPrivacyPopup(true)
                    // AppInitializer initializes a component only once per process, so agreeing
                    // again does not rerun it.
                    AppInitializer.getInstance(requireContext())
                        .initializeComponent(UserStatUpInitializer::class.java)
                    navigateByAction(NavGraphDirections.actionToWebFragment(url = AppConfig.getFeedbackUrl(), title = "意见反馈"))
                }

                else -> {
                }
            }
        }
    }

    /**
     * 便捷离线打印
     */
    private fun navigateOfflinePrint(view: View) {
        navigateById(R.id.action_global_offlinePrintFragment)
    }

    /**
     * 设置
     */
    private fun navigateSettings(view: View) {
        navigateById(R.id.action_global_settingFragment)
    }

    /**
     * 个人模板
     */
    private fun navigateTemplateCollect(view: View) {
        // Signed-out users go to login instead of the personal template list. navigateCommonLabel
        // follows the same rule.
        if (UserSession.isLoggedIn()) {
            navigateById(R.id.action_global_templateCollectFragment)
        } else {
            navigateById(R.id.action_global_loginFragment)
        }
    }

    /**
     * 常用标签
     */
    private fun navigateCommonLabel(view: View) {
        if (UserSession.isLoggedIn()) {
            navigateById(R.id.action_global_commonLabelFragment)
        } else {
            navigateById(R.id.action_global_loginFragment)
        }
    }

    /**
     * 打印校准
     */
    private fun navigateCalibration(view: View) {
        navigateById(R.id.action_global_printCalibrationFragment)
    }

    /**
     * 功能教程
     */
    private fun navigateTutorial(view: View) {
        navigateById(R.id.action_global_tutorialFragment)
    }

    /**
     * 关于我们
     */
    private fun navigateAboutUs(view: View) {
        navigateById(R.id.action_global_aboutUsFragment)
    }

    private fun onPrivacyMenuClick(view: View) {
        showMenuPopup()
    }

    /**
     * 意见反馈
     */
    private fun onFeedbackClick(view: View) {
        // Feedback opens only after privacy consent. Otherwise the LOGIN-type popup is shown, and
        // its agree path in privacyListener.onDismiss performs this same navigation.
        if (UserSession.isPrivacyAgreed()) {
            navigateByAction(NavGraphDirections.actionToWebFragment(url = AppConfig.getFeedbackUrl(), title = "意见反馈"))
        } else {
            showPrivacyAgreementPopup(PrivacyAgreementType.LOGIN)
        }
    }

    /**
     * Destroying the old popup first keeps a single ContactUsPopup alive. The listener is attached
     * right after showPopupWindow.
     */
    private fun showMenuPopup() {
        menuPopup?.onDestroy()
        menuPopup = null
        menuPopup = ContactUsPopup(requireContext()).also { it.showPopupWindow() }
        menuPopup?.setListener(menuListener)
    }

    private fun showPrivacyAgreementPopup(type: PrivacyAgreementType) {
        Timber.d("privacyAgreementAgainPopupWindowShow")
        privacyPopup?.onDestroy()
        privacyPopup = null
        privacyPopup = PrivacyAgainPopup(
            requireContext(),
            type,
            null,
            false
        ).also { it.showPopupWindow() }
        privacyPopup?.setListener(privacyListener)
    }

    /**
     * 刷新登录信息
     */
    private fun refreshLoginInfo() {
        // The header changes only when the user is signed in. When signed out, this method leaves
        // the name, avatar and edit icon untouched.
        val isLogin = UserSession.isLoggedIn()
        val name = MmkvUtils.decodeValue<String>("KV_LOGIN_NAME")
        val avatar = MmkvUtils.decodeValue<String>("KV_LOGIN_AVATAR")
        Timber.d("isLogin:$isLogin,name:$name,avatar:$avatar")
        if (isLogin) {
            name?.let {
                // A name that is blank or equals "null" (ignoring case) after trimming is skipped,
                // so the previously shown name stays.
                if (!it.trim().equals("null", true) && it.trim().isNotEmpty()) {
                    binding.nameText.text = it
                }
            }
            // The edit icon is shown first and hidden again below when there is no usable avatar
            // key.
            binding.iconEdit.visible()

            if (avatar != null && !avatar.trim().equals("null", true) && avatar.trim().isNotEmpty()) {
                // For example, avatar "abc" resolves to <cacheDir>/<CACHE_TEMP
                // folderName>/<CACHE_TEMP prefix>abc.png. The SUCCESS branch in initData writes to
                // the same layout, but names the file by file_id.
                val image =
                    "${requireContext().cacheDir}${File.separator}${FolderInfo.CACHE_TEMP.folderName}${File.separator}${FolderInfo.CACHE_TEMP.prefix}${avatar}.png"
                val imageFile = File(image)
                if (imageFile.exists()) {
                    binding.icon.load(imageFile) {
                        // A 500 px corner radius turns any avatar up to 1000 px square into a
                        // circle.
                        transformations(RoundedCornersTransformation(500f))
                        scale(Scale.FILL)
                    }
                } else {
                    // On a cache miss, the avatar is requested from the view model. The result
                    // arrives through avatarFileState, not through this method.
                    loginViewModelLazy.sendUiIntent(LoginIntent.GetAvatarFile(avatar))
                }
            } else {
                binding.icon.load(R.drawable.ic_def_head_portrait)
                binding.iconEdit.gone()
            }
        }
    }

    /**
     * 头像点击
     */
    private fun onIconClick(view: View) {
        // If getUserProfile throws, there is no navigation. A profile fetch is requested instead.
        if (UserSession.isLoggedIn()) {
            try {
                UserSession.getUserProfile()
                navigateById(R.id.action_global_userInfoFragment)
            } catch (e: Exception) {
                loginViewModelLazy.sendUiIntent(LoginIntent.GetProfile)
            }
        } else {
            navigateById(R.id.action_global_loginFragment)
        }
    }

    /**
     * 名字点击
     */
    private fun onNameClick(view: View) {
        // Uses the same flow as onIconClick, so tapping the name or the avatar leads to the same
        // destination.
        if (UserSession.isLoggedIn()) {
            try {
                UserSession.getUserProfile()
                navigateById(R.id.action_global_userInfoFragment)
            } catch (e: Exception) {
                loginViewModelLazy.sendUiIntent(LoginIntent.GetProfile)
            }
        } else {
            navigateById(R.id.action_global_loginFragment)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The startup profile fetch runs only for signed-in users. Its replies come back through
        // the effects and state handled below.
        if (UserSession.isLoggedIn()) {
            loginViewModelLazy.sendUiIntent(LoginIntent.GetProfile)
        }
        loginViewModelLazy.uiEffect.collectIn(this) { effect ->
            when (effect) {

                is LoginEffect.ShowToastEffect -> {
                    Timber.d("ShowToastEffect:${effect.text}")
                    // Effects whose text is empty produce no toast.
                    if (effect.text.isNotEmpty()) {
                        showFragmentToast(effect.text)
                    }
                }

                is LoginEffect.ApiToastEffect -> {
                    Timber.d("ApiToastEffect:${effect.errCode}")
                    // errCode is used as a string resource id. runCatching drops the toast when
                    // the id cannot be resolved or requireContext throws because the fragment is
                    // detached.
                    runCatching {
                        showFragmentToast(requireContext().getString(effect.errCode))
                    }
                }
            }
        }

        // The bus comes from an application-scoped store, so events posted from other screens
        // reach this fragment.
        val eventBusCore = ApplicationScopeViewModelProvider
            .getViewModel(EventBusCore::class.java)

        // Because this is false, the removeStickyEvent call in onDestroy is skipped and the sticky
        // UserDataState stays in the bus.
        val unregisterOnDestroy = false
        // Subscribes with the event class name as key, STARTED as the lifecycle state and the
        // immediate main dispatcher, so refreshLoginInfo runs on the main thread.
        val generalEvent = eventBusCore.observeEvent<LabelEvent.UserDataState>(
            this,
            LabelEvent.UserDataState::class.java.name,
            Lifecycle.State.STARTED, Dispatchers.Main.immediate, unregisterOnDestroy
        ) {
            Timber.d("FlowEventBus,用户信息状态:${it.data}")
            if (UserSession.isLoggedIn()) {
                refreshLoginInfo()
            }
        }

        // The subscription job is cancelled explicitly when this fragment's own lifecycle reaches
        // onDestroy.
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                Timber.d("observeEvent,onDestroy:${LabelEvent.UserDataState::class.java.name}")
                generalEvent.cancel()
                if (unregisterOnDestroy) {
                    eventBusCore.removeStickyEvent(LabelEvent.UserDataState::class.java.name)
                }
            }
        })

        // Only avatarFileState is observed. SUCCESS shows the remote URL at once and also stores a
        // copy on disk.
        observeJob =
            loginViewModelLazy.uiState.observeState(this, LoginState::avatarFileState) {
                when (it) {
                    is FileState.INIT -> {
                        Timber.d("AvatarFileState.INIT ")
                    }

                    is FileState.SUCCESS -> {
                        Timber.d("AvatarFileState.SUCCESS")
                        binding.icon.load(it.fileData.file_url) {
                            transformations(RoundedCornersTransformation(500f))
                            scale(Scale.FILL)
                        }
                        // The download runs in lifecycleScope, so it is cancelled when that scope
                        // ends. Success and failure are only logged.
                        lifecycleScope.launch {
                            val imageUrl = it.fileData.file_url
                            val filePath =
                                "${requireContext().cacheDir}${File.separator}${FolderInfo.CACHE_TEMP.folderName}${File.separator}${FolderInfo.CACHE_TEMP.prefix}${it.fileData.file_id}.png"
                            DownloadManager.download(imageUrl, filePath, onSuccess = { file ->
                                Timber.d("图像保存成功,${file.path}")
                            }, onFailure = { responseCode ->
                                Timber.d("图像保存失败,${responseCode}")
                            })
                        }
                    }

                    is FileState.FAIL -> {
                        Timber.d("AvatarFileState.FAIL:${it.time}")
                    }
                }
            }
    }

    /**
     * Each row only forwards its click. The handlers above choose between navigation, login
     * redirect and a popup.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        binding.icon.setOnClickListener { onIconClick(it) }
        binding.nameText.setOnClickListener { onNameClick(it) }
        binding.settingLayout.setOnClickListener { navigateSettings(it) }
        binding.templateLayout.setOnClickListener { navigateTemplateCollect(it) }
        binding.commonLabelLayout.setOnClickListener { navigateCommonLabel(it) }
        binding.printAdjustingLayout.setOnClickListener { navigateCalibration(it) }
        binding.courseLayout.setOnClickListener { navigateTutorial(it) }
        binding.aboutLayout.setOnClickListener { navigateAboutUs(it) }
        binding.serviceLayout.setOnClickListener { onPrivacyMenuClick(it) }
        binding.feedbackLayout.setOnClickListener { onFeedbackClick(it) }
        binding.offlinePrintLayout.setOnClickListener { navigateOfflinePrint(it) }
    }


    /**
     * Both popups are destroyed and set to null, so the next show call starts fresh. Cancelling
     * observeJob stops avatar updates from touching the binding after the view is gone.
     */
    override fun onDestroyView() {
        menuPopup?.onDestroy()
        menuPopup = null
        privacyPopup?.onDestroy()
        privacyPopup = null
        super.onDestroyView()
        observeJob?.cancel()
        observeJob = null
    }


    override fun onResume() {
        super.onResume()
        /**
         * 打印机是智能屏系列或者Q20系列显示
         */
        runCatching {
            // runCatching swallows any exception from the printer lookup, storage reads or view
            // access, and the views keep their previous state. The offline print row is shown only
            // when a printer is present and reports smart or Q20 series. With no printer, it is
            // hidden.
            val printer = PrinterConnectManager.instanceLazy.currentPrinter
            if (printer != null) {
                if (printer.isSmartSeries() || printer.isQ20Series()) {
                    binding.offlineGroup.visible()
                } else {
                    binding.offlineGroup.gone()
                }
            } else {
                binding.offlineGroup.gone()
            }
            val isLogin = UserSession.isLoggedIn()
            if (isLogin) {
                val name = MmkvUtils.decodeValue<String>("KV_LOGIN_NAME")
                val avatar = MmkvUtils.decodeValue<String>("KV_LOGIN_AVATAR")
                Timber.d("onResume,isLogin:$isLogin,name:$name,avatar:$avatar")
                refreshLoginInfo()
                // The header is refreshed from the stored values first. If the name or avatar key
                // is null or empty, a profile fetch is also requested.
                if (name.isNullOrEmpty() || avatar.isNullOrEmpty()) {
                    loginViewModelLazy.sendUiIntent(LoginIntent.GetProfile)
                }
            }
            // The account hint follows isLoginNewUser whether or not the user is signed in.
            if (UserSession.isLoginNewUser()) {
                binding.accountSetText.visible()
            } else {
                binding.accountSetText.gone()
            }
        }
    }
}
