/*
 * Draws the picture into imageRect, then replays the recorded strokes over it. A touch builds
 * currentPath in the active mode, and ACTION_UP moves it into paths, which undo and resetPath
 * shorten or clear. layoutImage refits imageRect when the size, mode or picture changes, and
 * remaps the existing strokes so they stay on the same spot of the picture. renderBitmap reuses
 * drawContent on a scaled canvas to export at the picture's resolution. In CLIP mode, touches and
 * the mask and border drawing go to the ImageClipper.
 */
package com.valvotra.app.drawingpad.view.mosaic.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Shader
import android.os.Parcelable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.valvotra.app.drawingpad.view.mosaic.IMGMode
import com.valvotra.app.drawingpad.view.mosaic.clip.ClipRatio
import com.valvotra.app.drawingpad.view.mosaic.clip.IMGClip
import com.valvotra.app.drawingpad.view.mosaic.clip.ImageClipper
import com.valvotra.app.mvi.model.FolderInfo
import geometry.FrameHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.io.File
import java.io.FileOutputStream

/**
 * Picture editing pad: draws strokes over an optional picture (DOODLE), rubs them out (ERASER),
 * pixelates the picture under the finger (MOSAIC) or crops it with a frame (CLIP). Without a
 * picture it is a transparent graffiti pad.
 */
