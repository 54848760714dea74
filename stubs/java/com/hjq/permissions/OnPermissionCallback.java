// Stand-in for XXPermissions' OnPermissionCallback (com.hjq.permissions, not served).
package com.hjq.permissions;

import com.hjq.permissions.permission.base.IPermission;

import java.util.List;

public interface OnPermissionCallback {
    /** Called with the granted ones; allGranted when every requested permission was granted. */
    void onGranted(List<IPermission> permissions, boolean allGranted);

    /** Called with the refused ones; doNotAskAgain when the system will no longer ask for one. */
    void onDenied(List<IPermission> permissions, boolean doNotAskAgain);
}
