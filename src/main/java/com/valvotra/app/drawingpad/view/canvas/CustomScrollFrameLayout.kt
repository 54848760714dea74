/*
 * Pans and zooms its single ConstraintLayout child by changing the child's translationX and scale
 * rather than by scrolling. Every touch goes to a ScaleGestureDetector, which updates the shared
 * scale, and to a GestureDetector, which adds one-finger horizontal drag deltas to translationX.
 * When the finger lifts, the listener is notified and snapToBounds animates translationX. The
 * animation centres the content when it is narrower than this view, or lines an edge up with the
 * view's edge. While an animation runs, the isAnimating flag set by the animator's listener turns
 * any further snap or scrollToEdge request into a no-op.
 */
package com.valvotra.app.drawingpad.view.canvas

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.HorizontalScrollView
import androidx.constraintlayout.widget.ConstraintLayout
import kotlin.math.abs
import timber.log.Timber
import com.valvotra.app.mvi.ext.a

class CustomScrollFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr) {
    private var scaleDetector: ScaleGestureDetector? = null
    private var gestureDetector: GestureDetector? = null

    private var contentLayout: ConstraintLayout? = null
    private val minScale = 0.3f
    private val maxScale = 2f

    /**
     * Fallback only; init replaces it with the display's pixel width, which scrollToEdge compares
     * against the child width.
     */
    private var screenWidth: Int = 1080

