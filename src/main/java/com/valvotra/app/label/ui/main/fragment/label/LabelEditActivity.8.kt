package com.valvotra.app.label.ui.main.fragment.label

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.lifecycleScope
import com.valvotra.app.drawingpad.model.LabelBasicsData
import com.valvotra.app.drawingpad.view.canvas.DecorationContainerView
import com.valvotra.app.drawingpad.view.canvas.LabelType
import com.valvotra.app.label.model.data.LabelSizeInfo
import com.valvotra.app.label.view.popup.LabelUnauthorizedPopup
import com.valvotra.app.label.view.popup.ReminderPopup
import com.valvotra.app.mvi.base.BaseBindingActivity
import com.valvotra.app.mvi.utils.decodeValue
import com.valvotra.app.mvi.utils.dpToPxInt
import com.valvotra.app.mvi.utils.hideKeyboard
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions
import app.label.binding.ActivityLabelEditBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class LabelEditActivity : BaseBindingActivity<ActivityLabelEditBinding>() {

    private var labelCode: String = ""
    private var labelSize: LabelSizeInfo = LabelSizeInfo.test()
    private var labelType: LabelType = HORIZONTAL_TYPE
    private val elementList: MutableList<LabelBasicsData> = ArrayList()
    private var decorationViews: MutableList<DecorationContainerView> = ArrayList()
    private var canvasView: DecorationContainerView? = null // 当前画布
    private var scrollContainer: FrameLayout? = null
    private var isPrinting: Boolean = false
    private var tabLayout: com.google.android.material.tabs.d_2? = null
    private var tabLayoutMediator: com.google.android.material.tabs.d_2? = null
    private var batchEditEmptyView: View? = null //用于多文字输入框占高度的视图
    private var hasChanged: Boolean = false
    private var dirty = false
    private var hasDecoration = false
    private var isGuideEnabled = false
    private var currentTabIndex = -1 // 最后添加的画布的 id
    private var job: kotlinx.coroutines.o1_2? = null
    private val scanOptions: HmsScanAnalyzerOptions = HmsScanAnalyzerOptions.Creator().create()

    // 当前画布的状态
    private var currentAction = LabelAction.NONE

    enum class LabelAction {
        NONE, ROTATE, NEW, COPY, DELETE, MIRRIR, PREVIEW
    }

    private lateinit var borderClickListener: DecorationElementListener
    private lateinit var decorationElementActionListener: DecorationActionListener
    private var barcodePopup2: ReminderPopup? = null
    private var fontPopup2: LabelUnauthorizedPopup? = null

    private lateinit var clickListener2: View.OnClickListener

    private lateinit var backCallback: KonfettiListener

    private lateinit var constraintSet: androidx.constraintlayout.widget.b_2

    private var anchorView2:View?  = null

    private var categoryId: Long = 0L

    private val viewModel by viewModel<LabelEditViewModel>()

    private fun initGuideBatch() {
        // The return inside runCatching leaves initGuideBatch itself, because runCatching is
        // inline. Any exception thrown by the guide is swallowed.
        runCatching {
            if (!isGuideEnabled) return

            // 已展示过批量编辑引导时不再展示
            if (decodeValue<Boolean>("KV_GUIDE_BATCH_TEXT")) return

            com.hyy.highlightpro.a_2.b.a(this)
                .e { }
                .d(Color.parseColor("#66000000"))
                .i { }
                .g { }
                .show()

            // The keyboard is hidden 300 ms after the guide is shown, not at once.
            lifecycleScope.launch(kotlinx.coroutines.t0_2.e()) {
                delay(300)
                hideKeyboard(binding.etTabToolsTextEditBatch)
            }
        }
    }

    //初始化画布（新增画布和复制画布时使用）
    private fun createScrollViewAndDecorationView(isVertical: Boolean, isCopy: Boolean, labelData: LabelBasicsData?) {
        try {
            Timber.d("createScrollView:$isVertical,$isCopy")
            initScrollView(isVertical)
            // 创建并添加装饰容器视图
            val decorationContainerView = DecorationContainerView(this).apply {
                // A size of 0 means match constraints in ConstraintLayout. The real size comes
                // from the constraints and the dimensionRatio set below.
                layoutParams = ConstraintLayout.LayoutParams(0, 0)
                // 以当前时间的后 8 位加上生成的 id 作为画布 id
                val timeText = System.currentTimeMillis().toString()
                // Canvas id is a generated view id plus the last 8 digits of the current time. For
                // example, id 5 at a time ending in 12345678 gives 12345683. The sum stays under
                // 100,000,000 plus the generated id, so it fits in an Int.
                id = View.generateViewId() + timeText.substring(timeText.length - 8).toInt()
            }
            binding.clBody.addView(decorationContainerView)
            // 各个监听
            decorationContainerView.addElementActionListener(decorationElementActionListener)
            decorationContainerView.setOnBorderClickCallBack(borderClickListener)

            // 保存引用
            canvasView = decorationContainerView

            decorationContainerView.setCurrentLabelOrientation(isVertical) //设置装饰物的初始化样式
            refreshCanvasState()
            decorationViews.add(decorationContainerView)

            judgeBackgroundState(labelCode, 50L, 3)
            var lastView: View = binding.clBody
            // -1 means no canvas exists yet, so the first canvas is chained to clBody itself.
            // Otherwise it is chained to the last canvas.
            if (currentTabIndex != -1) {
                lastView = binding.clBody.getViewById(currentTabIndex)
            }
            // 设置多文字编辑框的占位视图
            if (batchEditEmptyView == null) {
                batchEditEmptyView = View(this).apply {
                    id = View.generateViewId()
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        1000
                    )
                    setBackgroundColor(Color.TRANSPARENT)
                    isClickable = false
                    alpha = 0f
                }
                binding.clBody.addView(batchEditEmptyView)
            }

            Timber.d("lastView:${lastView.id}，${lastView.top}")
            // 设置竖向布局和横向布局的不同逻辑
            if (isVertical) {
                // 竖向标签处理：垂直布局
                decorationContainerView.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    topToBottom = lastView.id
                    startToStart = (decorationContainerView.parent as ViewGroup).id
                    endToEnd = (decorationContainerView.parent as ViewGroup).id
                    marginStart = dpToPxInt(this@LabelEditActivity, 22)
                    marginEnd = dpToPxInt(this@LabelEditActivity, 22)
                    topMargin = dpToPxInt(this@LabelEditActivity, 50)
                    dimensionRatio = labelSize.horRatio
                    // Width 0 with dimensionRatio lets the ratio size the canvas. Height is only
                    // overridden when the max-height check succeeds with a nonzero value.
                    width = 0
                    val result = calculateLabelMaxHeight()
                    if (result.first && result.second != 0) {
                        height = result.second
                    }
                }
                bindCanvasView(decorationContainerView)
                // 设置空视图高度
                val bodyHeight = binding.glH048Body.top - binding.glH018Body.top
                // This is the body height minus the canvas height and the 50 dp top margin. The
                // canvas height is the screen width less 44 dp (22 + 22 margins), scaled by
                // printHeight/printWidth. For example, 1080 px width at density 3 gives 948 px; a
                // 40×30 label then takes 711 px.
                val emptyHeight = bodyHeight - (((resources.displayMetrics.widthPixels - dpToPxInt(
                    this@LabelEditActivity,
                    44
                )) * labelSize.printHeight / labelSize.printWidth).toInt()) - dpToPxInt(this, 50)

                Timber.d("bodyHeight:${bodyHeight},  emptyHeight:${emptyHeight}")
                batchEditEmptyView?.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    height = emptyHeight
                    topToBottom = decorationContainerView.id
                }
                // 滚动到底部
                nestedScrollToBottom()
            } else {
                // 横向标签处理：水平布局
                // 上一个画布是第一个画布时，调整第一个画布的约束
                if (currentTabIndex == decorationViews.first().id) {
                    decorationViews.first().updateLayoutParams<ConstraintLayout.LayoutParams> {
                        startToStart = binding.clBody.id
                        endToEnd = ConstraintLayout.LayoutParams.UNSET
                        height = 0
                        val result = calculateLabelMaxWidth(2)
                        if (result.first && result.second != 0) {
                            width = result.second
                            binding.clBody.setPadding(
                                dpToPxInt(
                                    this@LabelEditActivity,
                                    40
                                ), 0, dpToPxInt(this@LabelEditActivity, 40), 0
                            )
                        }
                    }
                    decorationViews.first().setNeedAutoUnSelect()
                }
                // 设置新画布的布局参数
                decorationContainerView.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    startToEnd = lastView.id
                    topToTop = (decorationContainerView.parent as ViewGroup).id
                    bottomToBottom = (decorationContainerView.parent as ViewGroup).id
                    marginStart = dpToPxInt(this@LabelEditActivity, 50)
                    topMargin = dpToPxInt(this@LabelEditActivity, 40)
                    bottomMargin = dpToPxInt(this@LabelEditActivity, 55) + getTabIndex()
                    dimensionRatio = labelSize.verRatio
                    height = 0
                    val result = calculateLabelMaxWidth(3)
                    if (result.first && result.second != 0) {
                        width = result.second
                    }
                }
                bindCanvasView(decorationContainerView)
                // 滚动到最右边
                scrollToRight()
            }
            // 记录当前画布的 id
            currentTabIndex = decorationContainerView.id
            // 刷新布局
            binding.clBody.requestLayout()
            binding.clBody.invalidate()
            Timber.d("createScrollView")
            //旋转、镜像、预览按钮置顶
            binding.cbElementRotate.bringToFront()
            binding.cbElementMirror.bringToFront()
            binding.cbElementPreview.bringToFront()
            if (isCopy && labelData != null) {
                // The copy runs after a 150 ms delay. canvasView is read when the coroutine runs,
                // so it targets the canvas that is current at that moment.
                lifecycleScope.launch {
                    delay(150)
                    Timber.d("进行画布元素的复制")
                    canvasView?.recoverAllElement(labelData, canvasView!!)
                }
            }
            judgeBackgroundState(labelCode, 70L, 9)
            //重设动作
            lifecycleScope.launch {
                delay(200)
                currentAction = LabelAction.NONE
            }
        } catch (e: Exception) {
            Timber.d("createScrollViewAndDecorationView,e:${e.printStackTrace()}")
        }
    }

    private fun onToolClick(view: View) {
        resetElementRotation()
    }

}
