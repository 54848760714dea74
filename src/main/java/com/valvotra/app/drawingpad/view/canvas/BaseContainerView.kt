package com.valvotra.app.drawingpad.view.canvas

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.DashPathEffect
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Vibrator
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.PixelCopy
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.get

import com.valvotra.app.drawingpad.R
import com.valvotra.app.drawingpad.consts.ApiConstant
import com.valvotra.app.drawingpad.view.element.ImageViewElement
import com.valvotra.app.drawingpad.view.element.TextViewElement
import com.valvotra.app.drawingpad.view.line.EmptyLineView
import com.valvotra.app.drawingpad.view.line.GridLineView
import com.valvotra.app.drawingpad.view.line.PlaceholderLineView
import com.valvotra.app.mvi.ext.gone
import com.valvotra.app.mvi.ext.loadRoundedBitmap
import com.valvotra.app.mvi.ext.refreshView
import com.valvotra.app.mvi.ext.visible
import com.valvotra.app.mvi.model.FolderInfo
import com.valvotra.app.mvi.utils.dpToPxInt
import com.valvotra.app.mvi.utils.viewDpToPx
import com.valvotra.app.mvi.utils.viewDpToPxInt

import gesture.MotionEventCopier
import gesture.ScaleRotateDetector

import timber.log.Timber
import com.valvotra.app.mvi.ext.a

import java.io.File
import java.io.FileOutputStream
import java.util.HashSet
import java.util.LinkedList

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref

/**
 * 图层容器
 */
open class BaseContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), CoroutineScope {
    /**
     * Horizontal guide line: a full-width, 2dp-high view created in initView. While an element
     * moves or scales, its verticalBias is set to that element's centre as a fraction of the
     * height; at other times it is hidden.
     */
    private var verticalLineView: View? = null
    /**
     * Vertical guide line: a full-height, 1dp-wide view placed by horizontalBias from the selected
     * element's centre X. It stays null until the first global layout with a nonzero height.
     */
    private var transverseLineView: View? = null

    //手势，处理长按相关操作
    private var gestureDetector: GestureDetector? = null

    //手势识别，处理放大缩小旋转
    private var scaleRotateDetector: ScaleRotateDetector? = null

    //当前是否是双指在缩放
    private var doubleFingerScaling = false

    /**
     * Index 0 is the topmost element. Adding, deleting and the moveLayer methods shift layer
     * values together with list positions, and selectElement removes an element at index
     * element.layer, so any outside edit to this public list must keep that correspondence.
     */
    var mElementList = LinkedList<DecorationElement>()       //当前添加的元素，元素都layer添加在第一个元素

    //已选中的元素
    var selectElement: DecorationElement? = null
        /**
         * Only this class and its subclasses assign it. selectElement sets it, and unSelectElement
         * and deleteElement clear it. Many listener callbacks read it at the moment they run
         * instead of receiving a copy, so the order of notify and clear matters.
         */
        protected set

    //已操作完成的元素监听
    private val elementActionListeners: MutableSet<ElementActionListener> = HashSet()

    //视图发生移动、删除、旋转、缩放的等操作
    private val viewChangeListeners: MutableSet<ViewChangeListener> = HashSet()

    //辅助线的垂直距离，竖线距离上边框和下边框的距离
    private var verticalRatio = 0f

    //辅助线的水平距离，横线距离左边框和右边框的距离
    private var horizontalRatio = 0f

    private var vibrator: Vibrator? = null

    //元素是否发生移动
    private var moved = false

    /**
     * Holds the largest right edge found by update in adaptive continuous mode.
     * singleFingerMoveStart resets it to 0, and so does update after each resize or when the edge
     * equals the current width, so getCurrentMaxRight often returns 0.
     */
    private var currentMaxRight = 0

    /**
     * Slot 0 holds a copy of the last ACTION_DOWN and slot 1 a copy of the last ACTION_UP.
     * dispatchTouchEvent records them only while a selected element has its layout ready.
     * handleSelectedClick shifts them in place and replays them to that element's view.
     */
    private val touchEvents = arrayOfNulls<MotionEvent>(2)

    /**
     * An EmptyLineView with a transparent rounded background, added on the first layout with a
     * nonzero height. In adaptive continuous mode onMeasure forces its width onto the container,
     * and refreshWidth resizes it to width by width/2.
     */
    private var emptyView: View? = null

    //当前连续模板的操作类型
    private var actionMode = BaseActionMode.SELECTED_CLICK_OR_MOVE

    /**
     * Scratch rectangle reused for the container bounds (0, 0, width, height) before they are
     * handed to setRawBounds in addElement.
     */
    private val tempRect = Rect()

    //是否为背景图，目的：背景图进去编辑页面后如果没有发生手势操作，是不需要重新生成一张背景图的
    var isSetBackground =
        Triple<Boolean, Boolean, String>(false, false, "")

    //默认宽度
    private var minContainerWidth: Int = 800

    //默认最大宽度
    private var maxContainerWidth: Int = 5000
    /**
     * The value -1 means no fixed width. setContinuousType stores a real value only for
     * ContinuousType.FIXED, and onMeasure applies it only when the parent's width spec is not
     * EXACTLY.
     */
    private var fixedWidth: Int = -1

    /**
     * Only LabelType.CONTINUOUS_LABEL changes behaviour here. It enables the width handling in
     * onMeasure and update, REPEAT tiling of bitmap backgrounds, updateOffset on add, and the
     * maxHeight cap set in viewTreeObserverChange.
     */
    var currentLabelMode: LabelType = LabelType.INTERVAL_LABEL
    /**
     * ADAPTIVE lets update grow or shrink the width from element positions. FIXED pins the width
     * to fixedWidth in onMeasure.
     */
    private var continuousMode: ContinuousType =
        ContinuousType.ADAPTIVE//模板模式
    /**
     * setBackgroundSelectState picks horizontalDashLine when this is true and verticalDashLine
     * when it is false.
     */
    var currentLabelOrientation = true     //标签方向： 横向标签： true  竖向标签 ：false

    //横向标签底图的虚线
    private val horizontalDashLine = object : Drawable() {
        // The stroke is 1dp wide, dashed 4dp on and 4dp off, starting at phase 0.
        private val paint = Paint().apply {
            color = Color.parseColor("#AEACB6")
            strokeWidth = viewDpToPxInt(1).toFloat()
            style = Paint.Style.STROKE
            pathEffect = DashPathEffect(
                floatArrayOf(viewDpToPxInt(4).toFloat(), viewDpToPxInt(4).toFloat()),
                0f
            )
        }

        override fun draw(canvas: Canvas) {
            // The bounds come from the LayerDrawable built in setBackgroundSelectState, so the
            // dashed line crosses the full background width at half its height. For a 400px-high
            // container it is drawn at y = 200.
            val centerY = bounds.height() / 2f
            canvas.drawLine(0f, centerY, bounds.width().toFloat(), centerY, paint)
        }

        override fun setAlpha(alpha: Int) {
            paint.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            paint.colorFilter = colorFilter
        }

        // Reported as translucent because the drawable paints only a thin dashed line and leaves
        // the rest of its bounds uncovered.
        override fun getOpacity(): Int {
            return PixelFormat.TRANSLUCENT
        }
    }

    //竖向标签底图的虚线
    private val verticalDashLine = object : Drawable() {
        private val paint = Paint().apply {
            color = Color.parseColor("#AEACB6")
            strokeWidth = viewDpToPxInt(1).toFloat()
            style = Paint.Style.STROKE
            pathEffect = DashPathEffect(
                floatArrayOf(viewDpToPxInt(4).toFloat(), viewDpToPxInt(4).toFloat()),
                0f
            )
        }

        override fun draw(canvas: Canvas) {
            // Mirror of horizontalDashLine: a vertical dashed line at half the bounds width, for
            // example x = 300 on a 600px-wide background.
            val centerX = bounds.width() / 2f
            canvas.drawLine(centerX, 0f, centerX, bounds.height().toFloat(), paint)
        }

        override fun setAlpha(alpha: Int) {
            paint.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            paint.colorFilter = colorFilter
        }

        override fun getOpacity(): Int {
            return PixelFormat.TRANSLUCENT
        }
    }

    /**
     * The parameter is typed Any?, so each caller casts it to the listener type it expects.
     * notifyElementActionListeners passes ElementActionListener instances and
     * notifyViewChangeListeners passes ViewChangeListener instances.
     */
    fun interface DecorationActionConsumer {
        fun accept(decorationListener: Any?)
    }

    /**
     * A SupervisorJob, so one failing coroutine launched from this view does not cancel its
     * siblings. onDetachedFromWindow cancels only the children, so the scope can still launch new
     * coroutines after the view is attached again.
     */
    private val scopeJob = SupervisorJob()

    /**
     * Builds Dispatchers.Main plus the same job on every read. Plain launch calls therefore run on
     * the main thread unless a dispatcher is passed, as drawBackgroundBitmap does with
     * Dispatchers.IO.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + scopeJob

    /**
     * 设置连续模式的模式，以及固定模式下画布的宽度
     */
    fun setContinuousType(
        type: ContinuousType,
        fixedSize: Int = 0
    ) {
        // Only stores the mode and the width. Nothing is remeasured here, so the change takes
        // effect on the next measure pass. Any type other than FIXED resets fixedWidth to -1; for
        // example, FIXED with 1200 followed by ADAPTIVE drops the 1200.
        continuousMode = type
        if (type == ContinuousType.FIXED) {
            this.fixedWidth = fixedSize
        } else {
            this.fixedWidth = -1
        }
        Timber.a.a("setContinuousType:$type, $fixedSize")
    }

    fun getCurrentContinueMode(): ContinuousType {
        return continuousMode
    }

    /**
     * Turning this on does not start a timer. The delay begins at the next scheduleAutoUnSelect
     * call, such as on finger up or after addElement.
     */
    fun setNeedAutoUnSelect(needAutoUnSelect: Boolean) {
        this.needAutoUnSelect = needAutoUnSelect
    }

    fun setLabelMode(type: LabelType) {
        currentLabelMode = type
    }

    /**
     * 获取当前最后一个元素的右侧位置（主要用于适应业务画面），去除最后一个元素背景图的宽度
     */
    fun getLastChildViewWidth(): Int {
        // Scans children from index 1, so index 0 is skipped, and considers only DecorationView
        // children. Each edge is right plus translationX minus half of
        // DecorationCtrlElement.controlSize, capped at maxContainerWidth in ADAPTIVE mode or at
        // the current width otherwise. The largest capped edge is returned, and 0 means none was
        // found. Example in ADAPTIVE with a 16000 cap: edges 500 and 20000 give 16000, while edges
        // 500 and 900 give 900.
        val viewCount = this.childCount
        var remainder = 0
        if (viewCount >= 1) {
            for (i in 1..viewCount) {
                val iChildView: View? = getChildAt(i)
                if (iChildView is DecorationView) {
                    var viewRightIndex =
                        iChildView.right + iChildView.translationX.toInt()
                    viewRightIndex -= (DecorationCtrlElement.controlSize / 2)
                    if (viewRightIndex > remainder) {
                        remainder =
                            if (continuousMode == ContinuousType.ADAPTIVE) maxContainerWidth else width
                        if (viewRightIndex <= remainder) {
                            remainder = viewRightIndex
                        }
                    }
                }
            }
        }
        Timber.a.a("getLastChildViewWidth:$remainder")
        return remainder
    }

