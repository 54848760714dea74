/*
 * Keeps a float value between valueFrom and valueTo and draws it as a filled track with a thumb
 * placed at the value's share of the range. Later changes go through updateValue, which redraws
 * and calls both the float listener and the rounded int listener. setValue and progress report
 * fromUser false, while touches map the finger's x through valueAt and report true. An animated
 * setValue runs a ValueAnimator whose frames also pass through updateValue, and a new setValue or
 * a touch-down cancels it.
 */
package com.valvotra.app.label.view.slider

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.valvotra.app.label.R
import kotlin.math.roundToInt

/**
 * A horizontal slider: a rounded track filled up to a round thumb. The range, step and start value
 * come from android:valueFrom, android:valueTo, android:stepSize and android:value. Listeners hear
 * every change, with fromUser true only for drags.
 */
class NiftySlider @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    var valueFrom = 0f
    var valueTo = 100f
    var stepSize = 0f
    var value = 0f
        private set

    private val density = resources.displayMetrics.density
    private val trackHeight = 4 * density
    private val thumbRadius = 8 * density

    private val activePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val inactivePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var valueListener: ((NiftySlider, Float, Boolean) -> Unit)? = null
    private var intValueListener: ((NiftySlider, Int, Boolean) -> Unit)? = null
    private var animator: ValueAnimator? = null

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.NiftySlider, defStyleAttr, 0)
        valueFrom = a.getFloat(R.styleable.NiftySlider_android_valueFrom, 0f)
        valueTo = a.getFloat(R.styleable.NiftySlider_android_valueTo, 100f)
        stepSize = a.getFloat(R.styleable.NiftySlider_android_stepSize, 0f)
        // A start value outside the range is clamped; with no android:value, the slider starts at
        // valueFrom.
        value = a.getFloat(R.styleable.NiftySlider_android_value, valueFrom).coerceIn(valueFrom, valueTo)
        a.recycle()
        activePaint.color = Color.parseColor("#FF2F6BFF")
        inactivePaint.color = Color.parseColor("#FFE5E5E5")
        thumbPaint.color = Color.WHITE
        activePaint.strokeCap = Paint.Cap.ROUND
        inactivePaint.strokeCap = Paint.Cap.ROUND
        activePaint.strokeWidth = trackHeight
        inactivePaint.strokeWidth = trackHeight
        thumbPaint.setShadowLayer(2 * density, 0f, density, Color.parseColor("#33000000"))
    }

    /** The current value; setting it is setValue(value, false). */
    var progress: Float
        get() = value
        set(v) = setValue(v, false)

    fun setOnValueChangeListener(listener: (slider: NiftySlider, value: Float, fromUser: Boolean) -> Unit) {
        valueListener = listener
    }

    fun setOnIntValueChangeListener(listener: (slider: NiftySlider, value: Int, fromUser: Boolean) -> Unit) {
        intValueListener = listener
    }

    /**
     * Moves the thumb to value (kept within the range); animated slides it there.
     */
    fun setValue(value: Float, animated: Boolean = false) {
        // Cancelling first stops an older animation from overwriting this new target.
        animator?.cancel()
        val target = value.coerceIn(valueFrom, valueTo)
        if (!animated) {
            updateValue(target, false)
            return
        }
        animator = ValueAnimator.ofFloat(this.value, target).apply {
            duration = 200
            addUpdateListener { updateValue(it.animatedValue as Float, false) }
            start()
        }
    }

    private fun updateValue(newValue: Float, fromUser: Boolean) {
        // Unchanged values are dropped, so listeners hear nothing while a drag stays on the same
        // snapped step.
        if (newValue == value) return
        value = newValue
        invalidate()
        valueListener?.invoke(this, value, fromUser)
        // The int listener gets the rounded value; for example, 42.6 arrives as 43.
        intValueListener?.invoke(this, value.roundToInt(), fromUser)
    }

    /**
     * The track is inset by the thumb radius at both ends, so the thumb circle stays inside the
     * padding at 0% and at 100%.
     */
    private fun trackStart() = paddingLeft + thumbRadius

    private fun trackEnd() = width - paddingRight - thumbRadius

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The wanted height is the thumb's diameter plus the vertical padding; for example, 32 px
        // on a density-2 screen with no padding.
        val wanted = (thumbRadius * 2 + paddingTop + paddingBottom).toInt()
        setMeasuredDimension(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize(wanted, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cy = paddingTop + (height - paddingTop - paddingBottom) / 2f
        val start = trackStart()
        val end = trackEnd()
        val range = valueTo - valueFrom
        // A range of zero or less draws the thumb at the track start.
        val fraction = if (range > 0f) (value - valueFrom) / range else 0f
        val thumbX = start + (end - start) * fraction
        canvas.drawLine(start, cy, end, cy, inactivePaint)
        canvas.drawLine(start, cy, thumbX, cy, activePaint)
        canvas.drawCircle(thumbX, cy, thumbRadius, thumbPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // This keeps a scrolling parent from taking the drag; it is released again on up
                // or cancel.
                parent?.requestDisallowInterceptTouchEvent(true)
                animator?.cancel()
                updateValue(valueAt(event.x), true)
            }

            MotionEvent.ACTION_MOVE -> updateValue(valueAt(event.x), true)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> parent?.requestDisallowInterceptTouchEvent(false)
        }
        // Returning true for every action keeps the move and up events coming after the down.
        return true
    }

    /** The value under x, snapped to stepSize when one is set. */
    private fun valueAt(x: Float): Float {
        val span = trackEnd() - trackStart()
        val fraction = if (span > 0f) ((x - trackStart()) / span).coerceIn(0f, 1f) else 0f
        var v = valueFrom + (valueTo - valueFrom) * fraction
        if (stepSize > 0f) {
            // Snaps to the nearest step counted from valueFrom. For example, with a range of 0 to
            // 100 and a step of 5, a finger at 43% gives 8.6 steps, which round to 9, so the value
            // is 45.
            v = valueFrom + ((v - valueFrom) / stepSize).roundToInt() * stepSize
        }
        return v.coerceIn(valueFrom, valueTo)
    }
}
