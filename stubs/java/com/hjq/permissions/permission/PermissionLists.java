// Stand-in for XXPermissions' PermissionLists (com.hjq.permissions, not served): the permissions the
// app asks for, each with what it means on Android versions older than the one that added it.
package com.hjq.permissions.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.hjq.permissions.permission.base.IPermission;

public final class PermissionLists {
    private PermissionLists() {
    }

    public static IPermission getBluetoothScanPermission() {
        return new AndroidPermission(Manifest.permission.BLUETOOTH_SCAN, Build.VERSION_CODES.S,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static IPermission getBluetoothConnectPermission() {
        return new AndroidPermission(Manifest.permission.BLUETOOTH_CONNECT, Build.VERSION_CODES.S, null);
    }

    public static IPermission getBluetoothAdvertisePermission() {
        return new AndroidPermission(Manifest.permission.BLUETOOTH_ADVERTISE, Build.VERSION_CODES.S, null);
    }

    public static IPermission getReadMediaImagesPermission() {
        return new AndroidPermission(Manifest.permission.READ_MEDIA_IMAGES, Build.VERSION_CODES.TIRAMISU,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static IPermission getCameraPermission() {
        return new AndroidPermission(Manifest.permission.CAMERA, Build.VERSION_CODES.BASE, null);
    }

    /** Before fromSdk the permission is olderName, or granted at install when olderName is null. */
    private static final class AndroidPermission implements IPermission {
        private final String name;
        private final int fromSdk;
        private final String olderName;

        AndroidPermission(String name, int fromSdk, String olderName) {
            this.name = name;
            this.fromSdk = fromSdk;
            this.olderName = olderName;
        }

        @Override
        public String getPermissionName() {
            return Build.VERSION.SDK_INT >= fromSdk || olderName == null ? name : olderName;
        }

        @Override
        public boolean isGrantedPermission(Context context) {
            if (Build.VERSION.SDK_INT < fromSdk && olderName == null) {
                return true;
            }
            return ContextCompat.checkSelfPermission(context, getPermissionName())
                    == PackageManager.PERMISSION_GRANTED;
        }

        @Override
        public String toString() {
            return getPermissionName();
        }
    }
}
