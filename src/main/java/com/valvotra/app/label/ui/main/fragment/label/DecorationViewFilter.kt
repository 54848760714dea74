/*
 * Matches only views that are DecorationContainerView instances, for use as a view predicate.
 */
package com.valvotra.app.label.ui.main.fragment.label

import android.view.View
import com.valvotra.app.drawingpad.view.canvas.DecorationContainerView

object DecorationViewFilter : Function1<View, Boolean> {
    override fun invoke(p1: View): Boolean = p1 is DecorationContainerView
}
