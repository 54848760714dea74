/*
 * Draws a single dashed vertical line down the horizontal middle of the view, from top to bottom,
 * using a paint set up once in init.
 */
package com.valvotra.app.drawingpad.view.line

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.view.View
import com.valvotra.app.mvi.utils.viewDpToPxInt

class GridLineView(context: Context) : View(context) {
    private val paint = Paint()



    init {
        paint.color = Color.parseColor("#FFEAEAEA")
        paint.strokeWidth = viewDpToPxInt(2).toFloat()
        // Dash and gap are equal, each viewDpToPxInt(4), so the pattern repeats every two of those
        // lengths.
        val dashEffect = DashPathEffect(floatArrayOf(viewDpToPxInt(4).toFloat(), viewDpToPxInt(4).toFloat()), 0F)
        paint.pathEffect = dashEffect
    }



    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)


        canvas.drawLine(width / 2f, 0f, width / 2f, height.toFloat(), paint)
    }
}
