/*
 * Rebuilds the label canvas after a size change. It reads the element data from the first
 * DecorationContainerView in clBody and, if asked, clears clBody and resets the rotate and reset
 * checkboxes. It then creates a new canvas, registers it as canvasView and in decorationViews, and
 * constrains it to clBody. The saved elements are replayed onto the new canvas after a delay, and
 * the layout is refreshed at the end. The type argument is used only in log output.
 */
package com.valvotra.app.label.ui.main.fragment.label

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.valvotra.app.drawingpad.model.LabelBasicsData
import com.valvotra.app.drawingpad.view.canvas.DecorationContainerView
import com.valvotra.app.mvi.ext.gone
import com.valvotra.app.mvi.ext.visible
import com.valvotra.app.mvi.utils.dpToPxInt
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber

fun applyGapLabelReset(
    activity: LabelEditActivity,
    removeInitView: Boolean,
    type: Int
) {
    Timber.d("gapLabelReset:${removeInitView}, $type")
    var labelData: LabelBasicsData? = null
    //先获取老数据，
    for (i in 0..activity.binding.clBody.childCount) {
        val childAt = activity.binding.clBody.getChildAt(i)
        if (childAt is DecorationContainerView) {
            // Read with the label size and orientation in effect before the reset, since
            // isHorizontal is forced to true further down.
            labelData =
                childAt.getElementAllData(
                    activity.labelSize.width.toFloat(),
                    activity.labelSize.height.toFloat(),
                    activity.isHorizontal,
                    activity.labelCode
                )
            break
        }
    }


    // When false, the existing children stay in clBody and the new canvas is added alongside them.
    if (removeInitView) {
        Timber.d("删除所有布局，等待重建,type:$type")
        activity.binding.clBody.removeAllViews()
        activity.binding.cbElementRotate.apply {
            visible()
            isChecked = false
        }
        activity.binding.cbElementReset.apply {
            gone()
        }
        activity.binding.clBody.apply {
            setPadding(0, activity.dpToPxInt(0), 0, activity.dpToPxInt(40))
        }
    }
    //设置默认选中


    activity.resetElementScrollView(1)
    activity.decorationViews.clear()
    activity.isHorizontal = true

    val decorationView = DecorationContainerView(activity)
    decorationView.layoutParams = ConstraintLayout.LayoutParams(0, 0)
    val timeString = System.currentTimeMillis().toString()
    // For example, if the millis string ends in 45678901, the id is the generated id plus
    // 45678901.
    decorationView.id =
        View.generateViewId() + timeString.substring(timeString.length - 8).toInt()
    activity.binding.clBody.addView(decorationView)
    decorationView.setNeedAutoUnSelect(false)
    decorationView.addElementActionListener(activity.decorationElementActionListener)
    decorationView.setOnBorderClickCallBack(activity.borderClickListener)
    decorationView.visible()
    activity.canvasView = decorationView
    activity.canvasView?.apply {
        currentLabelOrientation = activity.isHorizontal
    }
    activity.updateElementCheckBoxes()
    activity.decorationViews.add(decorationView)
    activity.canvasViewId = decorationView.id
    val params = decorationView.layoutParams as ConstraintLayout.LayoutParams
    params.topToTop = activity.binding.clBody.id
    params.startToStart = activity.binding.clBody.id
    params.endToEnd = activity.binding.clBody.id
    params.marginStart = activity.dpToPxInt(22)
    params.marginEnd = activity.dpToPxInt(22)
    params.topMargin = activity.dpToPxInt(40)
    // Width 0 with start and end constraints plus a dimension ratio lets ConstraintLayout size the
    // canvas from the label's horizontal ratio.
    params.dimensionRatio = activity.labelSize.horRatio
    params.width = 0
    val mLabelChangePair = activity.calculateLabelMaxHeight()
    // Height is fixed only when calculateLabelMaxHeight reports true with a nonzero value;
    // otherwise it stays 0 and comes from the ratio.
    if (mLabelChangePair.first
        && mLabelChangePair.second != 0
    ) {
        params.height = mLabelChangePair.second
    }
    decorationView.layoutParams = params
    activity.addElementControls(decorationView, false)

    Timber.d("切换尺寸后，恢复数据:${labelData}")
    // True only when labelData and its sticker are both non-null and sticker is non-empty, which
    // is why the later !! holds.
    if (labelData?.sticker?.isEmpty() == false) {

        // lifecycleScope cancels this pending restore if the activity is destroyed within the 150
        // ms delay.
        activity.lifecycleScope.launch {

            delay(150)
            decorationView.recoverAllElement(
                labelData!!, decorationView
            )
        }
    }


    activity.binding.clBody.requestLayout()
    activity.binding.clBody.invalidate()
    activity.binding.clBlog.requestLayout()
    activity.binding.clBlog.invalidate()
    activity.judgeBackgroundState(activity.labelCode, 50L, 1)
}
