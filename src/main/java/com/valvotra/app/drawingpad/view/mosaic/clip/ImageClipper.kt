/*
 * Keeps the crop box for the image editor. imageBounds is the live box, frameBounds the range it
 * may move in, and startBounds and targetBounds drive an animated snap. Callers size things with
 * resetBounds, resetRotated or resetWithRatio. On touch they call findAnchor and feed the moves to
 * moveAnchor, and on release they call refreshModified and then animateBounds with fractions from
 * 0 to 1. drawMask and drawBorders render the current box, and every rebuild through applyRatio
 * hides the borders again.
 */
package com.valvotra.app.drawingpad.view.mosaic.clip

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import geometry.FrameHelper
import timber.log.Timber
import kotlin.math.abs

class ImageClipper : IMGClip {


    /**
     * 是否在裁切中
     */
    private var enabled = false

    /**
     * 是否有修改过
     */
    private var modified = false

    /**
     * 是否隐藏
     */
    private var hidden = false

    /**
     * 是否显示蒙板
     */
    private var maskVisible = false


    /**
     * The current crop box, edited in place by moveAnchor and animateBounds and handed out as the
     * live object by getImageBounds.
     */
    private val imageBounds = RectF()

    /**
     * A snapshot taken in refreshModified; animateBounds interpolates from it toward targetBounds.
     */
    private val startBounds = RectF()

    /**
     * 目标矩形
     */
    private val targetBounds = RectF()

    /**
     * 裁切框的活动范围
     */
    private val frameBounds = RectF()

    /**
     * 画布矩形
     */
    private val maxBounds = RectF()

    /**
     * Four segments as x0, y0, x1, y1 groups for drawLines, relative to the box's top-left corner.
     */
    private val cropLines = FloatArray(16)

    /**
     * Eight thicker segments, also relative to the box's top-left corner.
     */
    private val borderLines = FloatArray(32)
    /**
     * Row 0 holds offsets along the width and row 1 offsets along the height, one for each
     * IMGClip.fractions entry.
     */
    private val scaledOffsets = Array(2) {
        FloatArray(4)
    }

    /**
     * 图片矩阵
     */
    private val rotateMatrix = Matrix()

    private val maskPath = Path()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * The chosen ratio, read by moveAnchor and set only through resetWithRatio.
     */
    private var ratio = ClipRatio.RATIO_FREE

    /**
     * Height over width of the rotated image from resetRotated; it is 0 until that runs, and it is
     * used for RATIO_ORIGINAL.
     */
    private var aspect = 0F

    init {
        //默认不显示裁剪框和遮罩层
        hidden = true
        paint.style = Paint.Style.STROKE
        paint.strokeCap = Paint.Cap.SQUARE
    }

    /**
     * Rebuilds the box at the origin. Except for free ratio, the height becomes width times the
     * chosen factor, so width 800 with RATIO_4_3 gives a height of 600. The box then goes to
     * FrameHelper.fitFrame with frameBounds and a 60 margin, and targetBounds copies the result.
     */
    private fun applyRatio(width: Float, height: Float, clipRatio: ClipRatio = ClipRatio.RATIO_FREE) {
        hidden = true
        var height = height
        when (clipRatio) {
            ClipRatio.RATIO_ORIGINAL -> height = width * aspect
            ClipRatio.RATIO_FREE -> {

            }
            else -> {
                height = width * clipRatio.getRatio()
            }
        }
        imageBounds.set(0F, 0F, width, height)
        //重新定义裁剪区域
        FrameHelper.fitFrame(frameBounds, imageBounds, 60F)
        targetBounds.set(imageBounds)
    }

