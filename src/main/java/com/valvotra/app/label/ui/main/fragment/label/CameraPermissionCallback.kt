/*
 * Adapts a permission library callback to a Boolean continuation: a denial resumes it with false,
 * and only a grant covering every requested permission resumes it with true.
 */
package com.valvotra.app.label.ui.main.fragment.label

import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.permission.base.IPermission
import kotlin.coroutines.Continuation
import timber.log.Timber

class CameraPermissionCallback(private val continuation: Continuation<Boolean>) :
    OnPermissionCallback {

    override fun onDenied(permissions: List<IPermission>, doNotAskAgain: Boolean) {
        continuation.resumeWith(Result.success(false))
    }

    // 只有同时授予了这组权限才算授权成功
    override fun onGranted(permissions: List<IPermission>, allGranted: Boolean) {

        Timber.d("hasCameraPermission,onGranted:$permissions")
        //校验权限
        if (!allGranted) {
            Timber.d("获取部分权限成功，但部分权限未正常授予")
            // A partial grant returns without resuming, so the caller keeps waiting.
            return
        }
        Timber.d("获取权限成功")
        continuation.resumeWith(Result.success(true))
    }

}
