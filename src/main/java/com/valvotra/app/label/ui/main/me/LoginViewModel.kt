/*
 * Turns login and account intents into repository requests and reports each outcome as UI state,
 * one-shot effects or events on the application-wide EventBusCore. handleIntent is the single
 * entry point. Most branches hand requestDataWithFlow a request lambda plus success and failure
 * callbacks. The three password branches first await an RSA ciphertext from getPreLoginData, which
 * fetches a public key, keeps it in UserSession and encrypts with it. Province data comes from a
 * bundled province.json, parsed off the main thread into three index-aligned lists, and avatar
 * uploads pass through singleFileUpload.
 */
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
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.json.JSONArray
import timber.log.Timber
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import com.valvotra.app.label.getContext

//viewmodel
class LoginViewModel constructor(
    loginRep: LoginRepository,
) : BaseViewModel<LoginState, LoginIntent, LoginEffect>() {
    /**
     * Exposed as internal rather than private, so code elsewhere in the module can reach the
     * repository as well as this class.
     */
    internal val loginRepository = loginRep

    /**
     * Every sub-state starts at INIT. Branches below copy one field at a time, so the other fields
     * keep their current values.
     */
    override fun createInitialState(): LoginState {
        return LoginState(
            LoginState2.INIT,
            SimpleResult.INIT,
            CodeResult.INIT,
            StatusResult.INIT,
            SendCodeState.INIT,
            PickerResult.INIT,
            FileState.INIT,
            LoginRecordState.INIT,
            LoginRecordXlsState.INIT
        )
    }

    //所有的intent，发到这里处理
    override fun handleIntent(intent: LoginIntent) {
        // Intents that carry data are matched by type with is, while data-free intents such as
        // GetProfile, GetAreaData and GetLoginRecord are matched by equality.
        when (intent) {
            is LoginIntent.GetLoginVerificationCode -> {
                Timber.d("GetLoginVerificationCode:${intent.phone}")
                // Failure handling used throughout this file: any code other than -1 becomes an
                // ApiToastEffect carrying that code, and only a readable message is shown. The
                // VerificationCodeState(false) event is posted on every failure, with or without
                // those effects. Success posts VerificationCodeState(true).
                requestDataWithFlow(
                    showLoading = false,
                    request = {
                        getLoginCode(intent)
                    },
                    successCallback = VerificationCodeEventPoster,
                    failCallback = { code, message ->
                        Timber.d("failCallback:$code,$message")
                        if (code != -1) {
                            // The code -1 produces no code-based effect; every other value, zero
                            // included, is passed on with the code.
                            sendUiEffect(HandleIntent3ApiToast(code))
                        }
                        if (message != null && !message.trim()
                                .equals("null", ignoreCase = true) && message.trim().isNotEmpty()
                        ) {
                            // The message is shown only when it is non-null, not blank after
                            // trimming and not the literal text null in any letter case. So " NULL
                            // " or "   " is dropped, while "Timeout" is shown. The same test
                            // repeats in the other failure callbacks below.
                            sendUiEffect(HandleIntent3ShowToast(message))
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
                // Success goes to postRefreshEvent. A failure posts ForgetCodeState, which carries
                // the failing code as well as false, unlike VerificationCodeState above.
                requestDataWithFlow(
                    showLoading = false,
                    request = {
                        this.loginRepository.requestForgetCode(intent.phone)
                    },
                    successCallback = ::postRefreshEvent,
                    failCallback = { code, message ->
                        Timber.d("failCallback:$code,$message")
                        if (code != -1) {
                            sendUiEffect(HandleIntent6ApiToast(code))
                        }
                        if (message != null && !message.trim()
                                .equals("null", ignoreCase = true) && message.trim().isNotEmpty()
                        ) {
                            sendUiEffect(HandleIntent6ShowToast(message))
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
                Timber.d("GetCancelVerificationCode:${intent.phone}")
                // requestCancelCode takes no argument, so intent.phone is only written to the log.
                // Success goes to postSyncEvent, and a failure posts CancelAccountState(false,
                // code) with the failing code.
                requestDataWithFlow(
                    showLoading = false,
                    request = {
                        this.loginRepository.requestCancelCode()
                    },
                    successCallback = ::postSyncEvent,
                    failCallback = { code, message ->
                        Timber.d("failCallback:$code,$message")
                        if (code != -1) {
                            sendUiEffect(HandleIntent9ApiToast(code))
                        }
                        if (message != null && !message.trim()
                                .equals("null", ignoreCase = true) && message.trim().isNotEmpty()
                        ) {
                            sendUiEffect(HandleIntent9ShowToast(message))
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
                // The login work runs in viewModelScope, so it is cancelled when this view model
                // is cleared, and handleIntent returns without waiting for it.
                viewModelScope.launch {
                    handleLoginIntent(intent)
                }
            }
            LoginIntent.GetProfile -> {
                // Success saves the user in UserSession and posts UserDataState; a failure only
                // goes through the effect rule.
                requestDataWithFlow(
                    showLoading = false,
                    request = {
                        this@LoginViewModel.loginRepository.requestProfile()
                    },
                    successCallback = LoginViewModelHandleIntentUserInfo::onUserInfoLoaded,
                    failCallback = { code, message ->
                        Timber.d("failCallback:$code,$message")
                        if (code != -1) {
                            sendUiEffect(LoginViewModelHandleIntentCodeApiToast(code))
                        }
                        if (message != null && !message.trim()
                                .equals("null", ignoreCase = true) && message.trim().isNotEmpty()
                        ) {
                            sendUiEffect(LoginViewModelHandleIntentCodeShowToast(message))
                        }
                    }
                )
            }
            is LoginIntent.UpdateProfile -> {
                // Only the filled-in fields of userData are sent. On success the submitted userData
                // is saved in UserSession before UserDataUpdateState is posted, so listeners of
                // that event read the updated profile.
                requestDataWithFlow(
                    showLoading = false,
                    request = {
                        handleIntent14(intent, this@LoginViewModel)
                    },
                    successCallback = LoginViewModelHandleIntent15(intent),
                    failCallback = { code, message ->
                        Timber.d("failCallback:$code,$message")
                        if (code != -1) {
                            sendUiEffect(LoginViewModelHandleIntent16_1(code))
                        }
                        if (message != null && !message.trim()
                                .equals("null", ignoreCase = true) && message.trim().isNotEmpty()
                        ) {
                            sendUiEffect(LoginViewModelHandleIntent16_2(message))
                        }
                    }
                )
            }
            is LoginIntent.PasswordSet -> {
                viewModelScope.launch {
                    // The pre-login request runs once inside this async block. The three await
                    // calls below return the same finished string without repeating the request.
                    val psDeferred: Deferred<String> = viewModelScope.async {
                        handleIntent17PsDeferred(this@LoginViewModel, intent)
                    }
                    Timber.d("psDeferred:${psDeferred.await()}")
                    // An empty ciphertext means the pre-login step failed or gave no key. A toast
                    // is sent and no password request is made.
                    if (psDeferred.await().isEmpty()) {
                        Timber.d("psDeferred为空，返回")
                        sendUiEffect(LoginViewModelHandleIntent17_1)
                        return@launch
                    }
                    // The body holds only the ciphertext under the key password; the plain text
                    // from the intent is not sent.
                    val pramsBodyMap: Map<String, Any> =
                        mapOf(
                            "password" to psDeferred.await(),
                        )
                    //设置密码
                    requestDataWithFlow(
                        showLoading = false,
                        request = {
                            handleIntent17_2(this@LoginViewModel, pramsBodyMap)
                        },
                        successCallback = LoginViewModelHandleIntent17_3(this@LoginViewModel),
                        failCallback = { code, message ->
                            handleIntent17_4(this@LoginViewModel, code, message)
                        }
                    )
                }
            }
            is LoginIntent.PasswordUpdate -> {
                viewModelScope.launch {
                    val psDeferred: Deferred<String> =
                        viewModelScope.async(block = PasswordUpdateDeferred(this@LoginViewModel, intent))
                    Timber.d("psDeferred:${psDeferred.await()}")
                    if (psDeferred.await().isEmpty()) {
                        Timber.d("psDeferred为空，返回")
                        sendUiEffect(LoginViewModelHandleIntent18_1)
                        return@launch
                    }
                    // The public key used here is the one getPreLoginData stored in UserSession
                    // while encrypting the new password just above. That is why the new password
                    // must be encrypted first. Moving this line ahead of that await would encrypt
                    // the old password with whatever key an earlier pre-login left behind.
                    val oldPs = encryptRSA(UserSession.getLoginKey(), intent.oldPs)
                    Timber.d("oldPsDeferred:$oldPs")
                    // An empty result for the old password ends the update with its own effect,
                    // separate from the one sent when the new password's ciphertext is empty.
                    if (oldPs.isEmpty()) {
                        Timber.d("oldPsDeferred为空，返回")
                        sendUiEffect(LoginViewModelHandleIntent18_2)
                        return@launch
                    }
                    // Both values are ciphertexts made with the key stored during this update's
                    // pre-login step.
                    val pramsBodyMap: Map<String, Any> =
                        mapOf(
                            "new_password" to psDeferred.await(),
                            "old_password" to oldPs
                        )
                    //修改密码
                    requestDataWithFlow(
                        showLoading = false,
                        request = {
                            handleIntent18_3(this@LoginViewModel, pramsBodyMap)
                        },
                        successCallback = LoginViewModelHandleIntent18_4(this@LoginViewModel),
                        failCallback = PasswordUpdateFailureHandler(this@LoginViewModel)
                    )
                }
            }
            is LoginIntent.PasswordReset -> {
                viewModelScope.launch {
                    val psDeferred: Deferred<String> =
                        viewModelScope.async(block = PasswordResetDeferred(this@LoginViewModel, intent))
                    Timber.d("psDeferred:${psDeferred.await()}")
                    if (psDeferred.await().isEmpty()) {
                        Timber.d("psDeferred为空，返回")
                        sendUiEffect(ResetFailToastEffect)
                        return@launch
                    }
                    // Only the password is encrypted; the SMS code and the phone number are sent
                    // as given in the intent.
                    val passwordResetMap: Map<String, Any> =
                        mapOf(
                            "sms_code" to intent.code,
                            "password" to psDeferred.await(),
                            "mobile" to intent.phone
                        )
                    //重置密码
                    requestDataWithFlow(
                        showLoading = false,
                        request = ResetPasswordRequest(this@LoginViewModel, passwordResetMap),
                        successCallback = PasswordResetSuccessHandler(this@LoginViewModel),
                        failCallback = PasswordResetFailureHandler(this@LoginViewModel)
                    )
                }
            }
            is LoginIntent.CancelAccount -> {
                // On success the local login state is cleared before cancelAccountState becomes
                // SUCCESS and a logged-out UserLoginState event is posted. Listeners of either
                // therefore find no stored login. A failure sets FAIL after the effects and
                // posts no bus event.
                requestDataWithFlow(
                    showLoading = false,
                    request = {
                        this@LoginViewModel.loginRepository.requestCancelAccount(intent.code)
                    },
                    successCallback = {
                        Timber.d("注销账户成功")
                        UserSession.clearLoginState()
                        sendUiState(SetSendCodeSuccessReducer)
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
                            sendUiEffect(SendCodeApiToastEffect(code))
                        }
                        if (message != null && !message.trim()
                                .equals("null", ignoreCase = true) && message.trim().isNotEmpty()
                        ) {
                            // A failed cancellation leaves any stored login state in UserSession
                            // untouched, since clearLoginState runs only in the success callback.
                            sendUiEffect(SendCodeToastEffect(message))
                        }
                        sendUiState(SetSendCodeFailReducer)
                    }
                )
            }
            LoginIntent.GetAreaData -> {
                // Loads the area picker data from the app's bundled assets; no repository request
                // is made for it.
                initAreaJsonData()
            }
            is LoginIntent.UploadAvatarFile -> {
                // Failures reach invokeWithCount through singleFileUpload's onErrorCallBack
                // parameter, which is a suspending callback taking an Int.
                Timber.d("UploadAvatarFile,${intent.filePath}")
                // The uploaded file's id goes out as AvatarUpdateState(true, id). A failure posts
                // AvatarUpdateState(false, ...) with the time.
                singleFileUpload(
                    filePath = intent.filePath,
                    onUploaded = AvatarUploadedHandler,
                    onErrorCallBack = ::invokeWithCount
                )
            }
            is LoginIntent.GetAvatarFile -> {
                Timber.d("GetAvatarFile,${intent.id}")
                // avatarFileState turns SUCCESS as soon as the file details arrive and goes back
                // to INIT 500 ms later, so the same avatar asked for again is delivered again. A
                // null body changes nothing.
                requestDataWithFlow(
                    showLoading = false,
                    request = {
                        this@LoginViewModel.loginRepository.requestFileDesData(intent.id)
                    },
                    successCallback = {
                        it?.let { data ->
                            Timber.d("获取头像详情成功:$data")
                            // The image details go into state first. The reset is launched in its
                            // own coroutine, so this callback returns without waiting for the
                            // delay.
                            sendUiState(WithImageFile(data))
                            viewModelScope.launch {
                                resetUploadAfterDelay()
                            }
                        }
                    },
                    failCallback = { code, message ->
                        Timber.d("获取头像详情失败,failCallback:$code,$message")
                        sendUiState(WithTimestampState)
                    }
                )
            }
            // A failure leaves loginRecord untouched and only goes through the effect rule.
            LoginIntent.GetLoginRecord -> {
                // A null list leaves loginRecord unchanged, so an earlier success stays visible.
                requestDataWithFlow(
                    showLoading = false,
                    request = {
                        this@LoginViewModel.loginRepository.requestLoginRecord()
                    },
                    successCallback = {
                        it?.let { list ->
                            sendUiState(WithRecordsList(list))
                        }
                    },
                    failCallback = { code, message ->
                        Timber.d("failCallback:$code,$message")
                        if (code != -1) {
                            sendUiEffect(HandleIntent30ApiToast(code))
                        }
                        if (message != null && !message.trim()
                                .equals("null", ignoreCase = true) && message.trim().isNotEmpty()
                        ) {
                            sendUiEffect(HandleIntent30ShowToast(message))
                        }
                    }
                )
            }
            LoginIntent.GetLoginRecordXls -> {
                // A null body sends neither the data nor the reset, and a failure only produces
                // effects, so loginRecordXls stays as it was in both cases.
                requestDataWithFlow(
                    showLoading = false,
                    request = {
                        this@LoginViewModel.loginRepository.requestLoginRecordXls()
                    },
                    successCallback = {
                        it?.let { xls ->
                            sendUiState(WithXlsData(xls))
                            // Resetting to INIT right after the success means no success stays in
                            // the stored state. The file is handed out once rather than held in
                            // the state for collectors that read it later.
                            sendUiState(ResetXlsState)
                        }
                    },
                    failCallback = { code, message ->
                        Timber.d("failCallback:$code,$message")
                        if (code != -1) {
                            sendUiEffect(HandleIntent33ApiToast(code))
                        }
                        if (message != null && !message.trim()
                                .equals("null", ignoreCase = true) && message.trim().isNotEmpty()
                        ) {
                            sendUiEffect(HandleIntent33ShowToast(message))
                        }
                    }
                )
            }
        }
    }

    //获取登录相关的公钥
    internal suspend fun getPreLoginData(ps: String): String = suspendCoroutine {
        // suspendCoroutine suspends the caller until one callback resumes it. Success with a key
        // resumes with the ciphertext, while a null result or a null key resumes with an empty
        // string. A failure also resumes with an empty string after its effects. Each path resumes
        // once, which matters because resuming a continuation twice throws IllegalStateException,
        // and if neither callback ran the caller would stay suspended.
        requestDataWithFlow(
            showLoading = false,
            request = {
                this.loginRepository.requestPreLogin()
            },
            successCallback = { preLoginDataResult ->
                val publicKey = preLoginDataResult?.public_key
                if (publicKey != null) {
                    // The key is kept in UserSession so a later step can encrypt with the key
                    // the server just issued. PasswordUpdate does this for the old password.
                    UserSession.setLoginKey(publicKey)
                    // This ciphertext of ps under the fresh key is what the password branches
                    // await. An empty string from encryptRSA is treated by them the same as a
                    // failed pre-login.
                    it.resume(encryptRSA(publicKey, ps))
                } else {
                    it.resume("")
                }
            },
            failCallback = { code, message ->
                Timber.d("getPreLoginData,failCallback:$code,$message")
                if (code != -1) {
                    // After these effects the continuation resumes with an empty string, so the
                    // waiting password branch also sends its own empty-result effect. One
                    // pre-login failure therefore yields effects from both places.
                    sendUiEffect(LoginViewModelGetPreLoginDataApiToast(code))
                }
                if (message != null && !message.trim()
                        .equals("null", ignoreCase = true) && message.trim().isNotEmpty()
                ) {
                    sendUiEffect(LoginViewModelGetPreLoginDataShowToast(message))
                }
                it.resume("")
            }
        )
    }

    //初始化省市区json数据
    private fun initAreaJsonData() {
        // Reading the asset and parsing it run on Dispatchers.IO to keep the file and JSON work
        // off the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            //子线程中解析省市区数据
            val options1Items: MutableList<AreaJsonBean> = ArrayList()
            // options2Items[i] lists the city names of province i.
            val options2Items: ArrayList<ArrayList<String>> = ArrayList()
            // options3Items[i][c] lists the areas of city c in province i. For a province with two
            // cities, the first having three areas, options2Items[i] has size 2 and
            // options3Items[i][0] has size 3.
            val options3Items: ArrayList<ArrayList<ArrayList<String>>> = ArrayList()

            // The text is read from the app's assets folder. If it is not a JSON array, parseData
            // catches the exception and returns an empty list, so all three lists stay empty.
            val JsonData = GetJsonDataUtil().getJson(App.getContext(), "province.json") //获取assets目录下的json文件数据
            val jsonBean: ArrayList<AreaJsonBean> =
                parseData(JsonData) //用Gson 转成实体
            // The first level is the parsed province list itself, so options1Items[i] is the
            // province whose cities sit at options2Items[i].
            options1Items.addAll(jsonBean)
            for (i in jsonBean.indices) { //遍历省份
                val cityList =
                    ArrayList<String>() //该省的城市列表（第二级）
                val province_AreaList =
                    ArrayList<ArrayList<String>>() //该省的所有地区列表（第三极）
                // A province without a city list still adds two empty lists below, which keeps all
                // three lists aligned by province index.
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
            // All three lists are delivered together in one state update, sent only after every
            // province has been processed.
            this@LoginViewModel.sendUiState(WithAreaOptions(options1Items, options2Items, options3Items))
        }
    }

    /**
     * Converts each element of the JSON array into an AreaJsonBean with Gson. Any exception stops
     * the loop, sends WithParsingState and returns the beans parsed so far. For example, if the
     * seventh element fails, the first six are returned.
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
            // The partial list is still returned after this state update, so initAreaJsonData goes
            // on to build options from whatever was parsed.
            this@LoginViewModel.sendUiState(WithParsingState)
        }
        return detail
    }

    /**
     * 单个文件上传逻辑
     */
    private fun singleFileUpload(filePath: String, onUploaded: (ImageFileData) -> Unit, onErrorCallBack: suspend (Int) -> Unit) {
        // The path is passed both to the upload request and to OnFileUploaded, which also gets
        // onUploaded for the success case. Failures go to singleFileUploadFailure together with
        // the caller's error callback and the code and message.
        requestDataWithFlow(
            showLoading = false,
            request = {
                uploadSingleFile(filePath)
            },
            successCallback = OnFileUploaded(filePath, onUploaded),
            failCallback = { code, message ->
                singleFileUploadFailure(onErrorCallBack, code, message)
            }
        )
    }
}
