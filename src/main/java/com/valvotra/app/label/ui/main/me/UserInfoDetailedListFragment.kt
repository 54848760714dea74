/*
 * Shows the signed-in user's profile, how many login records they have, and a button to export
 * those records as a spreadsheet to share. initData first draws the profile from UserSession. It
 * then subscribes to three sources: one-shot view model effects, app-wide UserDataState events on
 * the event bus, and two slices of the view model state for login records and the export. Intents
 * sent to the view model come back as state changes, and those drive the UI. The two state jobs
 * end in onDestroyView, while the bus job ends when LifecycleJobObserver sees the fragment
 * lifecycle destroyed.
 */
package com.valvotra.app.label.ui.main.me

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.FileProvider
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.label.binding.FragmentUserInfoDetBinding
import app.label.event.LabelEvent
import coil.load
import coil.size.Scale
import com.valvotra.app.label.R
import com.valvotra.app.label.model.data.UserData
import com.valvotra.app.label.model.data.UserLoginRecord
import com.valvotra.app.label.NavGraphDirections
import com.valvotra.app.mvi.base.BaseBindingFragment
import com.valvotra.app.mvi.base.collectIn
import com.valvotra.app.mvi.base.observeState
import com.valvotra.app.mvi.ext.applyStatusBarPadding
import com.valvotra.app.mvi.ext.navigateByAction
import com.valvotra.app.mvi.ext.navigateUp
import com.valvotra.app.mvi.ext.setDrawablesRelative
import com.valvotra.app.mvi.flowbus.core.EventBusCore
import com.valvotra.app.mvi.flowbus.store.ApplicationScopeViewModelProvider
import com.valvotra.app.mvi.model.FolderInfo
import com.valvotra.app.mvi.utils.showFragmentToast
import com.google.gson.GsonBuilder
import coil.transform.RoundedCornersTransformation
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class UserInfoDetailedListFragment :
    BaseBindingFragment<FragmentUserInfoDetBinding>({ inflater -> FragmentUserInfoDetBinding.inflate(inflater) }) {

    // Set only in initData; later bus events redraw the views but do not update this field.
    private var userData: UserData? = null

    private val viewModel: LoginViewModel by viewModel()
    private var loginRecordJob: Job? = null
    private var loginRecordXlsJob: Job? = null
    // Replaced on each successful record load and serialized in onPreviewClick; before the first
    // success it is empty, so Gson sends "[]".
    private var loginRecords: List<UserLoginRecord?> = mutableListOf()

    override fun initData(savedInstanceState: Bundle?) {

        // If reading the stored profile throws, the view model is asked to fetch it; if it returns
        // null, nothing is drawn and nothing is requested.
        try {
            userData = UserSession.getUserProfile()
            userData?.let {
                refreshUserView(it)
            }
        } catch (e: Exception) {
            Timber.d("getUserProfileState,e:${e.printStackTrace()}")
            viewModel.sendUiIntent(LoginIntent.GetProfile)
        }
        // ShowToastEffect is shown only for non-empty text, while ApiToastEffect carries a string
        // resource id.
        viewModel.uiEffect.collectIn(this) { effect ->
            when (effect) {
                is LoginEffect.ShowToastEffect -> {
                    Timber.d("ShowToastEffect:${effect.text}")
                    if (effect.text.isNotEmpty()) {
                        showFragmentToast(effect.text)
                    }
                }

                is LoginEffect.ApiToastEffect -> {
                    Timber.d("ApiToastEffect:${effect.errCode}")
                    // Swallows failures such as requireContext throwing once the fragment is
                    // detached, or an unknown resource id.
                    runCatching {
                        showFragmentToast(requireContext().getString(effect.errCode))
                    }

                }

            }
        }

        // Subscribes by the event's class name, delivering on the main thread while at least
        // STARTED; the returned job goes to LifecycleJobObserver with unregister false, so the job
        // is cancelled on destroy but the event key stays on the bus.
        ApplicationScopeViewModelProvider.getApplicationScopeViewModel(EventBusCore::class.java)
            .observeEvent(
                this,
                LabelEvent.UserDataState::class.java.name,
                Lifecycle.State.STARTED,
                Dispatchers.Main.immediate,
                false
            ) { event: LabelEvent.UserDataState ->
                Timber.d("FlowEventBus,用户信息状态:${event.data}")
                // Events that arrive while no user is signed in are ignored.
                if (UserSession.isLoggedIn()) {
                    event.data.let {
                        refreshUserView(it)
                    }
                }
            }.let { job ->
                lifecycle.addObserver(LifecycleJobObserver(job, false))
            }

        // Seeing INIT sends GetLoginRecord, so records load when the state is first observed. On
        // success, three records show as "3条"; a null list leaves both the label and loginRecords
        // unchanged.
        viewModel.uiState.observeState(this, LoginState::loginRecord) {
            when (it) {
                is LoginRecordState.INIT -> {
                    Timber.d("LoginRecordState.INIT ")
                    viewModel.sendUiIntent(LoginIntent.GetLoginRecord)
                }

                is LoginRecordState.LoginRecordSuccess -> {
                    Timber.d("FrameListState.SUCCESS")
                    it.list?.let { records ->
                        binding.userInfoLoginLabel.text = records.size.toString() + "条"
                        loginRecords = records.toMutableList()
                    }
                }

                else -> {
                }
            }
        }
            .also {
                // Kept so onDestroyView can cancel it.
                loginRecordJob = it
            }

        viewModel.uiState.observeState(this, LoginState::loginRecordXls) {
            when (it) {
                is LoginRecordXlsState.INIT -> {
                    Timber.d("LoginRecordXlsState.INIT ")
                }

                is LoginRecordXlsState.LoginRecordXlsSuccess -> {
                    // The try covers the URI and chooser steps; any exception, such as
                    // FileProvider rejecting a file outside its configured paths, becomes a
                    // failure toast.
                    try {
                        Timber.d("LoginRecordXlsState.SUCCESS")
                        it.userLoginRecordXls.let { _xls ->
                            showFragmentToast("导出成功${_xls.filePath}")
                            // The authority string must match the provider declared for the app,
                            // or getUriForFile throws.
                            val uri = FileProvider.getUriForFile(
                                requireActivity(), "com.valvotra.app.label.FileProvider",
                                File(_xls.filePath)
                            )
                            // The grant flags let the chosen app open the content URI, and
                            // EXTRA_STREAM carries it as the shared attachment.
                            requireActivity().startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).let { intent ->
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.type = "application/vnd.ms-excel"
                                intent.putExtra(Intent.EXTRA_STREAM, uri)
                                intent
                            }, "个人信息收集表.xlsx"))
                        }
                    } catch (e: Exception) {
                        Timber.d("LoginRecordXlsSuccess,导出失败，${e.printStackTrace()}")
                        showFragmentToast("导出失败，请稍后重试")
                    }
                }

                else -> {
                }
            }
        }
            .also {
                loginRecordXlsJob = it
            }



    }

    // Only wiring happens here; data loading starts in initData.
    override fun initView(
        view: View,
        savedInstanceState: Bundle?
    ) {
        binding.rootLayoutRef.applyStatusBarPadding()

        binding.toolbar.setNavigationOnClickListener(::onBackClick)

        binding.userInfoLoginLayout.setOnClickListener(::onPreviewClick)
        binding.userInfoExportLabel.setOnClickListener(::onExportClick)
    }

    // Cancels the event subscription when the observed lifecycle is destroyed.
    class LifecycleJobObserver(
        private val job: Job, private val unregister: Boolean
    ) : DefaultLifecycleObserver {
        /**
         * The job is cancelled first; the bus key is removed only when unregister is true, which
         * this fragment never passes.
         */
        override fun onDestroy(owner: LifecycleOwner) {
            Timber.d("observeEvent,onDestroy:${LabelEvent.UserDataState::class.java.name}")
            job.cancel()
            if (unregister) {
                ApplicationScopeViewModelProvider.getApplicationScopeViewModel(EventBusCore::class.java).removeEvent(
                    LabelEvent.UserDataState::class.java.name
                )
            }
        }
    }

    // Cancelling here stops state callbacks from touching binding after the view is gone, and
    // nulling the fields makes a repeat call a no-op.
    override fun onDestroyView() {
        super.onDestroyView()
        loginRecordJob?.cancel()
        loginRecordJob = null

        loginRecordXlsJob?.cancel()
        loginRecordXlsJob = null
    }


    // Each field is written only if its value is non-null, non-blank after trimming and not the
    // text "null" in any case, so " NULL " is skipped and the label keeps its previous text.
    private fun refreshUserView(it: UserData) {
        Timber.d("refreshUserView:${it} ")
        it.nickname?.let { nickname ->
            if (nickname.trim().toString().isNotEmpty() && !nickname.trim().toString()
                    .equals("null", ignoreCase = true)
            ) {
                binding.userInfoNameLabel.text = it.nickname
            }
        }
        // The phone number comes from UserSession, not from the passed UserData.
        UserSession.getLoginPhone()?.let { nickname ->
            if (nickname.trim().toString().isNotEmpty() && !nickname.trim().toString()
                    .equals("null", ignoreCase = true)
            ) {
                binding.userInfoPhoneLabel.text = UserSession.getLoginPhone()
            }
        }

        // The avatar is looked up as cacheDir/<folderName>/<prefix><avatarId>.png; a hit is loaded
        // with a 500-pixel corner radius, and a miss requests the file, which is shown only if
        // refreshUserView runs again once the file exists.
        val avatarId = it.avatarId
        if (avatarId != null && avatarId.trim().toString().isNotEmpty() && !avatarId.trim().toString()
                .equals("null", ignoreCase = true)
        ) {
            val userProfile =
                requireContext().cacheDir.toString() + File.separator + FolderInfo.CACHE_TEMP.folderName + File.separator + FolderInfo.CACHE_TEMP.prefix + avatarId + ".png"
            val file = File(userProfile)
            if (file.exists()) {
                binding.userInfoIconImage.load(file) {
                    transformations(RoundedCornersTransformation(500F))
                    scale(Scale.FILL)
                }
            } else {
                viewModel.sendUiIntent(LoginIntent.GetAvatarFile(avatarId))
            }
        } else {
            // With no usable avatar id, the bundled default head image is shown.
            binding.userInfoIconImage.load(R.drawable.ic_def_head_portrait)
        }

        it.gender?.let { nickname ->
            if (nickname.trim().toString().isNotEmpty() && !nickname.trim().toString()
                    .equals("null", ignoreCase = true)
            ) {
                // Only the exact value "men" selects male; any other usable value shows female.
                if (it.gender == "men") {
                    binding.userInfoSexLabel.text = "男"
                    binding.userInfoSexLabel.setDrawablesRelative(R.drawable.ic_men, 0, 0, 0)
                } else {
                    binding.userInfoSexLabel.text = "女"
                    binding.userInfoSexLabel.setDrawablesRelative(R.drawable.ic_women, 0, 0, 0)
                }
            }
        }
        it.birthday?.let { nickname ->
            if (nickname.trim().toString().isNotEmpty() && !nickname.trim().toString()
                    .equals("null", ignoreCase = true)
            ) {
                try {
                    // The birthday is read as epoch milliseconds and formatted in the device's
                    // default time zone, so "86400000" gives 1970-01-02 under UTC; non-numeric
                    // text throws, is logged, and leaves the label unchanged.
                    val sdf = SimpleDateFormat("yyyy-MM-dd")
                    binding.userInfoBirthdayLabel.text = sdf.format(Date(nickname.toLong()))
                } catch (e: Exception) {
                    Timber.d("birthday,e:${e.printStackTrace()}")
                }
            }
        }

        it.province?.let { nickname ->
            if (nickname.trim().toString().isNotEmpty() && !nickname.trim().toString()
                    .equals("null", ignoreCase = true)
            ) {
                // Only province is checked before province, city and district are joined with "-".
                binding.userInfoAreaLabel.text =
                    it.province + "-" + it.city + "-" + it.district
            }
        }


    }

    // The whole record list travels as a JSON navigation argument rather than being loaded again
    // by the destination.
    private fun onPreviewClick(v: View) {
        val gson = GsonBuilder().create()
        val json = gson.toJson(loginRecords)
        Timber.d("json:$json")
        navigateByAction(NavGraphDirections.actionToLoginRecordFragment(json))
    }

    private fun onExportClick(v: View) {
        Timber.d("导出个人信息")
        // This only starts the export; sharing happens when loginRecordXls changes to
        // LoginRecordXlsSuccess.
        viewModel.sendUiIntent(LoginIntent.GetLoginRecordXls)
    }

    private fun onBackClick(v: View) {
        // If up-navigation throws, the host activity is finished instead; with no attached
        // activity nothing happens.
        try {
            navigateUp()
        } catch (e: Exception) {
            activity?.finish()
        }
    }

}
