/*
 * Holds the crop-frame anchor logic. Each Anchor carries a bit mask of the edges it drags: left 1,
 * right 2, top 4, bottom 8, and corners as sums. adjustFrame moves those edges by the touch delta,
 * clamps them, and then reshapes the frame to a height/width ratio. The companion helpers turn a
 * RectF into an edge array ordered left, right, top, bottom, which adjustFrame and
 * ImageClipper.findAnchor both index by bit position. The outer companion tables feed
 * ImageClipper.drawBorders.
 */
package com.valvotra.app.drawingpad.view.mosaic.clip

import android.graphics.RectF
import kotlin.math.max
import kotlin.math.min

interface IMGClip {

    /**
     * value can be changed through setValue, and enum constants are shared single instances, so
     * such a change affects findByValue and adjustFrame everywhere.
     */
    enum class Anchor(private var value: Int) {

        LEFT(1),

        RIGHT(2),

        TOP(4),

        BOTTOM(8),

        LEFT_TOP(5),

        RIGHT_TOP(6),

        LEFT_BOTTOM(9),

        RIGHT_BOTTOM(10);

        /**
         * win is the allowed range and frame is edited in place; targetAspectRatio is height
         * divided by width, and 0 means no reshaping.
         */
        fun adjustFrame(win: RectF, frame: RectF, dx: Float, dy: Float, targetAspectRatio: Float) {
            // Limits: each edge stays 60 inside win, and opposite edges stay at least 150.72
            // apart, measured from the frame before the move.
            val frm = insetEdges(win, 60.0f)
            val fll = insetEdges(frame, 150.72f)
            val frr = insetEdges(frame, 0.0f)
            val dlt = floatArrayOf(dx, 0.0f, dy)
            // Edges are visited as left, right, top, bottom, and bit i of value says whether edge
            // i moves. signs flips right and bottom so one clamp works for both directions, and
            // dlt[i and 2] gives dx for horizontal edges and dy for vertical ones. Example: win
            // 0..1000, frame left 200 and right 800, LEFT with dx -300 gives -100, clamped up to
            // 60.
            for (i in 0..3) {
                val p = 1 shl i
                if ((this.value and p) != 0) {
                    val sx = signs[i and 1]
                    frr[i] = sx * clamp(
                        (frr[i] + dlt[i and 2]) * sx,
                        frm[i] * sx,
                        fll[i + sx] * sx
                    )
                }
            }
            val resInsetL = frr[0]
            val resInsetR = frr[1]
            val resInsetT = frr[2]
            val resInsetB = frr[3]
            when {
                targetAspectRatio == 0.0f -> {
                    // free ratio: keep the clamped edges as they are
                }
                this.value == LEFT.value || this.value == RIGHT.value -> {

                    // A side drag keeps the new width and recenters the height to width times
                    // ratio. Example: 400 by 400 with ratio 0.75 gives f 50, so top +50 and bottom
                    // -50, for a height of 300.
                    val f = (resInsetB - resInsetT - (resInsetR - resInsetL) * targetAspectRatio) / 2
                    frr[2] = resInsetT + f
                    frr[3] = resInsetB - f
                }
                this.value == TOP.value || this.value == BOTTOM.value -> {

                    // A top or bottom drag keeps the height and recenters the width to height
                    // divided by ratio.
                    val f = (resInsetR - resInsetL - (resInsetB - resInsetT) / targetAspectRatio) / 2
                    frr[0] = resInsetL + f
                    frr[1] = resInsetR - f
                }
                this.value == LEFT_TOP.value || this.value == RIGHT_TOP.value -> {

                    val f = (resInsetB - resInsetT - (resInsetR - resInsetL) * targetAspectRatio) / 2
                    // Top corners keep the bottom fixed and move only the top, by the whole
                    // difference.
                    frr[2] = resInsetT + f * 2
                }
                this.value == LEFT_BOTTOM.value || this.value == RIGHT_BOTTOM.value -> {

                    val f = (resInsetB - resInsetT - (resInsetR - resInsetL) * targetAspectRatio) / 2
                    // Bottom corners keep the top fixed and move only the bottom.
                    frr[3] = resInsetB - f * 2
                }
            }
            frame.set(frr[0], frr[2], frr[1], frr[3])
        }

        companion object {

            val signs = intArrayOf(1, -1)

            /**
             * Linear search; masks with no constant, such as 0 or 3, give null.
             */
            fun findByValue(value: Int): Anchor? {
                for (current in values()) {
                    if (current.getValue() == value) return current
                }
                return null
            }

            /**
             * A strict inside test against the frame, grown on every side by a negative padding or
             * shrunk by a positive one.
             */
            fun containsPoint(frame: RectF, paddingDp: Float, left: Float, top: Float): Boolean {
                return (frame.left + paddingDp < left) and
                        (frame.right - paddingDp > left) and
                        (frame.top + paddingDp < top) and
                        (frame.bottom - paddingDp > top)
            }

            fun insetEdges(win: RectF, padding: Float): FloatArray {
                return floatArrayOf(win.left + padding, win.right - padding, win.top + padding, win.bottom - padding)
            }

            /**
             * Bounds the first argument to the range min to max; if min exceeds max, the result is
             * max.
             */
            fun clamp(aspectRatio: Float, min: Float, max: Float): Float {
                return min(max(aspectRatio, min), max)
            }
        }

        fun getValue(): Int {
            return value
        }

        fun setValue(value: Int) {
            this.value = value
        }
    }

    companion object {

        /**
         * Fractions of width or height that drawBorders turns into offsets: start, end and the two
         * third positions.
         */
        val fractions = floatArrayOf(0.0f, 1.0f, 0.33F, 0.66F)

        val smallOffsets = floatArrayOf(0.0f, 3.0f, -3.0f)

        val largeOffsets = floatArrayOf(0.0f, 48.0f, -48.0f)

        /**
         * For each borderLines entry, the low two bits index largeOffsets and the remaining bits
         * index smallOffsets.
         */
        val indexMap = byteArrayOf(8, 8, 9, 8, 6, 8, 4, 8, 4, 8, 4, 1, 4, 10, 4, 8, 4, 4, 6, 4, 9, 4, 8, 4, 8, 4, 8, 6, 8, 9, 8, 8)
    }
}
