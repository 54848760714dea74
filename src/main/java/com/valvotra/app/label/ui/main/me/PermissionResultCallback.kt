/*
 * Turns the permission library's callback into a result for a suspended coroutine. A denial
 * resumes the waiting Continuation with false, and a grant covering all requested permissions
 * resumes it with true. A grant where all is false only logs, so the continuation is resumed only
 * in the other two cases.
 */
package com.valvotra.app.label.ui.main.me

import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.permission.base.IPermission
import timber.log.Timber
import com.valvotra.app.mvi.ext.a
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class PermissionResultCallback(private val continuation: Continuation<Boolean>) : OnPermissionCallback {
    override fun onDenied(permissions: List<IPermission>, all: Boolean) {
        Timber.a("获取权限失败")
        continuation.resume(false)
    }
    override fun onGranted(permissions: List<IPermission>, all: Boolean) {
        if (!all) {
            Timber.a("获取部分权限成功，但部分权限未正常授予")
            return
        }
        Timber.a("获取权限成功")
        continuation.resume(true)
    }
}
