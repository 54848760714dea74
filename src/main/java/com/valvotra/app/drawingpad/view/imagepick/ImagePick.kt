/*
 * Launches the system camera, crop and gallery-pick activities from a ComponentActivity and
 * reports each outcome through a result callback. Every public flow registers a destroy observer,
 * builds an intent, and launches it with launchIntentWithCallback. RESULT_OK maps to Success,
 * RESULT_CANCELED to Cancelled, and any other code to Error. Camera and crop output go to new PNG
 * temp files in the app's external Pictures folder. Gallery picks are decoded at a reduced size,
 * orientation-fixed and re-saved there. The lambda-based entry points forward only successes. When
 * the activity is destroyed, the files in that folder are deleted.
 */
package com.valvotra.app.drawingpad.view.imagepick

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.core.content.FileProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.valvotra.app.drawingpad.view.imagepick.options.CropOptions
import com.valvotra.app.drawingpad.view.imagepick.utils.ActivityResult2
import com.valvotra.app.drawingpad.view.imagepick.utils.BitmapOrientationFixer
import com.valvotra.app.drawingpad.view.imagepick.utils.FileUriProvider
import com.valvotra.app.drawingpad.view.imagepick.utils.UriPermissionGranter
import com.valvotra.app.drawingpad.view.imagepick.utils.launchIntentWithCallback
import h2.CropCallback
import h2.CropResult
import h2.PickCallback
import h2.PickResult
import h2.TakePhotoCallback
import h2.TakePhotoResult
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import timber.log.Timber

/**
 * 需要在 Manifest 中注册 authorities 为 ${applicationId}.image_provider 的 FileProvider
 */
object ImagePick {

    /**
     * Gates only logDebug; the Log.e and Timber calls elsewhere in this object run regardless of
     * this flag.
     */
    private var loggingEnabled: Boolean = false

    private fun logDebug(message: String) {
        if (loggingEnabled) {
            // Logs at error level, tagged with this object's simple class name.
            Log.e(this::class.java.simpleName, message)
        }
    }

    fun setLoggingEnabled(enabled: Boolean) {
        loggingEnabled = enabled
    }


    /**
     * 拍照（兼容写法）
     *
     * @param activity 调用的Activity
     * @param callback 仅在成功时回调图片uri
     */
    fun takePhoto(activity: ComponentActivity, callback: (Uri) -> Unit) {
        // The wrapper drops NoCamera, Cancelled and Error, so the caller hears nothing unless a
        // photo was taken.
        takePhotoWithResult(activity, takePhotoCallback2stateReducer(callback))
    }

    private fun takePhotoCallback2stateReducer(callback: (Uri) -> Unit): TakePhotoCallback{
        return object : TakePhotoCallback {
            override fun onResult(result: TakePhotoResult) {
                Timber.d("TakePhotoCallback:$result")
                when (result) {
                    is TakePhotoResult.Success -> callback.invoke(result.uri)
                    else -> {}
                }
            }
        }
    }
    /**
     * 拍照（统一回调）
     *
     * @param activity 调用的Activity
     * @param callback 拍照结果回调
     */
    fun takePhotoWithResult(activity: ComponentActivity, callback: TakePhotoCallback) {
        // Exceptions thrown while preparing the launch, such as from temp file creation or
        // FileProvider, are delivered as Error instead of propagating.
        try {
            takePhotoInternal(activity, callback)
        } catch (e: Exception) {
            callback.onResult(TakePhotoResult.Error(e))
        }
    }

    private fun takePhotoInternal(
        activity: ComponentActivity,
        callback: TakePhotoCallback,
    ) {
        // Each call adds another observer, so the folder cleanup on ON_DESTROY runs once per flow
        // started on this activity.
        registerDestroyObserver(activity)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Checked before any file is created, so a device without a camera app leaves no temp file
        // behind.
        if (intent.resolveActivity(activity.packageManager) == null) {
            callback.onResult(TakePhotoResult.NoCamera)
            return
        }
        // The output file must exist before launch because the camera writes into it through
        // EXTRA_OUTPUT; the result intent carries no image.
        val photoFile: File = createPhotoFile(activity)
        // This authority must match a FileProvider declared in the manifest, or getUriForFile
        // throws and takePhotoWithResult reports Error.
        val photoURI: Uri = FileProvider.getUriForFile(
            activity,
            activity.packageName + ".image_provider",
            photoFile,
        )
        Timber.d("photoFile:${photoFile.path}")
        Timber.d("photoURI:$photoURI")
        val resolvedActivities: List<ResolveInfo> =
            activity.packageManager.queryIntentActivities(intent, 0)
        // Each camera app that can handle the intent is granted access to the content URI it is
        // asked to write.
        UriPermissionGranter.grantUriPermissions(activity, resolvedActivities, photoURI)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)

