package gesture

import android.view.MotionEvent

/**
 * The framework recycles a MotionEvent once it has been dispatched, so a touch kept for later
 * replay must be an own copy.
 */
object MotionEventCopier {
    fun copy(event: MotionEvent): MotionEvent {
        return MotionEvent.obtain(event)
    }
}
