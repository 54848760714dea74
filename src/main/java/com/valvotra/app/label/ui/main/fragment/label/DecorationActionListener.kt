/*
 * Forwards touch and edit callbacks from the decoration canvas to LabelEditActivity. The activity
 * holds all the state read here: the label type, the printing flag, the tools panel, the canvas
 * view and its bindings. Selection callbacks hand the touched element and its container to the
 * activity, and while printing they swap or refresh the tools panel. For continuous labels, the
 * endings of moves, scales, rotations and zooms ask the activity to recompute the continuous
 * width, some of them after a 250 ms delay on the activity's lifecycle scope. A deletion plays a
 * confetti rain placed below the canvas.
 */
package com.valvotra.app.label.ui.main.fragment.label

import android.graphics.Rect
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.valvotra.app.drawingpad.view.canvas.BaseContainerView
import com.valvotra.app.drawingpad.view.canvas.DecorationElement
import com.valvotra.app.drawingpad.view.canvas.DecorationCtrlElement
import com.valvotra.app.drawingpad.view.canvas.DecorationContainerView
import com.valvotra.app.drawingpad.view.canvas.LabelType
import com.valvotra.app.drawingpad.view.element.TextViewElement
import com.valvotra.app.label.view.konfetti.Presets
import com.valvotra.app.mvi.utils.hideKeyboard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.dionsegijn.konfetti.xml.KonfettiView
import timber.log.Timber

/**
 * Keeps no state of its own beyond the activity, and every callback reads the activity's fields
 * when it fires, so a change of label type applies from the next event onward.
 */