        intent.launchIntentWithCallback(activity) { result ->
            when (result.resultCode) {
                // Success returns the pre-created URI; the result data is not inspected.
                Activity.RESULT_OK ->
                    callback.onResult(TakePhotoResult.Success(photoURI))
                Activity.RESULT_CANCELED ->
                    callback.onResult(TakePhotoResult.Cancelled)
                else ->
                    callback.onResult(TakePhotoResult.Error(cropFailure(result)))
            }
        }
    }

    /**
     * 裁切图片（兼容写法，使用默认裁切选项）
     *
     * @param activity activity
     * @param uri 要裁切的图片uri，一般是相册选择或者拍照回调的image的uri
     * @param callback 仅在裁切成功时回调uri和文件
     */
    fun cropDefault(activity: ComponentActivity, uri: Uri, callback:  ( (Uri,File) -> Unit)) {
        // Uses default CropOptions; only Success reaches the callback, with both the output URI
        // and its file.
        crop(activity, uri, CropOptions(), cropCallback2Callback(callback))
    }

    /**
     * Takes options before uri, unlike crop; only the URI of a successful crop is forwarded.
     */
    fun cropWithOptions(activity: ComponentActivity,  options: CropOptions,uri: Uri, callback: (Uri) -> Unit) {
        crop(activity, uri, options, cropCallback2StateReducer(callback))
    }

    private fun cropCallback2StateReducer(callback: (Uri) -> Unit): CropCallback {
        return object : CropCallback {
            override fun onResult(result: CropResult) {
                if (result is CropResult.Success) {
                    callback.invoke(result.uri)
                }
            }
        }
    }

    private fun cropCallback2Callback(callback: (Uri,File) -> Unit): CropCallback {
        return object : CropCallback {
            override fun onResult(result: CropResult) {
                Timber.d("crop,CropOptions:$result")
                if (result is CropResult.Success) {
                    callback.invoke(result.uri,result.file)
                }
            }
        }
    }

    /**
     * Crop an image of a given Uri with specified crop options()
     *
     * @param activity activity to attach
     * @param uri that points to the picture that needs to be cropped
     * @param options specification for cropped canvas and image
     * @param callback crop에 대한 결과를 받을 수 있는 callback.
     */
    fun crop(
        activity: ComponentActivity,
        uri: Uri,
        options: CropOptions,
        callback: CropCallback,
    ) {
        // runCatching catches any Throwable from setup, not only Exception, and reports it as
        // Error.
        runCatching {
            cropInternal(activity, uri, options, callback)
        }.onFailure { err ->
            callback.onResult(CropResult.Error(err))
        }
    }

    private fun cropInternal(
        activity: ComponentActivity,
        uri_beforeCropped: Uri,
        options: CropOptions,
        callback: CropCallback,
    ) {
        registerDestroyObserver(activity)

        // Not a public platform action, so the resolver check below decides whether any app can
        // handle it.
        val intent = Intent("com.android.camera.action.CROP").apply {
            setDataAndType(uri_beforeCropped, "image/*")
        }
        val resolvedActivities =
            activity.packageManager.queryIntentActivities(intent, 0)

        // Returns NoCropApp before an output file is created.
        if (resolvedActivities.isEmpty()) {
            callback.onResult(CropResult.NoCropApp)
            return
        }

        intent.putExtra("outputX", options.outputX)
        intent.putExtra("outputY", options.outputY)
        intent.putExtra("aspectX", options.aspectX)
        intent.putExtra("aspectY", options.aspectY)
        intent.putExtra("scale", options.scale)
        // With EXTRA_OUTPUT set below, the result is read from outputFile rather than from the
        // returned intent.
        intent.putExtra("return-data", false)


        // 创建临时输出文件
        val outputFile = try {
            // An IOException here is reported and stops the flow; other exceptions fall through to
            // crop's runCatching.
            createCropFile(activity)
        } catch (e: IOException) {
            callback.onResult(CropResult.Error(e))
            return
        }
        val outputUri = FileUriProvider.getUri(activity, outputFile)
        // These flags apply to the intent's data URI, the source image. The output URI is granted
        // explicitly on the next lines.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        UriPermissionGranter.grantUriPermissions(activity, resolvedActivities, outputUri)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri)


        intent.launchIntentWithCallback(activity) { result ->
            when (result.resultCode) {
                Activity.RESULT_OK -> {
                    // Success assumes the crop app wrote outputFile; its content is not checked.
                    callback.onResult(CropResult.Success(outputUri, outputFile))
                }
                Activity.RESULT_CANCELED -> {
                    callback.onResult(CropResult.Cancelled)
                }
                else -> {
                    val error = cropFailure(result)
                    callback.onResult(CropResult.Error(error))
                }
            }
        }
    }

    /**
     * 兼容旧调用：从相册选择图片
     *
     * @param activity 调用的Activity
     * @param callback 仅在成功时回调图片uri
     */

    fun pickGallery(activity: ComponentActivity, callback: (Uri) -> Unit) {
        pickGalleryWithResult(activity, pickCallback2stateReducer(callback))
    }

    private fun pickCallback2stateReducer(callback: (Uri) -> Unit): PickCallback {
        return object : PickCallback {
            override fun onResult(result: PickResult) {
                Timber.d("pickGallery:$result")
                if (result is PickResult.Success) {
                    callback.invoke(result.uri)
                }
            }
        }
    }
    /**
     * 相册选择图片（统一回调，加载Bitmap，并删除缓存）
     *
     * @param activity 调用的Activity
     * @param callback 选择结果回调
     */

    fun pickGalleryWithResult(activity: ComponentActivity, callback: PickCallback) {
        runCatching {
            pickGalleryInternal(activity, callback)
        }.onFailure { error ->
            callback.onResult(PickResult.Error(error))
        }
    }

    private fun pickGalleryInternal(
        activity: ComponentActivity,
        callback: PickCallback,
    ) {
        registerDestroyObserver(activity)

        val intent = Intent(
            Intent.ACTION_PICK,
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        )
        intent.type = "image/*"

        intent.launchIntentWithCallback(activity) { result ->
            when (result.resultCode) {
                // handleGalleryResult decodes and writes a PNG synchronously inside this result
                // callback.
                Activity.RESULT_OK ->
                    callback.onResult(handleGalleryResult(activity, result))
                Activity.RESULT_CANCELED ->
                    callback.onResult(PickResult.Cancelled)
                else ->
                    callback.onResult(PickResult.Error(cropFailure(result)))
            }
        }
    }

    private fun handleGalleryResult(
        activity: ComponentActivity,
        result: ActivityResult2,
    ): PickResult {
        // A RESULT_OK with no returned URI is treated as an Error.
        val uriFromGallery: Uri? = result.data?.data
        if (uriFromGallery == null) {
            return PickResult.Error(cropFailure(result))
        }
        Timber.d("保存本地文件")
        // If decoding fails, the original gallery URI is returned as Success. If decoding works
        // but saving fails, the result is Error.
        return loadBitmapFromUri(activity, uriFromGallery)?.let { bitmap ->
            val imageFile: File = saveBitmapToFile(activity, bitmap)
                ?: return PickResult.Error(IOException("Failed to save picked image"))
            PickResult.Success(getFileUri(activity, imageFile))
        } ?: PickResult.Success(uriFromGallery)
    }

    /**
     * Builds the Error for every flow here, including camera and gallery, with the result code and
     * data in the message.
     */
    private fun cropFailure(result: ActivityResult2): IllegalStateException =
        IllegalStateException(
            "Crop failed: resultCode=${result.resultCode}, data=${result.data}",
        )

    private fun registerDestroyObserver(activity: ComponentActivity) {
        activity.lifecycle.addObserver(ActivityDestroyObserver(activity))
    }

    private fun createPhotoFile(context: Context): File {
        // createTempFile appends random characters to the prefix, so two calls in the same
        // millisecond still get distinct files.
        val photoFilename = "I_P_" + System.currentTimeMillis()
        // If getExternalFilesDir returns null, createTempFile falls back to the default temporary
        // directory.
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile(photoFilename, ".png", dir)
    }

    private fun createCropFile(context: Context): File {
        val cropFilename = "C_" + System.currentTimeMillis()
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile(cropFilename, ".png", dir)
    }

    private fun loadBitmapFromUri(context: Context, currentPhotoUri: Uri): Bitmap? {
        val parcelFileDescriptor = try {
            context.contentResolver.openFileDescriptor(currentPhotoUri, "r")
        } catch (e: Exception) {
            Log.e("ImagePick", "getBitmapFromUri", e)
            return null
        }

        // openFileDescriptor may return null, which yields no bitmap.
        if (parcelFileDescriptor == null) return null

        var bitmap: Bitmap? = null
        try {
            val fd = parcelFileDescriptor.fileDescriptor

            // 1. 先只读尺寸
            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }
            // With inJustDecodeBounds set, only outWidth and outHeight are filled; no pixels are
            // allocated.
            BitmapFactory.decodeFileDescriptor(fd, null, options)

            // 2. 目标尺寸
            val targetWidth = 1024
            val targetHeight = 1024
            // For example, a 4000x3000 image halves to 2000x1500. At sample 1, both halves are at
            // least 1024, so the sample becomes 2. At sample 2, 750 is below 1024, so the loop
            // stops and the image decodes at 2000x1500.
            options.inSampleSize = calculateInSampleSize(options, targetWidth, targetHeight)

            // 3. 真正解码
            options.inJustDecodeBounds = false
            bitmap = BitmapFactory.decodeFileDescriptor(fd, null, options)
            // If decoding returned null, !! throws and the catch below leaves the result null. If
            // fixOrientation throws, the unrotated bitmap is returned.
            bitmap = BitmapOrientationFixer.fixOrientation(bitmap!!, fd)
        } catch (e: Exception) {
            Log.e("ImagePick", "getBitmapFromUri", e)
        } finally {
            try {
                // Runs on success and on failure, so the descriptor is always closed once opened.
                parcelFileDescriptor.close()
            } catch (e: IOException) {
                Log.e("ImagePick", "getBitmapFromUri - closing ParcelFileDescriptor", e)
            }
        }
        return bitmap
    }

    private fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        val (height: Int, width: Int) = options.run { outHeight to outWidth }
        var inSampleSize = 1
        // Sampling starts only if a side exceeds the target. The loop needs both halved sides at
        // or above target, so 2000x800 keeps sample 1.
        if (height > reqHeight || width > reqWidth) {
            val halfHeight: Int = height / 2
            val halfWidth: Int = width / 2
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) { inSampleSize *= 2 }
        }
        Timber.d("calculateInSampleSize,inSampleSize:$inSampleSize" )
        return inSampleSize
    }

    /**
     * Writes PNG into a new file from createPhotoFile. Any IOException yields
     * null.
     */
    private fun saveBitmapToFile(context: Context, bitmap: Bitmap): File? = try {
        // Reuses the camera's temp-file naming, so saved gallery images live in the same folder
        // and are deleted on destroy too.
        val target = createPhotoFile(context)
        FileOutputStream(target).use { stream ->
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
        }

        // Recycled after a successful write; the bitmap must not be used afterwards.
        bitmap.recycle()
        target
    } catch (e: IOException) {
        Log.e("ImagePick", "saveBitmapToFile", e)
        null
    }

    // 方法：获取文件对应的 URI
    private fun getFileUri(context: Context, file: File): Uri {
        // Same authority as takePhoto, so it must match the manifest's FileProvider.
        val authority = context.packageName + ".image_provider"
        return FileProvider.getUriForFile(context, authority, file)
    }

    private class ActivityDestroyObserver(
        private val activity: ComponentActivity,
    ) : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            // Every lifecycle event other than ON_DESTROY is ignored.
            if (event != Lifecycle.Event.ON_DESTROY) return
            clearTemporaryFiles(activity)
        }


        private fun clearTemporaryFiles(activity: ComponentActivity) {
            // The folder createPhotoFile and createCropFile write to. listFiles returns null if it
            // cannot be read, in which case nothing is deleted.
            val dir: File = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: return
            // Deletes every entry directly in the folder, not only files this object created.
            // Non-empty subdirectories fail to delete and are only logged.
            val children = dir.listFiles() ?: return
            children.forEach { file ->
                if (!file.delete()) {
                    logDebug("文件删除失败: $file")
                }
            }
        }
    }
}
