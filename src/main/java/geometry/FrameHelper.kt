package geometry

import android.graphics.RectF

/**
 * Places a clip frame inside the area it may occupy.
 */
object FrameHelper {

    /**
     * Scales target, keeping its aspect ratio, to the largest size that fits in frame inset by
     * padding on every side, and centres it there. An empty target or frame is left unchanged.
     */
    fun fitFrame(frame: RectF, target: RectF, padding: Float) {
        val availableWidth = frame.width() - padding * 2
        val availableHeight = frame.height() - padding * 2
        if (target.isEmpty || availableWidth <= 0f || availableHeight <= 0f) {
            return
        }
        val scale = minOf(availableWidth / target.width(), availableHeight / target.height())
        val width = target.width() * scale
        val height = target.height() * scale
        val left = frame.centerX() - width / 2
        val top = frame.centerY() - height / 2
        target.set(left, top, left + width, top + height)
    }

    /**
     * Moves target, without resizing it, so that its centre is the centre of frame.
     */
    fun alignFrame(frame: RectF, target: RectF) {
        target.offset(frame.centerX() - target.centerX(), frame.centerY() - target.centerY())
    }
}
