/*
 * Models the account actions a screen can send as intents: area codes, verification codes, login,
 * password reset, set and update, profile and avatar changes, account cancellation, and login
 * records with a spreadsheet download. Each action is an immutable value holding only its input
 * strings, which are not checked here.
 */
package com.valvotra.app.label.ui.main.me

import com.valvotra.app.label.model.data.UserData
import com.valvotra.app.mvi.base.UiIntent

/**
 * Because the class is sealed, an exhaustive when over LoginIntent must handle any subtype added
 * later. Actions without inputs are data objects, so each has a single instance with value
 * equality.
 */
sealed class LoginIntent : UiIntent {
    //获取区号列表
    data object GetAreaData : LoginIntent()

    //获取验证码
    data class GetLoginVerificationCode(val phone: String) : LoginIntent()

    //登录
    data class Login(val phone:String,val ps:String,val code:String) : LoginIntent()

    //用户头像
    data class GetAvatarFile(val id: String) : LoginIntent()


    //获取忘记密码验证码
    data class GetForgetPsVerificationCode(val phone: String) : LoginIntent()
    //重置密码
    data class PasswordReset(val phone:String,val ps:String,val code:String) : LoginIntent()

    //获取用户信息
    data object GetProfile : LoginIntent()
    //更新用户信息
    data class UpdateProfile(val userData: UserData) : LoginIntent()
    //更新密码
    data class PasswordUpdate(val ps:String,val oldPs:String) : LoginIntent()
    //设置密码
    data class PasswordSet(val ps:String) : LoginIntent()
    //上传头像
    data class UploadAvatarFile(val filePath: String) : LoginIntent()


    //注销账号获取验证码
    data class GetCancelVerificationCode(val phone: String) : LoginIntent()
    //注销账号
    data class CancelAccount(val code: String) : LoginIntent()


    //获取登录记录
    data object GetLoginRecord : LoginIntent()
    //下载登录记录为excle
    data object GetLoginRecordXls : LoginIntent()
}
