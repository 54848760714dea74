package com.valvotra.app.label.view.popup

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.valvotra.app.label.App

/**
 * Where the permission-jump popup sends the user: its title and description, and the system
 * settings screen that [intent] opens. The three permission entries open this app's detail page.
 */
enum class JumpSettingType(val title: String, val description: String, private val action: String) {
    GPS(
        "开启定位服务",
        "搜索附近的标签机需要开启系统定位服务，请前往设置开启",
        Settings.ACTION_LOCATION_SOURCE_SETTINGS
    ),
    ADDRESS_SETTING(
        "开启蓝牙与定位权限",
        "用于蓝牙扫描标签机、添加设备等功能，请前往设置允许蓝牙与定位权限",
        Settings.ACTION_APPLICATION_DETAILS_SETTINGS
    ),
    BLE(
        "开启蓝牙",
        "连接标签机需要开启蓝牙，请前往设置开启",
        Settings.ACTION_BLUETOOTH_SETTINGS
    ),
    CAMERA_SETTING(
        "开启相机权限",
        "用于编辑标签、更换头像等功能，请前往设置允许相机权限",
        Settings.ACTION_APPLICATION_DETAILS_SETTINGS
    ),
    READ_SETTING(
        "开启相册权限",
        "用于编辑标签、更换头像等功能，请前往设置允许相册权限",
        Settings.ACTION_APPLICATION_DETAILS_SETTINGS
    );

    val intent: Intent
        get() = Intent(action).apply {
            if (action == Settings.ACTION_APPLICATION_DETAILS_SETTINGS) {
                data = Uri.fromParts("package", App.INSTANCE.packageName, null)
            }
        }
}