    /**
     * Closes a scale-rotate gesture. It ends the element's transform, hides both guide lines,
     * calls onScaleRotateEnd and clears doubleFingerScaling so onTouchEvent returns to
     * single-finger routing. actionMode stays DOUBLE_FINGER_SCALE_AND_ROTATE, so the last
     * finger-up falls into the default branch of singleFingerUp and is not treated as a click or a
     * move.
     */
    private fun doubleFingerScaleAndRotateEnd() {
        try {
            selectElement?.endTransform()
            if (selectElement != null) {
                verticalLineView?.gone()
                transverseLineView?.gone()
            }
            notifyElementActionListeners(object : DecorationActionConsumer {
                override fun accept(decorationListener: Any?) {
                    (decorationListener as ElementActionListener)?.onScaleRotateEnd(selectElement)
                }
            })
            doubleFingerScaling = false
            scheduleAutoUnSelect()
            Timber.a.a("doubleFingerScaleAndRotateEnd end")
        } catch (e: Exception) {
            Timber.a.a("doubleFingerScaleAndRotateEnd,eeee:" + e.printStackTrace())
        }
    }

    /**
     * Claims every event, so children never receive touches through normal dispatch and all input
     * reaches onTouchEvent here. The selected element's view only receives the replayed DOWN and
     * UP copies from handleSelectedClick.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return true
    }

    fun getCurrentMaxWidth(): Int {
        return maxContainerWidth
    }

    /**
     * Passes raw screen coordinates, not container-local ones, to onLongPress2, and does nothing
     * when no element is selected. GestureDetector calls it only while no two-finger gesture is
     * running.
     */
    private fun selectLongPress(event: MotionEvent) {
        try {
            if (selectElement == null) {
                Timber.a.x("selectLongPressTab selected element is null")
                return
            }

            Timber.a.a("长按事件")

            //长按事件
            notifyElementActionListeners(object : DecorationActionConsumer {
                override fun accept(decorationListener: Any?) {
                    val listener = decorationListener as ElementActionListener
                    listener?.onLongPress2(selectElement, event.rawX, event.rawY)
                }
            })
        } catch (e: Exception) {
            Timber.a.a("selectLongPressEvent,eeee:" + e.printStackTrace())
        }
    }

    /**
     * 已有选中元素时的单指按下处理
     */
    private fun selectSingleFingerDown(
        clickedElement: DecorationElement?,
        event: MotionEvent,
        currentX: Float,
        currentY: Float
    ) {
        try {
            Timber.a.a("selectSingleFingerDown,clickedElement:" + clickedElement + "," + " " + " selectElement:" + selectElement)

            // isSameElement picks the branch. A tap on the selected element keeps it selected, a
            // tap on blank space deselects it, and a tap on another element swaps the selection
            // and brings the new element to the top.
            if (DecorationElement.isSameElement(clickedElement, selectElement)) {
                //点击是已经选中的元素
                //对选中元素可能发生的事件进行处理
                if (downSelectTapOtherAction(event)) {
                    Timber.a.a("singleFingerDown other action")
                    return
                }

                // If the element's own hit test rejects the point, actionMode stays as
                // singleFingerDown set it, which is also SELECTED_CLICK_OR_MOVE.
                if (selectElement!!.containsPoint(
                        currentX,
                        currentY
                    )
                ) {
                    actionMode = BaseActionMode.SELECTED_CLICK_OR_MOVE
                    Timber.a.a("singleFingerDown SELECTED_CLICK_OR_MOVE")
                } else {
                    Timber.a.d("singleFingerDown error not action")
                }
            } else if (clickedElement == null) {
                actionMode = BaseActionMode.SINGLE_TAP_BLANK_SCREEN
                Timber.a.a("singleFingerDown SINGLE_TAP_BLANK_SCREEN111")
                // Deselection happens on the down event. Listeners get onUnselect first, and the
                // matching up then reports onClickBlank with the selection already cleared.
                unSelectElement(12)
            } else {
                //点击的是未选中过的元素
                actionMode = BaseActionMode.SELECT
                // The old element is released before the new one is selected, so listeners see
                // onUnselect and then onSelect. Update mode 0 only refreshes the new selection and
                // never resizes the container.
                unSelectElement(13)
                selectElement(clickedElement)
                update(0, false, false, 1)
                Timber.a.a("singleFingerDown unSelect old element, select new element")

                // ElementAttachCallback is sent only on this swap path, not when singleFingerDown
                // selects an element while nothing was selected.
                selectElement?.let { notifyElementActionListeners(ElementAttachCallback(it)) }
            }
        } catch (e: Exception) {
            Timber.a.a("selectSingleFingerDown,eeee:" + e.printStackTrace())
        }
    }

    /**
     * 单指抬起时，如果选中元素，且点击的地方也是对应元素，就处理选中后的二次点击事件
     */
    private fun handleSelectedClick() {
        try {
            if (selectElement == null) {
                Timber.a.x("selectedClick selected element is null")
                return
            }

            // Replays the stored DOWN and UP copies to the selected view. Each point is shifted by
            // the view's left and top into its local frame, then un-rotated by rotateMotionEvent.
            // Example: a DOWN at (260, 140) on a view at left 200, top 100 becomes (60, 40) before
            // rotation. dispatchTouchEvent stores the UP before onTouchEvent runs, so slot 1
            // already holds the up that led here. The copies are edited in place.
            if (selectElement!!.isLayoutReady()) {
                val selectedView: View? = selectElement!!.view
                val x: Int = selectedView?.left ?: 0
                val y: Int = selectedView?.top ?: 0
                touchEvents[0]?.setLocation(
                    touchEvents[0]!!.x - x,
                    touchEvents[0]!!.y - y
                )
                rotateMotionEvent(touchEvents[0], selectElement!!)

                touchEvents[1]?.setLocation(
                    touchEvents[1]!!.x - x,
                    touchEvents[1]!!.y - y
                )
                rotateMotionEvent(touchEvents[1], selectElement!!)

                //将事件转换到选中元素的坐标系后分发给元素
                selectElement!!.view?.dispatchTouchEvent(touchEvents[0])
                selectElement!!.view?.dispatchTouchEvent(touchEvents[1])
            } else {
                Timber.a.a("不响应再次点击之后的旋转事件")
            }

            Timber.a.a("选中之后再次点击选中的元素")
            // Listeners are told about the second click whether or not the replay above ran.
            notifyElementActionListeners(object : DecorationActionConsumer {
                override fun accept(decorationListener: Any?) {
                    (decorationListener as ElementActionListener)?.onSelectedClick(selectElement, this@BaseContainerView)
                }
            })
        } catch (e: Exception) {
            Timber.a.a("selectedClick,eeee:" + e.printStackTrace())
        }
    }

    /**
     * Every call recomputes each element's centre for the given type. Only type -1 with a laid-out
     * width, as sent by viewTreeObserverChange, also refreshes every element and notifies
     * ViewChangeListeners.
     */
    internal fun viewLayoutComplete(type: Int = 0) {
        try {
            // This is Kotlin's indexed-assignment form of Rect.set(0, 0, width, height).
            tempRect[0, 0, width] = height
            for (element in mElementList) {
                element.refreshRectCenter(type)
            }
            // Text elements are switched into layout mode only for the duration of their own
            // refresh and switched back out right after it.
            if (type == -1 && width != 0) {
                for (element in mElementList) {
                    if (element is TextViewElement) {
                        element.setLayoutMode(true)
                    }
                    element.refreshView()
                    if (element is TextViewElement) {
                        element.setLayoutMode(false)
                    }
                }
                notifyViewChangeListeners(ActionCallback())
            }
        } catch (e: Exception) {
            Timber.a.a("viewLayoutComplete,eeee:" + e.printStackTrace())
        }
    }

    /**
     * Reports onDoubleTap2 only when something is selected. Both taps of a double tap also pass
     * through singleFingerDown and singleFingerUp like any other tap, so selection and
     * selected-click handling run as well.
     */
    private fun notifyDoubleTap() {
        try {
            if (selectElement == null) {
                Timber.a.x("selectedClick selected element is null")
                return
            }

            Timber.a.a("双击事件")
            notifyElementActionListeners(object : DecorationActionConsumer {
                override fun accept(decorationListener: Any?) {
                    val listener = decorationListener as ElementActionListener
                    listener?.onDoubleTap2(selectElement)
                }
            })
        } catch (e: Exception) {
            Timber.a.a("selectedDoubleTapClick,eeee:" + e.printStackTrace())
        }
    }

    private fun rotateMotionEvent(
        event: MotionEvent?,
        element: DecorationElement
    ) {
        try {
            if (element.rotation != 0f) {
                // This applies the inverse of the element's rotation, pivoting about the view's
                // centre (view width / 2, view height / 2). That puts the touch back into the view's unrotated
                // frame. A rotation of exactly 0 skips the mapping.
                val matrix = Matrix().apply {
                    postRotate(
                        -element.rotation,
                        (element.view?.width ?: 0) / 2f,
                        (element.view?.height ?: 0) / 2f
                    )
                }

                var origin = floatArrayOf(event?.x ?: 0f, event?.y ?: 0f)
                // Example: a rotation of 90 on a 100 x 50 view pivots at (50, 25) and maps a touch
                // at (50, 0) to (25, 25). A null event maps the point (0, 0) and the result is
                // discarded.
                matrix.mapPoints(origin)
                event?.setLocation(origin[0], origin[1])
            }
        } catch (e: Exception) {
            Timber.a.a("rotateMotionEvent,eeee:" + e.printStackTrace())
        }
    }

