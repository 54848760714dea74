/*
 * Lays out the content child at the left and the menu child just past the right edge, then reveals
 * the menu by scrolling the whole row by up to the menu's width. onInterceptTouchEvent claims
 * clearly horizontal gestures, and onTouchEvent drags scrollX and picks a state for
 * handlerSwipeMenu on release. handlerSwipeMenu and resetStatus share one Scroller, which
 * computeScroll steps each frame.
 */
package com.valvotra.app.label.view.menu

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.Scroller
import kotlin.math.abs

/**
 * A row whose content slides sideways to uncover the menu on its right: the first child is the
 * content and the second the menu. A swipe opens the menu once it has moved past 30% of the menu's
 * width; otherwise the row springs back closed.
 */
class EasySwipeMenuLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    /**
     * This is the share of the menu width the row must be scrolled past on release to open. With a
     * 200 px menu, a scrollX of 61 opens the menu and 60 closes it.
     */
    private val fraction = 0.3f

    /** While set (the list's manage mode), swipes are ignored. */
    private var manualMode = false

    private var contentView: View? = null
    private var rightMenu: View? = null

    private val scroller = Scroller(context)
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var lastX = 0f

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Only the first two children are used, in that order; any further child is neither
        // measured nor laid out.
        contentView = getChildAt(0)
        rightMenu = getChildAt(1)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val content = contentView
        var contentHeight = 0
        if (content != null) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec)
            contentHeight = content.measuredHeight
        }
        // The menu gets exactly the content's height and whatever width it asks for, and that
        // width later bounds the scroll.
        val menuHeightSpec = MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY)
        val menuWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        rightMenu?.measure(menuWidthSpec, menuHeightSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        setMeasuredDimension(width, resolveSize(contentHeight + paddingTop + paddingBottom, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val top = paddingTop
        contentView?.let { it.layout(paddingLeft, top, paddingLeft + it.measuredWidth, top + it.measuredHeight) }
        rightMenu?.let { it.layout(r - l, top, r - l + it.measuredWidth, top + it.measuredHeight) }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                lastX = ev.x
                // A new touch stops a running slide, so the finger takes over from the current
                // position.
                if (!scroller.isFinished) scroller.abortAnimation()
            }

            MotionEvent.ACTION_MOVE -> {
                val dx = abs(ev.x - downX)
                // The gesture is claimed when horizontal travel passes the touch slop and exceeds
                // the vertical travel; the parent is then told not to intercept, so a scrolling
                // list leaves the swipe alone.
                if (!manualMode && dx > touchSlop && dx > abs(ev.y - downY)) {
                    parent?.requestDisallowInterceptTouchEvent(true)
                    return true
                }
            }
        }
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (manualMode) return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                lastX = event.x
                // Claiming the down event keeps the rest of a gesture that no child consumes.
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                // Moving the finger left raises scrollX, clamped between 0 and the menu width; for
                // example, a scrollX of 120 and a 30 px move to the left give 150.
                val target = (scrollX - (event.x - lastX)).toInt().coerceIn(0, rightMenu?.measuredWidth ?: 0)
                scrollTo(target, 0)
                lastX = event.x
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val rightWidth = rightMenu?.measuredWidth ?: 0
                handlerSwipeMenu(
                    if (scrollX > rightWidth * fraction) SwipeMenuState.RIGHT_OPEN else SwipeMenuState.CLOSE
                )
            }
        }
        return true
    }

    /**
     * Slides the row to the given state.
     */
    fun handlerSwipeMenu(state: SwipeMenuState) {
        val target = if (state == SwipeMenuState.RIGHT_OPEN) rightMenu?.measuredWidth ?: 0 else 0
        // Slides from the current offset to the target in 250 ms, and computeScroll applies each
        // step.
        scroller.startScroll(scrollX, 0, target - scrollX, 0, 250)
        postInvalidateOnAnimation()
    }

    /**
     * Closes the row at once, without the slide.
     */
    fun resetStatus() {
        if (!scroller.isFinished) scroller.abortAnimation()
        scrollTo(0, 0)
    }

    /**
     * In manual mode the row does not follow swipes.
     */
    fun setManualMode(manual: Boolean) {
        manualMode = manual
    }

    override fun computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.currX, scroller.currY)
            postInvalidateOnAnimation()
        }
    }
}
