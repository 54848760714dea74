/*
 * Wraps one scrollable child inside a ViewPager2 and decides, on each intercepted touch event,
 * whether its ancestors may take the gesture. onInterceptTouchEvent passes every event to
 * handleParentScroll, which finds the ViewPager2, checks whether the child can scroll along the
 * chosen axis, and toggles requestDisallowInterceptTouchEvent. The touch-down point is kept for
 * the move events that follow.
 */
package com.valvotra.app.label.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout

import androidx.viewpager2.widget.ViewPager2

import kotlin.math.abs
import kotlin.math.sign

/**
 *  desc   : viewPager 滑动冲突处理
 */
class NestedScrollableHost : FrameLayout {

    /**
     * 是否按 ViewPager 自身方向判断子 View 的可滚动性，否则按相反方向判断
     */
    private val useOrientation: Boolean = true

    /**
     * Scaled touch slop in pixels, set in the three-argument constructor that the other two
     * delegate to.
     */
    private var touchSlop = 0
    private var touchDownX = 0f
    private var touchDownY = 0f

    private fun canChildScroll(orientation: Int, delta: Float): Boolean {

        val childView = getChildView()

        // A positive drag delta maps to direction -1, so dragging right by 30 px asks whether the
        // child can still scroll back toward its start.
        val direction = -sign(delta).toInt()
        return when (orientation) {
            0 -> childView?.canScrollHorizontally(direction) ?: false
            1 -> childView?.canScrollVertically(direction) ?: false
            else -> false
        }
    }

    private fun handleParentScroll(e: MotionEvent) {
        val parentViewPager = getParentViewPager()
        val orientation =
            parentViewPager?.orientation ?: return
        val useOrientation =
            if (useOrientation) orientation else if (orientation == 0) 1 else 0

        // xy 方向上的可滚动性
        if (canChildScroll(useOrientation, -1f) || canChildScroll(
                useOrientation, 1f
            )
        ) { // View 可向某方向滚动 自己处理触摸事件

            // Reached only when the child can scroll some way along the axis; otherwise events
            // pass through and the pager may intercept freely.
            if (e.action == MotionEvent.ACTION_DOWN) {
                touchDownX = e.x
                touchDownY = e.y

                // 申请父类不拦截
                parent.requestDisallowInterceptTouchEvent(true)
            } else if (e.action == MotionEvent.ACTION_MOVE) {
                val dx: Float = e.x - touchDownX
                val dy: Float = e.y - touchDownY
                val isVpHorizontal = orientation == ViewPager2.ORIENTATION_HORIZONTAL
                // Movement along the pager axis is halved before comparing: for a horizontal
                // pager, dx 40 and dy 30 give 20 against 30, so the drag counts as vertical.
                val scaleDx = abs(dx) * if (isVpHorizontal) .5f else 1f
                val scaleDy = abs(dy) * if (isVpHorizontal) 1f else .5f
                if (scaleDx > touchSlop || scaleDy > touchSlop) {
                    when {
                        // True when the larger scaled movement is perpendicular to the pager axis.
                        isVpHorizontal == (scaleDy > scaleDx) -> {
                            // 和 ViewPager 方向相反  自己不处理事件  申请父类滚动 拦截事件
                            parent.requestDisallowInterceptTouchEvent(false)
                        }

                        // Along the pager axis, the child keeps the gesture while it can scroll in
                        // the drag direction; at its edge the pager may take over.
                        canChildScroll(
                            orientation, if (isVpHorizontal) dx else dy
                        ) -> {
                            // 申请自己处理事件
                            parent.requestDisallowInterceptTouchEvent(true)
                        }

                        else -> {
                            // 申请父类处理事件
                            parent.requestDisallowInterceptTouchEvent(false)
                        }
                    }

                }
            }

        }

    }


    fun getChildView(): View? = if (childCount > 0) getChildAt(0) else null

    fun getParentViewPager(): ViewPager2? {
        // Walks up the parent chain until it meets a ViewPager2, so this view must sit inside one.
        var view = (parent as? View) as View
        while (view !is ViewPager2) {
            view = (view.parent as? View) as View
        }
        return (view as? ViewPager2) as ViewPager2
    }


    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        handleParentScroll(ev)
        return super.onInterceptTouchEvent(ev)
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    @SuppressLint("NewApi")
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        touchSlop = ViewConfiguration.get(this.context).scaledTouchSlop
    }
}
