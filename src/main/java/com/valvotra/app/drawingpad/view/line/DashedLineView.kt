/*
 * Draws one horizontal line through the vertical middle of the view, from the left padding to the
 * right padding, as thick as the view is tall. setDashed stores the dash flag and scale and
 * invalidates, so the next onDraw rebuilds the paint as either solid or dashed.
 */
package com.valvotra.app.drawingpad.view.line

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.view.View
import timber.log.Timber

class DashedLineView: View {
    private var dashed = false
    /**
     * Applied only in init; onDraw replaces the stroke width with the view height on every pass.
     */
    private var strokeWidth = 20F
    private var dashScale = 1F
    private val paint = Paint()

    init {
        paint.isAntiAlias = true
        paint.strokeWidth = strokeWidth
    }

    fun setDashed(dashed: Boolean, dashScale: Float) {
        this.dashed = dashed
        this.dashScale = dashScale
        Timber.d("setLineIsDashed:$dashed,$dashScale")
        invalidate()
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val startX = paddingLeft.toFloat()
        val stopX = width.toFloat() - paddingRight
        val startY = height.toFloat() / 2
        paint.strokeWidth = height.toFloat()
        if (dashed) {
            setLayerType(LAYER_TYPE_SOFTWARE, null)
            paint.style = Paint.Style.STROKE
            // Dash and gap lengths scale together; with dashScale 2 the pattern is 40 on and 20
            // off.
            val dashEffect = DashPathEffect(floatArrayOf(20 * dashScale, 10 * dashScale), 0F)
            paint.pathEffect = dashEffect
        } else {
            paint.style = Paint.Style.FILL
            paint.pathEffect = null
        }
        canvas.drawLine(startX, startY, stopX, startY, paint)
    }

    constructor(context: Context) : super(context)
}
