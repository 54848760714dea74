/*
 * Keeps the signed-in user's session in the defaultStore key-value store. Getters read flags and
 * strings by fixed keys. saveUserLogin and saveTokenData write those keys after a login, and
 * refreshToken replaces only the access token. Both token methods take the role flags from the
 * token's second dot-separated segment, so those flags always follow whichever token was stored
 * last. clearLoginState resets the same keys, signs the profile out of the analytics and push
 * services, and wipes WebView cookies, databases and storage.
 */
package com.valvotra.app.label.ui.main.me

import android.util.Base64
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebStorage
import cn.jpush.android.api.JPushInterface
import com.valvotra.app.label.App
import com.valvotra.app.label.model.data.TokenData
import com.valvotra.app.label.model.data.TokenDecodeData
import com.valvotra.app.label.model.data.TokenRefresh
import com.valvotra.app.label.model.data.UserData
import com.valvotra.app.mvi.utils.defaultStore
import com.valvotra.app.mvi.utils.MmkvUtils
import com.valvotra.app.mvi.utils.decodeValue
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.quick.qt.analytics.QtTrackAgent
import com.umeng.analytics.MobclickAgent
import app.config.KvSettings
import timber.log.Timber
import kotlin.random.Random

object UserSession {

    /**
     * 是否登录
     */
    fun isLoggedIn() = defaultStore.decodeValue<Boolean>("KV_LOGIN_STATUS")

    /**
     * 是否弹过隐私政策弹窗
     */
    fun isPrivacyPopupShown() = defaultStore.decodeValue<Boolean>("KV_PRIVACY_AGREEMENT_POPUP")

    /**
     * 是否同意隐私政策
     */
    fun isPrivacyAgreed() = defaultStore.decodeValue<Boolean>("KV_PRIVACY_AGREEMENT")

    /**
     * 返回登录加密秘钥
     */
    fun getLoginKey() = defaultStore.decodeValue<String>("KV_LOGIN_KEY")

    /**
     * 用户是否被停用
     */
    fun isUserGated() = defaultStore.decodeValue<Boolean>("KV_USER_GATED")

    /**
     * 是否是新用户
     */
    fun isLoginNewUser() = defaultStore.decodeValue<Boolean>("KV_LOGIN_NEW_USER")

    /**
     * 用户唯一标识
     */
    fun getLoginPhone() = defaultStore.decodeValue<String>("KV_LOGIN_PHONE")

    /**
     * 用户详细数据
     */
    fun getUserProfile(): UserData {
        // The profile is written by saveUserLogin through MmkvUtils.encodeValue, and
        // clearLoginState removes this key rather than blanking it.
        return defaultStore.decodeValue<UserData>("KV_LOGIN_PROFILE")
    }

    /**
     * 用户是否是管理员
     */
    fun isUserRoleAdmin() = defaultStore.decodeValue<Boolean>("KV_USER_ROLE_ADMIN")

    /**
     * 用户是否是运营
     */
    fun isUserRole() = defaultStore.decodeValue<Boolean>("KV_USER_ROLE")

    /**
     * 退出登录
     */
    fun clearLoginState() {
        // runCatching swallows any failure, so a throw in one step skips every later step,
        // including the WebView clean-up, without any report.
        kotlin.runCatching {
            Timber.d("logOutState")
            // Most keys are overwritten with false or an empty string rather than removed; only
            // KV_LOGIN_PROFILE is removed.
            defaultStore.encode("KV_LOGIN_STATUS", false) // true, 登录状态
            defaultStore.encode("KV_LOGIN_NAME", "") // 登录名称
            defaultStore.encode("KV_LOGIN_PHONE", "") // 登录手机号
            defaultStore.encode("KV_LOGIN_AVATAR", "") // 登录头像
            defaultStore.remove("KV_LOGIN_PROFILE") // 用户详细信息
            defaultStore.encode("KV_TOKEN", "") // token 验证
            defaultStore.encode("KV_REFRESH_TOKEN", "") // token 验证
            defaultStore.encode("KV_LOGIN_KEY", "") // 公钥
            defaultStore.encode("KV_LOGIN_NEW_USER", false)
            defaultStore.encode("KV_USER_ROLE", false) // 运营
            defaultStore.encode("KV_USER_ROLE_ADMIN", false) // 管理员
            setUserGated(false)
            KvSettings.isSandboxEnabled = false
            //友盟统计
            MobclickAgent.onProfileSignOff()
            //快推
            QtTrackAgent.onProfileSignOff()
            // deleteAlias needs an int sequence argument, so a random one is passed; nothing here
            // keeps it.
            JPushInterface.deleteAlias(App.instance, Random.nextInt())
            // 清除 cookies 信息
            CookieSyncManager.createInstance(App.instance)
            CookieManager.getInstance().removeAllCookie()
            // 清除 webView 信息
            App.instance.deleteDatabase("webview.db")
            App.instance.deleteDatabase("webviewCache.db")
            // 清除 html5 缓存信息
            WebStorage.getInstance().deleteAllData()
        }
    }

