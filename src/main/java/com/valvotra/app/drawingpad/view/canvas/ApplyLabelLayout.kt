/*
 * Clears the container view and, when label data exists, rebuilds its constraints against clBody
 * according to the orientation flag, applies them, then suspends briefly.
 */
package com.valvotra.app.drawingpad.view.canvas

import androidx.constraintlayout.widget.ConstraintLayout
import com.valvotra.app.drawingpad.model.LabelBasicsData
import com.valvotra.app.mvi.utils.viewDpToPxInt
import kotlinx.coroutines.delay
import timber.log.Timber
import com.valvotra.app.mvi.ext.a

internal suspend fun applyLabelLayout(
    containerView: DecorationContainerView,
    elementAllData: LabelBasicsData?,
    clBody: ConstraintLayout,
    verRatio: String,
    view: DecorationContainerView,
    offsetDis: Int,
    maxWidthPair: Pair<Boolean, Int>,
    horRatio: String,
    maxHeightPair: Pair<Boolean, Int>
) {
    // Elements are cleared even when elementAllData is null; in that case nothing else happens.
    containerView.clearAllElements()
    elementAllData?.let {
        // The cast assumes the container sits in a ConstraintLayout and throws otherwise.
        val layoutParams = containerView.layoutParams as ConstraintLayout.LayoutParams
        if (!elementAllData.orientation) {
            Timber.a("设置为横向的相关参数")
            layoutParams.run {
                topToTop = clBody.id
                bottomToBottom = clBody.id
                startToStart = clBody.id
                endToEnd = clBody.id
                dimensionRatio = verRatio
                topMargin = view.viewDpToPxInt(40)
                // The bottom margin adds the raw offsetDis to 55dp in pixels, so offsetDis 20
                // gives that pixel value plus 20.
                bottomMargin =
                    view.viewDpToPxInt(55) + offsetDis
                marginStart = 0
                marginEnd = 0
            }
            clBody.setPadding(
                view.viewDpToPxInt(40),
                0,
                view.viewDpToPxInt(40),
                0
            )
            // Zero width and height make the view match its constraints, with its size set by the
            // dimension ratio.
            layoutParams.width = 0
            layoutParams.height = 0
            // A fixed width replaces the zero width only when the flag is set and the value is
            // nonzero; clBody's padding is then reset to 10dp on the end side only.
            if (maxWidthPair.first) {
                if (maxWidthPair.second != 0) {
                    clBody.setPadding(
                        0, 0, view.viewDpToPxInt(10),
                        0
                    )
                    layoutParams.width = maxWidthPair.second
                }
            }
        } else {
            Timber.a("设置为竖向的相关参数")
            layoutParams.run {
                topToTop = clBody.id
                // A value of -1 clears the bottom constraint, so the view is anchored only at the
                // top and sides.
                bottomToBottom = -1
                startToStart = clBody.id
                endToEnd = clBody.id
                dimensionRatio = horRatio
                marginStart = view.viewDpToPxInt(22)
                marginEnd = view.viewDpToPxInt(22)
                topMargin = view.viewDpToPxInt(40)
                bottomMargin = 0
            }
            clBody.setPadding(
                0,
                view.viewDpToPxInt(0),
                0,
                view.viewDpToPxInt(0)
            )
            layoutParams.width = 0
            layoutParams.height = 0
            // Same rule for height: the flag must be set and the value nonzero, otherwise the
            // height stays zero.
            if (maxHeightPair.first) {
                if (maxHeightPair.second != 0) {
                    layoutParams.height = maxHeightPair.second
                }
            }
        }
        // Reassigning layoutParams and calling requestLayout makes the changed constraints take
        // effect.
        containerView.layoutParams = layoutParams
        containerView.requestLayout()
        containerView.invalidate()
        delay(10)
    }
}