    /**
     * Builds both detectors once. onTouchEvent feeds the GestureDetector with single-finger input
     * and the ScaleRotateDetector with two-finger input on the selected element, never both for
     * the same event.
     */
    private fun addDetector() {
        try {
            gestureDetector = GestureDetector(
                context,
                object : GestureDetector.SimpleOnGestureListener() {
                    override fun onDoubleTap(e: MotionEvent): Boolean {
                        notifyDoubleTap()
                        return super.onDoubleTap(e)
                    }

                    override fun onFling(
                        e1: MotionEvent?,
                        e2: MotionEvent,
                        velocityX: Float,
                        velocityY: Float
                    ): Boolean {
                        // Fling handling is left to handleFling, which subclasses can override;
                        // the default returns true.
                        return handleFling(e1, e2, velocityX, velocityY)
                    }

                    override fun onLongPress(e: MotionEvent) {
                        //双指触摸的时候，不发生Long事件
                        if (!doubleFingerScaling) {
                            selectLongPress(e)
                        }
                        super.onLongPress(e)
                    }

                    override fun onScroll(
                        e1: MotionEvent?,
                        e2: MotionEvent,
                        distanceX: Float,
                        distanceY: Float
                    ): Boolean {
                        // GestureDetector reports distance as previous position minus current
                        // position, so a drag 10px to the right arrives as distanceX -10, and
                        // singleFingerMoveProcess negates it back.
                        val events = floatArrayOf(distanceX, distanceY)
                        return singleFingerMove(e2, events)
                    }
                })


            scaleRotateDetector =
                ScaleRotateDetector(
                    context,
                    object : ScaleRotateDetector.Listener() {
                        // Set by onScaleBegin and cleared by onScaleEnd or by the next onMove.
                        // That onMove is skipped while the flag is set, so the first move delta
                        // after a scale begins is never applied to the element.
                        var isBegan = false

                        override fun onScaleRotateProcess(detector: ScaleRotateDetector?) {
                            val selectElementTemp = selectElement

                            // A locked element ignores the gesture: the flag is cleared and no
                            // transform starts, so onTouchEvent never calls
                            // doubleFingerScaleAndRotateEnd for it. The cast requires the selected
                            // element to be a DecorationCtrlElement.
                            if (
                                selectElementTemp != null &&
                                (selectElementTemp as DecorationCtrlElement).decorationView?.lockModel == true
                            ) {
                                doubleFingerScaling = false
                               return
                            }

                            // The first process callback of a gesture starts the transform and the
                            // later ones apply deltas. A null detector gives 0 for both deltas.
                            if (doubleFingerScaling) {
                                doubleFingerScaleAndRotateProcess(
                                    detector?.deltaRotate ?: 0f,
                                    detector?.deltaScale ?: 0f
                                )
                            } else {
                                doubleFingerScaleAndRotateStart(
                                    detector?.deltaRotate ?: 0f,
                                    detector?.deltaScale ?: 0f
                                )
                                doubleFingerScaling = true
                            }
                        }

                        override fun onScaleBegin(detector: ScaleRotateDetector?): Boolean {
                            isBegan = true
                            return super.onScaleBegin(detector)
                        }


                        override fun onScaleEnd(detector: ScaleRotateDetector?) {
                            super.onScaleEnd(detector)
                            isBegan = false
                        }

                        override fun onMove(detector: ScaleRotateDetector?) {
                          val selectElementTemp = selectElement

                            if (
                                selectElementTemp != null &&
                                (selectElementTemp as DecorationCtrlElement).decorationView?.lockModel == true
                            ) {
                                doubleFingerScaling = false
                                return
                            }

                            // Two-finger translation reaches the element without the negation used
                            // by singleFingerMoveProcess, and without that path's guide-line
                            // updates or listener calls.
                            if (isBegan) {
                                isBegan = false
                                return
                            } else {
                                selectElement?.onSingleFingerMoveProcess(
                                    detector?.deltaX ?: 0f,
                                    detector?.deltaY ?: 0f
                                )
                            }
                        }
                    })
        } catch (e: Exception) {
            Timber.a.a("addDetector,eeee:" + e.printStackTrace())
        }
    }

    /**
     * Returns false only for a null element or one already in the list; every later path returns
     * true, including one where a step threw. Each existing layer is raised by one, and the new
     * element goes to index 0 with layer 0, on top. Example: A0 and B1 become A1 and B2, with the
     * new element at 0.
     */
    fun addElement(
        element: DecorationElement?,
        showEdit: Boolean,
        showZoom: Boolean,
        showXRatio: Float,
        showYRatio: Float,
        showAdd: Boolean = true,
        isLeftAlign: Boolean = false,
        rotate: Float = 0f,
        align: String = "",
        alignValue: Float = 0f
    ): Boolean {
        try {
            var realRatio = showXRatio
            Timber.a.k("添加的元素,addElement : element:$element,isLeftAlign:$isLeftAlign,showXRatio:$realRatio,$showYRatio,  ${element?.scale} ")

            if (element == null) {
                Timber.a.x("addElement element is null")
                return false
            }

            if (mElementList.contains(element)) {
                Timber.a.x("addElement element is added")
                return false
            }

            val count: Int = mElementList.size
            for (i in 0 until count) {
                val iElement = mElementList[i]
                iElement?.layer = iElement!!.layer + 1
            }

            element?.layer = 0
            tempRect[0, 0, width] = height
            element.setRawBounds(tempRect)
            // Left alignment replaces showXRatio with the rightmost decoration edge divided by the
            // container width, computed as in getLastChildViewWidth. For example, an edge of 400
            // in an 800px container gives 0.5 as the x ratio passed to attachToContainer.
            if (isLeftAlign) {
                val viewCount = this.childCount
                var remainder = 0
                if (viewCount >= 1) {
                    for (i in 1..viewCount) {
                        val iChildView: View? = getChildAt(i)
                        if (iChildView is DecorationView) {
                            var viewRightIndex =
                                iChildView.right + iChildView.translationX.toInt()
                            viewRightIndex -= (DecorationCtrlElement.controlSize / 2)
                            if (viewRightIndex > remainder) {
                                remainder =
                                    if (continuousMode == ContinuousType.ADAPTIVE) maxContainerWidth else width
                                if (viewRightIndex <= remainder) {
                                    remainder = viewRightIndex
                                }
                            }
                        }
                    }
                }

                realRatio = remainder.toFloat() / width
            }
            // The element is inserted before attachToContainer runs, so it is already in
            // mElementList when it attaches to this container.
            mElementList.add(0, element)
            element?.attachToContainer(this, showEdit, realRatio, showYRatio, showZoom, showAdd, rotate)

            //属性通知
            notifyElementActionListeners(ElementBindCallback(element, this))

            // Alignment runs in a main-thread coroutine after attaching, and only when align is
            // non-blank and not the text null in any letter case. Values like "NULL" or "  " skip
            // it.
            if (!align.trim().equals("null", true) && align.trim().length > 0) {
                launch {
                    alignElement(align, element, alignValue)
                }
            }
            // This has an effect only when needAutoUnSelect is on.
            scheduleAutoUnSelect()
        } catch (e: Exception) {
            Timber.a.a("addElement,eeee:" + e.printStackTrace())
        }
        return true
    }


    /**
     * Null is ignored. The backing HashSet drops a listener that is already registered and gives
     * no fixed notification order.
     */
    fun addElementActionListener(elementActionListener: ElementActionListener?) {
        if (elementActionListener == null) {
            return
        }
        elementActionListeners.add(elementActionListener)
    }

    fun addViewChangeListener(viewChangeListener: ViewChangeListener?) {
        if (viewChangeListener == null) {
            return
        }
        viewChangeListeners.add(viewChangeListener)
    }

    fun removeElementActionListener(elementActionListener: ElementActionListener) {
        elementActionListeners.remove(elementActionListener)
    }

    fun removeViewChangeListener(viewChangeListener: ViewChangeListener) {
        viewChangeListeners.remove(viewChangeListener)
    }

    /**
     * Each listener call has its own try, so one listener that throws does not stop the others
     * from being notified.
     */
    protected fun notifyElementActionListeners(decorationActionListenerConsumer: DecorationActionConsumer) {
        for (decorationListener in elementActionListeners) {
            try {
                decorationActionListenerConsumer.accept(decorationListener)
            } catch (t: Exception) {
                Timber.a.d(t.toString())
            }
        }
    }

    /**
     * Gives the ViewChangeListener set the same per-listener isolation.
     */
    protected fun notifyViewChangeListeners(decorationListenerConsumer: DecorationActionConsumer) {
        for (decorationListener in viewChangeListeners) {
            try {
                decorationListenerConsumer.accept(decorationListener)
            } catch (t: Exception) {
                Timber.a.d(t.toString())
            }
        }
    }

    /**
     * Sets the gesture's starting actionMode from the element under the finger: SELECT for a newly
     * selected element, SINGLE_TAP_BLANK_SCREEN for empty space, and SELECTED_CLICK_OR_MOVE when
     * the already selected element is touched again. singleFingerUp undoes the intercept request
     * made here.
     */
    private fun singleFingerDown(event: MotionEvent) {
        try {
            //通知ScrollView等，不跟进Down执行后续流程，
            requestDisallowInterceptTouchEvent(true)

            var clickedElement: DecorationElement? = null
            var currentX = 0f
            var currentY = 0f

            currentX = event.x
            currentY = event.y
            // Reset first so every gesture starts from the same mode; selectSingleFingerDown may
            // replace it.
            actionMode = BaseActionMode.SELECTED_CLICK_OR_MOVE
            clickedElement = findElementByPosition(currentX, currentY)

            Timber.a.a("singleFingerDown -> x:$currentX,y:$currentY,clickedElement:$clickedElement,mSelectedElement:$selectElement")

            if (selectElement != null) {
                selectSingleFingerDown(clickedElement, event, currentX, currentY)
            } else {
                if (clickedElement != null) {
                    //点击到了元素
                    actionMode = BaseActionMode.SELECT
                    selectElement(clickedElement)
                    // A locked element is still selected and reported through onSelect, but this
                    // return skips the refresh done by update.
                    if (selectElement != null && (selectElement as DecorationCtrlElement).decorationView?.lockModel == true) {
                        return
                    }

                    update(0, false, false, 12)
                    Timber.a.a("singleFingerDown select new element")
                } else {
                    //点击在空白区域，不做任何处理
                    actionMode = BaseActionMode.SINGLE_TAP_BLANK_SCREEN
                    Timber.a.a("singleFingerDown SINGLE_TAP_BLANK_SCREEN")
                }
            }
        } catch (e: java.lang.Exception) {
            Timber.a.a("singleFingerDown,eeee:" + e.printStackTrace())
        }
    }

    /**
     * Runs for every scroll event from GestureDetector. The first call of a drag starts the move
     * without shifting the element, and later calls in MOVE apply the negated distances. Other
     * modes return false, so a drag that began on blank space or after a two-finger gesture moves
     * nothing.
     */
    private fun singleFingerMove(e2: MotionEvent, distanceXY: FloatArray): Boolean {
        try {
            //子类可拦截滑动事件
            if (scrollSelectTapOtherAction(e2, distanceXY)) {
                return true
            }
            if (actionMode != BaseActionMode.SELECTED_CLICK_OR_MOVE && actionMode != BaseActionMode.SELECT && actionMode != BaseActionMode.MOVE) {
                return false
            }

            if (actionMode == BaseActionMode.SELECTED_CLICK_OR_MOVE || actionMode == BaseActionMode.SELECT) {
                singleFingerMoveStart(distanceXY[0], distanceXY[1])
            } else {
                singleFingerMoveProcess(distanceXY[0], distanceXY[1])
            }
            // Update mode 2 lets the container grow or shrink on every move step in adaptive
            // continuous mode. Switching to MOVE makes singleFingerUp finish through
            // singleFingerMoveEnd.
            update(2,false,false,2)
            actionMode = BaseActionMode.MOVE

            return true
        } catch (e: java.lang.Exception) {
            Timber.a.a("singleFingerMove,eeee:" + e.printStackTrace())
        }

        return false
    }

