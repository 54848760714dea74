/*
 * Resumes an optional continuation with a Boolean after the user returns from a settings screen.
 * The callback ignores the result code and intent and instead re-checks live device state for the
 * chosen setting type: location or Bluetooth switched on, or the Bluetooth, media-image or camera
 * permission group fully granted according to XXPermissions.
 */
package com.valvotra.app.label.ui.main.fragment.label

import android.content.Intent
import androidx.lifecycle.lifecycleScope
import app.bluetooth.DeviceCapabilityChecker
import com.valvotra.app.label.view.popup.JumpSettingType
import com.hjq.permissions.XXPermissions
import app.config.PermissionGroups
import kotlinx.coroutines.launch
import timber.log.Timber
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * 设置跳转回调：
 * - 根据不同设置类型，通过 continuation 返回授权/开启结果
 */
internal class PermissionJumpCallback(
    private val type: JumpSettingType,
    private val activity: LabelEditActivity,
    private val continuation: Continuation<Boolean>?
) : (Int, Intent?) -> Unit {
    override fun invoke(resultCode: Int, data: Intent?) {
        // The activity is passed both as receiver and as argument, and the two are the same
        // object.
        activity.handleSettingResult(type, continuation, activity)
    }
}

/**
 * 在 LabelEditActivity 中的扩展
 */
private fun LabelEditActivity.handleSettingResult(
    type: JumpSettingType,
    it: Continuation<Boolean>?,
    activity: LabelEditActivity
) {
    when (type) {
        JumpSettingType.GPS -> {
            val gpsEnabled = DeviceCapabilityChecker.DeviceStateChecker.isLocationEnabled(this)
            Timber.d("是否打开了GPS: $gpsEnabled")
            it?.resume(gpsEnabled)
        }
        JumpSettingType.BLE -> {
            // Bluetooth is checked inside lifecycleScope because the check suspends with delays,
            // so the continuation is resumed later from that coroutine.
            lifecycleScope.launch { checkBluetoothEnabled(it) }
        }
        JumpSettingType.ADDRESS_SETTING -> {
            val hasAll = XXPermissions.isGrantedPermissions(activity, PermissionGroups.getBluetoothPermissions())
            Timber.d("ADDRESS_SETTING,是否授权全部权限了: $hasAll")
            // The grant is checked again for the resumed value, so the logged flag and the
            // returned one come from separate calls.
            it?.resume(XXPermissions.isGrantedPermissions(activity, PermissionGroups.getBluetoothPermissions()))
        }
        JumpSettingType.READ_SETTING -> {
            val hasAll = XXPermissions.isGrantedPermissions(activity, PermissionGroups.getMediaImagesPermissions())
            Timber.d("READ_SETTING,是否授权全部权限了: $hasAll")
            it?.resume(XXPermissions.isGrantedPermissions(activity, PermissionGroups.getMediaImagesPermissions()))
        }
        JumpSettingType.CAMERA_SETTING -> {
            val hasAll = XXPermissions.isGrantedPermissions(activity, PermissionGroups.getCameraPermissions())
            Timber.d("CAMERA_SETTING,是否授权全部权限了: $hasAll")
            it?.resume(XXPermissions.isGrantedPermissions(activity, PermissionGroups.getCameraPermissions()))
        }
    }
}
