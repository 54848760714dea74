/*
 * Shows a dashed line whose length follows drags projected onto its own direction, and scales its
 * size and dashes by the ratio of the current screen width to the width stored with the element.
 * lineWidth and lineHeight hold the given size, while width and height hold what is drawn, and
 * onPrepareView copies the first into the second. lineView is set only in createView, so every
 * method that touches it needs createView to have run first.
 */
package com.valvotra.app.drawingpad.view.element

import android.content.Context
import android.view.View
import com.valvotra.app.drawingpad.view.canvas.DecorationCtrlElement
import com.valvotra.app.drawingpad.view.line.DashedLineView
import timber.log.Timber
import com.valvotra.app.mvi.ext.a
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

class LineViewElement(
    context: Context,
    var lineWidth: Float = 300f,
    var lineHeight: Float = 20f
) : DecorationCtrlElement(context, "type_line") {
    private val context5: Context = context
    private lateinit var lineView: DashedLineView
    var active = false;
    private var angleRadians = 0.0;
    private var projectedLength = 0.0;

    /**
     * Read once on first access, so later display changes are not seen.
     */
    private val currentScreenWidth: Float by lazy {
        context5.resources.displayMetrics.widthPixels.toFloat()
    }

    private val currentScreenHeight: Float by lazy {
        context5.resources.displayMetrics.heightPixels.toFloat()
    }

    override fun onDistanceChanged(offsetX: Float, offsetY: Float) {
        super.onDistanceChanged(offsetX, offsetY)
        // Takes the signed offset with the larger magnitude, so a large negative drag still passes
        // the 250 limit. Example: (30, -10) picks 30 and allows the drag.
        val shouldDrag =
            (if (abs(offsetX) > abs(offsetY)) offsetX else offsetY) < 250.0f
        // 拖动距离在直线方向上的投影
        angleRadians = Math.toRadians(rotation.toDouble()).toDouble()
        // The drag is projected onto the line's direction. Example: rotation 0, width 300 and
        // offsetX 50 give 300 - 50 * 1.6 = 220.
        projectedLength =
            cos(angleRadians) * offsetX + sin(angleRadians) * offsetY
        var clamp = this.width - projectedLength.toFloat() * 1.6f
        if(shouldDrag){
            // Layout mode is left on here; finishTransform in the parent turns it off.
            setLayoutMode(true)
            width=clamp
            // The drawn length never drops below 20 px.
            if (width < 20) width = 20f
            lineWidth = width
            val w=lineView
            val params = w.layoutParams
            params.width = width.toInt()
            w.setLayoutParams(params)
            applyDecorationSize(4)
        }


    }

    private var elementScreenHeight: Float = 0f

    /**
     * 获取设置时的屏幕高度, 如果没给值,任然是当前屏幕高度
     */
    fun getElementScreenHeight(): Float {
        // A stored value equal to the current height, or 0, counts as unset.
        return if (elementScreenHeight == 0f || elementScreenHeight == currentScreenHeight) {
            currentScreenHeight
        } else {
            elementScreenHeight
        }
    }

    private var elementScreenWidth: Float = 0f

    /**
     * 获取设置时的屏幕宽度, 如果没给值,任然是当前屏幕宽度
     */
    fun getElementScreenWidth(): Float {
        return if (elementScreenWidth == 0f || elementScreenWidth == currentScreenWidth) {
            currentScreenWidth
        } else {
            elementScreenWidth
        }
    }

    /**
     * 设置屏幕高度
     */
    fun setElementScreenHeight(height: Float) {
        Timber.a("setElementScreenHeight:${height},${elementScreenHeight}")
        // An input of 0 is replaced by a fixed default, so once this is called the stored value is
        // never 0.
        elementScreenHeight = if (height == 0f) {
            2340f
        } else {
            height
        }
    }

    /**
     * 设置屏幕宽度, 如果设置这个值, 那么设置view的宽高的时候同比缩放
     */
    fun setElementScreenWidth(width: Float) {
        Timber.a("setElementScreenWidth:${width},${elementScreenWidth}")
        elementScreenWidth = if (width == 0f) {
            1080f
        } else {
            width
        }
    }

    fun setActiveWithBias(active: Boolean) {
        this.active = active
        var bias = 1f
        // 比例同比缩放
        if (elementScreenWidth != 0f) {
            // Example: a current width of 1440 against a stored 1080 gives bias 1.333 for the dash
            // pattern. Without a stored width the bias stays 1.
            bias = currentScreenWidth / elementScreenWidth
            if (bias == 1f) {
                bias = 1f
            }
        }
        lineView.setDashed(active, bias)
    }

    fun setLineSpacing(lineSpacing: Float) {
        Timber.a("setLineSpacing:${lineSpacing}")
        // Layout mode wraps the resize and refresh so the decoration view is resized within one
        // layout pass.
        setLayoutMode(true)
        this.height = lineSpacing
        this.lineHeight = lineSpacing
        val w=lineView
        val params = w.layoutParams
        params.height = height.toInt()
        w.setLayoutParams(params)
        applyDecorationSize(3)
        refreshView()
        setLayoutMode(false)
    }

    fun setWidthAndHeight(width: Float, value: Float) {
        Timber.a("elementScreenWidth:${elementScreenWidth}, ${elementScreenHeight},   currentScreenWidth:${currentScreenWidth}, ${currentScreenHeight}")
        // lineWidth and lineHeight keep the unscaled values, while width and height get the scaled
        // ones.
        this.lineWidth = width
        this.lineHeight = value
        this.width = width
        this.height = value
        // 比例同比缩放
        if (elementScreenWidth != 0f) {
            var bias = currentScreenWidth / elementScreenWidth
            // The view is resized and refreshed only when the bias differs from 1. Example: 300 x
            // 20 stored at 1080 and shown at 1440 becomes 400 x 26.67.
            if (bias != 1f) {
                this.width = this.width * bias
                this.height = this.height * bias
                setLayoutMode(true)
                val w = lineView
                val params = w.layoutParams
                params.width = this.width.toInt()
                params.height = this.height.toInt()
                w.layoutParams = params
                applyDecorationSize(2)
                refreshView()
                setLayoutMode(false)
            }
            Timber.a("setWidthAndHeight,bias变化:${bias}, lineWidth:${lineWidth},lineHeight:${lineHeight}, mOriginWidth:${this.width},mOriginHeight:${this.height}")
        }


    }

    override fun createView(): View {
        // lineView is set only here. Calling any method that reads it before this throws
        // UninitializedPropertyAccessException.
        lineView = DashedLineView(context5)
        lineView.id = View.generateViewId()
        return lineView
    }

    @Throws(CloneNotSupportedException::class)
    override fun clone(): Any {
        return super.clone()
    }

    override fun onPrepareView() {
        this.width = lineWidth
        this.height = lineHeight
    }
}