    /**
     * Locked elements skip all end handling, including onMoveEnd. After endEdit, the element's
     * edited Y from getEditRealY is compared with the container height. A value past the bottom,
     * such as 520 in a 500px container, reports onDelete and removes the element.
     */
    fun singleFingerMoveEnd() {
        try {
            if (selectElement != null && (selectElement as DecorationCtrlElement).decorationView?.lockModel == true) {
                return
            }

            if (selectElement != null) {
                verticalLineView?.gone()
                transverseLineView?.gone()
            }

            notifyElementActionListeners(object : DecorationActionConsumer {
                override fun accept(decorationListenerConsumer: Any?) {
                    val listener = decorationListenerConsumer as ElementActionListener
                    listener?.onMoveEnd(selectElement)
                }
            })

            selectElement?.endEdit()

            //操作完成之后，判断元素是否在可显示的边界内，不在，就从画面直接删除
            val currentSelectElement = selectElement
            if (currentSelectElement != null) {
                val y = currentSelectElement.getEditRealY(
                    currentSelectElement.mCenterY,
                    currentSelectElement.getRotatedRectWidth(
                        currentSelectElement.getUnPaddingBounds(),
                        currentSelectElement.rotation, false
                    )
                )
                if (y > height) {
                    Timber.a.a("元素越界了，删除")
                    notifyElementActionListeners(object : DecorationActionConsumer {
                        override fun accept(decorationListenerConsumer: Any?) {
                            val listener = decorationListenerConsumer as ElementActionListener
                            listener?.onDelete(selectElement)
                        }
                    })
                    // deleteElement removes the element only when it sits at index 0 of
                    // mElementList, which is where selectElement puts an unlocked element.
                    deleteElement(currentSelectElement, 2)
                }
            }
            Timber.a.a("singleFingerMoveEnd move end")
        } catch (e: java.lang.Exception) {
            Timber.a.a("singleFingerMoveEnd,eeee:" + e.printStackTrace())
        }
    }

    /**
     * Shows both guide lines and raises them above the elements, resets currentMaxRight so update
     * measures the drag afresh, and calls onMoveStart. bringToFront moves the guide lines to the
     * end of the child list, which changes the child indices that moveLayerUp and moveLayerDown
     * step over.
     */
    private fun singleFingerMoveStart(x: Float, y: Float) {
        try {
            selectElement?.onTransformStart()
            if (selectElement != null) {
                if (verticalLineView != null) {
                    verticalLineView?.visible()
                    verticalLineView?.bringToFront()
                }
                if (transverseLineView != null) {
                    transverseLineView?.visible()
                    transverseLineView?.bringToFront()
                }
            }

            currentMaxRight = 0
            notifyElementActionListeners(object : DecorationActionConsumer {
                override fun accept(decorationListenerConsumer: Any?) {
                    (decorationListenerConsumer as ElementActionListener)?.onMoveStart(selectElement, this@BaseContainerView)
                }
            })
            Timber.a.a("singleFingerMoveStart move start -> distanceX:$x,distanceY:$y")
        } catch (e: java.lang.Exception) {
            Timber.a.a("singleFingerMoveStart,eeee:" + e.printStackTrace())
        }
    }

    private fun singleFingerMoveProcess(distanceX: Float, distanceY: Float) {
        try {
            selectElement?.onSingleFingerMoveProcess(
                -distanceX,
                -distanceY,
                1
            )
            val view = selectElement
            if (view != null) {
                if (verticalLineView != null) {
                    // A guide line's position is the element's unpadded centre as a fraction of
                    // the container, clamped to 0..1. A centre y of 150 in a 400px container gives
                    // a vertical bias of 0.375, and a centre dragged above the top clamps to 0.
                    verticalRatio = view.getUnPaddingBounds().centerY()
                        .toFloat() / height
                    if (verticalRatio < 0) {
                        verticalRatio = 0f
                    }
                    if (verticalRatio > 1) {
                        verticalRatio = 1f
                    }
                    val params = verticalLineView?.layoutParams as LayoutParams
                    params.verticalBias = verticalRatio
                    verticalLineView?.layoutParams = params
                }
                if (transverseLineView != null) {
                    horizontalRatio = view.getUnPaddingBounds().centerX()
                        .toFloat() / width
                    if (horizontalRatio < 0) {
                        horizontalRatio = 0f
                    }
                    if (horizontalRatio > 1) {
                        horizontalRatio = 1f
                    }
                    val params = transverseLineView?.layoutParams as LayoutParams
                    params.horizontalBias = horizontalRatio
                    transverseLineView?.layoutParams = params
                }
            }
            notifyElementActionListeners(object : DecorationActionConsumer {
                override fun accept(decorationListenerConsumer: Any?) {
                    (decorationListenerConsumer as ElementActionListener)?.onMoveProcess(selectElement)
                }
            })

        } catch (e: java.lang.Exception) {
            Timber.a.a("singleFingerMoveProcess,eeee:" + e.printStackTrace())
        }
    }

    /**
     * Sets actionMode to DOUBLE_FINGER_SCALE_AND_ROTATE, so the final finger-up is not read as a
     * click or a move. The starting deltas go to onScaleStart, not to scaleAndRotate.
     */
    protected fun doubleFingerScaleAndRotateStart(deltaRotate: Float, deltaScale: Float) {
        try {
            actionMode = BaseActionMode.DOUBLE_FINGER_SCALE_AND_ROTATE
            selectElement?.onScaleStart(deltaRotate, deltaScale)
            if (selectElement != null) {
                if (verticalLineView != null) {
                    verticalLineView?.visible()
                    verticalLineView?.bringToFront()
                }
                if (transverseLineView != null) {
                    transverseLineView?.visible()
                    transverseLineView?.bringToFront()
                }
            }
            update(0,false,false,4)
            notifyElementActionListeners(object : DecorationActionConsumer {
                override fun accept(decorationListenerConsumer: Any?) {
                    (decorationListenerConsumer as ElementActionListener)?.onScaleRotateStart(selectElement)
                }
            })
            doubleFingerScaling = true
            Timber.a.a("doubleFingerScaleAndRotateStart start -> deltaRotate:" + deltaRotate + ",deltaScale:" + deltaScale)
        } catch (e: java.lang.Exception) {
            Timber.a.a("doubleFingerScaleAndRotateStart,eeee:" + e.printStackTrace())
        }
    }

    /**
     * Uses the same clamped centre-to-bias mapping as singleFingerMoveProcess, but into a local
     * ratio instead of the verticalRatio and horizontalRatio fields. Update mode 2 lets the
     * container width follow a scaled element.
     */
    protected fun doubleFingerScaleAndRotateProcess(deltaRotate: Float, deltaScale: Float) {
        try {
            selectElement?.scaleAndRotate(deltaRotate, deltaScale)
            val element = selectElement
            if (element != null) {
                if (verticalLineView != null) {
                    var ratio = element.getUnPaddingBounds().centerY()
                        .toFloat() / height
                    if (ratio < 0) {
                        ratio = 0f
                    }
                    if (ratio > 1) {
                        ratio = 1f
                    }
                    val params = verticalLineView?.layoutParams as LayoutParams
                    params.verticalBias = ratio
                    verticalLineView?.layoutParams = params
                }
                if (transverseLineView != null) {
                    var ratio = element.getUnPaddingBounds().centerX()
                        .toFloat() / width
                    if (ratio < 0) {
                        ratio = 0f
                    }
                    if (ratio > 1) {
                        ratio = 1f
                    }
                    val params = transverseLineView?.layoutParams as LayoutParams
                    params.horizontalBias = ratio
                    transverseLineView?.layoutParams = params
                }
            }

            update(2,false,false,5)
            notifyElementActionListeners(object : DecorationActionConsumer {
                override fun accept(decorationListenerConsumer: Any?) {
                    (decorationListenerConsumer as ElementActionListener)?.onScaleRotateProcess(selectElement)
                }
            })
        } catch (e: java.lang.Exception) {
            Timber.a.a("doubleFingerScaleAndRotateProcess,eeee:" + e.printStackTrace())
        }
    }

    /**
     * The parameter multiplies minContainerWidth; it is not a width. With a minimum of 900, a
     * ratio of 5 sets the maximum to 4500. Called while the minimum is still the default 800, it
     * leaves a pair that no longer matches 800 and 5000, so viewTreeObserverChange will not adopt
     * the view width afterwards.
     */
    fun setCurrentMaxWidth(ratio: Int) {
        Timber.a.a("setCurrentMaxWidth:$ratio, minWidth:$minContainerWidth, maxContainerWidth:$maxContainerWidth")
        maxContainerWidth = minContainerWidth * ratio
    }

    fun getCurrentMinWidth(): Int {
        return minContainerWidth
    }

    /**
     * Sets the background of emptyView, not of the container. It does nothing until the first
     * layout has created emptyView.
     */
    fun setSolidBackgroundDrawable(ids: Int) {
        if (emptyView != null) {
            emptyView?.background = ContextCompat.getDrawable(context,
                ids)
        }
    }

    /**
     * 设置背景图内容
     *
     * @param url 背景图名称或地址
     */
    suspend fun setBackgroundDrawableInBitmap(url: String, type: Int) {
        val urlString: String
        // Names starting with B_ become a PNG address: ApiConstant.getSuppliesBgUrl() is put in
        // front and .png is appended. Any other value is used as given.
        if (url.startsWith("B_")) {
            urlString = ApiConstant.getSuppliesBgUrl() + url + ".png"
        } else {
            urlString = url
        }

        Timber.a.a("setBackgroundDrawableInBitmap:$url, type:$type ," + "$isSetBackground ,urlString:$urlString ")

        // loadRoundedBitmap is a suspend call. A null result leaves both the background and
        // isSetBackground unchanged.
        val bitmap = context.loadRoundedBitmap(urlString)

        if (bitmap == null){
            Timber.a.a("setBackgroundDrawableInBitmap,bitmap is null")
           return
        }

        val bitmapDrawable = getRoundedBitmapDrawable(context, bitmap, viewDpToPx(4f).toFloat())
        // In continuous labels the bitmap repeats in both directions, so a container widened by
        // update is covered by tiles instead of a single stretched image.
        if (currentLabelMode ==  LabelType.CONTINUOUS_LABEL) {
            bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
        }
        withContext(Dispatchers.Main) {
            background = bitmapDrawable
        }

        // Both flags set to true mark a bitmap background. refreshBackgroundDrawableInBitmap
        // requires this, and it makes setBackgroundSelectState leave the background in place.
        isSetBackground = Triple(true, true, url)
    }

    fun setBackgroundDrawableInColor(colors: String) {
        Timber.a.a("setBackgroundDrawableInColor:$colors")

        // Gives 10dp corners on all four sides. RoundRectShape takes one x,y radius pair per
        // corner, hence eight values.
        val radius = viewDpToPxInt(10).toFloat()
        val outerRadii =
            floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
        val shapeDrawable = ShapeDrawable(RoundRectShape(outerRadii, null, null))
        shapeDrawable.paint.color = Color.parseColor(colors)
        background = shapeDrawable

        // Only the first flag is set: true for any colour except the three listed strings. The
        // match is exact, so "#FFFFFF" in capitals still counts as a colour background.
        // Color.parseColor throws on a string it cannot parse, and nothing in this method catches
        // it.
        isSetBackground = Triple(
            !(colors == "#00000000" || colors == "#ffffff" || colors == "#000000"),
            false,
            ""
        )
    }

