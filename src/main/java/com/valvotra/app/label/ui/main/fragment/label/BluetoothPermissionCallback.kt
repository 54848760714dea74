/*
 * Turns a permission request's result into a Boolean for a suspended caller by resuming its
 * continuation. A full grant resumes it with true, an ordinary denial resumes it with false, and a
 * permanent denial shows a popup that links to the settings page.
 */
package com.valvotra.app.label.ui.main.fragment.label

import com.valvotra.app.label.view.popup.JumpSettingType
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.permission.base.IPermission
import kotlin.coroutines.Continuation
import timber.log.Timber

class BluetoothPermissionCallback(
    private val continuation: Continuation<Boolean>,
    private val activity: LabelEditActivity
) : OnPermissionCallback {

    override fun onGranted(permissions: MutableList<IPermission>, allGranted: Boolean) {
        // A partial grant logs and returns without resuming, so the caller stays suspended.
        if (!allGranted) {
            Timber.d("获取部分权限成功，但部分权限未正常授予")
            return
        }
        Timber.d("获取蓝牙权限成功")
        continuation.resumeWith(Result.success(true))
    }

    override fun onDenied(permissions: MutableList<IPermission>, doNotAskAgain: Boolean) {
        if (doNotAskAgain) {
            Timber.d("被永久拒绝授权，请手动授予蓝牙相关权限")
            // 如果是被永久拒绝就跳转到应用权限系统设置页面
            activity.showJumpSettingPopup(JumpSettingType.ADDRESS_SETTING, continuation)
        } else {
            Timber.d("获取蓝牙权限失败")
            continuation.resumeWith(Result.success(false))
        }

    }
}
