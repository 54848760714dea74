/*
 * Each constant bundles the title text, description text and drawable icon resource for one kind
 * of permission request: camera, Bluetooth with location, or photo album.
 */
package com.valvotra.app.label.view.popup

import androidx.annotation.DrawableRes
import com.valvotra.app.label.R

enum class PermissionPopupType(val title: String, val des: String, @DrawableRes val icon: Int) {
    CAMERA("标签助手申请使用相机权限", "用于编辑标签、更换头像等功能。拒绝或取消授权不影响其他服务",
        R.drawable.ic_permission_camera
    ),

    BLE(
        "标签助手申请使用蓝牙与定位权限", "用于蓝牙扫描标签机、添加设备等功能，拒绝或取消授权不影响其他服务",
        R.drawable.ic_permission_ble
    ),

    READ_FILE("标签助手申请使用相册权限", "用于编辑标签、更换头像等功能。拒绝或取消授权不影响其他服务",
        R.drawable.ic_perminssion_read
    );
}
