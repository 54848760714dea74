/*
 * Shows a bottom popup that splits the given category tabs into two four-column grids by their
 * prop value. Tapping an item selects that category, and each grid's switch button toggles a
 * reorder mode that uses long-press drag. Leaving reorder mode sends the new id order to
 * TemplateViewModel, and onViewCreated also observes categorySetState to learn whether a save
 * succeeded. Shared flags record editing, selection and change state, and each grid's item taps
 * are ignored while that grid is in reorder mode. onDismiss reports the flags and stops observing,
 * and onDestroy drops the listener and resets the flags.
 */
package com.valvotra.app.label.view.popup

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.dragswipe.QuickDragAndSwipe
import com.chad.library.adapter4.layoutmanager.QuickGridLayoutManager
import com.hyy.highlightpro.HighlightPro
import com.hyy.highlightpro.parameter.Constraints
import com.hyy.highlightpro.parameter.HighlightParameter
import com.hyy.highlightpro.parameter.MarginOffset
import com.hyy.highlightpro.shape.RectShape
import com.valvotra.app.label.R
import com.valvotra.app.label.model.data.MaterialTabData
import com.valvotra.app.label.model.data.StencilCategoryProp
import com.valvotra.app.label.ui.adapter.MaterialTabAdapter
import com.valvotra.app.label.ui.adapter.MaterialTabAdapter2
import com.valvotra.app.label.ui.main.fragment.material.TemplateIntent
import com.valvotra.app.label.ui.main.fragment.material.TemplateState
import com.valvotra.app.label.ui.main.fragment.material.TemplateViewModel
import com.valvotra.app.label.ui.main.fragment.material.TimedCodeState
import com.valvotra.app.label.ui.main.me.UserSession
import com.valvotra.app.label.utils.QtEventUtils
import com.valvotra.app.mvi.base.observeState
import com.valvotra.app.mvi.ext.applyNavigationBarPadding
import com.valvotra.app.mvi.ext.gone
import com.valvotra.app.mvi.ext.visible
import com.valvotra.app.mvi.utils.MmkvUtils
import com.valvotra.app.mvi.utils.dpToPx
import com.valvotra.app.mvi.utils.dpToPxInt
import com.valvotra.app.mvi.utils.showToast
import kotlinx.coroutines.Job
import timber.log.Timber
import com.valvotra.app.mvi.ext.a
import razerdp.basepopup.BasePopupWindow

/**
 * 用户 标签分类分组 设置 页面
 */
