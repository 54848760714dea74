/*
 * Gives a canvas element a companion DecorationView that holds its control handles, and keeps that
 * view's size, position, rotation and visibility in step with the element. attachToContainer posts
 * the creation of the decoration view to the element's view, refreshView resizes and places it,
 * and select/deselect show or hide it. Touch handling turns a drag into a scale and rotation about
 * the bounds' centre, or into a distance passed to onDistanceChanged for subclasses. Hit tests
 * check squares of controlSize centred on the corners and right midpoint of the padded bounds.
 * transforming and interacting are set only through their begin/finish and start/stop pairs.
 */
package com.valvotra.app.drawingpad.view.canvas

import android.content.Context
import android.graphics.PointF
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.valvotra.app.mvi.utils.dpToPx
import timber.log.Timber
import com.valvotra.app.mvi.ext.a
import kotlin.math.atan2

abstract class DecorationCtrlElement(mContext: Context, stickerType: String) :
    DecorationElement(mContext, stickerType) {
    var decorationView: DecorationView? = null
    protected var decorationParams: ViewGroup.MarginLayoutParams = ViewGroup.MarginLayoutParams(
        0, 0
    )
    var transforming: Boolean = false
        protected set
    var showEdit: Boolean = false
    var showZoom: Boolean = false
    var showAdd: Boolean = true
    var interacting: Boolean = false
        protected set
    val context2: Context = mContext
    val elementStickerType: String = stickerType

    init {
        // controlMargin and controlPadding live in the companion object, so each new instance
        // overwrites them for every element with dp-converted values, and paddingLeft/paddingRight
        // are then taken from the shared margin.
        controlMargin = mContext.dpToPx(12f)
        controlPadding = mContext.dpToPx(8f)
        paddingLeft = controlMargin
        paddingRight = controlMargin
    }

    override fun attachToContainer(
        container: BaseContainerView?,
        showEdit: Boolean,
        pivotX: Float,
        pivotY: Float,
        showZoom: Boolean,
        showAdd: Boolean,
        angle: Float
    ) {
        this.showEdit = showEdit
        this.showAdd = showAdd
        this.showZoom = showZoom
        super.attachToContainer(
            container,
            showEdit,
            pivotX,
            pivotY,
            showZoom,
            showAdd,
            angle
        )
        // Deferred with post so it runs later on the UI thread; attachDecorationView then falls
        // back to the view's measured size when width or height is still 0. Nothing is attached
        // when view is null.
        view?.let {
            it.post(Runnable {
                attachDecorationView(showEdit, showZoom)
            })
        }
    }

    protected fun createDecorationView(
        showEdit: Boolean,
        showZoom: Boolean = false,
        id: Int
    ): DecorationView {
        val view = DecorationView(context2)
        view.id = View.generateViewId()
        // The tag carries the host view's id, or -1 when the element has no view. The 0x0 layout
        // params are placeholders that refreshView replaces.
        view.tag = id
        view.setDecorationElement(this, showEdit, showZoom)

        view.layoutParams = ConstraintLayout.LayoutParams(0, 0)
        return view
    }

    private fun attachDecorationView(showEdit: Boolean, showZoom: Boolean) {
        if (width == 0f) {
            width = (view?.measuredWidth ?: 0).toFloat()
        }
        if (height == 0f) {
            height = (view?.measuredHeight ?: 0).toFloat()
        }
        // Margins of controlMargin on all four sides are added into the decoration view's size by
        // refreshView.
        decorationParams = ViewGroup.MarginLayoutParams(
            width.toInt(),
            height.toInt()
        ).apply {
            leftMargin = controlMargin
            topMargin = controlMargin
            rightMargin = controlMargin
            bottomMargin = controlMargin
        }
        decorationView = createDecorationView(showEdit, showZoom, view?.id ?: -1)
        container?.addView(decorationView)
    }

    override fun detachFromContainer() {
        // The decoration view is removed first, while container is still reachable before super
        // detaches.
        container?.removeView(decorationView)
        super.detachFromContainer()
    }

    // 按当前宽高同步装饰参数的尺寸
    fun applyDecorationSize(mode: Int = 0) {
        decorationParams.width = width.toInt()
        decorationParams.height = height.toInt()
    }

    override fun refreshView() {
        super.refreshView()
        decorationView?.let {
            val params = it.layoutParams as ConstraintLayout.LayoutParams
            // Size is the scaled content plus one controlSize on each side plus both margins.
            // Example: width 100, scale 1.5, controlSize 84 and margins of 40 give 150 + 168 + 80
            // = 398 px.
            params.width =
                (width * scale + controlSize * 2 + decorationParams.leftMargin + decorationParams.rightMargin).toInt()
            params.height =
                (height * scale + controlSize * 2 + decorationParams.topMargin + decorationParams.bottomMargin).toInt()
            it.x = getOffsetX(mCenterX, params.width)
            it.y = getOffsetY(mCenterY, params.height)
            it.layoutParams = params
            it.rotation = rotation
            it.alpha = minScale
            // Views in lockModel are left at their place in the z-order.
            if (!it.lockModel) {
                it.bringToFront()
            }
        }
        // A view left INVISIBLE is shown again on the first refresh.
        if (view != null && view?.visibility == View.INVISIBLE) {
            view!!.visibility = View.VISIBLE
        }
    }

    override fun select(effect: Boolean) {
        super.select(effect)
        Timber.a("select:${effect}")
        decorationView?.visibility = View.VISIBLE
    }

    override fun deselect() {
        super.deselect()
        decorationView?.visibility = View.GONE
    }

    @Throws(CloneNotSupportedException::class)
    override fun clone(): Any {
        return super.clone()
    }

    private fun applyTouchDistance(offsetX: Float, offsetY: Float, temp: FloatArray) {
        // The size is refreshed before subclasses see the distance, and only distance[0] and
        // distance[1] are passed on, so the array must hold at least two values.
        super.updateSize()
        onDistanceChanged(temp[0], temp[1])
    }

    protected open fun onDistanceChanged(offsetX: Float, offsetY: Float) {}

    fun applyDistance(offsetX: Float, offsetY: Float, distance: FloatArray) {
        applyTouchDistance(offsetX, offsetY, distance)
    }

    fun applyScaleRotate(touchX: Float, touchY: Float) {
        updateScaleFromTouch(touchX, touchY)
    }

    /**
     * Scale is the touch's distance from the bounds' centre divided by their half-diagonal.
     * Example: bounds 200x150 give a half-diagonal of 125, so a touch 250 px away gives scale 2,
     * clamped to [0.2, maxScale].
     */
    private fun updateScaleFromTouch(touchX: Float, touchY: Float) {
        val bounds = getElementBounds()
        val halfWidth = bounds.width().toFloat() / 2
        val halfHeight = bounds.height().toFloat() / 2

        val touchDistance = PointF.length(touchX - bounds.centerX(), touchY - bounds.centerY())
        val elementDiagonal = PointF.length(halfWidth, halfHeight)
        scale = touchDistance / elementDiagonal
        scale = if (scale < 0.2f) {
            0.2f
        } else scale

        scale = if (scale > maxScale) {
            maxScale
        } else scale

        // touchAngle is the angle of the centre-to-corner diagonal measured from the y axis, and
        // innerAngle is the same angle for the touch. Their difference, in degrees, is the
        // rotation before processAngle. Example: a touch exactly on the bottom-right diagonal
        // gives a difference of 0.
        val touchAngle = atan2(halfWidth.toDouble(), halfHeight.toDouble())
        val innerAngle = atan2(
            (touchX - bounds.centerX()).toDouble(),
            (touchY - bounds.centerY()).toDouble()
        )
        rotation = Math.toDegrees(touchAngle - innerAngle).toFloat()
        rotation = processAngle(rotation)

        updateSize()
    }

    override fun onTransformStart(offsetX: Float, offsetY: Float) {
        super.onTransformStart(offsetX, offsetY)
    }

    fun beginTransform() {
        transforming = true
    }

    override fun endTransform() {
        super.endTransform()
    }

    /**
     * Also calls setLayoutMode(false), which ends the layout mode that subclasses turn on while
     * resizing.
     */
    fun finishTransform() {
        transforming = false
        setLayoutMode(false)
    }

    override fun beginEdit() {
        super.beginEdit()
    }

    override fun endEdit() {
        super.endEdit()
    }

    /**
     * The padded bounds grow by half a control on each side so that handles lying across the edge
     * still hit. With controlSize 84 that is 42 px.
     */
    override fun toTestPos(): Rect {
        val bounds = getPaddedBounds()
        return Rect(
            bounds.left - controlSize / 2,
            bounds.top - controlSize / 2,
            bounds.right + controlSize / 2,
            bounds.bottom + controlSize / 2
        )
    }

    fun stopInteracting() {
        interacting = false
    }

    fun startInteracting() {
        interacting = true
    }


    /**
     * Uses the unscaled width and height around the centre plus the pivot offset. paddingLeft
     * pads left and top, and paddingRight pads right and bottom.
     */
    protected fun getElementBounds(): Rect {
        // Each edge is truncated to Int on its own.
        val xOffset = pivotLeft
        val yOffset = pivotTop
        val halfWidth = width / 2
        val halfHeight = height / 2

        val result = Rect(
            (mCenterX + xOffset - halfWidth).toInt(),
            (mCenterY + yOffset - halfHeight).toInt(),
            (xOffset + mCenterX + halfWidth).toInt(),
            (yOffset + mCenterY + halfHeight).toInt()
        )
        return Rect(
            result.left - paddingLeft,
            result.top - paddingLeft,
            result.right + paddingRight,
            result.bottom + paddingRight
        )
    }

    protected fun getRightMidBounds(): Rect {
        val bounds = getPaddedBounds()
        // The vertical centre uses integer division, so an odd height rounds toward the top.
        return Rect(
            bounds.right - controlSize / 2,
            bounds.top + (bounds.bottom - bounds.top) / 2 - controlSize / 2,
            bounds.right + controlSize / 2,
            bounds.top + (bounds.bottom - bounds.top) / 2 + controlSize / 2
        )
    }

    protected fun getTopRightBounds(): Rect {
        val bounds = getPaddedBounds()
        return Rect(
            bounds.right - controlSize / 2,
            bounds.top - controlSize / 2,
            bounds.right + controlSize / 2,
            bounds.top + controlSize / 2
        )
    }

    fun hitTopRight(touchX: Float, touchY: Float): Boolean {
        // Each hit test checks a square of controlSize centred on one corner or on the right
        // midpoint of getPaddedBounds.
        return containsPoint(touchX, touchY, getTopRightBounds())
    }

    protected fun getBottomLeftBounds(): Rect {
        val bounds = getPaddedBounds()
        return Rect(
            bounds.left - controlSize / 2,
            bounds.bottom - controlSize / 2,
            bounds.left + controlSize / 2,
            bounds.bottom + controlSize / 2
        )
    }

    fun hitBottomLeft(touchX: Float, touchY: Float): Boolean {
        return containsPoint(touchX, touchY, getBottomLeftBounds())
    }

    protected fun getTopLeftBounds(): Rect {
        val bounds = getPaddedBounds()
        return Rect(
            bounds.left - controlSize / 2,
            bounds.top - controlSize / 2,
            bounds.left + controlSize / 2,
            bounds.top + controlSize / 2
        )
    }

    protected fun getBottomRightBounds(): Rect {
        val bounds = getPaddedBounds()
        return Rect(
            bounds.right - controlSize / 2,
            bounds.bottom - controlSize / 2,
            bounds.right + controlSize / 2,
            bounds.bottom + controlSize / 2
        )
    }

    fun hitTopLeft(touchX: Float, touchY: Float): Boolean {
        return containsPoint(touchX, touchY, getTopLeftBounds())
    }

    fun hitBottomRight(touchX: Float, touchY: Float): Boolean {
        return containsPoint(touchX, touchY, getBottomRightBounds())
    }

    fun hitRightMid(touchX: Float, touchY: Float): Boolean {
        return containsPoint(touchX, touchY, getRightMidBounds())
    }

    companion object {
        /**
         * These are shared by all instances. controlMargin and controlPadding keep these defaults
         * only until the first element is built; controlSize is not changed here.
         */
        var controlSize:Int = 84
        var controlMargin: Int = 40
        var controlPadding: Int = 24
    }
}