    /**
     * The selection outline is redrawn only when neither an image nor a bitmap is set and the name
     * differs from the stored one; the redraw adds a dash overlay when the new name starts with
     * XL_. The name is stored either way, and both flags are cleared.
     */
    suspend fun setBackgroundDrawableInDashed(url: String, type: Int) {
        Timber.a.a("setBackgroundDrawableInDashed:$url, type:$type ," + "$isSetBackground")
        if (!isSetBackground.first && !isSetBackground.second && (isSetBackground.third != url)) {
            isSetBackground = Triple(false, false, url)

            setBackgroundSelectState(true, 11)
        }
        isSetBackground = Triple(false, false, url)
    }

    /**
     * Hides both guide lines on every call, then returns early when the first flag is set, so an
     * image or colour background is kept with no outline. Otherwise the background becomes the
     * select or default outline drawable, layered with a centred dashed line when the second flag
     * is false and the name starts with XL_.
     */
    fun setBackgroundSelectState(isSelect: Boolean = true, type: Int) {
        Timber.a.a("setBackgroundSelectState:$isSelect,$isSetBackground,currentLabelOrientation:$currentLabelOrientation  type:$type")

        verticalLineView?.gone()
        transverseLineView?.gone()

        if (isSetBackground.first){
            //有底图，不设置描边
            return
        }

        val drawable =  if (isSelect) {
            ContextCompat.getDrawable(context,
                R.drawable.shape_rect_bg_line_select)
        } else {
            ContextCompat.getDrawable(context,
                R.drawable.shape_rect_bg_line_def)
        }

        // Example: the name XL_a with orientation true gives the outline plus horizontalDashLine,
        // and orientation false gives verticalDashLine. A name without the XL_ prefix gives the
        // outline alone.
        val list: Array<Drawable?> = if (isSetBackground.first || isSetBackground.second || !isSetBackground.third.startsWith("XL_")) {
            //无底图
            arrayOf(drawable)
        } else if (currentLabelOrientation) {
            //有横向底图
            arrayOf(drawable, horizontalDashLine)
        } else {
            //有竖向底图
            arrayOf(drawable, verticalDashLine)
        }

        val mCommonLayers = LayerDrawable(list)
        background = mCommonLayers
    }

    /**
     * When the container is not wider than it is tall, the bitmap is first rotated 90 degrees, so
     * a 600 x 200 image becomes 200 x 600. The result is painted through a clamped BitmapShader as
     * one rounded rectangle on a transparent ARGB_8888 bitmap of the same size, which clips the
     * corners to cornerRadius.
     */
    private fun getRoundedBitmapDrawable(context: Context, bitmap: Bitmap, cornerRadius: Float): BitmapDrawable {
        var resBitmap = bitmap

        if (width <= height) {
            val matrix = Matrix()
            matrix.postRotate(90f)
            resBitmap = Bitmap.createBitmap(
                bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true
            )
        }
        Timber.a.a("rotatedBitmap:" + resBitmap.width + "," + resBitmap.getHeight() + ",  bitmap:" + bitmap.width + "," + bitmap.getHeight())

        // 创建一个与旋转后图片大小相同的Bitmap
        val roundedBitmap =
            Bitmap.createBitmap(resBitmap.width, resBitmap.getHeight(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(roundedBitmap)

        // 创建一个画笔用于绘制
        val paint = Paint()
        paint.setAntiAlias(true)
        paint.setShader(
            BitmapShader(
                resBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP
            )
        )

        // 绘制圆角矩形
        Timber.a.a("getRoundedBitmapDrawable, $width, $height")
        canvas.drawRoundRect(
            RectF(
                0f,
                0f,
                resBitmap.getWidth().toFloat(),
                resBitmap.getHeight().toFloat()
            ), cornerRadius, cornerRadius, paint
        )

        return BitmapDrawable(context.resources, roundedBitmap)
    }

    /**
     * Reloads the stored bitmap background only when both flags are true. It uses the same B_
     * address rule and tiling as setBackgroundDrawableInBitmap but leaves isSetBackground
     * untouched. A null bitmap returns without changes.
     */
    suspend fun refreshBackgroundDrawableInBitmap() {
        Timber.a.a("refreshBackgroundDrawableInBitmap:$isSetBackground")
        if (!isSetBackground.first || !isSetBackground.second) {
            return
        }

        val urlString: String
        if (isSetBackground.third.startsWith("B_")) {
            urlString = ApiConstant.getSuppliesBgUrl() + isSetBackground.third + ".png"
        } else {
            urlString = isSetBackground.third
        }

        val bitmap = context.loadRoundedBitmap(urlString)

        if (bitmap == null){
            return
        }

        val bitmapDrawable =
            getRoundedBitmapDrawable(context, bitmap, viewDpToPx(4f).toFloat())
        if (currentLabelMode == LabelType.CONTINUOUS_LABEL) {
            bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
        }
        withContext(Dispatchers.Main) {
            background = bitmapDrawable
        }
    }

    /**
     * Returns false when nothing is selected or the selection is no longer in mElementList;
     * otherwise it returns true, even if a step threw. Listeners get onUnselect while
     * selectElement still holds the element, and only afterwards is it deselected and cleared. The
     * type argument drives no decision.
     */
    fun unSelectElement(type: Int): Boolean {
        try {
            Timber.a.k("取消选中当前元素,unSelectElement:" + selectElement + ", " + type)

            if (selectElement == null) {
                Timber.a.x("unSelectElement unSelect element is null")
                return false
            }

            if (!mElementList.contains(selectElement)) {
                Timber.a.x("unSelectElement unSelect element not in container")
                return false
            }

            notifyElementActionListeners(object : DecorationActionConsumer {
                override fun accept(decorationListenerConsumer: Any?) {
                    (decorationListenerConsumer as ElementActionListener)?.onUnselect(selectElement)
                }
            })
            selectElement?.deselect()
            selectElement = null
        } catch (e: Exception) {
            Timber.a.a("unSelectElement,eeee:" + e.printStackTrace())
        }

        return true
    }

    //是否需要自动取消选中
    private var needAutoUnSelect: Boolean = false
    /**
     * Example: with needAutoUnSelect on, lifting a finger at time t deselects at t + 2000 ms,
     * unless a new ACTION_DOWN cancels the task first.
     */
    private var autoUnSelectDelay = 2000L
    private var autoUnSelectTask: Runnable = Runnable { unSelectElement(11) }

    private fun cancelAutoUnSelect() {
        removeCallbacks(autoUnSelectTask)
    }

    /**
     * Calling removeCallbacks before postDelayed keeps at most one pending task, so each call
     * restarts the full delay. With the flag off nothing is posted, and a task that is already
     * pending still runs.
     */
    private fun scheduleAutoUnSelect() {
        if (needAutoUnSelect) {
            cancelAutoUnSelect()
            postDelayed(autoUnSelectTask, autoUnSelectDelay)
        }
    }

    /**
     * 选中某元素，将其置为最上层
     *
     * @param element 要选中的元素
     */
    fun selectElement(element: DecorationElement?): Boolean {
        try {
            Timber.i("选中一个元素,selectElement :" + element + "," + element?.view?.width + "," + element?.view?.height + "，" + element?.layer)

            if (element == null) {
                Timber.a.x("selectElement element is null")
                return false
            }

            if (!mElementList.contains(element)) {
                Timber.a.x("selectElement element was not added")
                return false
            }

            // Locked elements are selected where they are. Their list position and z-order stay
            // unchanged, and only select(false) is called.
            if ((element as DecorationCtrlElement).decorationView?.lockModel == true) {
                element.select(false)
            } else {
                Timber.a.a("不是锁定模式时才置顶")
                // 当前元素置顶
                val viewCount = this.childCount
                // DecorationView children that have no width yet, for example ones just restored,
                // are refreshed first. The loop starts at child index 1.
                if (viewCount >= 1) {
                    for (i in 1..viewCount) {
                        val iChildView: View? = getChildAt(i)
                        if (iChildView is DecorationView) {
                            if (iChildView.right == 0 || iChildView.width == 0) {
                                Timber.a.a("刚恢复元素时，宽度信息还没有获取，需要进行显示一下，进行获取宽11" + "11")
                                refreshView(iChildView)
                            }
                        }
                    }
                }

                // Each element above the target, meaning one with a smaller layer, moves down one
                // layer. The target is then taken from index element.layer and reinserted at 0.
                // Example: A0, B1, C2 with C selected gives A1 and B2 and the list order C, A, B.
                // This relies on layer still equalling the list index when the call starts.
                val count: Int = mElementList.size
                for (i in 0 until count) {
                    val iElement = mElementList[i]
                    if (element != iElement && element.layer > iElement?.layer!!) {
                        iElement?.layer = iElement!!.layer + 1
                    }
                }
                try {
                    mElementList.removeAt(element.layer)
                    element.select()
                    mElementList.add(0, element)
                } catch (e: java.lang.Exception) {
                    Timber.a.a("mElementList.remove,eee:" + e.printStackTrace())
                }
            }
            // The field is assigned after reordering, so onSelect listeners see an unlocked
            // element already at the head of the list. Every path past the null and membership
            // checks returns true.
            selectElement = element

            Timber.a.a("selectElement,selectElement:$element")
            notifyElementActionListeners(object : DecorationActionConsumer {
                override fun accept(decorationListenerConsumer: Any?) {
                    (decorationListenerConsumer as ElementActionListener)?.onSelect(element, this@BaseContainerView)
                }
            })

        } catch (e: java.lang.Exception) {
            Timber.a.a("selectElement,eeee:" + e.printStackTrace())
        }
        return true
    }

    /**
     * Sets emptyView to width by width/2; for example, 900 gives 900 x 450, and in adaptive
     * continuous mode onMeasure then copies that width onto the container. The container relayout,
     * the LayoutOnceListener registration and the selected element's refresh are posted to run
     * after emptyView's own layout request. Nothing happens before emptyView exists.
     */
    fun refreshWidth(width: Int, type: Int, callback: (() -> Unit)? = null) {
        try {
            if (emptyView != null) {
                // 设置空白视图的宽度
                val params: ViewGroup.LayoutParams = emptyView!!.layoutParams
                val marginLayoutParams: MarginLayoutParams = params as LayoutParams
                marginLayoutParams.width = width
                marginLayoutParams.height = width / 2
                emptyView!!.layoutParams = params
                emptyView!!.requestLayout()

                emptyView!!.post {
                    requestLayout()
                    viewTreeObserver.addOnGlobalLayoutListener(LayoutOnceListener(this, callback))
                    selectElement?.refreshView()
                }
            }
        } catch (e: java.lang.Exception) {
            Timber.a.a("refreshWidth,eeee:" + e.printStackTrace())
        }
    }

    /**
     * Refreshes every DecorationView child that still reports a zero width or right edge. It then
     * posts update mode 2, so the adaptive width check runs on a later main-thread message instead
     * of right away.
     */
    fun refreshZeroWidthView() {
        Timber.a.a("refreshZeroWidthView:")
        val viewCount = this.childCount
        if (viewCount >= 1) {
            for (i in 1..viewCount) {
                val iChildView: View? = getChildAt(i)
                if (iChildView is DecorationView) {
                    if (iChildView.right == 0 || iChildView.width == 0) {
                        Timber.a.a("刚恢复元素时，宽度信息还没有获取，需要进行显示一下，进行获取宽！")
                        refreshView(iChildView)
                    }
                }
            }
        }
        post {
            update(2, false, false, 14)
        }
    }

    /**
     * Registers a global layout listener that, on the first layout with a nonzero height, adds
     * emptyView and the two guide lines and sets the default outline. The listener passes itself
     * to viewTreeObserverChange, which removes it once both width and height are nonzero, or when
     * both are zero. The detectors are built right away, before any layout.
     */
    fun initView(isContinue: Boolean = false) {
        try {
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (height != 0 && emptyView == null) {
                        background =
                            ContextCompat.getDrawable(context,
                                R.drawable.shape_rect_bg_line_def)

                        emptyView =
                            EmptyLineView(context)
                        emptyView?.id = generateViewId()
                        //默认宽度为屏幕宽度减去边距
                        val screenWidth =
                            resources.displayMetrics.widthPixels - viewDpToPxInt(44)
                        // Without a measured width, the placeholder uses the screen width minus
                        // 44dp. If 44dp comes to 132px, a 1080px screen gives 948.
                        val lParams = LayoutParams(
                            if (width != 0) width else screenWidth,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                        lParams.startToStart = id
                        lParams.topToTop = id
                        lParams.bottomToBottom = id
                        emptyView?.layoutParams = lParams
                        addView(emptyView)

                        val gradientDrawable = GradientDrawable()
                        gradientDrawable.shape = GradientDrawable.RECTANGLE
                        gradientDrawable.cornerRadius = viewDpToPxInt(8).toFloat()
                        gradientDrawable.setColor(Color.TRANSPARENT)
                        emptyView?.background = gradientDrawable
                        emptyView?.visibility = VISIBLE

                        Timber.a.a("添加baseEndLine完成，$width")

                        requestLayout()

                        viewLayoutComplete(4)
                        setBackgroundSelectState(true, 4)
                    }

                    // Both guide lines are created together, keyed on verticalLineView being null,
                    // and start hidden. Each is constrained to all four sides, so only its bias
                    // moves it.
                    if (height != 0 && verticalLineView == null) {
                        transverseLineView = GridLineView(context)
                        transverseLineView?.clearFocus()
                        transverseLineView?.isClickable = false
                        transverseLineView?.id = generateViewId()
                        val lp = LayoutParams(viewDpToPxInt(1), 0)
                        lp.endToEnd = id
                        lp.startToStart = id
                        lp.topToTop = id
                        lp.bottomToBottom = id
                        lp.horizontalBias = 0.5f
                        transverseLineView?.layoutParams = lp
                        addView(transverseLineView)
                        transverseLineView?.gone()

                        verticalLineView = PlaceholderLineView(context)
                        verticalLineView?.clearFocus()
                        verticalLineView?.isClickable = false
                        verticalLineView?.id = generateViewId()
                        val lp2 = LayoutParams(0, viewDpToPxInt(2))
                        lp2.endToEnd = id
                        lp2.startToStart = id
                        lp2.topToTop = id
                        lp2.bottomToBottom = id
                        verticalLineView?.layoutParams = lp2
                        // This is set after the params are assigned, but on the same object, so
                        // the 0.5 bias still applies at the next layout.
                        lp2.verticalBias = 0.5f

                        // A LINE GradientDrawable draws its stroke horizontally through the middle
                        // of the view, here 1dp wide and dashed 4dp on, 4dp off.
                        var gradientDrawable = GradientDrawable()
                        gradientDrawable.shape = GradientDrawable.LINE
                        gradientDrawable.setStroke(
                            context.dpToPxInt(1),
                            Color.parseColor("#FFEAEAEA"),
                            viewDpToPxInt(4).toFloat(),
                            viewDpToPxInt(4).toFloat(),
                        )

                        verticalLineView?.background = gradientDrawable
                        addView(verticalLineView)
                        verticalLineView?.gone()

                        requestLayout()

                        viewLayoutComplete(3)
                    }
                    viewTreeObserverChange(4, 20,  this)
                }
            })
            addDetector()
            vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        } catch (e: java.lang.Exception) {
            Timber.a.a("initView,eeee:" + e.printStackTrace())
        }
    }