class UserCategorySetPopupWindow (
    context: Context,
    mViewModel: TemplateViewModel,
    list: List<MaterialTabData>
) :
    BasePopupWindow(context) {
    /**
     * Receives the reorder intents, and its uiState is observed in onViewCreated for the result of
     * each save.
     */
    var templateViewModel: TemplateViewModel
    /**
     * Full, unfiltered tab list; it is split by prop in onViewCreated and filtered again in
     * initGuidePage2 to pick the guide's focus views.
     */
    var tabList: List<MaterialTabData>
    /**
     * The categorySetState observation; both onDismiss and onDestroy cancel it and set it to null,
     * so a second cancel finds nothing to do.
     */
    private var observeJob: Job? = null
    private var listener: CategorySetListener? = null
    /**
     * True while a grid is in reorder mode; each move-switch click by a logged-in user flips it,
     * and while it is true item taps in that grid are ignored.
     */
    var businessEditing: Boolean = false
    var householdEditing: Boolean = false
    /**
     * Set only by a TimedCodeSuccess state; it is passed along with each selection and decides
     * whether onDismissed fires.
     */
    var categoryChanged: Boolean = false
    /**
     * Set as soon as an order is sent, whether or not the save later succeeds; only reported in
     * onDismiss.
     */
    var businessChanged: Boolean = false
    var householdChanged: Boolean = false
    /**
     * Selection flags and names feed the event report in onDismiss; a name stays empty when
     * nothing in that grid was picked.
     */
    var businessCategorySelected: Boolean = false
    var householdCategorySelected: Boolean = false
    var businessCategoryName: String = ""
    var householdCategoryName: String = ""
    /**
     * Kept as fields so initGuidePage2 can reach them; guideLayout hosts the highlight guide.
     */
    var scrollView: NestedScrollView? = null
    var bodyLayout: ConstraintLayout? = null
    var guideLayout: FrameLayout? = null

    init {
        templateViewModel = mViewModel
        tabList = list

        setContentView(createPopupById(R.layout.popup_category_set))
        // Height is 95% of the screen, e.g. a 2400 px tall display gives int(2280.0) = 2280 px.
        setHeight((context.resources.displayMetrics.heightPixels * 0.95f).toInt())
        setBackground(R.color.white_40)
        setPopupGravity(Gravity.BOTTOM)
        setBackground(R.color.white_40);

        setBackgroundColor(0x30000000);

        businessCategoryName = ""
        householdCategoryName = ""

    }

    /**
     * The listener is held until onDestroy clears it; every call to it is a safe call, so with no
     * listener the callbacks are skipped.
     */
    fun setCategorySetListener(listener: CategorySetListener) {
        this.listener = listener
    }


    /** On business item click.
     * 二寸专属分类 点击事件 回调
     * @param adapter
     * @param view
     * @param position
     */
    private fun onBusinessItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

        // In reorder mode a tap does nothing, so a category can only be picked after the switch is
        // pressed to finish editing.
        if (businessEditing) {
            return
        }
        businessCategorySelected = true
        // getItem is cast to a nullable type; with no item the name becomes "" and the id sent
        // below becomes -1L.
        businessCategoryName = (adapter.getItem(position) as MaterialTabData?)?.category_name ?: ""
        // categoryChanged tells the caller whether a reorder saved earlier in this session
        // succeeded; dismiss then runs onDismiss, which can also call onDismissed(true).
        listener?.onCategorySelected((adapter.getItem(position) as MaterialTabData?)?.id ?: -1L, categoryChanged)
        dismiss()
        return


    }

    /** On household item click.
     * 通用分类 点击事件 回调
     * @param adapter
     * @param view
     * @param position
     */
    private fun onHouseholdItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

        // Same guard as the business grid: taps are ignored while the household grid is being
        // reordered.
        if(householdEditing){
            return
        }
        householdCategorySelected = true
        // Missing item falls back to an empty name and an id of -1L, as in the business handler.
        householdCategoryName = (adapter.getItem(position) as MaterialTabData?)?.category_name ?: ""
        listener?.onCategorySelected((adapter.getItem(position) as MaterialTabData?)?.id ?: -1L, categoryChanged)
        dismiss()
        return


    }

    /** On business move switch click.
     * 排序编辑/完成编辑
     * @param businessMoveSwitch
     * @param tvCategoryBusinessTips
     * @param businessDrag
     * @param businessAdapter
     * @param it
     */
    private fun onBusinessMoveSwitchClick(
        businessMoveSwitch: AppCompatButton,
        tvCategoryBusinessTips: AppCompatTextView,
        businessDrag: QuickDragAndSwipe,
        businessAdapter: MaterialTabAdapter,
        it: View
    ) {
        Timber.a("businessMoveSwitch:" + businessEditing)
        // The login check runs both when entering and when leaving reorder mode; when logged out,
        // the popup closes without toggling and without saving any order.
        if (!UserSession.isLoggedIn()) {
            context.showToast("请先登录")
            listener?.onLoginRequired()
            dismiss()
            return
        }
        // Leaving reorder mode: the drag helper was given this adapter as its data callback, so
        // items already holds the dragged order. E.g. ids [5, 2, 9] with 9 dragged to the front
        // are sent as [9, 5, 2] under "two_inch".
        if (businessEditing) {
            businessMoveSwitch.text = "编辑顺序"
            tvCategoryBusinessTips.gone()
            businessDrag.setLongPressDragEnabled(false)
            val templateIds = ArrayList<Long>()
            //同步排序
            businessAdapter.items.forEach {
                templateIds.add(it.id)
            }
            Timber.a("businessAdapter,ids:$templateIds")
            // Marked as changed when the request is sent; whether it succeeded is tracked
            // separately through categoryChanged.
            businessChanged = true
            templateViewModel.sendUiIntent(
                TemplateIntent.SetTemplateCategory(
                    "two_inch",
                    templateIds
                )
            )

        } else {
            businessMoveSwitch.text = "完成编辑"
            tvCategoryBusinessTips.visible()
            businessDrag.setLongPressDragEnabled(true)
        }
        // Flipped after the branch, so the branch above tests the state from before this click.
        businessEditing = !businessEditing
    }

    /** On household move switch click.
     * 排序编辑/完成编辑
     * @param householdMoveSwitch
     * @param tvCategoryHouseholdTips
     * @param householdDrag
     * @param householdAdapter
     * @param it
     */
    private fun onHouseholdMoveSwitchClick(
        householdMoveSwitch: AppCompatButton,
        tvCategoryHouseholdTips: AppCompatTextView,
        householdDrag: QuickDragAndSwipe,
        householdAdapter: MaterialTabAdapter2,
        it: View
    ) {
        Timber.a("householdMoveSwitch:" + householdEditing)
        if (!UserSession.isLoggedIn()) {
            context.showToast("请先登录")
            listener?.onLoginRequired()
            dismiss()
            return
        }
        // Mirrors the business switch, but sends the household grid's order under "half_inch".
        if (householdEditing) {
            householdMoveSwitch.text = "编辑顺序"
            tvCategoryHouseholdTips.gone()
            householdDrag.setLongPressDragEnabled(false)
            val templateIds = ArrayList<Long>()

            //同步排序
            householdAdapter.items.forEach {
                templateIds.add(it.id)
            }
            Timber.a("householdAdapter,ids:$templateIds")
            // Set at send time, like businessChanged, regardless of the request's outcome.
            householdChanged = true
            templateViewModel.sendUiIntent(
                TemplateIntent.SetTemplateCategory(
                    "half_inch",
                    templateIds
                )
            )

        } else {
            householdMoveSwitch.text = "完成编辑"
            tvCategoryHouseholdTips.visible()
            householdDrag.setLongPressDragEnabled(true)
        }
        // Toggled last so the if above sees the old editing state.
        householdEditing = !householdEditing
    }

    /** On close click.
     * 关闭
     * @param it
     */
    private fun onCloseClick(it: View) {

        Timber.a("ivClose")
        // Closing this way still runs onDismiss, so the event report and onDismissed logic apply
        // here too.
        dismiss()
    }


    /**
     * Runs once the content view exists: it finds the views, builds both grids, wires the
     * handlers, starts the state observation, then tries the guide.
     */
    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        // Any failure while applying the navigation-bar padding is swallowed, so the rest of the
        // setup still runs.
        kotlin.runCatching {
            contentView.applyNavigationBarPadding()
        }

        val businessMoveSwitch = contentView.findViewById<AppCompatButton>(R.id.bt_category_business)
        val householdMoveSwitch = contentView.findViewById<AppCompatButton>(R.id.bt_category_household)
        val rlvBusiness = contentView.findViewById<RecyclerView>(R.id.rlv_category_business)
        val rlvHousehold = contentView.findViewById<RecyclerView>(R.id.rlv_category_household)
        val ivClose = contentView.findViewById<AppCompatImageView>(R.id.iv_category_close)
        val householdGroup = contentView.findViewById<Group>(R.id.g_category_household)
        val businessGroup = contentView.findViewById<Group>(R.id.g_category_business)
         scrollView = contentView.findViewById<NestedScrollView>(R.id.nsv_category)
         bodyLayout = contentView.findViewById<ConstraintLayout>(R.id.cl_category_body_pop)
         guideLayout = contentView.findViewById<FrameLayout>(R.id.fl_category)
        val tvCategoryBusinessTips = contentView.findViewById<AppCompatTextView>(R.id.tv_category_business_tips)
        val tvCategoryHouseholdTips = contentView.findViewById<AppCompatTextView>(R.id.tv_category_household_tips)

        // Only tabs whose prop equals TWO_INCH_EXCLUSIVE go here, and only GENERAL ones go below;
        // tabs with any other prop appear in neither grid.
        val rawBusinessList = tabList.filter {
            it.prop == StencilCategoryProp.TWO_INCH_EXCLUSIVE.value
        }.toMutableList()

        val rawHouseholdList = tabList.filter {
            it.prop == StencilCategoryProp.GENERAL.value
        }.toMutableList()


        // An empty list hides the whole section (header, button and grid) through its Group rather
        // than showing an empty grid.
        if (rawBusinessList.isEmpty()) {
            businessGroup.gone()
        }
        if (rawHouseholdList.isEmpty()) {
            householdGroup.gone()
        }
        //二寸专属分类 adapter
        val businessAdapter = MaterialTabAdapter()
        // Four columns, so e.g. 10 categories lay out as rows of 4, 4 and 2.
        rlvBusiness.layoutManager = QuickGridLayoutManager(context, 4)
        rlvBusiness.adapter = businessAdapter
        businessAdapter.submitList(rawBusinessList)

        // Drag starts disabled and only the move switch turns long-press drag on; swiping is off,
        // so items can be moved but never swiped away.
        val businessDrag = QuickDragAndSwipe().setDragMoveFlags(15).setItemViewSwipeEnabled(false).setLongPressDragEnabled(false)

        // With the adapter as data callback, drag moves reorder the adapter's items, which the
        // move switch reads when saving.
        businessDrag.attachToRecyclerView(rlvBusiness).setDataCallback(businessAdapter)


        businessAdapter.setOnItemClickListener { adapter, view, position ->
            onBusinessItemClick(adapter, view, position)
        }


        // The household grid gets the same four-column, drag-only setup, with its own adapter type
        // and drag helper.
        val householdAdapter = MaterialTabAdapter2()
        rlvHousehold.layoutManager = QuickGridLayoutManager(context, 4)
        rlvHousehold.adapter = householdAdapter
        householdAdapter.submitList(rawHouseholdList)

        val householdDrag = QuickDragAndSwipe().setDragMoveFlags(15).setItemViewSwipeEnabled(false).setLongPressDragEnabled(false)
        householdDrag.attachToRecyclerView(rlvHousehold).setDataCallback(householdAdapter)
        householdAdapter.setOnItemClickListener { adapter, view, position ->
            onHouseholdItemClick(adapter, view, position)
        }

        businessMoveSwitch.setOnClickListener {
            onBusinessMoveSwitchClick(
                businessMoveSwitch,
                tvCategoryBusinessTips,
                businessDrag,
                businessAdapter,
                it
            )
        }

        householdMoveSwitch.setOnClickListener {
            onHouseholdMoveSwitchClick(
                householdMoveSwitch,
                tvCategoryHouseholdTips,
                householdDrag,
                householdAdapter,
                it
            )
        }
        ivClose.setOnClickListener {
            onCloseClick(it)
        }

        // The cast requires this popup to be created with a FragmentActivity as its context; any
        // other context throws here. The job is kept so it can be cancelled on dismiss.
        observeJob = templateViewModel.uiState.observeState(
            context as FragmentActivity,
            TemplateState::categorySetState
        ) { status ->
            when (status) {
                TimedCodeState.TimedCodeInit -> {
                    Timber.a("TemplateCategorySetState.INIT ")
                }

                is TimedCodeState.TimedCodeSuccess -> {
                    Timber.d("TemplateCategorySetState.SUCCESS,${status.getTimeValue()}")
                    // Only a successful save marks the categories as changed, which later triggers
                    // onDismissed(true).
                    categoryChanged = true
                }

                is TimedCodeState.TimedCodeFail -> {
                    Timber.d("TemplateCategorySetState.FAIL,${status.getCodeValue()}")
                    kotlin.runCatching {
                        // A code other than -1 is used as a string resource id. Otherwise the
                        // message is shown only if it is non-null, non-blank and not the text
                        // "null": e.g. code -1 with message " null " shows no toast. runCatching
                        // keeps a bad resource id from crashing.
                        if (status.getCodeValue() != -1) {
                            context.showToast(context.getString(status.getCodeValue()))
                        } else if (status.getMsgValue() != null && !status.getMsgValue().trim()
                                .equals("null", true) && status.getMsgValue().trim().isNotEmpty()
                        ) {
                            context.showToast(status.getMsgValue())
                        }
                    }

                }
            }
        }

        // Called last because the guide needs guideLayout and the laid-out views found above.
        initGuidePage2()


    }

    /**
     * Shows a two-page highlight guide the first time the popup opens, unless KV_GUIDE_TEMPLATE is
     * already stored as true.
     */
    private fun initGuidePage2() {
        runCatching {
            // The flag is written only in the dismiss callback below, so until the guide is
            // dismissed it is offered again on each open.
            if (MmkvUtils.decodeValue<Boolean>("KV_GUIDE_TEMPLATE")) {
                return
            }
            if (guideLayout == null) {
                return
            }
            // If any TWO_INCH_EXCLUSIVE tab exists, the guide points at the business header and
            // button; otherwise it points at the household ones.
            val categoryName = tabList.filter {
                it.prop == StencilCategoryProp.TWO_INCH_EXCLUSIVE.value
            }.toMutableList()

            val focusId =
                if (categoryName.isNotEmpty()) R.id.tv_category_business else R.id.tv_category_household
            val focusBtId =
                if (categoryName.isNotEmpty()) R.id.bt_category_business else R.id.bt_category_household
            val shape = RectShape(0f, 0f, 0f)
            // Each setHighlightParameters call builds one page from two combined highlights: the
            // scroll view plus, first, the section header, then, second, the section's switch
            // button. Each highlight has its own tips layout, padding, constraints and margin.
            HighlightPro.with(guideLayout!!)
                .setHighlightParameters(
                    HighlightParameter.Builder()
                        .setHighlightViewId(R.id.nsv_category)
                        .setTipsViewId(R.layout.guide_template_page_two)
                        .setHighlightShape(shape)
                        .setHighlightHorizontalPadding(context.dpToPx(10f).toFloat())
                        .setHighlightVerticalPadding(context.dpToPx(66f).toFloat())
                        .setConstraints(
                            Constraints.StartToStartOfHighlight.plus(Constraints.EndToEndOfHighlight) +
                                Constraints.BottomToBottomOfHighlight
                        )
                        .setMarginOffset(MarginOffset(context.dpToPxInt(2)))
                        .build()
                        .plus(
                            HighlightParameter.Builder()
                                .setHighlightViewId(focusId)
                                .setTipsViewId(R.layout.guide_template_page_two_2)
                                .setHighlightShape(shape)
                                .setHighlightHorizontalPadding(context.dpToPx(8f).toFloat())
                                .setHighlightVerticalPadding(context.dpToPx(6f).toFloat())
                                .setConstraints(Constraints.StartToStartOfHighlight.plus(Constraints.TopToTopOfHighlight))
                                .setMarginOffset(MarginOffset(context.dpToPxInt(50), context.dpToPxInt(65)))
                                .build()
                        )
                )
                .setHighlightParameters(
                    HighlightParameter.Builder()
                        .setHighlightViewId(R.id.nsv_category)
                        .setTipsViewId(R.layout.guide_template_page_three)
                        .setHighlightShape(shape)
                        .setHighlightHorizontalPadding(context.dpToPx(10f).toFloat())
                        .setHighlightVerticalPadding(context.dpToPx(66f).toFloat())
                        .setConstraints(
                            Constraints.StartToStartOfHighlight.plus(Constraints.EndToEndOfHighlight) +
                                Constraints.BottomToBottomOfHighlight
                        )
                        .setMarginOffset(MarginOffset(context.dpToPxInt(2)))
                        .build()
                        .plus(
                            HighlightParameter.Builder()
                                .setHighlightViewId(focusBtId)
                                .setTipsViewId(R.layout.guide_template_page_two_2)
                                .setHighlightShape(shape)
                                .setHighlightHorizontalPadding(context.dpToPx(1f).toFloat())
                                .setHighlightVerticalPadding(context.dpToPx(1f).toFloat())
                                .setConstraints(Constraints.StartToStartOfHighlight.plus(Constraints.TopToBottomOfHighlight))
                                .setMarginOffset(MarginOffset(context.dpToPxInt(20)))
                                .build()
                        )
                )
                .setBackgroundColor(Color.parseColor("#66000000"))
                .setOnShowCallback { pageIndex: Int ->
                    Timber.a("setOnShowCallback,$pageIndex")
                }
                .setOnDismissCallback {
                    Timber.a("setOnDismissCallback")
                    // Storing true makes the check at the top of this method return early from now
                    // on.
                    MmkvUtils.defaultStore.encode("KV_GUIDE_TEMPLATE", true)
                }
                .show()

        }


    }

    /**
     * Reports the selection and change flags as an event each time the popup closes, then stops
     * observing the save state.
     */
    override fun onDismiss() {
        super.onDismiss()
        Timber.a("onDismiss")
        QtEventUtils.qtCategorySet(
            businessCategorySelected,
            householdCategorySelected,
            businessChanged,
            householdChanged,
            businessCategoryName,
            householdCategoryName
        )
        // Fires only when a save succeeded; a selection has already passed the same flag through
        // onCategorySelected, so a caller can receive both.
        if(categoryChanged){
            listener?.onDismissed(true)
        }
        // Cancelled here so the observer stops once the popup is hidden; onDestroy repeats this to
        // be sure.
        observeJob?.cancel()
        observeJob = null
    }

    /**
     * Drops the listener so no callback fires after destruction, and resets every boolean flag to
     * false.
     */
    override fun onDestroy() {
        super.onDestroy()
        listener = null
        observeJob?.cancel()
        observeJob = null
        categoryChanged = false
        businessEditing = false
        householdEditing = false
        businessChanged = false
        householdChanged = false
        businessCategorySelected = false
        householdCategorySelected = false
    }

    /**
     * Callbacks to the owner: onCategorySelected carries the picked id (or -1L) and the change
     * flag, onDismissed fires only after a successful save, and onLoginRequired fires when a
     * logged-out user presses a move switch.
     */
    interface CategorySetListener{
        fun onDismissed(change:Boolean)
        fun onLoginRequired()
        fun onCategorySelected(categoryId:Long,change:Boolean)
    }
}
