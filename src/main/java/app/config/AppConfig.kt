/*
 * Builds configuration values on demand: the platform name comes from a stored sandbox flag, and
 * page addresses come from ApiConstant's services URL. Nothing is cached, so each read reflects
 * the state at that moment.
 */
package app.config

import com.valvotra.app.drawingpad.consts.ApiConstant
import com.valvotra.app.mvi.utils.MmkvUtils

/**
 * 应用配置：请求头里的平台名、网页地址、密码格式、标签纸校验公钥
 */
object AppConfig {

    /**
     * Returns the object itself, so AppConfig.instance.x and AppConfig.x read the same values.
     */
    val instance get() = this

    /**
     * 沙盒环境下为 ANDROID_SANDBOX，否则为 ANDROID
     */
    val platformName: String
        get() = if (MmkvUtils.defaultStore.decodeBool("KV_SANDBOX_STATE", false)) "ANDROID_SANDBOX" else "ANDROID"

    /**
     * 8 到 16 位，同时包含字母和数字
     */
    val passwordRegex = Regex("^(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d]{8,16}$")

    /**
     * Recomputed on every read, with the path appended to getServicesUrl() and no separator added;
     * the other URL properties and getFeedbackUrl work the same way.
     */
    val privacyUrl: String
        get() = ApiConstant.getServicesUrl() + "h5/privacy"

    val serviceUrl: String
        get() = ApiConstant.getServicesUrl() + "h5/agreement"

    val thirdPartySdkUrl: String
        get() = ApiConstant.getServicesUrl() + "h5/sdk"

    val qaUrl: String
        get() = ApiConstant.getServicesUrl() + "h5/qa"

    val modelUrl: String
        get() = ApiConstant.getServicesUrl() + "h5/model"

    fun getFeedbackUrl(): String = ApiConstant.getServicesUrl() + "h5/feedback"

    /**
     * 标签纸（RFID）签名校验公钥。厂商的公钥不在本工程中，这里不提供任何公钥，
     * 因此 verifyRFID 对所有标签纸都校验失败。
     */
    fun getPublicKey(): String = ""
}

/**
 * Function form of platformName, so each call reads the sandbox flag again.
 */
fun AppConfig.getPlatformName() = platformName
