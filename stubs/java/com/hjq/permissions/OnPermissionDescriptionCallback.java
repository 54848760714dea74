// Stand-in for XXPermissions' OnPermissionDescriptionCallback (com.hjq.permissions, not served): told
// when the system permission request starts and ends, to explain the permissions meanwhile.
package com.hjq.permissions;

import android.app.Activity;

import com.hjq.permissions.permission.base.IPermission;

import java.util.List;

public interface OnPermissionDescriptionCallback {
    default void onRequestPermissionStart(Activity activity, List<IPermission> permissions) {
    }

    default void onRequestPermissionEnd(Activity activity, List<IPermission> permissions) {
    }
}
