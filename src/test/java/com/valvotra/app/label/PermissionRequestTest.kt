package com.valvotra.app.label

import android.content.pm.PackageManager
import app.config.PermissionGroups
import app.permission.PermissionDescription
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.permission.base.IPermission
import com.valvotra.app.label.ui.scan.DefinedActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The camera permission the scan path needs, asked the way the app asks it (its permission group
 * and description), refused once and then granted.
 */
@RunWith(RobolectricTestRunner::class)
class PermissionRequestTest {

    @Test
    fun cameraRequestRefusedThenGranted() {
        val answers = mutableListOf<String>()
        val callback = object : OnPermissionCallback {
            override fun onGranted(permissions: List<IPermission>, allGranted: Boolean) {
                answers += "granted $allGranted"
            }

            override fun onDenied(permissions: List<IPermission>, doNotAskAgain: Boolean) {
                answers += "denied"
            }
        }

        for (answer in listOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED)) {
            // A fresh screen each time: answering through onRequestPermissionsResult leaves the
            // platform's one-request-at-a-time flag set on the screen that asked.
            val activity = Robolectric.buildActivity(DefinedActivity::class.java).setup().get()
            XXPermissions.with(activity)
                .permissions(PermissionGroups.getCameraPermissions())
                .description(PermissionDescription())
                .request(callback)
            val asked = shadowOf(activity).lastRequestedPermission
            activity.onRequestPermissionsResult(
                asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { answer }
            )
        }

        assertEquals(listOf("denied", "granted true"), answers)
    }
}
