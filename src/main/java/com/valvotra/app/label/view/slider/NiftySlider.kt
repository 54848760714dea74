package com.valvotra.app.label.view.slider

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.roundToInt

/**
 * 滑动条：在 valueFrom..valueTo 之间取值，拖动时回调当前值
 */
class NiftySlider @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    var valueFrom: Float = 0f
    var valueTo: Float = 100f
    var stepSize: Float = 1f

    var value: Float = 0f
        private set

    private var valueListener: ((NiftySlider, Float, Boolean) -> Unit)? = null
    private var intValueListener: ((NiftySlider, Int, Boolean) -> Unit)? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setOnValueChangeListener(listener: (slider: NiftySlider, value: Float, fromUser: Boolean) -> Unit) {
        valueListener = listener
    }

    fun setOnIntValueChangeListener(listener: (slider: NiftySlider, value: Int, fromUser: Boolean) -> Unit) {
        intValueListener = listener
    }

    fun setValue(newValue: Float, animated: Boolean = false) {
        updateValue(newValue, false)
    }

    private fun updateValue(newValue: Float, fromUser: Boolean) {
        var v = newValue.coerceIn(valueFrom, valueTo)
        if (stepSize > 0f) v = valueFrom + ((v - valueFrom) / stepSize).roundToInt() * stepSize
        if (v == value) return
        value = v
        valueListener?.invoke(this, v, fromUser)
        intValueListener?.invoke(this, v.roundToInt(), fromUser)
        invalidate()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled || width <= paddingLeft + paddingRight) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                parent?.requestDisallowInterceptTouchEvent(event.actionMasked != MotionEvent.ACTION_UP)
                val track = (width - paddingLeft - paddingRight).toFloat()
                val fraction = ((event.x - paddingLeft) / track).coerceIn(0f, 1f)
                updateValue(valueFrom + fraction * (valueTo - valueFrom), true)
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cy = height / 2f
        val start = paddingLeft.toFloat()
        val end = (width - paddingRight).toFloat()
        val range = valueTo - valueFrom
        val x = if (range > 0f) start + (value - valueFrom) / range * (end - start) else start
        paint.strokeWidth = height / 6f
        paint.color = Color.LTGRAY
        canvas.drawLine(start, cy, end, cy, paint)
        paint.color = Color.DKGRAY
        canvas.drawLine(start, cy, x, cy, paint)
        canvas.drawCircle(x, cy, height / 4f, paint)
    }
}
