/*
 * Extension functions attach release listeners to views and flag views as pooling containers,
 * keeping both in view tags. Listeners live in a per-view PoolingContainerListenerHolder created
 * on first use. The release functions walk a subtree or the direct children and fire each holder.
 */
package pooling

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ancestors
import androidx.core.view.allViews
import androidx.core.view.children
import androidx.customview.poolingcontainer.R

private val listenerHolderTag = R.id.pooling_container_listener_holder_tag
private val isPoolingTag = R.id.is_pooling_container_tag

@SuppressLint("ExecutorRegistration")
public fun View.addPoolingContainerListener(listener: PoolingContainerListener) {
    getOrCreateHolder().addListener(listener)
}

/**
 * 释放此view及其所有后代view
 * */
public fun View.releaseChildren() {
    // allViews yields this view as well as every descendant, so the receiver's own listeners fire
    // too.
    allViews.forEach {
        it.getOrCreateHolder().notifyReleased()
    }

}


/**
 * 释放所有直接子view
 * */
public fun ViewGroup.releaseGroupChildren() {
    children.forEach {
        it.getOrCreateHolder().notifyReleased()
    }

}

/**
 * A view without a holder gets an empty one stored in its tag, so later adds, removes and notifies
 * share that instance.
 */
private fun View.getOrCreateHolder(): PoolingContainerListenerHolder {
    var holder = getTag(listenerHolderTag) as PoolingContainerListenerHolder?
    if (holder == null) {
        holder = PoolingContainerListenerHolder().also {
            setTag(listenerHolderTag, it)
        }
    }
    return holder
}

/**
 * A missing or non-Boolean tag reads as false.
 */
public fun View.isPoolingContainer(): Boolean = (getTag(isPoolingTag) as? Boolean) ?: false


public fun View.hasPoolingContainerParent(): Boolean {
    // ancestors yields ViewParent objects, so parents that are not Views are dropped before the
    // flag check.
    return ancestors.filterIsInstance<View>()
        .any { it.isPoolingContainer() }
}

@SuppressLint("ExecutorRegistration")
public fun View.removePoolingContainerListener(listener: PoolingContainerListener) {
    getOrCreateHolder().removeListener(listener)
}

public fun View.setPoolingContainer(value: Boolean) {
    setTag(isPoolingTag, value)
}