    /**
     * 通过两个点是否包含在锚点中(重点)
     *
     * @param x 触摸点x,y
     * @param y 触摸点x,y
     */
    fun findAnchor(x: Float, y: Float): IMGClip.Anchor? {
        // Only touches in a band from 48 outside to 48 inside the box count. Example: box 0..500
        // and touch (20, 250) lie inside the grown box but not the shrunk one, so the search goes
        // on and only the left edge is within 48, giving LEFT.
        if (!IMGClip.Anchor.containsPoint(imageBounds, -48F, x, y) || IMGClip.Anchor.containsPoint(
                imageBounds,
                48F,
                x,
                y
            )
        ) {
            return null
        }
        // Edges come in left, right, top, bottom order, and touches[i shr 1] pairs the first two
        // with x and the last two with y, so each nearby edge sets its Anchor bit.
        val ins = IMGClip.Anchor.insetEdges(imageBounds, 0.0f)
        val touches = floatArrayOf(x, y)
        var value = 0
        for (i in ins.indices) {
            //判断点是否在区域内
            if (abs(ins[i] - touches[i shr 1]) < 48) {
                value = value or (1 shl i)
            }
        }
        // A box under 96 wide can match both left and right, giving mask 3, which has no Anchor
        // and returns null.
        val anchor = IMGClip.Anchor.findByValue(value)
        if (anchor != null) {
            // Starting a drag clears modified, so animateBounds stops applying any earlier target.
            modified = false
        }
        return anchor
    }

    /**
     * Returns the live object, so changes made by a caller alter the crop box.
     */
    fun getImageBounds(): RectF {
        return imageBounds
    }

    /**
     * Returns an offset copy; imageBounds itself is not moved.
     */
    fun getMovedBounds(deltaX: Float, deltaY: Float): RectF {
        val bounds = RectF(imageBounds)
        bounds.offset(deltaX, deltaY)
        return bounds
    }

    fun getShiftedBounds(deltaX: Float, deltaY: Float): RectF {
        val rect = RectF(imageBounds)
        rect.offset(deltaX, deltaY)
        return rect
    }

    fun getTargetBounds(): RectF {
        return targetBounds
    }


    fun getFrameBounds(): RectF {
        return frameBounds
    }

    /**
     * Blends linearly from startBounds to targetBounds, and only after refreshModified found a
     * change. Example: at fraction 0.5, a left edge going from 0 to 100 becomes 50.
     */
    fun animateBounds(animatedFraction: Float) {
        if (modified) {
            imageBounds.set(
                startBounds.left + (targetBounds.left - startBounds.left) * animatedFraction,
                startBounds.top + (targetBounds.top - startBounds.top) * animatedFraction,
                startBounds.right + (targetBounds.right - startBounds.right) * animatedFraction,
                startBounds.bottom + (targetBounds.bottom - startBounds.bottom) * animatedFraction
            )
        }
    }

    fun refreshModified(): Boolean {
        // Both snapshots start as the current box, so only the change made by fitFrame can make
        // them differ.
        startBounds.set(imageBounds)
        targetBounds.set(imageBounds)
        FrameHelper.fitFrame(frameBounds, targetBounds, 60.0f)
        // modified is true when the fit moved targetBounds away from startBounds; the result is
        // the same value.
        modified = targetBounds != startBounds
        return modified
    }

    fun isEnabled(): Boolean {
        return this.enabled
    }

    fun isModified(): Boolean {
        return this.modified
    }

    fun isHidden(): Boolean {
        return this.hidden
    }

    fun isMaskVisible(): Boolean {
        return this.maskVisible
    }


    /**
     * 绘制边框
     *
     * @param canvas 画布
     */
    fun drawBorders(canvas: Canvas) {
        // Nothing is drawn while hidden, which init and applyRatio both set.
        if (this.hidden) {
            return
        }
        val imageSize = floatArrayOf(imageBounds.width(), imageBounds.height())
        // Example: width 900 gives x offsets 0, 900, 297 and 594.
        for (i in 0 until scaledOffsets.size) {
            for (s in scaledOffsets[i].indices) {
                this.scaledOffsets[i][s] = imageSize[i] * IMGClip.fractions[s]
            }
        }
        for (j in 0 until this.cropLines.size) {
            // Even entries take x offsets and odd entries y offsets; the column is a two-bit field
            // read from the packed constant, shifted two bits further for each entry.
            this.cropLines[j] = this.scaledOffsets[j and 1][(1935858840 ushr (j shl 1)) and 3]
        }
        for (i in 0 until this.borderLines.size) {
            // The base is the start or the end of the axis, picked by one bit of the packed
            // constant, plus the two indexMap-selected shifts.
            this.borderLines[i] = this.scaledOffsets[i and 1][(179303760 ushr i) and 1] + IMGClip.largeOffsets[IMGClip.indexMap[i].toInt() and 3] + IMGClip.smallOffsets[IMGClip.indexMap[i].toInt() shr 2]
        }
        // The grid segments are relative, so the canvas moves to the box corner and back around
        // them.
        canvas.translate(imageBounds.left, imageBounds.top)
        //绘制网格线
        paint.style = Paint.Style.STROKE
        paint.color = Color.parseColor("#FFF2B61A")
        paint.strokeWidth = 3F
        canvas.drawLines(cropLines, paint)
        canvas.translate(-imageBounds.left, -imageBounds.top)

        //绘制外层框

        paint.color = Color.parseColor("#FFF2B61A")
        paint.strokeWidth = 8F
        // The outer rectangle uses absolute coordinates, so it is drawn between the two
        // translations.
        canvas.drawRect(imageBounds, paint)

        canvas.translate(imageBounds.left, imageBounds.top)
        paint.color = Color.parseColor("#FFF2B61A")
        paint.strokeWidth = 14F
        canvas.drawLines(borderLines, paint)

    }

