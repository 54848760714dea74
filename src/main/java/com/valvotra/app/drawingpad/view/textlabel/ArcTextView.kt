/*
 * Text view that, in arc mode, sizes itself from the text bounds and draws each character along
 * the upper half of an oval instead of the normal layout. setArcTextEnabled sets the flag and
 * requests layout and a redraw. onMeasure then computes charWidth, arcWidth and arcHeight, which
 * drawArcText reads to build the arc, so drawing depends on a measure pass having run with the
 * flag set.
 */
package com.valvotra.app.drawingpad.view.textlabel

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import timber.log.Timber
import com.valvotra.app.mvi.ext.a

class ArcTextView(context: Context, attrs: AttributeSet?) :
    AppCompatTextView(context, attrs) {

    private var arcEnabled = false
    private var charWidth = 0
    private var arcWidth = 0
    private var arcHeight = 0
    private var arcSpan = 0f
    private var textBounds: Rect = Rect()

    private fun drawArcText(canvas: Canvas) {
        val p = Paint(Paint.ANTI_ALIAS_FLAG)
        p.style = Paint.Style.STROKE
        p.color = Color.YELLOW//设置画笔颜色
        p.strokeWidth = 8f//设置画笔宽度
        val path = Path()
        val left1 = charWidth.toFloat()
        var top1 = charWidth.toFloat()
        val right1 = arcWidth.toFloat() - charWidth
        // This reduces to arcWidth minus charWidth. For two characters the top and bottom move up
        // by half a character; for example charWidth 20 and arcWidth 150 give the rect (20, 10,
        // 130, 120).
        var bottom1 = arcWidth.toFloat() - charWidth * 2 + charWidth
        if (text.length == 2) {
            top1 = (charWidth / 2f)
            bottom1 = arcWidth.toFloat() - charWidth * 2 + charWidth / 2
        }


        // Starting at -180° and sweeping 180° runs from the left edge over the top to the right
        // edge, the upper half of the oval.
        path.addArc(
            RectF(
                left1,
                top1,
                right1,
                bottom1
            ),
            -180f,
            180f
        ) //添加一段圆弧  参数：所在矩形、起始角度和扫过角度

        val pathMeasure = PathMeasure(path, false) //可以对path进行测量计算

        val waveText = text.toString().replace("\n", "")
        // Divides the arc length into gaps between characters. For fewer than two characters the
        // divisor is zero or negative, but step is only used when there are at least two.
        val step = (pathMeasure.length / (waveText.length - 1))

        if (waveText.length > 1)
            for (i in waveText.indices) {
                val pos = FloatArray(2) //存放x,y
                val tan = FloatArray(2)
                pathMeasure.getPosTan(step * i.toFloat(), pos, tan)
                val widths = paint.measureText(waveText[i].toString()) // get widths
                // Centers the glyph horizontally on its point on the arc.
                val left = pos[0] - widths / 2

                // spread the characters from -60° to 60° along the arc
                val angle = -60f + i / (waveText.length - 1).toFloat() * 120
                // Three characters get -60°, 0° and 60°. Save and restore keep each rotation from
                // carrying over to the next glyph.
                canvas.save()
                canvas.rotate(angle, pos[0], pos[1])
                canvas.drawText(waveText[i].toString(), left, pos[1], paint)
                canvas.restore()
            }
        else if (waveText.length == 1) {
            val pos = FloatArray(2)
            pathMeasure.getPosTan(0f, pos, null)
            // A single character ignores the arc and is centered in the canvas. The baseline is
            // placed so the text bounds sit vertically centered.
            val left = (canvas.width - paint.measureText(text.toString())) / 2
            val top = (canvas.height + textBounds.height()) / 2f - textBounds.bottom

            canvas.drawText(
                waveText,
                left,
                top,
                paint
            )
        }

    }

    override fun onDraw(canvas: Canvas) {
        if (arcEnabled) {
            drawArcText(canvas)
        } else {
            super.onDraw(canvas)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Outside arc mode the size from super is kept unchanged.
        if (arcEnabled) {

            textBounds = Rect()
            paint.getTextBounds(text.toString(), 0, text.length, textBounds)
            // Average glyph width, for example bounds 100 wide with 5 characters give 20.
            charWidth = if (text.isEmpty()) 0 else (textBounds.width() / text.length)

            arcWidth = paddingLeft + paddingRight + textBounds.width()
            arcHeight = paddingTop + paddingBottom + textBounds.height()

            // The arc spans the width minus one character on each side.
            arcSpan = arcWidth - charWidth * 2f

            // The 1.5× widening comes after arcSpan, so it does not change the height.
            if (text.length == 2) {
                arcWidth = (arcWidth * 1.5f).toInt()
            }
            // Half the span plus 1.5 characters. With the numbers above and no padding: arcSpan
            // 60, so the height is 30 + 30 = 60.
            arcHeight = ((arcSpan / 2) + charWidth * 1.5f).toInt()

            setMeasuredDimension(arcWidth, arcHeight)
        }
    }

    /**
     * requestLayout makes onMeasure recompute the sizes that drawArcText relies on.
     */
    fun setArcTextEnabled(enabled: Boolean) {
        Timber.a("setArcTextEnabled:${enabled}")
        arcEnabled = enabled
        requestLayout()
        invalidate()
    }
}
