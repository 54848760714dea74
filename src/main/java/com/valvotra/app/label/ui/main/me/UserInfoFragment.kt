/*
 * Shows and edits the signed-in user's nickname, avatar, gender, area and birthday. Each edit
 * writes into the held UserData and sends the whole object to LoginViewModel as an UpdateProfile
 * intent. View-model state flows supply the area tables and avatar files. Application-scoped bus
 * events report the profile, saved edits and avatar uploads. An avatar change runs through a popup
 * choice, a permission check that may suspend on a settings-jump popup, a pick or photo, a crop
 * and an upload. Bus collection is bound to the view lifecycle, and popups and state jobs are torn
 * down in onDestroyView.
 */
package com.valvotra.app.label.ui.main.me

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import picker.builder.OptionsPickerBuilder
import picker.builder.TimePickerBuilder
import coil.load
import coil.size.Scale
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.TimePickerView
import com.valvotra.app.drawingpad.view.imagepick.ImagePick
import com.valvotra.app.label.R
import com.valvotra.app.label.model.data.AreaJsonBean
import com.valvotra.app.label.model.data.UserData
import com.valvotra.app.label.utils.DownloadManager
import com.valvotra.app.label.utils.QtEventUtils
import com.valvotra.app.label.view.popup.GenderPopup
import com.valvotra.app.label.view.popup.JumpSettingType
import com.valvotra.app.label.view.popup.PermissionJumpPopupWindow
import com.valvotra.app.label.view.popup.PermissionPrePopup
import com.valvotra.app.label.view.popup.PermissionPopupType
import com.valvotra.app.label.view.popup.UserRenamePopup
import com.valvotra.app.mvi.base.BaseActivity
import com.valvotra.app.mvi.base.BaseBindingFragment
import com.valvotra.app.mvi.base.collectIn
import com.valvotra.app.mvi.base.observeState
import com.valvotra.app.mvi.ext.applyStatusBarPadding
import com.valvotra.app.mvi.ext.navigateUp
import com.valvotra.app.mvi.ext.setDrawablesRelative
import com.valvotra.app.mvi.flowbus.core.EventBusCore
import com.valvotra.app.mvi.flowbus.store.ApplicationScopeViewModelProvider
import com.valvotra.app.mvi.model.FolderInfo
import com.valvotra.app.mvi.utils.MmkvUtils
import com.valvotra.app.mvi.utils.showFragmentToast
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.permission.base.IPermission
import app.config.PermissionGroups
import app.label.binding.FragmentUserInfoBinding
import app.label.event.LabelEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.permission.PermissionDescription
import timber.log.Timber
import com.valvotra.app.mvi.ext.a
import coil.transform.RoundedCornersTransformation
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * 用户信息页面
 */