    /**
     * On API 26 and later, the pixels are copied from the window at the view's position in it. The
     * callback runs on the main thread only when the copy succeeds; a failed copy never calls it.
     * Older versions draw the view into an RGB_565 bitmap, which has no alpha, and call back at
     * once on the calling thread.
     */
    fun getBitmapByView(view: View, window: Window, bitmapCallback: (Bitmap) -> Unit) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val bitmap =
                Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            val location = IntArray(2)
            view.getLocationInWindow(location)
            PixelCopy.request(
                window,
                Rect(location[0], location[1], location[0] + view.width, location[1] + view.height),
                bitmap,
                { copyResult ->
                    if (copyResult == PixelCopy.SUCCESS) {
                        bitmapCallback.invoke(bitmap)
                    }
                },
                Handler(Looper.getMainLooper())
            )
        } else {
            val bitmap =
                Bitmap.createBitmap(view.width, view.height, Bitmap.Config.RGB_565)
            val canvas = Canvas(bitmap)
            view.draw(canvas)
            canvas.setBitmap(null)
            bitmapCallback.invoke(bitmap)
        }
    }

    /**
     * Stops pending alignment and bitmap-export coroutines when the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        coroutineContext.cancelChildren()
    }

    /**
     * Only continuous labels override the width spec. FIXED replaces a spec that is not EXACTLY
     * with fixedWidth when one is set; for example, AT_MOST 1080 becomes EXACTLY 1200 for a fixed
     * width of 1200, while an EXACTLY spec from the parent is kept. Any other mode uses
     * emptyView's current width once it is nonzero, whatever the parent asked for.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var originalWidthMeasureSpec = widthMeasureSpec
        if (currentLabelMode == LabelType.CONTINUOUS_LABEL) {

            if (continuousMode == ContinuousType.FIXED) {
                // 固定模式下强制使用固定宽度
                if (View.MeasureSpec.getMode(originalWidthMeasureSpec) != View.MeasureSpec.EXACTLY && fixedWidth != -1) {
                    originalWidthMeasureSpec =
                        MeasureSpec.makeMeasureSpec(fixedWidth, MeasureSpec.EXACTLY)
                }
            } else {
                if (emptyView != null && emptyView?.width != 0) {
                    originalWidthMeasureSpec =
                        MeasureSpec.makeMeasureSpec(emptyView!!.width, MeasureSpec.EXACTLY)
                }
            }
        }

        super.onMeasure(originalWidthMeasureSpec, heightMeasureSpec)
    }


    /**
     * Runs before onInterceptTouchEvent and onTouchEvent, so the UP copy is already stored when
     * singleFingerUp calls handleSelectedClick. Comparing the unmasked action matches only plain
     * DOWN and UP, not pointer-down or pointer-up events.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (selectElement != null && selectElement!!.isLayoutReady()) {
            when (ev.getAction()) {
                MotionEvent.ACTION_DOWN -> touchEvents[0] = MotionEventCopier.copy(ev)
                MotionEvent.ACTION_UP -> touchEvents[1] = MotionEventCopier.copy(ev)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * True when two or more pointers are down and pointer 0 or pointer 1 lies inside the selected
     * element. A second finger landing outside while the first is inside still counts, and any
     * further pointers are ignored.
     */
    private fun isDoubleFingerInSelectElement(event: MotionEvent): Boolean {
        try {
            if (selectElement != null && event.pointerCount > 1) {
                val firstX = event.getX(0)
                val firstY = event.getY(0)
                val secondX = event.getX(1)
                val secondY = event.getY(1)
                return selectElement!!.containsPoint(firstX, firstY) || selectElement!!.containsPoint(secondX, secondY)
            }
        } catch (e: Exception) {
            Timber.a.a("isDoubleFingerInSelectElement,eee:" + e.printStackTrace())
        }
        return false
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        try {
            // Routing per event: two pointers on the selected element go only to
            // ScaleRotateDetector. The first event that no longer qualifies ends the scale-rotate
            // gesture and is otherwise dropped. Everything else goes to GestureDetector and then
            // to the down or up handlers. Example: lifting one of two fingers leaves one pointer
            // on the next move, which ends the gesture. Returning true keeps the rest of the
            // gesture coming here.
            if (isDoubleFingerInSelectElement(event)) {
                scaleRotateDetector?.onTouchEvent(event)
            } else {
                //某个双指在操作中，但是在操作过程中有一个手指离开了界面，通知完成这次操作
                if (doubleFingerScaling) {
                    doubleFingerScaleAndRotateEnd()
                    doubleFingerScaling = false
                } else {

                    gestureDetector?.onTouchEvent(event)

                    when (event.action) {
                        MotionEvent.ACTION_MOVE -> moved = true
                        // CANCEL is handled like UP, so an interrupted drag still ends through
                        // singleFingerUp. The auto-deselect timer is scheduled before the up
                        // handling runs.
                        MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                            // 抬起后开始计时自动取消选中
                            scheduleAutoUnSelect()
                            singleFingerUp(event)
                        }

                        // A new touch stops any pending auto-deselect before the down handling
                        // decides the selection.
                        MotionEvent.ACTION_DOWN -> {
                            moved = false
                            cancelAutoUnSelect()
                            singleFingerDown(event)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Timber.a.a("onTouchEvent,eeee:" + e.printStackTrace())
        }
        return true
    }

    private fun singleFingerUp(event: MotionEvent) {
        try {
            requestDisallowInterceptTouchEvent(false)
            // A subclass returning true here skips every branch below, including
            // singleFingerMoveEnd, so onMoveEnd and the out-of-bounds removal do not run.
            if (upSelectTapOtherAction(event)) {
                return
            }

            when (actionMode) {
                // Reached only when the down hit the already selected element and no scroll
                // followed. A tap that just selected an element left actionMode at SELECT and ends
                // in the default branch. So the first tap selects, and a second tap on the same
                // element is the selected click.
                BaseActionMode.SELECTED_CLICK_OR_MOVE -> {
                    val x = event.x
                    val y = event.y

                    Timber.a.a("元素是否在区域中,SELECTED_CLICK_OR_MOVE:${selectElement?.containsPoint(x, y)}")

                    if (actionMode != BaseActionMode.SELECT) {
                        if (selectElement != null && selectElement!!.containsPoint(x, y)) {
                            //点击到了选中的元素，且没有滑动
                            if (selectElement != null && (selectElement as DecorationCtrlElement).decorationView?.lockModel == true) {
                                return
                            }
                            handleSelectedClick()
                            // Update mode 1 only refreshes the selected element; it never changes
                            // the container width.
                            update(1,false,false,3)
                        }
                    }
                }

                BaseActionMode.MOVE -> {
                    singleFingerMoveEnd()
                }

                BaseActionMode.SINGLE_TAP_BLANK_SCREEN -> {
                    onClickBlank()
                }

                else -> {
                    Timber.a.a("singleFingerUp other action")
                }
            }
        } catch (e: Exception) {
            Timber.a.a("singleFingerUp,eeee:" + e.printStackTrace())
        }
    }

    /**
     * 如果选中元素，触摸Down不相关操作
     *
     * @return true 不进行后续操作
     */
    protected open fun downSelectTapOtherAction(event: MotionEvent): Boolean {
        // Called only when the down lands on the element that is already selected, before that
        // element's hit test. Returning true leaves actionMode at SELECTED_CLICK_OR_MOVE, as
        // singleFingerDown set it.
        Timber.a.a("downSelectTapOtherAction :event:$event")
        return false
    }

    /**
     * 如果选中元素，Up不相关操作
     *
     * @return true 不进行后续操作
     */
    protected open fun upSelectTapOtherAction(event: MotionEvent): Boolean {
        // Called on every up or cancel that reaches singleFingerUp, whatever the current mode.
        Timber.a.a("upSelectTapOtherAction -> event:$event")
        return false
    }

    /**
     * 点击空白的区域，通知监听者
     */
    private fun onClickBlank() {
        // singleFingerDown has already tried to deselect by the time this runs, so the element
        // passed is null unless unSelectElement left the selection in place.
        notifyElementActionListeners(object : DecorationActionConsumer {
            override fun accept(decorationListener: Any?) {
                (decorationListener as ElementActionListener)?.onClickBlank(selectElement, this@BaseContainerView)
            }
        })

        Timber.a.a("onClickBlank 点击空白区域")
    }

    /**
     * Search priority is text elements first, then sticker or QR code images, then any element.
     * Within each pass list order wins, so the topmost match is returned. The first two passes use
     * containsTestPos (padding included) while the last uses containsPoint.
     */
    fun findElementByPosition(x: Float, y: Float): DecorationElement? {
        // Returns null when no element contains the point or when a lookup throws.
        try {
            //优先查找文本元素
            var textElement: DecorationElement? = null
            for (element in mElementList) {
                if (element.containsTestPos(x, y) && element is TextViewElement) {
                    textElement = element
                    break
                }
            }
            if (textElement != null) {
                return textElement
            }
            //其次查找贴纸和二维码元素
            var stickerElement: DecorationElement? = null
            for (element in mElementList) {
                // An image element wins this pass only when getType() is exactly type_sticker or
                // type_qrcode. Other images are found only by the final containsPoint pass.
                if (element.containsTestPos(x, y) && (element is ImageViewElement) && (element.getType() == "type_sticker" || element.getType() == "type_qrcode")) {
                    stickerElement = element
                    break
                }
            }
            if (stickerElement != null) {
                return stickerElement
            }
            // 最后查找其余元素
            for (element in mElementList) {
                if (element.containsPoint(
                        x,
                        y
                    )
                ) {
                    return element
                }
            }
        } catch (e: java.lang.Exception) {
            Timber.a.a("findElementByPosition, eeee: " + e.printStackTrace())
        }

        return null
    }

    /**
     * 供子类覆写的快速滑动处理
     */
    protected open fun handleFling(
        e1: MotionEvent?,
        e2: MotionEvent?,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        // The default consumes the fling and does nothing else.
        return true
    }

    /**
     * 供子类覆写的单指滑动处理
     */
    protected open fun scrollSelectTapOtherAction(
        event: MotionEvent?,
        distance: FloatArray
    ): Boolean {
        // Runs on every scroll before any mode check. Returning true keeps the element from moving
        // and leaves actionMode unchanged.
        Timber.a.a("scrollSelectTapOtherAction -> event:" + event + ",distanceX:" + distance[0] + ",distanceY:" + distance[1])
        return false
    }

    open fun moveLayerUp(view: View) {
        try {
            Timber.a.a("moveLayerUp,$selectElement,  $view")
            val selectElement = selectElement ?: return
            val index = indexOfChild(view)
            val iView = this[index]
            // The companion is the child whose tag equals the element view's id. It is moved
            // together with the view and kept directly after it.
            val iView2 = findViewWithTag<View>(iView.id)
            // isAdd starts at 2 to step over the next view pair. It rises by 1 if the next child
            // is a guide line and by 1 more if the child after that is one too.
            var isAdd = 2;

            kotlin.runCatching {
                val iemView = this[index + 1]
                isAdd = if (iemView is PlaceholderLineView || iemView is GridLineView) 3 else 2
                if ((this[(index + 1) + 1] is PlaceholderLineView) || (this[(index + 1) + 1] is GridLineView)) {
                    isAdd++
                }
            }.exceptionOrNull()?.let { e -> Timber.a.a("tier,eeee:" + e.message) }

            // Example: with the pair at 3 and 4, another pair at 5 and 6 and no guide lines, isAdd
            // is 2. After both removals the pair is re-added at 5 and 6, after the other pair. A
            // pair that is already last fails the childCount check and stays put.
            if ((index + isAdd) >= 0 && (index + isAdd) < childCount) {
                // Moving up means moving toward index 0 of mElementList. The element swaps with
                // the one before it, which gains a layer while this one loses one. An element
                // already at index 0 is not moved.
                val position = mElementList.indexOf(selectElement)
                // 判断是否需要更新layer
                if (position - 1 >= 0 && position < mElementList.size) {
                    removeView(iView)
                    removeView(iView2)

                    addView(iView, index + isAdd)
                    addView(iView2, index + isAdd + 1)

                    //上一元素向下占一层
                    val nextElement = mElementList[position - 1]
                    nextElement.layer++

                    //本元素向上占一层
                    val itemCurrent = mElementList.removeAt(position)
                    mElementList.add(position - 1, itemCurrent)
                    itemCurrent.layer--
                }

                invalidate()
            }
        } catch (e: Exception) {
            Timber.a.a("moveLayerUp,eee:" + e.printStackTrace())
        }
    }

    open fun moveLayerDown(view: View) {
        try {
            Timber.a.a("moveLayerDown,$selectElement,  $view")
            val selectElement = selectElement ?: return
            val index = indexOfChild(
                view
            )
            val iView = this[index]
            val iView2 =
                findViewWithTag<View>(iView.id)

            var isAdd = 2;

            // Mirror of moveLayerUp: it checks the two children before the view for guide lines.
            kotlin.runCatching {
                val iemView = this[index - 1]
                isAdd = if (iemView is PlaceholderLineView || iemView is GridLineView) 3 else 2
                if ((this[(index - 1) - 1] is PlaceholderLineView) || (this[(index - 1) - 1] is GridLineView)) {
                    isAdd++
                }
            }.exceptionOrNull()?.let { e -> Timber.a.a("tier,eeee:" + e.message) }

            // Example: a pair at 5 and 6 that follows another pair at 3 and 4 gives isAdd 2, and
            // it is re-added at 3 and 4, before that pair. If index minus isAdd is below 0, the
            // order stays unchanged.
            if ((index - isAdd) >= 0) {
                // The element swaps with the next one in mElementList, moving away from the top.
                // The last element is not moved.
                val position = mElementList.indexOf(selectElement)
                // 判断是否需要更新layer
                if (position >= 0 && (position + 1) < mElementList.size) {
                    removeView(iView)
                    removeView(iView2)

                    addView(iView, index - isAdd)
                    addView(iView2, index - isAdd + 1)

                    //下一元素向上占一层
                    val nextElement = mElementList[position + 1]
                    nextElement.layer--

                    //本元素向下占一层
                    val itemCurrent = mElementList.removeAt(position)
                    Timber.a.a("更新本元素++")
                    mElementList.add(position + 1, itemCurrent)
                    itemCurrent.layer++
                }

                invalidate()
            }
        } catch (e: Exception) {
            Timber.a.a("moveLayerDown,eee:" + e.printStackTrace())
        }
    }

    /**
     * Deletes whatever sits at index 0, the topmost element, and returns false only for an empty
     * list.
     */
    fun deleteTopElement(type: Int): Boolean {
        return if (mElementList.size <= 0) {
            false
        } else deleteElement(mElementList.first, type)
    }

    /**
     * Only the head of mElementList can be deleted. An element lower in the stack returns false
     * and stays in place.
     */
    fun deleteElement(element: DecorationElement?, type: Int): Boolean {
        try {
            Timber.a.k("deleteElement: element:$element ," + type)
            if (element == null) {
                Timber.a.x("deleteElement element is null")
                return false
            }

            // 不是最上层的元素
            if (mElementList.isNotEmpty() && mElementList.first !== element) {
                Timber.a.x("deleteElement element is not in top")
                return false
            }

            // pop removes index 0. The remaining layers then drop by one so they again equal their
            // list positions; for example, B1 and C2 become B0 and C1.
            mElementList.pop()

            val count: Int = mElementList.size
            //删除元素时，其它元素上移一层，
            for (i in 0 until count) {
                val iElement = mElementList[i]
                iElement?.layer = iElement!!.layer - 1
            }

            element?.detachFromContainer()
            // Update mode 2 runs after detaching, so in adaptive continuous mode the container can
            // shrink to fit the remaining elements.
            update(2,false,false,6)

            // The current selection is cleared without onUnselect. Listeners learn of the removal
            // only through ElementHandleCallback.
            selectElement?.deselect()
            selectElement = null

            notifyElementActionListeners(ElementHandleCallback(element))
        } catch (e: java.lang.Exception) {
            Timber.a.a("deleteElement,eeee:" + e.message)
        }
        return true
    }

    fun getCurrentMaxRight(): Int {
        return currentMaxRight
    }

    /**
     * Acts only once the view has both dimensions. It runs the full element refresh through
     * viewLayoutComplete(-1). While min and max are still the 800 and 5000 defaults, it adopts the
     * current width as the minimum and 20 times it as the maximum, for example 900 and 18000.
     * Continuous labels also cap maxHeight at half the width, matching the width by width/2 shape
     * that refreshWidth gives emptyView.
     */
    fun viewTreeObserverChange(type: Int, ratio: Int = 20, param: ViewTreeObserver.OnGlobalLayoutListener? = null) {
        if (width != 0 && height != 0) {
            Timber.a.a("viewTreeObserverChange,minWidth:$minContainerWidth, $width, $maxContainerWidth, type:$type,ratio:$ratio")

            viewLayoutComplete(-1)

            if (
                (minContainerWidth == 800 && maxContainerWidth == 5000)
            ) {
                minContainerWidth = width
                maxContainerWidth = width * 20 //适应模式(放大)，可以放大容器的倍率

                if(currentLabelMode == LabelType.CONTINUOUS_LABEL) {
                    maxHeight = width/2
                }
            }

            // Removing param here stops the initView listener from running again after the first
            // layout in which both dimensions are nonzero.
            if (param != null) viewTreeObserver.removeOnGlobalLayoutListener(param)
        }

        if (width == 0 && height == 0) {
            if (param != null) viewTreeObserver.removeOnGlobalLayoutListener(param)
        }
    }

    /**
     * 生成背景图片
     *
     * @param callback 回调
     */
    fun drawBackgroundBitmap(isCompress: Boolean = false, callback: ((String) -> Unit)? = null) {
        try {
            launch(Dispatchers.IO) {
                // The capture starts at least 50 ms after the call and is drawn on
                // Dispatchers.Main. A null capture ends the coroutine without calling back.
                delay(50)
                val screenshot: Bitmap = withContext(Dispatchers.Main) { takeScreenshot(this@BaseContainerView) } ?: return@launch
                try {
                    Timber.a.a("toBitmap,onBitmapReady," + screenshot.config + ",isSetBackground:" + isSetBackground)

                    // Setting the first flag and then redrawing makes setBackgroundSelectState
                    // hide the guide lines and return early, so the current background stays as it
                    // is.
                    withContext(Dispatchers.Main) {
                        //修改背景状态
                        isSetBackground = Triple(
                            true,
                            isSetBackground.second,
                            isSetBackground.third
                        )
                        setBackgroundSelectState(true, 6)
                    }

                    // Files go to cacheDir/folderName/ with a millisecond timestamp between prefix
                    // and suffix, so each export creates a new file.
                    val folderPath: String = getContext().cacheDir.toString() + File.separator + FolderInfo.BACKGROUND.folderName + File.separator
                    val fileName: String = FolderInfo.BACKGROUND.prefix + System.currentTimeMillis() + FolderInfo.BACKGROUND.suffix

                    if (!File(folderPath).exists()) File(folderPath).mkdirs()
                    val file = File(folderPath, fileName)

                    // With isCompress, the PNG is written from a copy at half the width and
                    // height; for example, 1000 x 500 becomes 500 x 250. The copy and the capture
                    // are both recycled afterwards.
                    FileOutputStream(file).use { fos ->
                        if (isCompress) {
                            val scaledBitmap: Bitmap = Bitmap.createScaledBitmap(
                                screenshot,screenshot.width / 2,
                                screenshot.getHeight() / 2,
                                true
                            )
                            try {
                                scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                            } finally {
                                scaledBitmap.recycle()
                            }
                        } else {
                            screenshot.compress(Bitmap.CompressFormat.PNG, 100, fos)
                        }
                        fos.flush()
                    }

                    // The callback receives the absolute path on the IO dispatcher, not on the
                    // main thread.
                    callback?.invoke(file.absolutePath)
                } finally {
                    screenshot.recycle()
                }
            }
        } catch (e: java.lang.Exception) {
            Timber.a.a("drawBackgroundBitmap,eee:" + e.printStackTrace())
        }
    }

    /**
     * 生成涂鸦图片
     *
     * @param callback 回调
     */
    fun drawGraffitiBitmap(callback: ((String) -> Unit)? = null) {
        // Clears the background and draws the default outline before capturing, so the saved PNG
        // shows the elements over that outline rather than any image or colour. The first flag is
        // cleared here and again on the main thread after the capture. The 50 ms delay, folder
        // layout and IO-thread callback match drawBackgroundBitmap, but the image is never scaled.
        try {
            setBackground(null)
            isSetBackground =
                Triple(false, isSetBackground.second, isSetBackground.third)
            setBackgroundSelectState(false, 5)
            launch(Dispatchers.IO) {
                delay(50)
                val screenshot: Bitmap = withContext(Dispatchers.Main) { takeScreenshot(this@BaseContainerView) } ?: return@launch
                try {
                    Timber.a.a("toBitmap,onBitmapReady," + screenshot.config)


                    withContext(Dispatchers.Main) {
                        //修改背景状态
                        isSetBackground = Triple(
                            false,
                            isSetBackground.second,
                            isSetBackground.third
                        )
                    }

                    val folderPath: String = getContext().cacheDir.toString() + File.separator + FolderInfo.GRAFFITI.folderName + File.separator
                    val fileName: String = FolderInfo.GRAFFITI.prefix + System.currentTimeMillis() + FolderInfo.GRAFFITI.suffix

                    if (!File(folderPath).exists()) {
                        File(folderPath).mkdirs()
                    }

                    val file = File(folderPath, fileName)
                    FileOutputStream(file).use { fos ->
                        screenshot.compress(Bitmap.CompressFormat.PNG, 100, fos)
                        fos.flush()
                    }

                    // file.path is already absolute here, because folderPath starts from cacheDir.
                    callback?.invoke(file.path)
                } finally {
                    screenshot.recycle()
                }
            }
        } catch (e: java.lang.Exception) {
            Timber.a.a("drawGraffitiBitmap,eee:" + e.printStackTrace())
        }
    }


    /**
     * Draws the view, background included, into a new ARGB_8888 bitmap of its current size. A zero
     * width or height makes createBitmap throw, which is caught and returned as null.
     */
    private fun takeScreenshot(view: View): Bitmap? {
        var screenshot: Bitmap? = null
        try {
            // 创建一个空白的bitmap，设置大小为view的尺寸
            screenshot = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)

            val canvas = Canvas(screenshot)
            view.draw(canvas)
        } catch (e: java.lang.Exception) {
            Timber.a.a("takeScreenshot,e:" + e.printStackTrace())
            screenshot = null
        }

        return screenshot
    }

    /**
     * Modes 0 and 1 only refresh the selected element. Mode 2 also re-fits the container width,
     * but only for continuous labels in ADAPTIVE mode. isAdd launches updateOffset for the
     * selected element's view, also only for continuous labels.
     */
    fun update(mode: Int = 0, isAdd: Boolean = false, isLeftAlign: Boolean = false, type: Int = 0, callback: (() -> Unit)? = null) {
        try {
            if (selectElement == null) {
                Timber.a.x("update error selected element is null")
            }

            selectElement?.refreshView()

            if (currentLabelMode == LabelType.CONTINUOUS_LABEL) {
                if (continuousMode == ContinuousType.ADAPTIVE && mode == 2) {
                    val viewCount = this.childCount
                    var currentMaxWidth = 0
                    if (viewCount >= 1) {
                        // Scans DecorationView children from index 1 with a nonzero right edge.
                        // currentMaxRight keeps the largest edge (right plus translationX minus
                        // half of controlSize), capped at maxContainerWidth, and currentMaxWidth
                        // is the width of the child that last raised it.
                        for (i in 1..viewCount) {
                            val iChildView: View? = getChildAt(i)
                            var viewRightIndex = 0
                            if (iChildView is DecorationView) {
                                viewRightIndex =
                                    iChildView.right + iChildView.translationX.toInt()
                                viewRightIndex -= (DecorationCtrlElement.controlSize / 2)

                                if (iChildView.right != 0) {
                                    if (viewRightIndex > currentMaxRight) {
                                        currentMaxRight = viewRightIndex
                                        if (currentMaxRight > maxContainerWidth) {
                                            currentMaxRight = maxContainerWidth
                                        }
                                        currentMaxWidth = iChildView.width
                                    }
                                }
                            }
                        }
                    }

                    // Example with a minimum of 800 and a maximum of 16000: an edge of 900 in an
                    // 800px container resizes it to 900. An edge of 500 is raised to 802 and the
                    // container resizes to 802. An edge equal to the width only resets
                    // currentMaxRight. Every resize goes through refreshWidth and then onMeasure.
                    if (currentMaxRight != width) {
                        //有元素超出了边界，需要进一步放大边界
                        if (currentMaxRight > maxContainerWidth) {
                            currentMaxRight = maxContainerWidth
                        }

                        if (currentMaxRight < minContainerWidth) {
                            currentMaxRight = minContainerWidth + 2
                        }

                        if (currentMaxRight > minContainerWidth && currentMaxRight < (maxContainerWidth + currentMaxWidth)) {
                            refreshWidth(currentMaxRight, 5)
                            currentMaxRight = 0
                        }
                    } else {
                        currentMaxRight = 0
                    }
                }

                if (isAdd) {
                    val element = selectElement
                    val view: View? = element?.view

                    if (view != null && element != null) {
                        val containerWidth = width
                        // The container width is read before the coroutine starts and passed, with
                        // a fresh IntRef, to updateOffset, which runs later on the main thread.
                        launch {
                            updateOffset(view, this@BaseContainerView, Ref.IntRef(), isLeftAlign, containerWidth, element, callback)
                        }
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            Timber.a.a("update,eeee:" + e.printStackTrace())
        }
    }

    /**
     * Kotlin runs property initializers and init blocks in textual order, so with this block
     * placed last every field above is already set when initView runs.
     */
    init {
        initView()
    }

    /**
     * Every callback has an empty default body, so implementers override only the ones they need.
     * Callbacks receive the selection as it is at the moment of the event.
     */
    interface ElementActionListener {
        fun onElementAdded(element: DecorationElement?, containerView: BaseContainerView?) {}
        fun onScaleRotateStart(element: DecorationElement?) {}
        fun onScaleRotateProcess(element: DecorationElement?) {}
        fun onScaleRotateEnd(element: DecorationElement?) {}
        fun onMoveStart(element: DecorationElement?, depoBaseContainerView: BaseContainerView?) {}
        fun onMoveProcess(element: DecorationElement?) {}
        fun onMoveEnd(element: DecorationElement?) {}
        fun onSelect(element: DecorationElement?, depoBaseContainerView: BaseContainerView?) {}
        fun onUnselect(element: DecorationElement?) {}
        fun onSelectedClick(element: DecorationElement?, depoBaseContainerView: BaseContainerView?) {}
        fun onDelete(element: DecorationElement?) {}
        fun onElementReleased(element: DecorationElement?) {}
        fun onClickBlank(element: DecorationElement?, depoBaseContainerView: BaseContainerView?) {}
        fun onLongPress2(element: DecorationElement?, x: Float, y: Float) {}
        fun onDoubleTap2(element: DecorationElement?) {}
        fun onSelectedElementChanged(element: DecorationElement?) {}
    }

    interface ViewChangeListener {
        fun onViewChanged()
    }

    /**
     * SELECT means the down selected a new element. SELECTED_CLICK_OR_MOVE is the starting mode
     * and also means the down hit the selected element. MOVE means at least one scroll step
     * started. SINGLE_TAP_BLANK_SCREEN means the down hit empty space.
     * DOUBLE_FINGER_SCALE_AND_ROTATE lasts from a two-finger start until the next down.
     */
    enum class BaseActionMode {
        MOVE, SELECT, SELECTED_CLICK_OR_MOVE, SINGLE_TAP_BLANK_SCREEN, DOUBLE_FINGER_SCALE_AND_ROTATE
    }
}