class DecorationActionListener(
    private val activity: LabelEditActivity
) :
    DecorationContainerView.DecorationListener {
    /**
     * An added element is handled exactly like a selected one, so the new element becomes the
     * activity's current element.
     */
    override fun onElementAdded(gElement: DecorationElement?, containerView: BaseContainerView?) {
        Timber.d("onSelect,${activity.canvasView}")
        activity.onElementSelected(gElement, containerView)
    }



    override fun onMoveEnd(gElement: DecorationElement?) {
        super.onMoveEnd(gElement)

        Timber.d("onSingleFingerMoveEnd:${activity.labelType},${activity.canvasView}")
        // Only continuous labels are resized after a single-finger move, and other label types
        // keep their width.
        if (activity.labelType == LabelType.CONTINUOUS_LABEL) {
            Timber.d("continuousLabelChangeView:10")
            activity.updateContinuousWidth(4)
        }
    }

    override fun onSelectedElementChanged(gElement: DecorationElement?) {
        super.onSelectedElementChanged(gElement)

        activity.updateSaveButtonState()
        // While printing, the panel currently held by the activity is passed back to
        // toggleToolsPanel so the panel follows the new selection.
        if (activity.isPrinting) {
            activity.toolsPanel?.let {
                activity.toggleToolsPanel(it)
            }
        }

        if (activity.labelType == LabelType.CONTINUOUS_LABEL) {
            // The delayed work runs on the activity's lifecycle scope, so it is cancelled if the
            // activity is destroyed within the 250 ms wait, and the final call is made from the
            // main dispatcher.
            activity.lifecycleScope.launch {
                delay(250)
                Timber.d("onDelete:${activity.labelType}")
                withContext(Dispatchers.Main){
                    activity.lifecycleScope.launch { activity.onDeleteDelayed() }
                }

            }
        }
    }

    override fun onScaleRotateEnd(gElement: DecorationElement?) {
        super.onScaleRotateEnd(gElement)
        Timber.d("onDoubleFingerScaleRotateEnd:${activity.labelType}")
        if (activity.labelType == LabelType.CONTINUOUS_LABEL) {
            // Uses the same 250 ms deferral on the lifecycle scope as the selection change, and
            // the width update runs on the main dispatcher.
            activity.lifecycleScope.launch {
                delay(250)
                withContext(Dispatchers.Main){
                    Timber.d("continuousLabelChangeView:11")
                    activity.updateContinuousWidth(5)
                }
            }
        }
    }

    override fun onScaleRotateProcess(gElement: DecorationElement?) {
        super.onScaleRotateProcess(gElement)
    }

    override fun onUnselect(gElement: DecorationElement?) {
        super.onUnselect(gElement)
        //删除空字符串
        try {
            // Only TextViewElement is checked, and elements of any other type stay on the canvas
            // when unselected.
            when (gElement) {
                is TextViewElement -> {
                    val content = gElement.getTextContent()

                    //检查空 字符串
                    if (content.replace("\n", "").isEmpty()) {
                        //直接删除元素
                        Timber.d("空文字，删除,${gElement}")
                        // Removal goes through the element's own container, and if that container
                        // is null nothing is removed.
                        val conto = gElement.container
                        conto?.deleteTopElement(4)
                    }
                }
            }
        } catch (e: Throwable) {

        }
    }

    override fun onMoveStart(gElement: DecorationElement?, containerView: BaseContainerView?) {
        Timber.d("onSingleFingerMoveStart,${activity.canvasView}")
        // Starting a drag also selects the element, so an unselected element becomes current
        // before it moves.
        activity.onElementSelected(gElement, containerView)

        if (activity.labelType == LabelType.CONTINUOUS_LABEL) {
            Timber.d("continuousLabelChangeView:9")
        }

        activity.showGuidePage(6)
    }

    override fun onElementReleased(gElement: DecorationElement?) {
        super.onElementReleased(gElement)
        Timber.d("onAdd:${gElement}")
    }

    /**
     * Handles a tap on the element that is already selected, and opens the tools layout that
     * getElementLayout returns for it.
     */
    override fun onSelectedClick(gElement: DecorationElement?, containerView: BaseContainerView?) {
        //再次点击已选中元素
        Timber.d("onSelectedClick,${activity.canvasView}")
        activity.onElementSelected(gElement, containerView)
        val elementLayout = activity.getElementLayout(gElement)


        if (activity.isPrinting) {
            activity.toolsPanel?.let { tools ->
                if (elementLayout == null || elementLayout != tools) {
                    activity.toggleToolsPanel(tools, 150)
                    if (elementLayout != null) {
                        // The second toggle is launched after a 160 ms delay so that it follows
                        // the first toggle, which was given 150.
                        activity.lifecycleScope.launch {
                            delay(160)
                            activity.toggleToolsPanel(elementLayout)
                            activity.showToolsInViewChange(elementLayout,gElement)
                        }
                    }
                }
                
                //显示框框
                if (elementLayout != null) {
                    // showToolsInViewChange also runs right away whenever a layout exists, even
                    // when the delayed branch will call it again.
                    activity.showToolsInViewChange(elementLayout,gElement)
                }
            }
        } else if (elementLayout != null) {
            // When not printing, a tap on an element that has a layout opens that layout directly,
            // and an element without one opens nothing.
            activity.toggleToolsPanel(elementLayout)
            activity.showToolsInViewChange(elementLayout,gElement)
        }

        activity.showGuidePage(5)
    }

    override fun onScaleRotateStart(gElement: DecorationElement?) {
        super.onScaleRotateStart(gElement)
    }

    override fun onMoveProcess(gElement: DecorationElement?) {
        super.onMoveProcess(gElement)
    }

    override fun onDoubleTap2(gElement: DecorationElement?) {
        super.onDoubleTap2(gElement)

    }

    override fun onSelect(gElement: DecorationElement?, containerView: BaseContainerView?) {
        super.onSelect(gElement, containerView)
        Timber.d("onSelectedNewElementClick,${activity.canvasView}")
        activity.onElementSelected(gElement, containerView)
        // Works like onSelectedClick while printing, but toggles the shown panel at once with no
        // delay and never toggles the element's layout in, and when not printing it does nothing
        // beyond selecting.
        if (activity.isPrinting) {
            activity.toolsPanel?.let {
                val elementLayout = activity.getElementLayout(gElement)
                if (elementLayout == null || elementLayout != it) {
                    activity.toggleToolsPanel(it)
                }
                if (elementLayout != null) {
                    activity.showToolsInViewChange(elementLayout,gElement)
                }
            }

        }
    }

    override fun onLongPress2(gElement: DecorationElement?, x: Float, y: Float) {
        Timber.d("onSelectedLongPressClick,$gElement ")
        // A long press acts only on elements that have a view, and the touch x and y go unchanged
        // to the layer popup.
        gElement?.view?.let {
            activity.showLayerMovePopupWindows(it, x, y)
        }

    }

    override fun onDelete(gElement: DecorationElement?) {

        super.onDelete(gElement)
        //这里播放星星闪，提示用户删除
        Timber.d("onSingleFingerMoveOutOfBounds,$gElement")

        try {
            //播放删除动画
            //获取viegGroup
            val decorationView = activity.canvasView
            // Without a canvas view no animation plays and the save button state is not refreshed.
            decorationView?.let { decorationView ->

                val konfettiView = KonfettiView(activity)
                // A generated id is set before the view is added so that the view has an id of its
                // own.
                konfettiView.id = View.generateViewId()
                // A size of 0 by 0 in ConstraintLayout means match constraints, so the view's size
                // comes from the constraints set below.
                konfettiView.layoutParams = ConstraintLayout.LayoutParams(0, 0)
                // Interval labels place the confetti in clBody and all other label types use
                // clBlog, and the same test chooses the constraints and the layout pass below.
                if (activity.labelType == LabelType.INTERVAL_LABEL) {
                    activity.binding.clBody.addView(konfettiView)
                } else {
                    activity.binding.clBlog.addView(konfettiView)
                }

                val params = konfettiView.layoutParams as ConstraintLayout.LayoutParams
                if (activity.labelType == LabelType.INTERVAL_LABEL) {
                    // For interval labels the view spans the canvas's width and runs from the
                    // canvas's bottom to the bottom of clBody.
                    params.startToStart = decorationView.id
                    params.endToEnd = decorationView.id
                    params.topToBottom = decorationView.id
                    params.bottomToBottom = activity.binding.clBody.id
                } else {
                    // For other labels the view fills clBlog, pushed down by the canvas's visible
                    // bottom in screen coordinates, so a rect bottom of 900 gives a top margin of
                    // 900.
                    val rect = Rect()
                    decorationView.getGlobalVisibleRect(rect)
                    params.startToStart = activity.binding.clBlog.id
                    params.endToEnd = activity.binding.clBlog.id
                    params.topToTop = activity.binding.clBlog.id
                    params.bottomToBottom = activity.binding.clBlog.id
                    params.topMargin = rect.bottom
                }
                // The edited params are assigned again, and the parent is asked for a new layout
                // pass so the constraints take effect before the animation starts.
                konfettiView.layoutParams = params
                if (activity.labelType == LabelType.INTERVAL_LABEL) {
                    activity.binding.clBody.requestLayout()
                    activity.binding.clBody.invalidate()
                } else {
                    activity.binding.clBlog.requestLayout()
                    activity.binding.clBlog.invalidate()
                }
                // KonfettiListener, built with the activity, receives the particle system's
                // updates while the rain preset plays.
                konfettiView.onParticleSystemUpdateListener = KonfettiListener(activity)
                konfettiView.start(
                    Presets.rain()
                )

                activity.updateSaveButtonState()
            }
        } catch (e: Exception) {
            Timber.d("onSingleFingerMoveOutOfBounds,eeee:${e.printStackTrace()}")
        }
    }

    override fun onClickBlank(gElement: DecorationElement?, containerView: BaseContainerView?) {
        Timber.d(
            "onSingleTapBlankScreen,${activity.canvasView}," +
                containerView
        )

        // The background change and hiding the keyboard happen only when a container was tapped,
        // but the printing panel toggle below runs either way.
        containerView?.let {
            activity.onElementBackgroundChange(it)

            //隐藏键盘
            activity.binding.clBlog.hideKeyboard()
        }


        if (activity.isPrinting) {
            activity.toolsPanel?.let {
                activity.toggleToolsPanel(it)
            }
        }
    }

    override fun onElementScaled(ele: DecorationCtrlElement?) {
        super.onElementScaled(ele)
    }

    override fun onElementRotated(ele: DecorationCtrlElement?) {
        super.onElementRotated(ele)
        Timber.d("onSingleFingerZoomWidthEnd:${activity.labelType},${activity.canvasView}")
        // Ending a single-finger zoom on the rotate handle updates the width only for continuous
        // labels.
        if (activity.labelType == LabelType.CONTINUOUS_LABEL) {
            Timber.d("continuousLabelChangeView:18")
            activity.updateContinuousWidth(12)
        }
    }

    override fun onElementZoomed(ele: DecorationCtrlElement?) {
        super.onElementZoomed(ele)
        Timber.d("onSingleFingerScaleAndRotateEnd:${activity.labelType},${activity.canvasView}")
        // As with rotation, only continuous labels resize here, while the guide page below is
        // shown for every label type.
        if (activity.labelType == LabelType.CONTINUOUS_LABEL) {
            Timber.d("continuousLabelChangeView:17")
            //缩放
            activity.updateContinuousWidth(11)
        }

        activity.showGuidePage(7)
    }

    override fun onElementMoved(ele: DecorationCtrlElement?) {
        // A handle move does nothing but pass on the guide page request.
        super.onElementMoved(ele)

        activity.showGuidePage(8)
    }

    /**
     * Editing and copying add nothing beyond the interface's own handling.
     */
    override fun onElementEdited(ele: DecorationCtrlElement?) {
        super.onElementEdited(ele)
    }

    override fun onElementCopied(ele: DecorationCtrlElement?) {
        super.onElementCopied(ele)
    }
}