class UserInfoFragment :
    BaseBindingFragment<FragmentUserInfoBinding>({ FragmentUserInfoBinding.inflate(it) }) {
    // Handles of the two view-model state collections, kept so onDestroyView can cancel them and
    // drop the references.
    private var areaDataJob: Job? = null
    private var avatarFileJob: Job? = null
    // Profile being edited, loaded from UserSession in initData. Every edit mutates it and
    // updateProfile sends it whole, so while it is null edits still change the labels but nothing
    // is sent.
    private var userData: UserData? = null
    // Built once by initTimePicker. showTimePicker does nothing while it is null.
    private var timePickerView: TimePickerView? = null
    // Created by showAreaPicker only after area data arrives with rows in all three tables. Until
    // then a tap on the area row shows nothing.
    private var optionsPickerView: OptionsPickerView<Any>? = null
    // Each popup field holds at most one live instance: the show methods destroy the previous one
    // before replacing it, and onDestroyView destroys and clears them.
    private var genderPopup: GenderPopup? = null
    private var permissionJumpPopup: PermissionJumpPopupWindow? = null
    private var permissionPopup: PermissionPrePopup? = null
    private var nicknamePopup: UserRenamePopup? = null
    private val loginViewModel by viewModel<LoginViewModel>()

    // Parallel area tables: cityList[i] holds the city names of provinceList[i], and
    // districtList[i][j] holds the districts of that province's city j. This alignment is why the
    // picker's index from one wheel selects the row of the next.
    private val provinceList: MutableList<AreaJsonBean> = ArrayList()
    private val cityList: MutableList<ArrayList<String>> = ArrayList()
    private val districtList: MutableList<ArrayList<ArrayList<String>>> = ArrayList()

    /**
     * 性别选择监听器
     */
    private val genderSelectListener = object : GenderPopup.GenderListener {
        // With isGender true, the choice is a gender, and it is saved only if it differs from the
        // shown label, which avoids a redundant UpdateProfile. With isGender false, the same popup
        // picks the avatar source: isMale true opens the gallery flow and false the camera flow.
        override fun onOptionSelected(isGender: Boolean, isMale: Boolean) {
            if (isGender) {
                if (isMale && binding.tvUserInfoSex.text != "男") {
                    binding.tvUserInfoSex.text = "男"
                    binding.tvUserInfoSex.setDrawablesRelative(R.drawable.ic_men, 0, 0, 0)
                    userData?.gender = "men"
                    updateProfile()
                    QtEventUtils.qtUserGender("men")
                }
                if (!isMale && binding.tvUserInfoSex.text != "女") {
                    binding.tvUserInfoSex.text = "女"
                    binding.tvUserInfoSex.setDrawablesRelative(R.drawable.ic_women, 0, 0, 0)
                    userData?.gender = "women"
                    updateProfile()
                    QtEventUtils.qtUserGender("women")
                }
            } else {
                if (isMale) {
                    launchImagePick()
                } else {
                    launchCameraPick()
                }
            }
        }
    }

    /**
     * 昵称修改监听器
     */
    private val nicknameListener = object : UserRenamePopup.Listener {
        // Shows the confirmed text at once, then saves it with the rest of the profile through
        // updateProfile.
        override fun onNameConfirmed(text: String) {
            binding.tvUserInfoName.setText(text)
            userData?.nickname = text
            updateProfile()
        }
    }

    /**
     * 权限申请监听器
     */
    private val permissionPopupListener = object : PermissionPrePopup.PermissionPreListener {
        // Routes READ_FILE to the gallery flow and CAMERA to the camera permission flow. Any other
        // type does nothing.
        override fun onPermissionConfirmed(type: PermissionPopupType, isRequest: Boolean) {
            when (type) {
                PermissionPopupType.READ_FILE -> checkStoragePermission(isRequest)
                PermissionPopupType.CAMERA -> checkCameraPermission()
                else -> {}
            }
        }
    }

    /**
     * 设置权限监听器
     */
    private val permissionJumpListener = object : PermissionJumpPopupWindow.PermissionJumpListener {
        // Resumes the coroutine suspended in checkCameraPermission with the Continuation it
        // receives. That continuation comes from suspendCoroutine, which allows a single resume,
        // so each path here must resume it at most once.
        override fun onResult(
            type: JumpSettingType,
            isRequest: Boolean,
            continuation: Continuation<Boolean>?,
        ) {
            Timber.a("permissionJump: $type,$isRequest")
            // Opens the settings screen for the type. When that screen returns, the matching
            // permission group is checked again, so the suspended caller learns whether the user
            // granted it there.
            if (isRequest) {
                // 跳转到应用设置页
                (requireActivity() as BaseActivity).startActivity(type.intent) { _, _ ->
                    when (type) {
                        JumpSettingType.READ_SETTING -> {
                            val isGet = XXPermissions.isGrantedPermissions(
                                requireActivity(),
                                PermissionGroups.getMediaImagesPermissions()
                            )
                            Timber.a("READ_SETTING,是否授权全部权限了: $isGet")
                            continuation?.resume(
                                XXPermissions.isGrantedPermissions(
                                    requireActivity(),
                                    PermissionGroups.getMediaImagesPermissions()
                                )
                            )
                        }

                        JumpSettingType.CAMERA_SETTING -> {
                            val isGet = XXPermissions.isGrantedPermissions(
                                requireActivity(),
                                PermissionGroups.getCameraPermissions()
                            )
                            Timber.a("CAMERA_SETTING,是否授权全部权限了: $isGet")
                            continuation?.resume(
                                XXPermissions.isGrantedPermissions(
                                    requireActivity(),
                                    PermissionGroups.getCameraPermissions()
                                )
                            )
                        }

                        else -> {}
                    }
                }
            } else {
                // 不是跳转到应用设置页，返回false
                continuation?.resume(false)
            }
        }
    }

    // Draws the profile cached in UserSession at once, then always asks for a fresh one with
    // GetProfile, even when reading the cache throws.
    override fun initData(savedInstanceState: Bundle?) {
        try {
            userData = UserSession.getUserProfile()
            userData?.let {
                refreshUserView(it)
            }
            loginViewModel.sendUiIntent(LoginIntent.GetProfile)
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.a("getUserProfileState,e:${Unit}")
            loginViewModel.sendUiIntent(LoginIntent.GetProfile)
        }
        initTimePicker()
        // 副作用事件
        loginViewModel.uiEffect.collectIn(this) { effect ->
            when (effect) {
                is LoginEffect.ApiToastEffect -> {
                    Timber.a("ApiToastEffect:${effect.errCode}")
                    // requireContext throws when the fragment is no longer attached, so
                    // runCatching lets a late effect drop its toast instead of crashing. errCode
                    // is passed to getString as a string resource id.
                    this@UserInfoFragment.runCatching {
                        requireContext()?.let {
                            showFragmentToast(it.getString(effect.errCode))
                        }
                    }
                }

                is LoginEffect.ShowToastEffect -> {
                    Timber.a("ShowToastEffect:${effect.text}")
                    if (effect.text.isNotEmpty()) {
                        showFragmentToast(effect.text)
                    }
                }
            }
        }
        // 观察用户state事件
        val userDataJob = ApplicationScopeViewModelProvider.getApplicationScopeViewModel(EventBusCore::class.java)
            .observeEvent(
                this,
                LabelEvent.UserDataState::class.java.name,
                Lifecycle.State.STARTED,
                Dispatchers.Main.immediate,
                false
            ) { event: LabelEvent.UserDataState ->
                Timber.a("FlowEventBus,用户信息状态:${event.data}")
                // Redraws only while UserSession reports a login. The event's data is drawn but
                // not stored in userData.
                if (UserSession.isLoggedIn()) {
                    refreshUserView(event.data)
                }
            }
        // The job is cancelled when this fragment's view is destroyed. With cancel false the event
        // key stays registered on the application-scoped bus.
        viewLifecycleOwner.lifecycle.addObserver(UserProfileEventObserver(userDataJob, false))
        // 观察用户信息修改事件
        val userDataUpdateJob = ApplicationScopeViewModelProvider.getApplicationScopeViewModel(EventBusCore::class.java)
            .observeEvent(
                this,
                LabelEvent.UserDataUpdateState::class.java.name,
                Lifecycle.State.STARTED,
                Dispatchers.Main.immediate,
                false
            ) { event: LabelEvent.UserDataUpdateState ->
                Timber.a("FlowEventBus,用户信息修改状态:${event.time}")
                showFragmentToast("修改成功")
            }
        viewLifecycleOwner.lifecycle.addObserver(UserNameEventObserver(userDataUpdateJob, false))
        // 观察用户头像修改事件
        val avatarUpdateJob = ApplicationScopeViewModelProvider.getApplicationScopeViewModel(EventBusCore::class.java)
            .observeEvent(
                this,
                LabelEvent.AvatarUpdateState::class.java.name,
                Lifecycle.State.STARTED,
                Dispatchers.Main.immediate,
                false
            ) { event: LabelEvent.AvatarUpdateState ->
                Timber.a("FlowEventBus,用户头像修改状态:${event.state},${event.id}")
                // Only a successful upload is applied. The new id is written to userData and to
                // MMKV under KV_LOGIN_AVATAR, then saved with the rest of the profile through
                // updateProfile. A false state changes nothing and shows no toast.
                if (event.state) {
                    showFragmentToast("头像修改成功")
                    userData?.avatarId = event.id.toString()
                    MmkvUtils.defaultStore.encode("KV_LOGIN_AVATAR", event.id.toString())
                    updateProfile()
                }
            }
        viewLifecycleOwner.lifecycle.addObserver(AvatarEventObserver(avatarUpdateJob, false))

        // Collects only the area part of the view-model state. The INIT value requests the area
        // data, and the SUCCESS that follows fills the tables and builds the picker.
        areaDataJob = loginViewModel.uiState.observeState(
            this,
            LoginState::areaDataState
        ) { areaDataState ->
            when (areaDataState) {
                is PickerResult.INIT -> {
                    Timber.a("AreaDataState.INIT ")
                    loginViewModel.sendUiIntent(LoginIntent.GetAreaData)
                }

                is PickerResult.SUCCESS -> {
                    Timber.a("AreaDataState.SUCCESS,${provinceList.size},${cityList.size},${districtList.size}")
                    // The lists are cleared and then filled from the state.
                    provinceList.clear()
                    cityList.clear()
                    districtList.clear()
                    provinceList.addAll(areaDataState.options1)
                    cityList.addAll(areaDataState.options2)
                    districtList.addAll(areaDataState.options3)
                    // Each SUCCESS builds a new picker and replaces the previous instance.
                    // showOptionsPicker binds the lists to it later.
                    showAreaPicker()
                }

                is PickerResult.FAIL -> {
                    // A failure is only logged. optionsPickerView keeps whatever it held, so if no
                    // picker was ever built the area row stays inert.
                    Timber.d("AreaDataState.FAIL:${areaDataState.time}")
                }
            }
        }
        // Collects the avatar-file state that follows the GetAvatarFile intent refreshUserView
        // sends when no cached image exists.
        avatarFileJob = loginViewModel.uiState.observeState(
            this,
            LoginState::avatarFileState
        ) { avatarFileState ->
            when (avatarFileState) {
                is FileState.INIT -> {
                    Timber.a("AvatarFileState.INIT ")
                }

                is FileState.SUCCESS -> {
                    Timber.a("AvatarFileState.SUCCESS")
                    // Shows the remote URL at once, then caches the file at the path
                    // refreshUserView checks, named by file id. For example, file_id 42 gives
                    // <cacheDir>/<folderName>/<prefix>42.png, so a later refresh whose avatarId is
                    // 42 loads from disk and sends no request.
                    binding.ivUserInfoIcon.load(avatarFileState.fileData.file_url) {
                        transformations(RoundedCornersTransformation(500F))
                        scale(Scale.FILL)
                    }
                    // The download's success and failure callbacks only log, so the view does not
                    // depend on the file being written.
                    lifecycleScope.launch {
                        DownloadManager.download(
                            avatarFileState.fileData.file_url,
                            "${this@UserInfoFragment.requireContext().cacheDir}${File.separator}${
                                FolderInfo.CACHE_TEMP.run {
                                    "${folderName}${File.separator}${prefix}"
                                }
                            }${avatarFileState.fileData.file_id}.png",
                            {
                                Timber.a("图像保存成功,${it.path}")
                            },
                            {
                                Timber.a("图像保存失败,$it")
                            })
                    }
                }

                is FileState.FAIL -> {
                    Timber.d("AvatarFileState.FAIL:${avatarFileState.time}")
                }
            }
        }
    }

    // Wires each profile row to its popup or picker. The avatar image opens the gender popup in
    // its source-choice mode (false), and the sex row opens it in gender mode (true).
    override fun initView(v: View, savedInstanceState: Bundle?) {
        binding.clUserInfoRoot.applyStatusBarPadding()
        // If navigateUp throws, the hosting activity is finished instead.
        binding.toolbar.setNavigationOnClickListener {
            try {
                navigateUp()
            } catch (e: Exception) {
                activity?.finish()
            }
        }

        binding.clUserInfoPrintName.setOnClickListener { showNicknamePopup() }
        // 头像点击弹出获取方式选择
        binding.ivUserInfoIcon.setOnClickListener { showGenderPopup(false) }
        binding.clUserInfoPrintSex.setOnClickListener { showGenderPopup(true) }
        binding.clUserInfoPrintArea.setOnClickListener { showOptionsPicker() }
        binding.clUserInfoPrintBirthday.setOnClickListener { showTimePicker() }
    }

    /**
     * 检查相机权限
     */
    private fun checkCameraPermission() {
        // Requests the camera group. If it is refused, the coroutine suspends on the settings-jump
        // popup until permissionJumpListener resumes it, and the camera opens only on true. Each
        // path that opens the camera passes the photo to cropImage.
        lifecycleScope.launch {
            if (requestPermissions(PermissionGroups.getCameraPermissions())) {
                Timber.a("打开相机页面")
                ImagePick.takePhoto(requireActivity()) {
                    cropImage(it)
                }
            } else {
                // 相机权限未获取，先跳转到权限设置页在手动申请
                val isGranted = suspendCoroutine { continuation ->
                    showPermissionJumpPopup(JumpSettingType.CAMERA_SETTING, continuation)
                }
                // False comes from declining the jump popup or from a grant still missing after
                // returning from settings. In that case nothing opens.
                if (isGranted) {
                    Timber.a("打开相机页面")
                    ImagePick.takePhoto(requireActivity()) {
                        cropImage(it)
                    }
                }
            }
        }
    }

    /**
     * 剪裁照片
     */
    private fun cropImage(uri: Uri) {
        // Crops the picked or captured image. The cropped Uri is shown locally at once, while the
        // cropped file's path is sent for upload. The new avatar id is applied later by the
        // AvatarUpdateState observer.
        Timber.a("cropImage:$uri")
        ImagePick.cropDefault(requireActivity(), uri) { mUri, mFile ->
            Timber.a("ImagePick.crop:$mUri")
            binding.ivUserInfoIcon.load(mUri) {
                transformations(RoundedCornersTransformation(500F))
                scale(Scale.FILL)
            }
            loginViewModel.sendUiIntent(LoginIntent.UploadAvatarFile(mFile.path))
        }
    }

    /**
     * 打开图库选择图片
     */
    private fun checkStoragePermission(isRequest: Boolean) {
        // Opens the gallery picker on the main dispatcher without making a permission request
        // here, and passes the chosen image to cropImage.
        lifecycleScope.launch {
            withContext(Dispatchers.Main) {
                ImagePick.pickGallery(requireActivity()) { imageUri ->
                    cropImage(imageUri)
                }
            }
        }
    }

    /**
     * 申请权限
     */
    private fun handlePermissionResult(permissions: List<IPermission>, isRequest: Boolean = true) {
        // Matches by list equality against the two groups, so only an equal list selects a flow,
        // and any other list does nothing. The camera flow requests its own permission first, but
        // the gallery flow opens directly.
        if (permissions == PermissionGroups.getCameraPermissions()) {
            // 相机权限申请
            checkCameraPermission()
        } else if (permissions == PermissionGroups.getMediaImagesPermissions()) {
            // 存储权限申请
            checkStoragePermission(isRequest)
        }
    }

    /**
     * 权限跳转
     */
    private fun showPermissionJumpPopup(
        type: JumpSettingType,
        continuation: Continuation<Boolean>?,
    ) {
        // Destroys any earlier popup first, so one jump popup holds the pending continuation. The
        // continuation goes to the popup, and permissionJumpListener resumes the one it receives
        // in onResult.
        permissionJumpPopup?.onDestroy()
        permissionJumpPopup = PermissionJumpPopupWindow(
            requireContext(),
            type,
            continuation
        )
        permissionJumpPopup?.showPopupWindow()
        permissionJumpPopup?.setListener(permissionJumpListener)
    }

    /**
     * 申请权限，返回是否已授予
     */
    private suspend fun requestPermissions(permission: List<IPermission>): Boolean {
        // Turns the callback-based request into a suspend call. The coroutine waits until
        // PermissionResultCallback resumes it: true when the whole list is granted, false on
        // denial.
        return suspendCoroutine { continuation ->
            XXPermissions.with(requireActivity())
                .permissions(permission)
                .description(PermissionDescription())
                .request(PermissionResultCallback(continuation))
        }
    }

    /**
     * 显示性别选择 弹框
     */
    private fun showGenderPopup(isGender: Boolean) {
        Timber.a("genderPopupWindowShow:$isGender")
        // Replaces any earlier popup. isGender sets the popup's mode, and genderSelectListener
        // branches on the isGender it receives.
        genderPopup?.onDestroy()
        genderPopup = GenderPopup(requireContext(), isGender)
        genderPopup?.showPopupWindow()
        genderPopup?.setListener(genderSelectListener)
    }

    /**
     * 打开相机
     */
    private fun launchCameraPick() {
        // Starts the camera flow through handlePermissionResult, which calls checkCameraPermission
        // for the camera group.
        Timber.a("cameraPickShow")
        handlePermissionResult(PermissionGroups.getCameraPermissions())
    }

    /**
     * 打开图库
     */
    private fun launchImagePick() {
        // Starts the gallery flow through handlePermissionResult, which calls
        // checkStoragePermission for the media-images group.
        Timber.a("imagePickShow")
        handlePermissionResult(PermissionGroups.getMediaImagesPermissions())
    }

    /**
     * 创建省市区选择框
     */
    private fun showAreaPicker() {
        // Builds the picker only when all three tables have rows. Otherwise it logs the sizes, and
        // optionsPickerView keeps its earlier value. The wheel data itself is bound in
        // showOptionsPicker.
        if (provinceList.isNotEmpty() && cityList.isNotEmpty() && districtList.isNotEmpty()) {
            optionsPickerView = OptionsPickerBuilder(
                requireContext()
            ) { options1, option2, options3, v ->
                //返回的分别是三个级别的选中位置
                val tx = StringBuilder()
                // Example: options1 2, option2 0 and options3 1 give provinceList[2]'s text,
                // cityList[2][0] and districtList[2][0][1]. An empty city or district row gives an
                // empty string for that level. The area is saved only when a province text exists.
                val opt1tx =
                    if (provinceList.isNotEmpty()) provinceList[options1].pickerViewText else ""
                val opt2tx =
                    if (cityList.size > 0 && cityList[options1].size > 0) cityList[options1][option2] else ""
                val opt3tx =
                    if (cityList.size > 0 && districtList[options1].size > 0 && districtList[options1][option2].size > 0) districtList[options1][option2][options3] else ""
                tx.append(opt1tx).append(opt2tx).append(opt3tx)
                Timber.a("onOptionsSelect:${tx.toString()}")
                if (opt1tx.isNotEmpty()) {
                    updateArea(opt1tx, opt2tx, opt3tx)
                }
            }
                .setLayoutRes(R.layout.pickerview_custom_area) { view: View ->
                    val ivSure = view.findViewById<AppCompatImageView>(R.id.iv_time_sure)
                    val ivClose = view.findViewById<AppCompatImageView>(R.id.iv_time_close)
                    // The confirm icon calls returnData, which hands the wheels' current positions
                    // to the select callback above, and then closes. The close icon only
                    // dismisses, so nothing is saved.
                    ivSure.setOnClickListener {
                        optionsPickerView?.returnData()
                        optionsPickerView?.dismiss()
                    }
                    ivClose.setOnClickListener { optionsPickerView?.dismiss() }
                }
                .setTextColorCenter(resources.getColor(R.color.tv_color_ea))
                .setTitleColor(resources.getColor(R.color.tv_color_3b))
                .setBgColor(resources.getColor(R.color.tv_color_ae))
                .setDividerWidth(20)
                .build<Any>()
        } else {
            Timber.a("showAreaPickerView,数据为空,${provinceList.size},${cityList.size},${districtList.size}")
        }
    }

    /**
     * 显示省市区选择
     */
    private fun showOptionsPicker() {
        // Shows only when a picker exists and all tables have rows. setPicker gets copies of the
        // outer lists, so a later SUCCESS that clears and refills the fields does not change the
        // rows bound to the picker.
        optionsPickerView?.takeIf {
            provinceList.isNotEmpty() && cityList.isNotEmpty() && districtList.isNotEmpty()
        }?.apply {
            setPicker(
                provinceList.toList(),
                cityList.toList(),
                districtList.toList()
            )
            show()
        }
    }

    /**
     * 显示生日选择
     */
    private fun showTimePicker() {
        timePickerView?.show()
    }

    /**
     * 初始化时间选择器
     */
    private fun initTimePicker() {
        // Builds the birthday picker once. setType's six flags show the year, month and day wheels
        // and hide hour, minute and second, in the order of the labels. The selection starts at
        // the current moment.
        Timber.a("initCustomTimePicker")
        //选中当前日期
        val selectedDate = Calendar.getInstance()
        // Calendar.set(year, month, date) takes a zero-based month, so index 10 is the eleventh
        // month. This date is the lower bound of the picker.
        val minDate = Calendar.getInstance()
        minDate[1949, 10] = 1
        val maxDate = Calendar.getInstance()
        // Setting maxDate to its own year, month and day keeps it at today, so no future birthday
        // can be picked.
        maxDate[maxDate[Calendar.YEAR], maxDate[Calendar.MONTH]] = maxDate[Calendar.DATE]

        //时间选择器
        timePickerView = TimePickerBuilder(
            requireContext()
        ) { date, view ->
            Timber.a("onTimeSelect:$date")
            // The picked Date goes to updateBirthday, which stores it as epoch milliseconds.
            updateBirthday(date)
        }
            .setDate(selectedDate)
            .setRangDate(minDate, maxDate)
            .setLayoutRes(R.layout.pickerview_custom_time) { view ->
                val ivSure = view.findViewById<AppCompatImageView>(R.id.iv_time_sure)
                val ivClose = view.findViewById<AppCompatImageView>(R.id.iv_time_close)
                ivSure.setOnClickListener {
                    timePickerView?.returnData()
                    timePickerView?.dismiss()
                }
                ivClose.setOnClickListener { timePickerView?.dismiss() }
            }
            .setDividerWidth(20)
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setLabels("年", "月", "日", "时", "分", "秒")
            .setLineSpacingMultiplier(1.2f)
            .setRangeStyle(40,0,-40,0,0,0)
            .isCenterLabel(false)
            .setTextColorCenter(resources.getColor(R.color.tv_color_ea))
            .setTitleColor(resources.getColor(R.color.tv_color_3b))
            .setBgColor(resources.getColor(R.color.tv_color_ae))
            .build()
    }

    /**
     * 更新个人地区信息
     */
    private fun updateArea(province: String, city: String, district: String) {
        // Writes the three levels into userData and draws the label in the same
        // province-city-district form refreshUserView uses, then sends the profile. While userData
        // is null, only the label changes.
        userData?.province = province
        userData?.city = city
        userData?.district = district
        binding.tvUserInfoArea.text = "$province-$city-$district"
        updateProfile()
    }

    /**
     * 更新生日
     */
    private fun updateBirthday(date: Date) {
        val cal = Calendar.getInstance()
        cal.time = date
        val year = cal.get(Calendar.YEAR)
        // Calendar.MONTH is zero-based, so a date in March has MONTH 2 and is shown as 3. This
        // label is not zero-padded, while refreshUserView formats the stored value as yyyy-MM-dd.
        val month = cal.get(Calendar.MONTH) + 1
        val day = cal.get(Calendar.DATE)
        val dateTime = cal.timeInMillis
        binding.tvUserInfoBirthday.text = "${year}-${month}-${day}"
        // Stored as the epoch-millisecond string that refreshUserView parses back with toLong.
        userData?.birthday = dateTime.toString()
        updateProfile()
    }

    /**
     * 更新个人信息
     */
    private fun updateProfile() {
        // Sends the whole current object, so each edit also resends every other field. Does
        // nothing while userData is null.
        userData?.let {
            loginViewModel.sendUiIntent(LoginIntent.UpdateProfile(it))
        }
    }

    /**
     * 刷新用户页面
     */
    private fun refreshUserView(userData: UserData) {
        // Each field is drawn only when it is non-null, not blank, and not the text null in any
        // letter case after trimming. For example, " NULL " or "" leaves that label as it was.
        Timber.a("refreshUserView:$userData ")
        val nickname = userData.nickname
        if (nickname != null && !nickname.trim().equals("null", true) && nickname.trim().isNotEmpty()) {
            binding.tvUserInfoName.setText(userData.nickname)
        }
        val avatarId = userData.avatarId
        // A cached <cacheDir>/<folderName>/<prefix><avatarId>.png is loaded directly. Otherwise
        // GetAvatarFile is sent, and the avatar-file observer shows the image and downloads it to
        // that same path. A missing id shows the default head image.
        if (avatarId != null && !avatarId.trim().equals("null", true) && avatarId.trim().isNotEmpty()) {
            val avatarFile = File(
                "${this@UserInfoFragment.requireContext().cacheDir}${File.separator}${
                    FolderInfo.CACHE_TEMP.run {
                        "${folderName}${File.separator}${prefix}"
                    }
                }${userData.avatarId}.png"
            )
            if (avatarFile.exists()) {
                binding.ivUserInfoIcon.load(avatarFile) {
                    transformations(RoundedCornersTransformation(500F))
                    scale(Scale.FILL)
                }
            } else {
                loginViewModel.sendUiIntent(LoginIntent.GetAvatarFile(userData.avatarId))
            }
        } else {
            binding.ivUserInfoIcon.load(R.drawable.ic_def_head_portrait)
        }

        val gender = userData.gender
        if (gender != null && !gender.trim().equals("null", true) && gender.trim().isNotEmpty()) {
            // Only the exact code "men" maps to the male label and icon. Any other non-empty value
            // shows the female ones.
            if (userData.gender == "men") {
                binding.tvUserInfoSex.text = "男"
                binding.tvUserInfoSex.setDrawablesRelative(R.drawable.ic_men, 0, 0, 0)
            } else {
                binding.tvUserInfoSex.text = "女"
                binding.tvUserInfoSex.setDrawablesRelative(R.drawable.ic_women, 0, 0, 0)
            }
        }
        val birthday = userData.birthday
        if (birthday != null && !birthday.trim().equals("null", true) && birthday.trim().isNotEmpty()) {
            // The birthday holds epoch milliseconds. A non-numeric value makes toLong throw, which
            // is caught, so the area below still draws.
            try {
                val dateFormat = SimpleDateFormat("yyyy-MM-dd")
                val date = Date(userData.birthday!!.toLong())
                binding.tvUserInfoBirthday.text = dateFormat.format(date)
            } catch (e: Exception) {
                e.printStackTrace()
                Timber.a("birthday,e:${Unit}")
            }
        }
        val province = userData.province
        // Only the province is checked. The city and district are inserted as they are.
        if (province != null && !province.trim().equals("null", true) && province.trim().isNotEmpty()) {
            binding.tvUserInfoArea.text =
                "${userData.province}-${userData.city}-${userData.district}"
        }
    }

    /**
     * 显示姓名编辑弹框
     */
    private fun showNicknamePopup() {
        // Each call destroys the earlier rename popup and builds a fresh one with nicknameListener
        // attached.
        nicknamePopup?.onDestroy()
        nicknamePopup = UserRenamePopup(requireContext())
        nicknamePopup?.showPopupWindow()
        nicknamePopup?.setListener(nicknameListener)
    }

    // Popups are destroyed and cleared before super.onDestroyView, so none outlives the view. The
    // two state jobs are cancelled afterwards, so their collectors stop with the view.
    override fun onDestroyView() {
        genderPopup?.onDestroy()
        genderPopup = null
        permissionJumpPopup?.onDestroy()
        permissionJumpPopup = null
        permissionPopup?.onDestroy()
        permissionPopup = null
        nicknamePopup?.onDestroy()
        nicknamePopup = null
        super.onDestroyView()
        areaDataJob?.cancel()
        areaDataJob = null
        avatarFileJob?.cancel()
        avatarFileJob = null
    }
}
