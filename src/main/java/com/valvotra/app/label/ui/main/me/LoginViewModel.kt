package com.valvotra.app.label.ui.main.me

import androidx.lifecycle.viewModelScope
import com.valvotra.app.label.App
import com.valvotra.app.label.model.data.AreaJsonBean
import com.valvotra.app.label.model.data.ImageFileData
import com.valvotra.app.label.model.respository.LoginRepository
import com.valvotra.app.label.utils.GetJsonDataUtil
import com.valvotra.app.label.utils.encryptRSA
import com.valvotra.app.mvi.base.BaseViewModel
import com.valvotra.app.mvi.flowbus.core.EventBusCore
import com.valvotra.app.mvi.flowbus.store.ApplicationScopeViewModelProvider
import com.google.gson.Gson
import app.label.event.LabelEvent
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.json.JSONArray
import timber.log.Timber
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

//viewmodel
class LoginViewModel constructor(
    loginRep: LoginRepository,
) : BaseViewModel<LoginState, LoginIntent, LoginEffect1>() {
    private val loginRepository = loginRep

    /**
     * Every sub-state starts at Init. Branches below copy one field at a time, so the other fields
     * keep their current values.
     */
    override fun createInitialState(): LoginState {
        return LoginState(
            LoginState2.Init,
            LoginRecordState.Init,
            LoginRecordXlsState.Init,
            FileState.Init,
            AccountCancelState.Init,
            ProfileState.Init,
            PasswordState.Init,
            LoginResultState.Init,
            VerifyCodeState.Init
        )
    }

    //所有的intent，发到这里处理
    override fun handleIntent(intent: LoginIntent) {
        // Every branch starts asynchronous work and returns at once. Results come back only
        // through state, effects and the event bus, never as a return value.
        when (intent) {
            is LoginIntent.GetLoginVerificationCode -> {
                Timber.d("GetLoginVerificationCode:${intent.phone}")
                // Failure handling used throughout this file: any code other than -1 becomes a
                // ToLogin effect carrying that code, and only a readable message is shown. The
                // VerificationCodeState(false) event is posted on every failure, with or without
                // those effects. Success sends nothing from here.
                requestDataWithFlow(
                    dialogReq = false,
                    runJob = {
                        this.loginRepository.requestVerificationCode(intent.phone)
                    },
                    successCallback = {
                    },
                    failCallback = { code, message ->
                        Timber.d("failCallback:$code,$message")
                        if (code != -1) {
                            sendUiEffect {
                                LoginEffect1.ToLogin(
                                    code = code,
                                )
                            }
                        }
                        if (message != null && !message.trim()
                                .equals("null", ignoreCase = true) && message.trim().isNotEmpty()
                        ) {
                            // Reached only for a message that is not blank and is not the text
                            // "null" in any letter case or padding. For example, "", "  " and "
                            // NULL " are never shown.
                            sendUiEffect {
                                LoginEffect1.ShowMessage(
                                    message = message,
                                )
                            }
                        }
                        //发送获取验证码失败
                        ApplicationScopeViewModelProvider
                            .getViewModel(EventBusCore::class.java).postEvent(
                                LabelEvent.VerificationCodeState::class.java.name,
                                LabelEvent.VerificationCodeState(false),
                                0L
                            )
                    }
                )
            }
            is LoginIntent.GetForgetPsVerificationCode -> {
                Timber.d("GetForgetPsVerificationCode")
                // Same failure handling as the login code request. The ForgetCodeState event also
                // carries the failure code, so listeners can tell failures apart.
                requestDataWithFlow(
                    dialogReq = false,
                    runJob = {
                        this.loginRepository.requestForgetCode(intent.phone)
                    },
                    successCallback = {
                    },
                    failCallback = { code, message ->
                        Timber.d("failCallback:$code,$message")
                        if (code != -1) {
                            sendUiEffect {
                                LoginEffect1.ToLogin(
                                    code = code,
                                )
                            }
                        }
                        if (message != null && !message.trim()
                                .equals("null", ignoreCase = true) && message.trim().isNotEmpty()
                        ) {
                            sendUiEffect {
                                LoginEffect1.ShowMessage(
                                    message = message,
                                )
                            }
                        }
                        //发送获取验证码失败
                        ApplicationScopeViewModelProvider
                            .getViewModel(EventBusCore::class.java).postEvent(
                                LabelEvent.ForgetCodeState::class.java.name,
                                LabelEvent.ForgetCodeState(false,code),
                                0L
                            )
                    }
                )
            }
            is LoginIntent.GetCancelVerificationCode -> {
                // intent.phone is only logged. requestCancelCode takes no number. A failure posts
                // CancelAccountState(false, code) on the bus.
                Timber.d("GetCancelVerificationCode:${intent.phone}")
                requestDataWithFlow(
                    dialogReq = false,
                    runJob = {
                        this.loginRepository.requestCancelCode()
                    },
                    successCallback = {
                    },
                    failCallback = { code, message ->
                        Timber.d("failCallback:$code,$message")
                        if (code != -1) {
                            sendUiEffect {
                                LoginEffect1.ToLogin(
                                    code = code,
                                )
                            }
                        }
                        if (message != null && !message.trim()
                                .equals("null", ignoreCase = true) && message.trim().isNotEmpty()
                        ) {
                            sendUiEffect {
                                LoginEffect1.ShowMessage(
                                    message = message,
                                )
                            }
                        }
                        //发送获取验证码失败
                        ApplicationScopeViewModelProvider
                            .getViewModel(EventBusCore::class.java).postEvent(
                                LabelEvent.CancelAccountState::class.java.name,
                                LabelEvent.CancelAccountState(false,code),
                                0L
                            )
                    }
                )
            }
            is LoginIntent.Login -> {
                Timber.d("登录的Login:${intent.phone}")
                viewModelScope.launch {
                    // For a non-empty password, the pre-login request and the encryption finish
                    // before loginBody is built. The login request never starts with a pending
                    // password.
                    val psDeferred: Deferred<String> =
                        if (intent.ps.isNotEmpty()) {
                            viewModelScope.async {
                                getPreLoginData(intent.ps)
                            }
                        } else {
                            // An empty password skips the pre-login request and sends "" as the
                            // password. A login by SMS code alone therefore makes one request
                            // instead of two.
                            CompletableDeferred("")
                        }
                    // Awaiting the same Deferred again returns its stored result. The pre-login
                    // request runs once, however many times it is awaited below.
                    Timber.d("psDeferred:${psDeferred.await()}")
                    val loginBody =
                        LoginBody(intent.phone, intent.code, psDeferred.await())
                    // On failure a UserLoginState(false, ...) event carries the current time, the
                    // code and the message, so listeners can show the reason without the effects.
                    requestDataWithFlow(
                        dialogReq = false,
                        runJob = {
                            this@LoginViewModel.loginRepository.requestLogin(
                                loginBody.mobile,
                                loginBody.sms_code,
                                loginBody.password
                            )
                        },
                        successCallback = {
                        },
                        failCallback = { code, message ->
                            Timber.d("failCallback:$code,$message")
                            if (code != -1) {
                                sendUiEffect {
                                    LoginEffect1.ToLogin(
                                        code = code,
                                    )
                                }
                            }
                            if (message != null && !message.trim()
                                    .equals("null", ignoreCase = true) && message.trim().isNotEmpty()
                            ) {
                                sendUiEffect {
                                    LoginEffect1.ShowMessage(
                                        message = message,
                                    )
                                }
                            }
                            //发送登录失败
                            ApplicationScopeViewModelProvider
                                .getViewModel(EventBusCore::class.java).postEvent(
                                    LabelEvent.UserLoginState::class.java.name,
                                    LabelEvent.UserLoginState(
                                        false,
                                        System.currentTimeMillis(),
                                        code,
                                        message
                                    ),
                                    0L
                                )
                        }
                    )
                }
            }
            LoginIntent.GetProfile -> {
                // There is no success handling or bus event here; a failure only goes through the
                // effect rule.
                requestDataWithFlow(
                    dialogReq = false,
                    runJob = {
                        this@LoginViewModel.loginRepository.requestProfile()
                    },
                    successCallback = {
                    },
                    failCallback = { code, message ->
                        Timber.d("failCallback:$code,$message")
                        if (code != -1) {
                            sendUiEffect {
                                LoginEffect1.ToLogin(
                                    code = code,
                                )
                            }
                        }
                        if (message != null && !message.trim()
                                .equals("null", ignoreCase = true) && message.trim().isNotEmpty()
                        ) {
                            sendUiEffect {
                                LoginEffect1.ShowMessage(
                                    message = message,
                                )
                            }
                        }
                    }
                )
            }
            is LoginIntent.UpdateProfile -> {
                // countryId is always sent as 0 and bio as "", whatever the intent holds. On
                // success only the intent's fields are copied into
                // LoginStateStore.loginResultList, so every other stored field keeps its value.
                // The same object goes to the cache before UserProfileBack is posted, so listeners
                // of that event read the updated profile.
                requestDataWithFlow(
                    dialogReq = false,
                    runJob = {
                        this@LoginViewModel.loginRepository.requestChangeProfile(
                            nickName = intent.nick_name,
                            avatar = intent.avatar,
                            gender = intent.gender,
                            ageRangeId = intent.age_range_id,
                            organizationName = intent.organization_name,
                            departmentName = intent.department_name,
                            countryId = 0,
                            provinceId = intent.province_id,
                            cityId = intent.city_id,
                            bio = ""
                        )
                    },
                    successCallback = {
                        val loginInfoResponse = LoginStateStore.loginResultList.copy(
                            nick_name = intent.nick_name,
                            avatar = intent.avatar,
                            gender = intent.gender,
                            age_range_id = intent.age_range_id,
                            organization_name = intent.organization_name,
                            department_name = intent.department_name,
                            province_id = intent.province_id,
                            city_id = intent.city_id,
                        )
                        LoginStateStore.loginResultList = loginInfoResponse
                        CacheManager.getSimpleProxy().loginInfoResponse = loginInfoResponse

                        ApplicationScopeViewModelProvider
                            .getViewModel(EventBusCore::class.java).postEvent(
                                LabelEvent.UserProfileBack::class.java.name,
                                LabelEvent.UserProfileBack(
                                    System.currentTimeMillis()
                                ),
                                0L
                            )
                    },
                    failCallback = { code, message ->
                        Timber.d("failCallback:$code,$message")
                        if (code != -1) {
                            sendUiEffect {
                                LoginEffect1.ToLogin(
                                    code = code,
                                )
                            }
                        }
                        if (message != null && !message.trim()
                                .equals("null", ignoreCase = true) && message.trim().isNotEmpty()
                        ) {
                            sendUiEffect {
                                LoginEffect1.ShowMessage(
                                    message = message,
                                )
                            }
                        }
                    }
                )
            }
            is LoginIntent.PasswordSet -> {
                viewModelScope.launch {
                    val psDeferred: Deferred<String> = viewModelScope.async {
                        getPreLoginData(intent.password)
                    }
                    Timber.d("psDeferred:${psDeferred.await()}")
                    // An empty ciphertext means the pre-login step failed or gave no key.
                    // EncryptFailed is sent and no password request is made.
                    if (psDeferred.await().isEmpty()) {
                        Timber.d("psDeferred为空，返回")
                        sendUiEffect { LoginEffect1.EncryptFailed }
                        return@launch
                    }
                    val pramsBodyMap: Map<String, String> =
                        mapOf(
                            "password" to psDeferred.await(),
                        )
                    //设置密码
                    requestDataWithFlow(
                        dialogReq = false,
                        runJob = {
                            this@LoginViewModel.loginRepository.requestPsSet(pramsBodyMap)
                        },
                        successCallback = {
                        },
                        failCallback = { code, message ->
                            Timber.d("failCallback:$code,$message")
                            if (code != -1) {
                                sendUiEffect {
                                    LoginEffect1.ToLogin(
                                        code = code,
                                    )
                                }
                            }
                            if (message != null && !message.trim()
                                    .equals("null", ignoreCase = true) && message.trim().isNotEmpty()
                            ) {
                                sendUiEffect {
                                    LoginEffect1.ShowMessage(
                                        message = message,
                                    )
                                }
                            }
                        }
                    )
                }
            }
            is LoginIntent.PasswordUpdate -> {
                viewModelScope.launch {
                    val psDeferred: Deferred<String> = viewModelScope.async {
                        getPreLoginData(intent.newPs)
                    }
                    Timber.d("psDeferred:${psDeferred.await()}")
                    // Same empty check as PasswordSet. Passing it also means loginKey was
                    // refreshed by this pre-login before the old password is encrypted.
                    if (psDeferred.await().isEmpty()) {
                        Timber.d("psDeferred为空，返回")
                        sendUiEffect { LoginEffect1.EncryptFailed }
                        return@launch
                    }
                    // The public key used here is the one getPreLoginData stored in
                    // LoginStateStore while encrypting the new password just above. That is why
                    // the new password must be encrypted first. Moving this line ahead of that
                    // await would encrypt the old password with whatever key an earlier pre-login
                    // left behind.
                    val oldPs = encryptRSA(LoginStateStore.loginKey, intent.oldPs)
                    Timber.d("oldPsDeferred:$oldPs")
                    // An empty result from encryptRSA is treated like a pre-login failure. Nothing
                    // is sent to the server.
                    if (oldPs.isEmpty()) {
                        Timber.d("oldPsDeferred为空，返回")
                        sendUiEffect { LoginEffect1.EncryptFailed }
                        return@launch
                    }
                    val pramsBodyMap: Map<String, String> =
                        mapOf(
                            "new_password" to psDeferred.await(),
                            "old_password" to oldPs
                        )
                    //修改密码
                    requestDataWithFlow(
                        dialogReq = false,
                        runJob = {
                            this@LoginViewModel.loginRepository.requestPsUpdate(pramsBodyMap)
                        },
                        successCallback = {
                        },
                        failCallback = { code, message ->
                            Timber.d("failCallback:$code,$message")
                            if (code != -1) {
                                sendUiEffect {
                                    LoginEffect1.ToLogin(
                                        code = code,
                                    )
                                }
                            }
                            if (message != null && !message.trim()
                                    .equals("null", ignoreCase = true) && message.trim().isNotEmpty()
                            ) {
                                sendUiEffect {
                                    LoginEffect1.ShowMessage(
                                        message = message,
                                    )
                                }
                            }
                        }
                    )
                }
            }
            is LoginIntent.PasswordReset -> {
                viewModelScope.launch {
                    val psDeferred: Deferred<String> = viewModelScope.async {
                        getPreLoginData(intent.password)
                    }
                    Timber.d("psDeferred:${psDeferred.await()}")
                    if (psDeferred.await().isEmpty()) {
                        Timber.d("psDeferred为空，返回")
                        sendUiEffect { LoginEffect1.EncryptFailed }
                        return@launch
                    }
                    // Only the password is encrypted; sms_code and mobile go exactly as entered.
                    val passwordResetMap: Map<String, String> =
                        mapOf(
                            "sms_code" to intent.code,
                            "password" to psDeferred.await(),
                            "mobile" to intent.phone
                        )
                    //重置密码
                    requestDataWithFlow(
                        dialogReq = false,
                        runJob = {
                            this@LoginViewModel.loginRepository.requestPsReset(passwordResetMap)
                        },
                        successCallback = {
                        },
                        failCallback = { code, message ->
                            Timber.d("failCallback:$code,$message")
                            if (code != -1) {
                                sendUiEffect {
                                    LoginEffect1.ToLogin(
                                        code = code,
                                    )
                                }
                            }
                            if (message != null && !message.trim()
                                    .equals("null", ignoreCase = true) && message.trim().isNotEmpty()
                            ) {
                                sendUiEffect {
                                    LoginEffect1.ShowMessage(
                                        message = message,
                                    )
                                }
                            }
                        }
                    )
                }
            }
            is LoginIntent.CancelAccount -> {
                // On success the local login state is cleared before cancelAccountState becomes
                // Success and a logged-out UserLoginState event is posted. Listeners of either
                // therefore find no stored login. A failure sets Failed after the effects and
                // posts no bus event.
                requestDataWithFlow(
                    dialogReq = false,
                    runJob = {
                        this@LoginViewModel.loginRepository.requestCancelAccount(intent.code)
                    },
                    successCallback = {
                        Timber.d("注销账户成功")
                        LoginStateStore.clearLoginState()
                        sendUiState { state -> state.copy(cancelAccountState = AccountCancelState.Success) }
                        ApplicationScopeViewModelProvider
                            .getViewModel(EventBusCore::class.java).postEvent(
                                LabelEvent.UserLoginState::class.java.name,
                                LabelEvent.UserLoginState(
                                    false,
                                    System.currentTimeMillis()
                                ),
                                0L
                            )
                    },
                    failCallback = { code, message ->
                        Timber.d("注销账户失败，failCallback:$code,$message")
                        if (code != -1) {
                            sendUiEffect {
                                LoginEffect1.ToLogin(
                                    code = code,
                                )
                            }
                        }
                        if (message != null && !message.trim()
                                .equals("null", ignoreCase = true) && message.trim().isNotEmpty()
                        ) {
                            sendUiEffect {
                                LoginEffect1.ShowMessage(
                                    message = message,
                                )
                            }
                        }
                        sendUiState { state -> state.copy(cancelAccountState = AccountCancelState.Failed) }
                    }
                )
            }
            LoginIntent.GetAreaData -> {
                initAreaJsonData()
            }
            is LoginIntent.UploadAvatarFile -> {
                Timber.d("UploadAvatarFile,${intent.filePath}")
                // The uploaded file data, which may be null, is passed to onUploaded. A failure
                // reaches onErrorCallBack with the code only.
                singleFileUpload(
                    filePath = intent.filePath,
                    onUploaded = {
                        //获取文件详情
                        LoginState2.FileDesData(
                            it
                        )
                    },
                    onErrorCallBack = {

                    }
                )
            }
            is LoginIntent.GetAvatarFile -> {
                Timber.d("GetAvatarFile,${intent.id}")
                // uploadAvatarState turns Success as soon as the file details arrive, before the
                // profile update below starts. A failure of that update leaves uploadAvatarState
                // at Success. A null body changes nothing.
                requestDataWithFlow(
                    dialogReq = false,
                    runJob = {
                        this@LoginViewModel.loginRepository.requestFileDesData(intent.id)
                    },
                    successCallback = {
                        it?.let { data ->
                            Timber.d("获取头像详情成功:$data")
                            sendUiState { state -> state.copy(uploadAvatarState = FileState.Success(data)) }
                            //获取到之后，需要更新对应的username信息
                            viewModelScope.launch {
                                //获取loginState
                                val nickNameDeferred = viewModelScope.async {
                                    // The nick name is read from the store when this block runs.
                                    // The profile update therefore resends the current name with
                                    // the new remote_path, while every other field goes as null
                                    // and bio as "".
                                    LoginStateStore.loginResultList.nick_name
                                }
                                val avatarDeferred = viewModelScope.async {
                                    data.remote_path
                                }
                                Timber.d("nickNameDeferred:${nickNameDeferred.await()}")
                                Timber.d("avatarDeferred:${avatarDeferred.await()}")
                                //发送更新UC数据
                                requestDataWithFlow(
                                    dialogReq = false,
                                    runJob = {
                                        this@LoginViewModel.loginRepository.requestChangeProfile(
                                            nickName = nickNameDeferred.await(),
                                            avatar = avatarDeferred.await(),
                                            gender = null,
                                            ageRangeId = null,
                                            organizationName = null,
                                            departmentName = null,
                                            countryId = null,
                                            provinceId = null,
                                            cityId = null,
                                            bio = ""
                                        )
                                    },
                                    successCallback = {
                                    },
                                    failCallback = { code, message ->
                                        Timber.d("failCallback:$code,$message")
                                        if (code != -1) {
                                            sendUiEffect {
                                                LoginEffect1.ToLogin(
                                                    code = code,
                                                )
                                            }
                                        }
                                        if (message != null && !message.trim()
                                                .equals("null", ignoreCase = true) && message.trim().isNotEmpty()
                                        ) {
                                            sendUiEffect {
                                                LoginEffect1.ShowMessage(
                                                    message = message,
                                                )
                                            }
                                        }
                                    }
                                )
                            }
                        }
                    },
                    failCallback = { code, message ->
                        Timber.d("获取头像详情失败,failCallback:$code,$message")
                        sendUiState { state -> state.copy(uploadAvatarState = FileState.Failed) }
                    }
                )
            }
            LoginIntent.GetLoginRecord -> {
                // A null list leaves loginRecordState unchanged, so an earlier Success stays
                // visible.
                requestDataWithFlow(
                    dialogReq = false,
                    runJob = {
                        this@LoginViewModel.loginRepository.requestLoginRecord()
                    },
                    successCallback = {
                        it?.let { list ->
                            sendUiState { state -> state.copy(loginRecordState = LoginRecordState.Success(list)) }
                        }
                    },
                    failCallback = { code, message ->
                        Timber.d("failCallback:$code,$message")
                        if (code != -1) {
                            sendUiEffect {
                                LoginEffect1.ToLogin(
                                    code = code,
                                )
                            }
                        }
                        if (message != null && !message.trim()
                                .equals("null", ignoreCase = true) && message.trim().isNotEmpty()
                        ) {
                            sendUiEffect {
                                LoginEffect1.ShowMessage(
                                    message = message,
                                )
                            }
                        }
                    }
                )
            }
            LoginIntent.GetLoginRecordXls -> {
                requestDataWithFlow(
                    dialogReq = false,
                    runJob = {
                        this@LoginViewModel.loginRepository.requestLoginRecordXls()
                    },
                    successCallback = {
                        it?.let { xls ->
                            sendUiState { state -> state.copy(loginRecordXlsState = LoginRecordXlsState.Success(xls)) }
                            // Resetting to Init right after Success means no Success stays in the
                            // stored state. The file is handed out once rather than held in the
                            // state for collectors that read it later.
                            sendUiState { state -> state.copy(loginRecordXlsState = LoginRecordXlsState.Init) }
                        }
                    },
                    failCallback = { code, message ->
                        Timber.d("failCallback:$code,$message")
                        if (code != -1) {
                            sendUiEffect {
                                LoginEffect1.ToLogin(
                                    code = code,
                                )
                            }
                        }
                        if (message != null && !message.trim()
                                .equals("null", ignoreCase = true) && message.trim().isNotEmpty()
                        ) {
                            sendUiEffect {
                                LoginEffect1.ShowMessage(
                                    message = message,
                                )
                            }
                        }
                    }
                )
            }
        }
    }

    //获取登录相关的公钥
    private suspend fun getPreLoginData(ps: String): String = suspendCoroutine {
        // Every branch resumes the continuation exactly once, so the caller always gets a value.
        // It is the RSA ciphertext of ps, or "" when the request fails or returns no public key.
        // Callers treat "" as an encryption failure and stop.
        requestDataWithFlow(
            dialogReq = false,
            runJob = {
                this.loginRepository.requestPreLogin()
            },
            successCallback = { preLoginDataResult ->
                val publicKey = preLoginDataResult?.public_key
                if (publicKey != null) {
                    // The key is kept in LoginStateStore so a later step can encrypt with the key
                    // the server just issued. PasswordUpdate does this for the old password.
                    LoginStateStore.loginKey = publicKey
                    it.resume(encryptRSA(publicKey, ps))
                } else {
                    it.resume("")
                }
            },
            failCallback = { code, message ->
                Timber.d("getPreLoginData,failCallback:$code,$message")
                if (code != -1) {
                    sendUiEffect {
                        LoginEffect1.ToLogin(
                            code = code,
                        )
                    }
                }
                if (message != null && !message.trim()
                        .equals("null", ignoreCase = true) && message.trim().isNotEmpty()
                ) {
                    sendUiEffect {
                        LoginEffect1.ShowMessage(
                            message = message,
                        )
                    }
                }
                it.resume("")
            }
        )
    }

    //初始化省市区json数据
    private fun initAreaJsonData() {
        // Reading and parsing run on Dispatchers.IO. The finished lists reach the state through
        // sendUiState from that thread.
        viewModelScope.launch(Dispatchers.IO) {
            //子线程中解析省市区数据
            val options1Items: MutableList<AreaJsonBean> = ArrayList()
            val options2Items: ArrayList<ArrayList<String>> = ArrayList()
            val options3Items: ArrayList<ArrayList<ArrayList<String>>> = ArrayList()

            val JsonData = GetJsonDataUtil().getJson(App.INSTANCE, "province.json") //获取assets目录下的json文件数据
            val jsonBean: ArrayList<AreaJsonBean> =
                parseData(JsonData) //用Gson 转成实体
            options1Items.addAll(jsonBean)
            // The three lists stay index-aligned: options2Items[i] holds the city names of
            // province i, and options3Items[i][c] holds the areas of city c in that province. A
            // province without cities still adds two empty lists, so later indices do not shift.
            // Example: province A with cities a1 and a2, then province B with none, gives
            // options2Items = [[a1, a2], []] and options3Items = [[areas of a1, areas of a2], []].
            for (i in jsonBean.indices) { //遍历省份
                val cityList =
                    ArrayList<String>() //该省的城市列表（第二级）
                val province_AreaList =
                    ArrayList<ArrayList<String>>() //该省的所有地区列表（第三极）
                if (jsonBean[i].city != null) { //如果是存在城市的话
                    for (c in 0 until jsonBean[i].city!!.size) { //遍历该省份的所有城市
                        val cityName = jsonBean[i].city?.get(c)?.name
                        cityList.add(cityName!!) //添加城市
                        val city_AreaList = ArrayList<String>() //该城市的所有地区列表
                        val areaArray = jsonBean[i].city?.get(c)?.area
                        city_AreaList.addAll(areaArray!!)
                        province_AreaList.add(city_AreaList) //添加该省所有地区数据
                    }
                }

                /**
                 * 添加城市数据
                 */
                options2Items.add(cityList)

                /**
                 * 添加地区数据
                 */
                options3Items.add(province_AreaList)
            }
            this@LoginViewModel.sendUiState {
                it.copy(
                    selectOptions = LoginState2.OptionsLists(
                        options1Items,
                        options2Items,
                        options3Items
                    )
                )
            }
        }
    }

    /**
     * Returns the entries parsed before any exception. Malformed JSON yields a partial or empty
     * list instead of throwing to the caller.
     */
    private fun parseData(result: String): ArrayList<AreaJsonBean> {
        val detail =
            ArrayList<AreaJsonBean>()
        try {
            val data =
                JSONArray(result)
            val gson =
                Gson()
            for (i in 0 until data.length()) {
                val entity =
                gson.fromJson(
                    data.optJSONObject(i).toString(),
                    AreaJsonBean::class.java
                )
                detail.add(entity)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            this@LoginViewModel.sendUiState {
                it.copy(
                    selectOptions = LoginState2.Init
                )
            }
        }
        return detail
    }

    /**
     * 单个文件上传逻辑
     */
    private fun singleFileUpload(filePath: String, onUploaded: (ImageFileData?) -> LoginState2, onErrorCallBack: suspend (Int) -> Unit) {
        requestDataWithFlow(
            dialogReq = false,
            runJob = {
                this.loginRepository.singleFileUpload(filePath)
            },
            successCallback = {
                onUploaded(it)
            },
            failCallback = { code, _ ->
                onErrorCallBack(code)
            }
        )
    }
}