class IMGView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Pixelated copy of image at the same size, rebuilt by setImageBitmap. MOSAIC strokes paint
     * with it as a shader, so without a picture they draw nothing.
     */
    private var image: Bitmap? = null
    private var mosaicImage: Bitmap? = null

    // Where the picture sits in the view
    private val imageRect = RectF()

    /**
     * Finished strokes in drawing order, in view coordinates. layoutImage rewrites them whenever
     * imageRect moves, and undo removes from the end.
     */
    private val paths = ArrayList<IMGPath>()
    /**
     * The stroke under the finger, non-null from ACTION_DOWN until ACTION_UP or ACTION_CANCEL.
     */
    private var currentPath: Path? = null
    private var penWidth = 12f
    /**
     * One colour for every stroke, because IMGPath keeps no colour of its own; it is also the only
     * pen setting onSaveInstanceState keeps.
     */
    private var penColor = Color.BLACK

    private val clipper = ImageClipper()
    private var clipRatio = ClipRatio.RATIO_FREE
    /**
     * The frame handle grabbed at ACTION_DOWN, or null when the press missed the handles, in which
     * case the moves that follow are ignored.
     */
    private var clipAnchor: IMGClip.Anchor? = null
    /**
     * The previous touch point, updated only for consumed events. CLIP moves the anchor by the
     * delta from it, and strokes use it as the curve control point.
     */
    private var lastX = 0f
    private var lastY = 0f

    private val imagePaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }

    /**
     * Every mode change relayouts the picture, because CLIP fits it into a different area and the
     * strokes must follow. The clipper is shown and enabled only in CLIP.
     */
    var mode: IMGMode = IMGMode.NONE
        set(value) {
            field = value
            layoutImage()
            if (value == IMGMode.CLIP) {
                clipper.setHidden(false)
                clipper.setEnabled(true)
            } else {
                clipper.setHidden(true)
                clipper.setEnabled(false)
            }
            invalidate()
        }

    /**
     * Strokes are cleared because they belong to the previous picture. A null bitmap leaves
     * imageRect as it was, since layoutImage returns early.
     */
    fun setImageBitmap(bitmap: Bitmap?) {
        image = bitmap
        mosaicImage = bitmap?.let { createMosaic(it) }
        paths.clear()
        layoutImage()
        invalidate()
    }

    fun setPenWidth(width: Float) {
        penWidth = width
    }

    /**
     * Drops every stroke drawn so far.
     */
    fun resetPath() {
        paths.clear()
        currentPath = null
        invalidate()
    }

    /**
     * Removes the last stroke.
     */
    fun undo() {
        if (paths.isNotEmpty()) {
            paths.removeAt(paths.size - 1)
            invalidate()
        }
    }

    /**
     * The crop frame keeps this height-over-width ratio from now on, the largest such frame that
     * fits on the picture.
     */
    fun setClipFrameRatio(ratio: ClipRatio) {
        clipRatio = ratio
        // Before the first layout imageRect is empty, so the ratio is only stored; layoutImage
        // applies it later in CLIP mode.
        if (imageRect.isEmpty) return
        fitClipFrame()
        invalidate()
    }

    private fun fitClipFrame() {
        clipper.resetWithRatio(imageRect, clipRatio)
        FrameHelper.fitFrame(imageRect, clipper.getImageBounds(), 0f)
    }

    /**
     * Writes what the pad shows, at the picture's own resolution and cropped to the clip frame in
     * CLIP mode, as a PNG in the graffiti folder (isGraffiti) or the photo folder, and returns the
     * file name there. Returns null when there is nothing to save.
     */
    suspend fun saveBitmap(isGraffiti: Boolean = true): String? {
        val source = image
        // With neither a picture nor strokes there is nothing to save. An unlaid view has no
        // imageRect to map from.
        if (source == null && paths.isEmpty()) return null
        if (width == 0 || height == 0) return null
        // Rendering runs on the caller's thread because it reads view state; only the file write
        // moves to IO.
        val bitmap = renderBitmap() ?: return null
        val folder = if (isGraffiti) FolderInfo.GRAFFITI else FolderInfo.PHOTO
        val dir = File(context.cacheDir, folder.folderName)
        return withContext(Dispatchers.IO) {
            try {
                if (!dir.exists()) dir.mkdirs()
                val name = folder.prefix + System.currentTimeMillis() + folder.suffix
                FileOutputStream(File(dir, name)).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                Timber.d("saveBitmap:$name")
                name
            } catch (e: Exception) {
                Timber.e("saveBitmap,e:${e.message}")
                null
            } finally {
                // The rendered bitmap is recycled whether the write succeeded or not; it is never
                // handed out.
                bitmap.recycle()
            }
        }
    }

    private fun renderBitmap(): Bitmap? {
        val source = image
        // The picture's pixels per view pixel; a graffiti pad keeps the view's size.
        val area = if (source != null) RectF(imageRect) else RectF(0f, 0f, width.toFloat(), height.toFloat())
        // Example: a picture 2000 px wide shown 500 px wide gives a ratio of 4, so a 500×300
        // imageRect renders to 2000×1200.
        val ratio = if (source != null) source.width / imageRect.width() else 1f
        // In CLIP mode area shrinks to its overlap with the crop frame. No overlap means nothing
        // to save.
        if (mode == IMGMode.CLIP && !area.intersect(clipper.getImageBounds())) return null
        val outWidth = (area.width() * ratio).toInt()
        val outHeight = (area.height() * ratio).toInt()
        if (outWidth <= 0 || outHeight <= 0) return null
        val result = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        // Scale is applied first, then translate, so the view point (area.left, area.top) lands at
        // output (0,0) and view distances grow by ratio.
        canvas.scale(ratio, ratio)
        canvas.translate(-area.left, -area.top)
        // drawContent draws no clip mask or borders, so the export holds only the picture and the
        // strokes.
        drawContent(canvas)
        return result
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        layoutImage()
    }

    /**
     * Fits the picture into the view, centred; in CLIP mode into the upper part where the crop
     * frame may move, with the frame reset onto the picture.
     */
    private fun layoutImage() {
        val source = image ?: return
        if (width == 0 || height == 0) return
        // The old placement is kept so strokes drawn against it can be remapped below.
        val oldRect = RectF(imageRect)
        // imageRect starts from the picture's own size so fitFrame can scale it into the target
        // area.
        imageRect.set(0f, 0f, source.width.toFloat(), source.height.toFloat())
        if (mode == IMGMode.CLIP) {
            clipper.resetBounds(width.toFloat(), height.toFloat())
            // The picture is fitted into a copy of the clipper's frame bounds, so those bounds are
            // not changed here; resetRotated then places the frame on the fitted picture.
            FrameHelper.fitFrame(RectF(clipper.getFrameBounds()), imageRect, 60f)
            clipper.resetRotated(imageRect, 0f)
            // A fixed ratio is reapplied on every layout; RATIO_FREE keeps the frame that
            // resetRotated gave.
            if (clipRatio != ClipRatio.RATIO_FREE) fitClipFrame()
        } else {
            FrameHelper.fitFrame(RectF(0f, 0f, width.toFloat(), height.toFloat()), imageRect, 0f)
        }
        // Skipped on the first layout, when oldRect is empty. Example: if the picture goes from
        // 400 to 800 px wide, every stroke point maps onto the new rect and each pen width
        // doubles, so the strokes cover the same part of the picture.
        if (!oldRect.isEmpty && oldRect != imageRect) {
            val matrix = Matrix()
            matrix.setRectToRect(oldRect, imageRect, Matrix.ScaleToFit.FILL)
            val scale = imageRect.width() / oldRect.width()
            for (i in paths.indices) {
                val p = paths[i]
                val moved = Path(p.path)
                moved.transform(matrix)
                // New Path and IMGPath objects replace the old ones; the old paths are left
                // untouched.
                paths[i] = IMGPath(moved, p.mode, p.width * scale)
            }
        }
    }

    private fun createMosaic(source: Bitmap): Bitmap {
        // One block per 1/64 of the longer side, blown up again without filtering.
        val block = maxOf(1, maxOf(source.width, source.height) / 64)
        // Example: a 3200×2400 photo gives a block of 50, is scaled down to 64×48 and back up
        // without filtering, so each 50-px block becomes one flat colour.
        val small = Bitmap.createScaledBitmap(source, maxOf(1, source.width / block), maxOf(1, source.height / block), false)
        return Bitmap.createScaledBitmap(small, source.width, source.height, false)
    }

    private fun drawContent(canvas: Canvas) {
        image?.let { canvas.drawBitmap(it, null, imageRect, imagePaint) }
        // With no strokes, no offscreen layer is allocated.
        if (paths.isEmpty() && currentPath == null) return
        // Strokes go on their own layer so the CLEAR mode of ERASER strokes removes only stroke
        // pixels, not the picture drawn beneath.
        val layer = canvas.saveLayer(null, null)
        for (p in paths) {
            drawPath(canvas, p)
        }
        // The live stroke uses the current mode and penWidth, the same values ACTION_UP will store
        // with it.
        currentPath?.let { drawPath(canvas, IMGPath(it, mode, penWidth)) }
        canvas.restoreToCount(layer)
    }

    private fun drawPath(canvas: Canvas, imgPath: IMGPath) {
        strokePaint.strokeWidth = imgPath.width
        // One paint is shared by all strokes, so shader, blend mode and colour are reset before
        // each one.
        strokePaint.shader = null
        strokePaint.xfermode = null
        strokePaint.color = penColor
        when (imgPath.mode) {
            IMGMode.ERASER -> strokePaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            IMGMode.MOSAIC -> {
                val mosaic = mosaicImage ?: return
                val shader = BitmapShader(mosaic, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
                val matrix = Matrix()
                // Maps the full mosaic bitmap onto imageRect, so a stroke reveals the pixelated
                // picture exactly under it.
                matrix.setRectToRect(RectF(0f, 0f, mosaic.width.toFloat(), mosaic.height.toFloat()), imageRect, Matrix.ScaleToFit.FILL)
                shader.setLocalMatrix(matrix)
                strokePaint.shader = shader
            }
            else -> {}
        }
        canvas.drawPath(imgPath.path, strokePaint)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawContent(canvas)
        // The mask and borders are drawn only on screen; renderBitmap calls drawContent alone.
        if (mode == IMGMode.CLIP) {
            clipper.drawMask(canvas)
            canvas.save()
            clipper.drawBorders(canvas)
            canvas.restore()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        when (mode) {
            IMGMode.CLIP -> when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> clipAnchor = clipper.findAnchor(x, y)
                MotionEvent.ACTION_MOVE -> clipAnchor?.let {
                    // The delta since the previous event, from lastX and lastY set at the end of
                    // the last call.
                    clipper.moveAnchor(it, x - lastX, y - lastY)
                    invalidate()
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> clipAnchor = null
            }

            IMGMode.DOODLE, IMGMode.ERASER, IMGMode.MOSAIC -> when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    currentPath = Path().apply { moveTo(x, y) }
                    // Keeps a scrolling parent from taking over the stroke.
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
                MotionEvent.ACTION_MOVE -> {
                    // Each move adds a curve with the previous point as control and the midpoint
                    // as end, which smooths the line. Example: from (0,0) to (10,0) the segment
                    // ends at (5,0).
                    currentPath?.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2)
                    invalidate()
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    currentPath?.let {
                        // Ends the stroke at the lift point, closing the half-segment the midpoint
                        // ends leave open.
                        it.lineTo(x, y)
                        // A stroke is committed only if an ACTION_DOWN started it.
                        paths.add(IMGPath(it, mode, penWidth))
                    }
                    currentPath = null
                    invalidate()
                }
            }

            else -> return false
        }
        lastX = x
        lastY = y
        return true
    }

    override fun onSaveInstanceState(): Parcelable {
        // Keeps the pen colour and a copy of the finished strokes; the picture and any stroke in
        // progress are not saved.
        return IMGModel().apply {
            superState = super.onSaveInstanceState()
            paths = ArrayList(this@IMGView.paths)
            color = penColor
        }
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is IMGModel) {
            super.onRestoreInstanceState(state.superState)
            penColor = state.color
            // Restored strokes replace the list with the coordinates they had when saved.
            state.paths?.let { paths.clear(); paths.addAll(it) }
        } else {
            super.onRestoreInstanceState(state)
        }
    }
}
