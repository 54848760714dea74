/*
 * Draws the image normally, or, when the white-hole flag is set, draws it into an offscreen layer
 * and clears two rectangles along the bottom edge to transparent before merging. onSizeChanged
 * rebuilds both rectangles in holePath from the new size, and onDraw reads that path, so the holes
 * follow the current view size.
 */
package com.valvotra.app.drawingpad.view.barcode

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.valvotra.app.mvi.utils.dpToPx
import timber.log.Timber

class EAN13ImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    // 专门用于挖白块的 Path
    private val holePath = Path()

    // 开启抗锯齿和位图过滤
    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private val clearPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG).apply {
        // 设置混合模式为 CLEAR (清除像素，露出图层底层的透明背景)
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    private var showWhiteHole: Boolean = false

    /**
     * Only stores the flag, which onDraw reads on the view's next draw.
     */
    fun setShowWhiteHole(showWhiteHole: Boolean) {
        this.showWhiteHole = showWhiteHole
    }

    override fun onDraw(canvas: Canvas) {
        if (!showWhiteHole) {
            super.onDraw(canvas)
            return
        }
        // 必须新建一个离屏图层，后续挖空才不会露出屏幕底下的黑色背景
        val sc = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), maskPaint)

        // 1. 先把原本的图片画到图层里
        super.onDraw(canvas)

        // 2. 拿着橡皮擦，沿着刚才算好的 Path（底部的两块区域）把画面擦成透明
        canvas.drawPath(holePath, clearPaint)

        // 3. 合并图层，透明区域就在引擎底层露出来了
        canvas.restoreToCount(sc)
    }
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        Timber.d("EAN13ImageView onSizeChanged,w=$w,h=$h,oldw=$oldw,oldh=$oldh")
        // Resetting first leaves only the two rectangles for the current size.
        holePath.reset()
        // Converting 15 dp to pixels keeps the holes the same physical height across screen
        // densities.
        val holeHeight = context.dpToPx(15f).toFloat()
        // Each rectangle runs from holeHeight above the bottom to 10 px past it; for w=200 the
        // spans are x 14 to 96 and 104 to 186, leaving a gap between them.
        holePath.addRect(w * 0.07f, h - holeHeight, w * 0.48f, h + 10f, Path.Direction.CW)
        holePath.addRect(w * 0.52f, h - holeHeight, w * 0.93f, h + 10f, Path.Direction.CW)
    }

}
