/*
 * Groups the permission library's runtime permission objects into three fixed lists (Bluetooth
 * scan, connect and advertise; reading media images; camera). Each list is built once when the
 * class loads and is handed out by a static getter.
 */
package app.config;

import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

public abstract class PermissionGroups {
    /**
     * Each getter returns this same list instance on every call, so a caller gets the whole group
     * at once rather than single permissions.
     */
    private static final List<IPermission> bluetoothPermissions = CollectionsKt.listOf(new IPermission[]{
            PermissionLists.getBluetoothScanPermission(),
            PermissionLists.getBluetoothConnectPermission(),
            PermissionLists.getBluetoothAdvertisePermission()
    });
    private static final List<IPermission> mediaImagesPermissions = CollectionsKt.listOf(
            PermissionLists.getReadMediaImagesPermission()
    );
    private static final List<IPermission> cameraPermissions = CollectionsKt.listOf(
            PermissionLists.getCameraPermission()
    );

    @NotNull
    public static final List<IPermission> getBluetoothPermissions() {
        return bluetoothPermissions;
    }

    @NotNull
    public static final List<IPermission> getCameraPermissions() {
        return cameraPermissions;
    }

    @NotNull
    public static final List<IPermission> getMediaImagesPermissions() {
        return mediaImagesPermissions;
    }
}