    init {
        scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
            override fun onScale(detector: ScaleGestureDetector): Boolean {
                // scaleFactor is relative to the last handled scale event, so multiplying
                // accumulates the pinch; e.g. factors 1.2 then 1.1 from scale 1 give 1.32.
                scale *= (detector.scaleFactor)
                // Don't let the object get too small or too large.
                scale = scale.coerceIn(minScale, maxScale)
                contentLayout?.scaleX = scale
                contentLayout?.scaleY = scale
                // Returning false at minScale leaves the event unhandled, so the detector keeps
                // accumulating from its last handled span instead of treating further pinching-in
                // as progress.
                return !(scale <= minScale)
            }
        })

        gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onDown(e: MotionEvent): Boolean {
                // Records the touch-down point so the first onScroll delta is measured from it.
                touchStartX = e.x
                touchStartY = e.y
                return true
            }

            override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                // Only single-finger drags pan, but the reference point below is still moved
                // during a pinch so the next one-finger delta does not jump.
                if (e2.pointerCount == 1) {
                    val deltaX = e2.x - touchStartX
                    // Ignore large jumps between consecutive scroll events
                    if (abs(deltaX) < 300) {
                        contentLayout?.translationX = contentLayout?.translationX?.plus(deltaX) ?: 0f
                    }
                }
                // Moving the reference to this event makes each delta incremental rather than
                // cumulative from touch-down.
                touchStartX = e2.x
                touchStartY = e2.y

                return true
            }
        })

        val displayMetrics = context.resources.displayMetrics
        screenWidth = displayMetrics.widthPixels
    }

    private var touchStartX = 0f
    private var touchStartY = 0f


    private fun animateTranslationX(currentTranX: Float, targetTranX: Float) {
        // Requests are dropped while another animation runs, so at most one animation moves the
        // child at a time.
        if (isAnimating) return

        Timber.a("animateReset,$currentTranX,$targetTranX")

        contentLayout?.let { view ->
            resetAnimator = ValueAnimator.ofFloat(currentTranX, targetTranX)?.apply {
                duration = 200
                interpolator = AccelerateDecelerateInterpolator()
                addUpdateListener {
                    updateTranslationX(view, it)
                }
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        isAnimating = true
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        isAnimating = false
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        isAnimating = false
                    }
                })
                start()
            }
        }
    }

    private fun updateTranslationX(view: View, it: ValueAnimator) {
        val value = it.animatedValue as Float
        view.translationX = value
    }

    private var isAnimating = false
    private var resetAnimator: ValueAnimator? = null
    fun snapToBounds(maxRight:Int) {
        if (isAnimating) return
        // Visual width of the child after scaling.
        val scaledWidth = contentLayout?.width?.times(scale) ?: 0f
        val scrollViewWidth = width.toFloat()
        // Positive when the scaled content is narrower than this view.
        val diff = scrollViewWidth - scaledWidth
        contentLayout?.let {
            // Offset caused by scaling around the view's center
            val transXWhenScale = it.width * (scale - 1) / 2
            val max = if (transXWhenScale < 0f) scrollViewWidth - transXWhenScale else scrollViewWidth + transXWhenScale

            if (diff > 0f) {
                // Solves for the translation that centres the visual box, whose left edge sits at
                // translationX minus transXWhenScale. E.g. width 1000, scale 0.5 and view 1080
                // give a scaled width of 500, transXWhenScale -250 and a target of 540 - 250 - 250
                // = 40, leaving 290 px on each side.
                val dstTranslationX = scrollViewWidth / 2 - scaledWidth / 2 + transXWhenScale
                animateTranslationX(it.translationX, dstTranslationX)
            } else {

                // At scale 1 scaling adds no offset, so a translation right of zero snaps back to
                // 0 and one at or past diff snaps to the right edge.
                if (transXWhenScale == 0f) {
                    if (it.translationX > 0f && it.translationX < scrollViewWidth) {
                        animateTranslationX(it.translationX, 0f)
                    }
                    if (it.translationX < 0f && it.translationX <= diff) {
                        animateTranslationX(it.translationX, diff)
                    }
                } else {
                    // At this translation the visual right edge meets this view's right edge, and
                    // it equals diff + transXWhenScale; e.g. width 1000, scale 2 and view 1080
                    // give -420.
                    val maxLimitX = -(it.width + transXWhenScale - scrollViewWidth)
                    if (it.translationX < maxLimitX) {
                        animateTranslationX(it.translationX, diff + transXWhenScale)
                    }
                    // Here the visual left edge lies at or right of zero, so it snaps to
                    // transXWhenScale, which is 500 in the same example.
                    if (it.translationX >= transXWhenScale && it.translationX < max) {
                        animateTranslationX(it.translationX, transXWhenScale)
                    }
                }
            }
        }
    }

    private var scale = 1f
    /**
     * Resets zoom and the touch reference but leaves translationX unchanged.
     */
    fun resetTransform() {
        scale = 1f
        touchStartX = 0f
        touchStartY = 0f
        contentLayout?.let {
            it.scaleX = 1f
            it.scaleY = 1f
        }
    }

    fun scrollToEdge(isRight: Boolean = true) {
        val scaledWidth = contentLayout?.width?.times(scale) ?: 0f
        val diff = width.toFloat() - scaledWidth
        // Content that fits inside the view has no edge to scroll to.
        if (diff > 0f) return
        contentLayout?.let {
            // Compared with the device width, not this view's width.
            val localDiff = (it.width - screenWidth)
            Timber.a("diff:${it.width}, $localDiff, ${it.translationX}, $isRight  maxTranslationX:$diff")
            if (!isRight) {
                // A left scroll is skipped while translation lies strictly between 0 and
                // -localDiff, e.g. between 0 and -920 for a 2000 px child on a 1080 px screen.
                if (it.translationX < 0f && it.translationX > -localDiff) {
                    return
                }
            }
            val transXWhenScale = it.width * (scale - 1) / 2
            // These are the same targets snapToBounds uses: diff + transXWhenScale puts the right
            // edge at the view's edge, transXWhenScale puts the left edge at zero, and at scale 1
            // they reduce to diff and 0.
            val finalDiff = if (transXWhenScale == 0f) {
                if (isRight) diff else 0f-transXWhenScale
            } else {
                if (isRight) {
                    diff+ transXWhenScale
                } else {
                    transXWhenScale
                }
            }
            animateTranslationX(it.translationX, finalDiff)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling triggers onAnimationCancel, which clears isAnimating.
        resetAnimator?.let {
            it.cancel() // 终止动画
            resetAnimator = null
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Only a ConstraintLayout first child is managed; with any other child contentLayout stays
        // null and every transform call does nothing.
        if (childCount > 0 && getChildAt(0) is ConstraintLayout) {
            contentLayout = getChildAt(0) as ConstraintLayout
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        scaleDetector?.onTouchEvent(ev)
        gestureDetector?.onTouchEvent(ev)
        if (ev.action == MotionEvent.ACTION_UP) {
            touchListener?.onTouchEnd()
            snapToBounds(14)
        }
        // Consuming every event without calling super means HorizontalScrollView's own scrolling
        // never runs, so the child moves only through the translation set here.
        return true
    }

    private var touchListener: TouchEventListener?= null
    /**
     * Holds one listener; a later call replaces the earlier one.
     */
    fun setTouchEvent(event: TouchEventListener) {
        touchListener = event
    }
    interface TouchEventListener {
        fun onTouchEnd()
    }
}
