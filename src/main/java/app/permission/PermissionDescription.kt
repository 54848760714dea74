/*
 * Shows one toast explaining why permissions are being requested. The toast is picked from the
 * names of the permissions when a request starts, matched by substring in a fixed order; nothing
 * in the callback blocks the request.
 */
package app.permission

import android.app.Activity
import com.hjq.permissions.OnPermissionDescriptionCallback
import com.hjq.permissions.permission.base.IPermission
import com.valvotra.app.label.view.popup.PermissionPopupType
import com.valvotra.app.mvi.utils.ToastUtils
import timber.log.Timber

/**
 * 系统权限申请期间说明用途：按申请的权限取对应的 PermissionPopupType 文案提示
 */
class PermissionDescription : OnPermissionDescriptionCallback {

    override fun onRequestPermissionStart(activity: Activity, permissions: List<IPermission>) {
        val names = permissions.map { it.permissionName }
        Timber.d("onRequestPermissionStart:$names")
        // The first match wins: a request for both LOCATION and CAMERA gets the BLE text, and a
        // request that matches none shows no toast.
        val type = when {
            names.any { it.contains("BLUETOOTH") || it.contains("LOCATION") } -> PermissionPopupType.BLE
            names.any { it.contains("CAMERA") } -> PermissionPopupType.CAMERA
            names.any { it.contains("MEDIA") || it.contains("STORAGE") } -> PermissionPopupType.READ_FILE
            else -> null
        } ?: return
        ToastUtils.showToast(activity, "${type.title}，${type.des}")
    }
}
