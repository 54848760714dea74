/*
 * Hosts a full-screen code scanner built on the HMS ScanKit RemoteView and returns the first
 * decoded result to its caller under the "scanResult" extra with RESULT_OK. A result can come from
 * the live camera preview through the RemoteView result callback. It can also come from a gallery
 * image picked with ACTION_PICK and decoded by ScanUtil.decodeWithBitmap in onActivityResult. The
 * RemoteView is created in onCreate and each later lifecycle callback is forwarded to it, until
 * onDestroy releases it and clears the field. A flash button appears once the view reports that
 * light is available, and it toggles the torch together with its icon.
 */
package com.valvotra.app.label.ui.scan

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import com.valvotra.app.label.R
import com.valvotra.app.mvi.ext.setMargins
import com.valvotra.app.mvi.utils.immersiveStatusBar
import com.valvotra.app.mvi.utils.setImmersiveMode
import com.huawei.hms.hmsscankit.RemoteView
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions
import app.config.KvSettings
import timber.log.Timber
import com.valvotra.app.mvi.ext.a
import java.io.IOException

class DefinedActivity : AppCompatActivity() {
    companion object {
        /**
         * Request code that links the gallery pick to its handling in onActivityResult.
         */
        private const val REQUEST_CODE_PHOTO = 0X1113
        /**
         * Extra key under which the first decoded result is returned to the caller.
         */
        internal const val SCAN_RESULT = "scanResult"
    }

    var rim: FrameLayout? = null
    var remoteView: RemoteView? = null
    var backButton: ImageView? = null
    var galleryButton: ImageView? = null
    var flashButton: ImageView? = null
    /**
     * Filled from the display metrics in onCreate and used only to centre the scan box.
     */
    var screenWidth = 0
    var screenHeight = 0
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes and cancelled picks are ignored.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PHOTO) {
            try {
                // Loads the full picked image; an IOException from loading is caught below and
                // leaves the scanner open.
                val bitmap = MediaStore.Images.Media.getBitmap(this.contentResolver, data?.data)
                // Photo mode decodes a still image instead of preview frames.
                val options = HmsScanAnalyzerOptions.Creator().setPhotoMode(true).create()
                val result = ScanUtil.decodeWithBitmap(this, bitmap, options)
                // A missing or empty first result returns without setting a result, so the user
                // stays on the scanner.
                if (result == null || result.size <= 0 || result[0] == null || TextUtils.isEmpty(
                        result[0].originalValue
                    )
                ) {
                    return
                }
                val intent = Intent()
                // Only the first decoded code is returned, even if the image holds several.
                intent.putExtra(SCAN_RESULT, result[0])
                setResult(RESULT_OK, intent)
                this.finish()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Edge length of the scan square in dp, converted to pixels in onCreate.
     */
    val scanSize = 240
    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        // Has to run before setContentView, because window features cannot be requested after
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.setContentView(R.layout.activity_defined)
        rim = findViewById(R.id.rim)
        val hmsToolbar = findViewById<RelativeLayout>(R.id.rl_toolbar)
        immersiveStatusBar()
        setImmersiveMode(true)

        val statusBarHeight = KvSettings.statusBarHeight
        Timber.a("statusBarHeight:$statusBarHeight")
        // Pushes the toolbar down by the stored status bar height so it is not drawn under the
        // status bar in edge-to-edge mode.
        hmsToolbar.setMargins(top = statusBarHeight)

        val density = this.resources.displayMetrics.density

        screenWidth = resources.displayMetrics.widthPixels
        screenHeight = resources.displayMetrics.heightPixels
        // Example: with density 3.0 the frame is 720 px, so on a 1080x2400 screen the box spans x
        // 180..900 and y 840..1560.
        val scanFrameSize = (scanSize * density).toInt()
        //设置扫描框，可选
        val rect = Rect()
        rect.left = screenWidth / 2 - scanFrameSize / 2
        rect.right = screenWidth / 2 + scanFrameSize / 2
        rect.top = screenHeight / 2 - scanFrameSize / 2
        rect.bottom = screenHeight / 2 + scanFrameSize / 2
        // The bounding box limits recognition to the centred square computed above.
        remoteView = RemoteView.Builder().setContext(this).setBoundingBox(rect).setFormat(
            8191
        ).build()
        flashButton = findViewById(R.id.flush_btn)
        // The button only ever becomes visible here; a false value does not hide it again.
        remoteView?.setOnLightVisibleCallback { visible ->
            if (visible) {
                flashButton?.setVisibility(View.VISIBLE)
            }
        }
        // Uses the same non-empty check as the gallery path; an empty result leaves scanning
        // running.
        remoteView?.setOnResultCallback { result ->
            //Check result.
            if (result != null && result.size > 0 && result[0] != null && !TextUtils.isEmpty(result[0].getOriginalValue())) {
                val intent = Intent()
                intent.putExtra(SCAN_RESULT, result[0])
                setResult(RESULT_OK, intent)
                this@DefinedActivity.finish()
            }
        }
        //Subscribe to the onCreate lifecycle method.
        remoteView?.onCreate(savedInstanceState)
        //Add the preview stream display page to the view.
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // The preview fills the whole rim container.
        rim?.addView(remoteView, params)
        backButton = findViewById(R.id.back_img)
        backButton?.setOnClickListener(View.OnClickListener { this@DefinedActivity.finish() })
        flashButton?.setOnClickListener(View.OnClickListener {
            // A true light status means the torch is on, so the toggle switches it off and shows
            // the off icon; otherwise it switches it on.
            if (remoteView?.getLightStatus() ?: false) {
                remoteView?.switchLight()
                flashButton?.setImageResource(R.drawable.flashlight_off)
            } else {
                remoteView?.switchLight()
                flashButton?.setImageResource(R.drawable.flashlight_on)
            }
        })
        galleryButton = findViewById(R.id.img_btn)
        galleryButton?.setOnClickListener(View.OnClickListener {
            val mIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            mIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
            // The request code routes the picked image back to onActivityResult.
            this@DefinedActivity.startActivityForResult(
                mIntent,
                REQUEST_CODE_PHOTO
            )
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        //Subscribe to the onDestroy lifecycle method.
        if (remoteView != null) {
            // Setting the field to null makes any later lifecycle forwarding skip the released
            // view.
            remoteView?.onDestroy()
            remoteView = null
        }
    }

    override fun onPause() {
        super.onPause()
        if (remoteView != null) {
            remoteView?.onPause()
        }
    }

    override fun onResume() {
        super.onResume()
        if (remoteView != null) {
            remoteView?.onResume()
        }
    }

    override fun onStart() {
        super.onStart()
        if (remoteView != null) {
            remoteView?.onStart()
        }
    }

    override fun onStop() {
        super.onStop()
        if (remoteView != null) {
            remoteView?.onStop()
        }
    }

    /**
     * Holds the on and off flashlight drawables, in that order.
     */
    val flashlightIcons =
        intArrayOf(R.drawable.flashlight_on, R.drawable.flashlight_off)
}
