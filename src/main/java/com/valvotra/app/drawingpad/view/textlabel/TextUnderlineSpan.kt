/*
 * Draws a span's text itself and adds a stroked underline just below the font's descent. getSize
 * returns the run's measured width and enlarges the line's descent and bottom to leave room for
 * the line. draw then paints the text at the baseline and a line across the same measured width.
 * MultiDirectionTextView applies it to the whole text in horizontal mode.
 */
package com.valvotra.app.drawingpad.view.textlabel

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan

class TextUnderlineSpan(
    private val strokeWidth: Float = 4f,
    private val underlinePadding: Float = 4f
) : ReplacementSpan() {
    override fun getSize(
        paint: Paint,
        text: CharSequence,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        val paintClone: Paint = paint
        if(fm != null){
            paintClone.getFontMetricsInt(fm)  // 获取默认的字体参数
            // 获取文本度量
            val fontMetrics = paintClone.fontMetrics
            // 文本的底部
            val descent = fontMetrics.descent
            // 为下划线增加下方空间
            fm.bottom += underlinePadding.toInt()
            fm.descent += (underlinePadding.toInt() + 10) // 增加下方空间
        }
        // 直接返回文字的宽度来控制下划线的长度
        return paint.measureText(text, start, end).toInt()
    }

    private fun measureTextRange(paint: Paint, text: CharSequence, start: Int, end: Int): Float {
        return paint.measureText(text, start, end)
    }

    override fun draw(
        canvas: android.graphics.Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        // y为baseline
        var textBaseLine = (y).toFloat()
        // 绘制文本
        canvas.drawText(text, start, end, x, textBaseLine, paint)
        //文字底部坐标，使下划线到合适位置
        textBaseLine += paint.fontMetrics.descent

        // The paint is shared with the rest of the layout's drawing, so its style and stroke width
        // are restored after the line.
        val preStyle = paint.style
        val preStrokeWidth = paint.strokeWidth
        paint.style =
            Paint.Style.STROKE  // 设置画笔的style为STROKE，即空心
        paint.strokeWidth = strokeWidth //设置画笔的宽度

        //line
        canvas.drawLine(
            x,
            textBaseLine,
            x + measureTextRange(paint, text, start, end),
            textBaseLine,
            paint
        )
        // 恢复画笔样式和宽度
        paint.style = preStyle
        paint.strokeWidth = preStrokeWidth
    }


}