    /**
     * 绘制蒙版(绘制出来的框区域是打算做裁剪的区域)
     * non-zero指定填充模式为 nonzero
     * @param canvas 画布
     */
    fun drawMask(canvas: Canvas) {
        if (!this.maskVisible) {
            return
        }
        // The path is rebuilt on each call and holds one rectangle: the box shrunk by 100 on every
        // side.
        maskPath.reset()
        //设置path的填充模式(从内圈往外圈逐圈填充)
        maskPath.fillType = Path.FillType.WINDING
        //可调整的边距（碰撞边距)
        val maskC = 100.0f
        maskPath.addRect(imageBounds.left + maskC, imageBounds.top + maskC, imageBounds.right - maskC, imageBounds.bottom - maskC, Path.Direction.CW)
        paint.color = Color.parseColor("#CC000000")
        paint.style = Paint.Style.FILL
        // The paint is left at FILL here; drawBorders sets STROKE again before it draws.
        canvas.drawPath(maskPath, paint)
    }

    fun moveAnchor(anchor: IMGClip.Anchor, deltaX: Float, deltaY: Float) {
        // RATIO_ORIGINAL uses aspect, and RATIO_FREE gives 0, so adjustFrame skips reshaping; the
        // edges of imageBounds move within frameBounds.
        val ratio = when(ratio) {
            ClipRatio.RATIO_ORIGINAL -> aspect
            else -> ratio.getRatio()
        }
        anchor.adjustFrame(frameBounds, imageBounds, deltaX, deltaY, ratio)
    }

    fun resetRotated(clipImage: RectF, degree: Float) {
        Timber.d("reset1:${clipImage.width()},${clipImage.height()},$degree,$aspect")
        val bounds = RectF()
        // Rotates the image rect about its center, and mapRect stores the axis-aligned box around
        // the result. Example: 800 by 600 turned 90 degrees gives 600 by 800, so aspect is about
        // 1.33.
        rotateMatrix.setRotate(degree, clipImage.centerX(), clipImage.centerY())
        rotateMatrix.mapRect(bounds, clipImage)
        aspect = bounds.height() / bounds.width()
        // Uses free ratio, so the box takes the rotated size; the ratio field is left unchanged.
        applyRatio(bounds.width(), bounds.height())
    }

    fun resetWithRatio(clipImage: RectF, ratio: ClipRatio) {
        // Stored for later moveAnchor calls as well as used now.
        this.ratio = ratio
        applyRatio(clipImage.width(), clipImage.height(), ratio)
    }

    /**
     * maxBounds takes the full size, and frameBounds the full width and 80% of the height. An
     * empty box is left alone; otherwise it goes to FrameHelper.alignFrame, and targetBounds
     * copies it.
     */
    fun resetBounds(width: Float, height: Float, scale: Float = 3F) {
        maxBounds.set(0F, 0F, width, height)
        frameBounds.set(0F, 0F, width, height * 0.8F)
        if (!imageBounds.isEmpty) {
            FrameHelper.alignFrame(frameBounds, imageBounds)
            targetBounds.set(imageBounds)
        }
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun setModified(modified: Boolean) {
        this.modified = modified
    }

    fun setHidden(hidden: Boolean) {
        this.hidden = hidden
    }

    fun setMaskVisible(visible: Boolean) {
        this.maskVisible = visible
    }

    companion object {

    }
}