    /**
     * 是否弹过隐私协议
     */
    fun setPrivacyPopup(show: Boolean) {
        Timber.d("refreshPrivacyAgreementPopupState:$show")
        defaultStore.encode("KV_PRIVACY_AGREEMENT_POPUP", show)
    }

    /**
     * 是否同意了隐私协议
     */
    fun setPrivacyAgreed(show: Boolean) {
        Timber.d("refreshPrivacyAgreementState:${show}")
        defaultStore.encode("KV_PRIVACY_AGREEMENT", show)
    }

    /**
     * 保存登录加密公钥
     */
    fun setLoginKey(publicKey: String) {
        Timber.d("updatePublicKey:${publicKey.length},$publicKey")
        defaultStore.encode("KV_LOGIN_KEY", publicKey)
    }

    /**
     * 保存 refreshToken 信息
     */
    fun saveTokenData(tokenData: TokenData) {
        Timber.d("refreshTokenState")

        // Login status and both tokens are stored before any parsing, so a malformed token still
        // leaves the user marked as logged in.
        defaultStore.encode("KV_LOGIN_STATUS", true)
        defaultStore.encode("KV_TOKEN", tokenData.token)
        defaultStore.encode("KV_REFRESH_TOKEN", tokenData.refresh_token)
        defaultStore.encode("KV_LOGIN_NEW_USER", tokenData.new_user)

        //token 解析
        try {
            val token = tokenData.token
            // Rejects null, blank text and the literal text "null" in any case; for example " NULL
            // " fails after trimming.
            if (token != null && !token.trim().equals("null", true) && token.trim().isNotEmpty()) {
                val split = tokenData.token?.split(".")
                if (split?.isNotEmpty() == true) {
                    // A token with no dot splits into one element and is skipped; for "a.b.c" the
                    // decoded part is split[1], "b".
                    if (split.size > 1) {
                        // Decodes URL-safe Base64 without line wrapping; invalid Base64 throws
                        // IllegalArgumentException, which the catch below handles.
                        val decodeToUTF8String = Base64.decode(split[1], Base64.URL_SAFE or Base64.NO_WRAP)
                        Timber.d("userToken:${String(decodeToUTF8String, Charsets.UTF_8)}")
                        if (decodeToUTF8String.isNotEmpty()) {
                            val toUTF8String = String(decodeToUTF8String, Charsets.UTF_8)

                            val gson = GsonBuilder().create()
                            // Gson maps the payload JSON onto TokenDecodeData, and its isOperator
                            // and isAdmin set the two role flags. A payload that is not JSON
                            // throws here and leaves the earlier role flags in place.
                            val deserializedList: TokenDecodeData =
                                gson.fromJson(
                                    toUTF8String,
                                    TypeToken.getParameterized(TokenDecodeData::class.java).type
                                )
                            Timber.d("tokenDecodeData:$deserializedList")
                            defaultStore.encode("KV_USER_ROLE", deserializedList.isOperator())
                            defaultStore.encode("KV_USER_ROLE_ADMIN", deserializedList.isAdmin())
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Timber.d("refreshTokenDataState,e:${e.printStackTrace()}")
        }
    }

    /**
     * Stores only the new access token and derives the role flags again from it. The refresh
     * token, login status and new-user flag keep their earlier values. The parsing is the same as
     * in saveTokenData, so a change to one should be made in both.
     */
    fun refreshToken(tokenData: TokenRefresh) {
        Timber.d("刷新token,refreshTokenState")
        defaultStore.encode("KV_TOKEN", tokenData.token)
        //token 解析
        try {
            val token = tokenData.token
            if (token != null && !token.trim().equals("null", true) && token.trim().isNotEmpty()) {
                val split = tokenData.token?.split(".")
                if (split?.isNotEmpty() == true) {
                    if (split.size > 1) {
                        val decodeToUTF8String = Base64.decode(split[1], Base64.URL_SAFE or Base64.NO_WRAP)
                        Timber.d("userToken:${String(decodeToUTF8String, Charsets.UTF_8)}")
                        if (decodeToUTF8String.isNotEmpty()) {
                            val toUTF8String = String(decodeToUTF8String, Charsets.UTF_8)
                            val gson = GsonBuilder().create()
                            val deserializedList: TokenDecodeData =
                                gson.fromJson(
                                    toUTF8String,
                                    TypeToken.getParameterized(
                                        TokenDecodeData::class.java
                                    ).type
                                )
                            defaultStore.encode("KV_USER_ROLE", deserializedList.isOperator())
                            defaultStore.encode("KV_USER_ROLE_ADMIN", deserializedList.isAdmin())
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Timber.d("refreshTokenState,e:${e.printStackTrace()}")
        }
    }

    fun setUserGated(gated: Boolean) {
        Timber.d("refreshUserGatedState:$gated")
        defaultStore.encode("KV_USER_GATED", gated)
    }

    /**
     * 是否设置过密码
     */
    fun setLoginNewUser(isUser: Boolean) {
        // Three writers share KV_LOGIN_NEW_USER: this method, saveUserLogin (the inverse of
        // password_init) and saveTokenData (new_user). The last call wins.
        Timber.d("refreshUserPasswordState:$isUser")
        defaultStore.encode("KV_LOGIN_NEW_USER", isUser)
    }

    /**
     * 用户标识
     */
    fun setLoginPhone(phone: String) {
        Timber.d("userPhoneState:$phone")
        // clearLoginState blanks this key; the phone is also passed to the Umeng profile below.
        defaultStore.encode("KV_LOGIN_PHONE", phone)
        //友盟统计
        MobclickAgent.userProfileMobile(phone)
    }

    /**
     * 用户登录
     */
    fun saveUserLogin(userData: UserData) {
        try {
            Timber.d("loginState:$userData")

            defaultStore.encode("KV_LOGIN_STATUS", true)
            defaultStore.encode("KV_LOGIN_NAME", userData.nickname)
            val avatarId = userData.avatarId
            // The avatar is saved only when it is non-blank and not the text "null"; otherwise any
            // earlier avatar value stays.
            if (avatarId != null && !avatarId.trim().equals("null", true) && avatarId.trim().isNotEmpty()) {
                defaultStore.encode("KV_LOGIN_AVATAR", userData.avatarId)
            }
            MmkvUtils.encodeValue(defaultStore, "KV_LOGIN_PROFILE", userData)
            // The value is inverted, so password_init true stores false under KV_LOGIN_NEW_USER.
            defaultStore.encode("KV_LOGIN_NEW_USER", !userData.password_init)

            //友盟统计
            MobclickAgent.onProfileSignIn(userData.id.toString())
            //快推统计
            QtTrackAgent.onProfileSignIn(userData.id.toString())
            MobclickAgent.userProfile("nickname", userData.nickname)
            //快推统计
            val eventMap = HashMap<String, Any?>()
            eventMap["nickname"] = userData.nickname
            eventMap["gender"] = userData.gender
            // The event name is the literal $$_user_profile; the backslash only escapes Kotlin's
            // string template.
            QtTrackAgent.onEventObject(App.instance, "\$\$_user_profile", eventMap)

            // Binds the push alias to the user id; clearLoginState removes it with deleteAlias.
            JPushInterface.setAlias(App.instance, Random.nextInt()
                , userData.id.toString())
        } catch (e: Exception) {
            Timber.d("refreshUserProfileState,e:${e.message}")
        }
    }

}
