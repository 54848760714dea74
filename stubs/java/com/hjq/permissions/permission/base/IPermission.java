// Stand-in for XXPermissions' IPermission (com.hjq.permissions, not served): one Android permission.
package com.hjq.permissions.permission.base;

import android.content.Context;

public interface IPermission {
    /** The Android permission to request on this device. */
    String getPermissionName();

    boolean isGrantedPermission(Context context);
}
