/*
 * Stores the release listeners registered on one view and fires them on demand.
 */
package pooling

internal class PoolingContainerListenerHolder {

    private val listeners = ArrayList<PoolingContainerListener>()

    fun addListener(listener: PoolingContainerListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: PoolingContainerListener) {
        listeners.remove(listener)
    }


    /**
     * Runs from last to first and never clears the list, so listeners stay registered across
     * releases.
     */
    fun notifyReleased() {
        // 从后往前依次通知
        for (i in listeners.lastIndex downTo 0) {
            listeners[i].onRelease()
        }
    }
}
