/*
 * Shows a horizontal strip of template categories and a paged vertical list of templates for the
 * selected category. It sends intents to viewModel and redraws from three state subscriptions on
 * its uiState. A category success with nothing selected picks a placeholder tab with id -1 and
 * requests its first page. An item update carrying a checked tab makes that tab current and
 * requests its first page. List successes replace or append rows according to pageInfo and set the
 * footer's load state. cleanHisPageData empties both adapters and the selection, and runs before
 * each category reload caused by login events, the ordering popup or a printer change seen in
 * onResume.
 */
package com.valvotra.app.label.ui.main.fragment.material

import com.chad.library.adapter4.loadState.trailing.TrailingLoadStateAdapter
import com.chad.library.adapter4.loadState.LoadState
import com.chad.library.adapter4.util.addOnDebouncedChildClick
import com.chad.library.adapter4.util.setOnDebouncedItemClick
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter4.QuickAdapterHelper
import com.valvotra.app.label.R
import app.label.binding.FragmentMaterialTemplateBinding
import app.label.event.LabelEvent
import com.valvotra.app.label.model.data.MaterialTabData
import com.valvotra.app.label.model.data.PageInfo
import com.valvotra.app.label.model.data.TemplateData
import com.valvotra.app.label.printer.PrinterConnectManager
import com.valvotra.app.label.printer.base.PrinterDevice
import com.valvotra.app.label.ui.adapter.CategoryTabAdapter
import com.valvotra.app.label.ui.adapter.LoadMoreFooterAdapter
import com.valvotra.app.label.ui.adapter.TemplateAdapter
import com.valvotra.app.label.ui.main.fragment.BasePrintFragment
import com.valvotra.app.label.ui.main.me.UserSession
import com.valvotra.app.label.utils.QtEventUtils
import com.valvotra.app.label.utils.setSingleClickListener
import com.valvotra.app.label.view.popup.UserCategorySetPopupWindow
import com.valvotra.app.mvi.base.collectIn
import com.valvotra.app.mvi.base.observeState
import com.valvotra.app.mvi.ext.gone
import com.valvotra.app.mvi.ext.navigateById
import com.valvotra.app.mvi.ext.visible
import com.valvotra.app.mvi.flowbus.observeEvent
import com.valvotra.app.mvi.utils.MmkvUtils
import com.valvotra.app.mvi.utils.showFragmentToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber
import com.valvotra.app.label.printer.getCurrentPrinter

/**
 * 模板列表
 *
 */
class TemplateFragment : BasePrintFragment<FragmentMaterialTemplateBinding>(
    FragmentMaterialTemplateBinding::inflate
) {
    /**
     * Wraps templateAdapter with the load-more footer; its trailingLoadState is set by the list
     * handlers and reset in cleanHisPageData. It is null before templateListInit and after
     * onDestroyView.
     */
    private var loadMoreHelper: QuickAdapterHelper? = null
    /**
     * Shared paging cursor: every list request reads page and pageSize from it, the list success
     * handler advances it only after a full page, and refresh, tab selection and cleanHisPageData
     * reset it.
     */
    private val pageInfo = PageInfo()
    /**
     * Adapter position of the last template opened through the popup; -1 means none, and the
     * favorite-sync handler ignores events while it is -1.
     */
    private var selectedPosition: Int = -1
    /**
     * Copy of the last successfully loaded categories, handed to the ordering popup;
     * cleanHisPageData does not clear it.
     */
    private var categoryList: MutableList<MaterialTabData> = mutableListOf()

    internal var categoryAdapter: CategoryTabAdapter? = null
    private var templateAdapter: TemplateAdapter? = null

    /**
     * Category whose templates are listed; refresh, load-more and retry send nothing while it is
     * null.
     */
    internal var selectedCategory: MaterialTabData? = null

    internal val viewModel: TemplateViewModel by viewModel()

    /**
     * Handlers registered here use safe calls on the adapters because onDestroyView sets them to
     * null.
     */
    override fun initData(savedInstanceState: Bundle?) {
        // The 800 ms single-click window keeps quick repeated taps from opening the guide or the
        // popup twice.
        binding.categoryButton.setSingleClickListener(800L) {
            Timber.d("设置分类顺序的点击")
            // While the stored flag is false, a tap only tries to show the guide; once it is true,
            // taps open the ordering popup.
            val guideOk = MmkvUtils.decodeValue<Boolean>("KV_GUIDE_TEMPLATE")
            if (!guideOk) {
                //显示引导页
                initGuidePage()
            } else {
                //显示用户设置弹窗
                userCategorySetPopupWindowShow()
            }
        }
        // Refresh takes one of two paths: with no tabs loaded it reloads categories, and the list
        // then comes from the category success handler; otherwise it reloads page one of the
        // selected category.
        binding.refreshLayout.setOnRefreshListener {
            //下拉刷新
            val adapterItems = categoryAdapter?.items
            // 分类为空时先重新拉取分类
            if (adapterItems?.isEmpty() == true) {
                viewModel.sendUiIntent(TemplateIntent.GetTemplateCategory)
                // Records the printer present at this reload so onResume can later compare printer
                // groups against it.
                PrinterConnectManager.instanceLazy.getCurrentPrinter()?.let { info ->
                    lastPrinterInfo = info
                }
            } else {
                selectedCategory?.let {
                    // Reset before the intent is built so the request asks for the first page and
                    // the success handler replaces the list instead of appending.
                    pageInfo.reset()
                    viewModel.sendUiIntent(
                        TemplateIntent.GetTemplateListInCategory(
                            name = "",
                            categoryId = it.id,
                            page = pageInfo.page,
                            pagesize = pageInfo.pageSize
                        )
                    )
                }
            }
        }
        // One-shot effects; only the two toast kinds are handled and all others are ignored.
        viewModel.uiEffect.collectIn(this) { effect ->
            when (effect) {
                is TemplateEffect.ShowToastEffect -> {
                    Timber.d("ShowToastEffect:${effect.text}")
                    showFragmentToast(effect.text)
                }

                is TemplateEffect.ApiToastEffect -> {
                    Timber.d("ApiToastEffect:${effect.errCode}")
                    // An API error also ends the pull-to-refresh spinner. errCode is a string
                    // resource id, and runCatching covers requireContext throwing when the
                    // fragment is not attached.
                    binding.refreshLayout.isRefreshing = false
                    runCatching {
                        showFragmentToast(requireContext().getString(effect.errCode)
                        )
                    }
                }

                else -> {}
            }
        }

        observeEvent<LabelEvent.TemplateJumpState>(
            Dispatchers.Main.immediate,
            Lifecycle.State.CREATED,
            false
        ) {
            Timber.d("banner首页跳转类型的事件，模板子类的,${it.category}")
            // The try only covers starting the coroutines; exceptions thrown later inside them are
            // not caught here.
            try {
                val category = it.category
                // 分类为空或为 "null" 时不跳转
                if (category != null && !category.trim().equals("null", ignoreCase = true)
                    && category.trim().isNotEmpty()
                ) {
                    // With tabs already shown the jump goes through selectCategoryDelayed,
                    // otherwise through selectCategoryIfLoaded; each runs in its own coroutine on
                    // lifecycleScope.
                    if (!categoryAdapter?.items.isNullOrEmpty()) {
                        lifecycleScope.launch {
                            selectCategoryDelayed(it)
                        }
                    } else {
                        lifecycleScope.launch {
                            selectCategoryIfLoaded(it)
                        }
                    }
                }
            } catch (e: Exception) {
                Timber.d("TemplateJumpStateListener,e:${e.message}")
            }
        }

        observeEvent<LabelEvent.TemplateCollectState>(
            Dispatchers.Main.immediate,
            Lifecycle.State.STARTED,
            false
        ) {
            Timber.d("FlowEventBus,模板收藏状态的:${it.isState},${it.identifier}")
            // Only the row at selectedPosition is checked. If the list changed since the click,
            // that position may hold another template, and the id comparison then skips the
            // update.
            if (selectedPosition != -1) {
                val item = templateAdapter?.getItem(selectedPosition) as TemplateData?
                if (item != null) {
                    if (item.id.toString() == it.identifier) {
                        //同步收藏状态
                        item.favorite = it.isState
                        // Setting the same object back at its position makes the adapter rebind
                        // that row with the new favorite flag.
                        templateAdapter!!.set(selectedPosition, item)
                    }
                }
            }
        }

        // The returned Job is kept so onDestroyView can cancel the subscription.
        categoryStateSubscription = viewModel.uiState.observeState(
            this,
            TemplateCategoryStateSelector
        ) { state ->
            when (state) {
                is MaterialTabTimedState.MaterialTabTimedInit -> {
                    Timber.d("TemplateCategoryState.INIT ")
                    // Categories are requested on INIT only when the tab adapter exists and is
                    // empty, so tabs already shown are not fetched again.
                    categoryAdapter?.let { ada ->
                        if (ada.itemCount <= 0) {
                            viewModel.sendUiIntent(TemplateIntent.GetTemplateCategory)
                            //记录当前的打印机信息
                            PrinterConnectManager.instanceLazy.getCurrentPrinter()?.let { info ->
                                lastPrinterInfo = info
                            }
                        }
                    }
                }

                is MaterialTabTimedState.MaterialTabTimedSuccess -> {
                    Timber.d("TemplateCategoryState.SUCCESS")
                    // runCatching keeps a failing binding access or list update inside this branch
                    // from escaping the collector.
                    runCatching {
                        binding.refreshLayout.isRefreshing = false
                        val list = state.getList()
                        if (list != null) {
                            categoryAdapter?.submitList(list)
                            // Stored as a new list, not the same instance the adapter was given.
                            categoryList = list.toList().toMutableList()
                            binding.categoryButton.visible()
                            // A placeholder is chosen only when nothing is selected, as on first
                            // load or after cleanHisPageData; otherwise the current selection and
                            // its list stay as they are. This request passes no pagesize, unlike
                            // the others.
                            if (selectedCategory == null) {
                                Timber.d("列表分类拉取成功，进行初始化的列表刷新")
                                // The -1 id matches the categoryId of the request below, so later
                                // refresh and load-more calls keep asking for the same list.
                                selectedCategory = MaterialTabData("", -1L, "GENERAL", true)
                                pageInfo.reset()
                                viewModel.sendUiIntent(
                                    TemplateIntent.GetTemplateListInCategory(
                                        "",
                                        -1L,
                                        pageInfo.page
                                    )
                                )
                            }
                        } else {
                            // A null list only hides the ordering button; the adapter keeps
                            // whatever tabs it had.
                            binding.categoryButton.gone()
                        }
                    }
                }

                is MaterialTabTimedState.MaterialTabTimedFail -> {
                    // Failure shows the no-network empty view even when templates are listed, and
                    // keeps the ordering button only if tabs are already shown.
                    Timber.d("TemplateCategoryState.ListFail,${state.getErrorValue()}")
                    binding.emptyState.emptyLayout.visible()
                    binding.emptyState.tvEmpty.text = "暂无网络"
                    binding.emptyState.ivEmpty.setImageResource(R.drawable.img_wifi)
                    binding.refreshLayout.isRefreshing = false
                    if (!categoryAdapter?.items.isNullOrEmpty()) {
                        binding.categoryButton.visible()
                    } else {
                        binding.categoryButton.gone()
                    }
                }

                else -> {}
            }
        }

        // Single-tab updates: p.first is the adapter position and p.second the new tab, which
        // replaces the old one there.
        itemStateSubscription = viewModel.uiState.observeState(
            this,
            CategoryItemUiStateSelector
        ) { state ->
            when (state) {
                is ItemUpdateState.Init -> {
                    Timber.d("CategoryItemUiState.INIT")
                }

                is ItemUpdateState.RefreshItemSuccess -> {
                    Timber.d("CategoryItemUiState.RefreshItemSuccess")
                    try {
                        val p = state.item
                        val tab: MaterialTabData? = p.second
                        if (tab != null) {
                            categoryAdapter?.set(p.first, tab)
                            // Only a checked tab becomes the selection, scrolls into view and
                            // triggers a first-page request; an unchecked tab is only redrawn.
                            if (tab.cheched) {
                                selectedCategory = p.second
                                //滚动到最新被选中的分类
                                binding.tabList.scrollToPosition(p.first)
                                pageInfo.reset()
                                viewModel.sendUiIntent(
                                    TemplateIntent.GetTemplateListInCategory(
                                        "",
                                        tab.id,
                                        pageInfo.page,
                                        pageInfo.pageSize
                                    )
                                )
                            }
                        }
                    } catch (e: Exception) {
                        Timber.d("RefreshItemSuccess,e:${e.message}")
                    }
                }

                else -> {}
            }
        }
        // Template page results: pageInfo decides between replacing and appending, the page
        // advances on a full page, and the footer state follows the page size.
        listStateSubscription = viewModel.uiState.observeState(
            this,
            TemplateListStateSelector
        ) { state ->
            when (state) {
                is TemplateListState.INIT -> {
                    Timber.d("TemplateListState.INIT ")
                }

                is TemplateListState.SUCCESS -> {
                    Timber.d("TemplateListState.SUCCESS,${pageInfo.page}")
                    binding.refreshLayout.isRefreshing = false
                    var isNoData = true
                    if (state.list != null) {
                        val adapterItems = templateAdapter?.items
                        // Recovery case: the adapter is empty but pageInfo is past the first page,
                        // so the arriving page becomes the whole list and pageInfo is not
                        // advanced.
                        if (templateAdapter != null && (adapterItems?.isEmpty() == true) && state.list
                                .isNotEmpty()
                            && !pageInfo.isFirstPage()
                        ) {
                            //列表为空但不是第一页，重新reload列表
                            Timber.d("重新reload列表")
                            templateAdapter?.submitList(state.list)
                        } else {
                            Timber.d("正常加载列表,${pageInfo.isFirstPage()}")
                            if (pageInfo.isFirstPage()) {
                                templateAdapter?.submitList(state.list)
                            } else {
                                templateAdapter?.addAll(state.list)
                            }
                            // Advances only on a full page: if pageSize were 20, a page of 20
                            // moves to the next page, while a page of 12 leaves page unchanged.
                            if (state.list.size >= pageInfo.pageSize) {
                                pageInfo.nextPage()
                            }
                        }
                        // NotLoading records whether the end was reached; a short page is then
                        // overwritten below with None.
                        loadMoreHelper?.trailingLoadState =
                            LoadState.NotLoading(state.list.size < pageInfo.pageSize)
                        Timber.d(
                            "列表刷新完成,${state.list.size},page:${pageInfo.page},${
                                templateAdapter?.items?.size
                            }"
                        )
                        // For example, 12 items against a pageSize of 20 sets None after
                        // NotLoading(true), so a partial page stops further loading through the
                        // footer.
                        if (state.list.size < pageInfo.pageSize) {
                            loadMoreHelper?.trailingLoadState = LoadState.None
                        }
                        // The empty-template view depends on the adapter's total after this page,
                        // not on the size of this page.
                        if (templateAdapter?.items?.isEmpty() == true) {
                            binding.emptyState.emptyLayout.visible()
                            binding.emptyState.tvEmpty.text = "暂无模板"
                            binding.emptyState.ivEmpty.setImageResource(R.drawable.img_biaoqian2)
                        } else {
                            binding.emptyState.emptyLayout.gone()
                        }
                        isNoData = false
                    }
                    // Reached only when state.list is null.
                    if (isNoData) {
                        binding.emptyState.emptyLayout.visible()
                        binding.emptyState.tvEmpty.text = "暂无数据"
                        binding.emptyState.ivEmpty.setImageResource(R.drawable.img_shiyongjilu)
                    }
                }

                is TemplateListState.ListFail -> {
                    Timber.d("TemplateListState.ListFail")
                    binding.refreshLayout.isRefreshing = false
                    // The error state routes the footer's retry through onFailRetry, which
                    // requests the same pageInfo.page again.
                    loadMoreHelper?.trailingLoadState = LoadState.Error(Throwable(state.error))
                    // The no-network view appears only when nothing is listed; an error after
                    // earlier pages leaves the existing rows visible.
                    if (templateAdapter?.items?.isEmpty() == true) {
                        binding.emptyState.emptyLayout.visible()
                        binding.emptyState.tvEmpty.text = "暂无网络"
                        binding.emptyState.ivEmpty.setImageResource(R.drawable.img_wifi)
                    } else {
                        binding.emptyState.emptyLayout.gone()
                    }
                }

                else -> {}
            }
        }

        //登录状态变化时，清除页面数据并重新拉取分类
        observeEvent<LabelEvent.UserLoginState>(
            Dispatchers.Main.immediate,
            Lifecycle.State.CREATED,
            false
        ) {
            Timber.d("UserLoginStateListener,${it.isActive},${it.timestamp}")
            // Clearing first sets selectedCategory to null, so the next category success picks the
            // -1 placeholder and loads page one.
            cleanHisPageData()
            viewModel.sendUiIntent(TemplateIntent.GetTemplateCategory)
        }
    }

    /**
     * The adapters built here are the instances that the handlers in initData reach through the
     * fields.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        categoryInit()
        templateListInit()
    }

    private var categorySetPopup: UserCategorySetPopupWindow? = null

    /**
     * Any earlier popup is destroyed before a new one is built from the current categoryList, so
     * the fragment holds at most one popup.
     */
    internal fun userCategorySetPopupWindowShow() {
        Timber.d("userCategorySetPopupWindowShow")
        categorySetPopup?.onDestroy()
        categorySetPopup = null
        categorySetPopup = UserCategorySetPopupWindow(
            requireContext(),
            viewModel,
            categoryList,
        )
        categorySetPopup?.showPopupWindow()
        categorySetPopup?.setCategorySetListener(userCategorySetPopupWindowListener)
    }

    /**
     * Callbacks from the ordering popup; every category reload here is preceded by
     * cleanHisPageData, so the new load starts from a fresh default selection.
     */
    val userCategorySetPopupWindowListener = object : UserCategorySetPopupWindow.CategorySetListener {
        override fun onLoginRequired() {
            Timber.d("去登录")
            // Navigates to login only when the user is not logged in; otherwise the callback does
            // nothing.
            if (!UserSession.isLoggedIn()) {
                //去登录
                this@TemplateFragment.navigateById(R.id.action_global_loginFragment)
            }
        }

        override fun onDismissed(refreshCategory: Boolean) {
            // refreshCategory is only logged; every dismissal clears the page and reloads
            // categories.
            runCatching {
                Timber.d("refreshCategory:${refreshCategory}")
                cleanHisPageData()
                viewModel.sendUiIntent(TemplateIntent.GetTemplateCategory)
            }
        }

        override fun onCategorySelected(categoryId: Long, changeCategory: Boolean) {
            runCatching {
                Timber.d("selectCategory:$categoryId, changeCategory:$changeCategory")
                this@TemplateFragment.lifecycleScope.launch {
                    if (changeCategory) {
                        //分类有变化，重新拉取分类
                        cleanHisPageData()
                        viewModel.sendUiIntent(TemplateIntent.GetTemplateCategory)
                    }
                    // Runs in both cases with changeCategory and categoryId; when changeCategory
                    // is true the reload has just been sent and the tab adapter has just been
                    // emptied.
                    selectCategoryAfterDelay(changeCategory, categoryId)
                }
            }
        }
    }

    //初始化分类列表
    private fun categoryInit() {
        categoryAdapter = CategoryTabAdapter()
        binding.tabList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.tabList.adapter = categoryAdapter
        categoryAdapter?.let {
            // Tapping the already-checked tab does nothing. Otherwise the switch is sent to the
            // view model and reported, and the change comes back through RefreshItemSuccess, where
            // the checked tab becomes current.
            it.setOnDebouncedItemClick(200L) { adapter, _, position ->
                val tab = adapter.getItem(position) as MaterialTabData?
                if (tab != null && !tab.cheched) {
                    // 切换选中的分类
                    viewModel.sendUiIntent(
                        TemplateIntent.SelectTemplateCategory(
                            tab.id
                        )
                    )
                    // 上报标签点击
                    reportMaterialTagClick(tab.id)
                }
            }
        }
    }

    /**
     * The reported name comes from the tab with tagId in the category list. When no such tab is
     * found, toString() gives the text "null".
     */
    private fun reportMaterialTagClick(tagId: Long) {
        // runCatching keeps an analytics failure from breaking the tab click.
        runCatching {
            QtEventUtils.qtMaterialTagClick(
                tagId,
                categoryAdapter?.items?.firstOrNull { it.id == tagId }?.category_name.toString(),
                "template",
                false
            )
        }
    }

    private fun templateListInit() {
        templateAdapter = TemplateAdapter()
        binding.templateList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // The adapter's own state view is turned off; the fragment shows its emptyState layout
        // instead.
        templateAdapter?.isStateViewEnable = false
        val adapterLoadMore = LoadMoreFooterAdapter()
        // Load and retry both request pageInfo.page for the selected category, so the page fetched
        // is whatever the success handler last advanced to.
        val listenerLoadMore = object : TrailingLoadStateAdapter.OnTrailingListener {
            // 是否允许加载更多
            override fun isAllowLoading(): Boolean {
                Timber.d("isAllowLoading")
                // Always allows loading; further loads are stopped through trailingLoadState
                // instead.
                return true
            }

            // 加载更多
            override fun onLoad() {
                Timber.d("执行加载更多的操作,${pageInfo.page}")
                selectedCategory?.let {
                    viewModel.sendUiIntent(
                        TemplateIntent.GetTemplateListInCategory(
                            name = "",
                            categoryId = it.id,
                            page = pageInfo.page,
                            pagesize = pageInfo.pageSize
                        )
                    )
                }
            }

            // 加载失败后重试
            override fun onFailRetry() {
                Timber.d("加载失败后，点击重试的操作,${pageInfo.page}")
                selectedCategory?.let {
                    viewModel.sendUiIntent(
                        TemplateIntent.GetTemplateListInCategory(
                            name = "",
                            categoryId = it.id,
                            page = pageInfo.page,
                            pagesize = pageInfo.pageSize
                        )
                    )
                }
            }
        }
        adapterLoadMore.setOnLoadMoreListener(listenerLoadMore)
        // With auto load enabled, onLoad can run without the user tapping the footer.
        adapterLoadMore.isAutoLoadMore = true
        // templateAdapter was assigned above, so the non-null assertion holds here.
        loadMoreHelper = QuickAdapterHelper.Builder(templateAdapter!!)
            .setTrailingLoadStateAdapter(adapterLoadMore)
            .build()

        // The RecyclerView is given the helper's adapter, which carries the footer, not
        // templateAdapter directly.
        binding.templateList.adapter = loadMoreHelper?.adapter
        // 设置item点击事件
        templateAdapter?.let {
            // A row tap and the play button both open the same print popup, and both record
            // selectedPosition first so favorite events can find the row.
            it.setOnDebouncedItemClick(200L) { adapter, _, position ->
                Timber.d("点击了模板,$position")
                val item = adapter.getItem(position) as TemplateData?
                if (item != null) {
                    selectedPosition = position
                    showTemplatePrintPopupWindow(
                        item,
                        tagId = selectedCategory?.id,
                        tagName = selectedCategory?.category_name
                    )
                }
            }
        }
        templateAdapter?.let {
            it.addOnDebouncedChildClick(R.id.bt_template_play, 200L) { adapter, _, position ->
                Timber.d("点击使用ITEM:   $position")
                val item = adapter.getItem(position) as TemplateData?
                if (item != null) {
                    selectedPosition = position
                    showTemplatePrintPopupWindow(
                        item,
                        tagId = selectedCategory?.id,
                        tagName = selectedCategory?.category_name
                    )
                }
            }
        }
        //打印按钮
        templateAdapter?.let {
            it.addOnDebouncedChildClick(R.id.bt_template_print, 200L) { adapter, _, position ->
                Timber.d("点击打印按钮:   $position")
                val item = adapter.getItem(position) as TemplateData?
                if (item != null) {
                    // The print button goes straight to download and print without the popup and
                    // leaves selectedPosition unchanged; the template id is passed as iconPath.
                    downloadAndPrint(
                        url = item.cover_image?.file_url ?: "",
                        iconPath = item.id,
                        templateData = item
                    )
                    runCatching {
                        QtEventUtils.qtTemplatePrint(item.id, item.name, item.favorite, false)
                    }
                }
            }
        }
    }

    /**
     * Printer recorded at a category reload; onResume compares its group with the current printer.
     * It stays null until one is recorded.
     */
    private var lastPrinterInfo: PrinterDevice? = null

    override fun onPause() {
        super.onPause()
        Timber.d("onPause,TemplateFragment,$lastPrinterInfo")
    }

    override fun onResume() {
        super.onResume()
        Timber.d("onResume,TemplateFragment")
        runCatching {
            // Any refresh spinner left running is stopped on every resume.
            binding.refreshLayout.isRefreshing = false
            // 获取打印机信息
            val printerDevice = PrinterConnectManager.instanceLazy.getCurrentPrinter()
            printerDevice?.let { current ->
                Timber.d("TemplateFragment,getPrinterType():${current.printerType},  lastPrinterInfo:$lastPrinterInfo")
                // A reload happens only when the printer group changes, and lastPrinterInfo is
                // updated only when a reload happens. If current is Q5/Q20 or Ge230 and categories
                // are loaded, it reloads when there is no last printer, or when the last one
                // differs from current in being Q5/Q20 or Ge230. Otherwise it reloads only if the
                // last printer was Q5/Q20 or Ge230.
                if (current.isQ5OrQ20Series() || current.isGE230()) {
                    //分类已有数据时，按上一台打印机的类型决定是否重新拉取
                    if (categoryAdapter?.items?.isNotEmpty() == true) {
                        // Reached only when tabs are already shown. Example: if last and current
                        // are both Q5/Q20 series with the same GE230 result, nothing reloads and
                        // lastPrinterInfo stays as it was.
                        lastPrinterInfo?.let { last ->
                            if (last.isQ5OrQ20Series() != current.isQ5OrQ20Series() || last.isGE230() != current.isGE230()) {
                                cleanHisPageData()
                                viewModel.sendUiIntent(TemplateIntent.GetTemplateCategory)
                                lastPrinterInfo = current
                            }
                        } ?: run {
                            //没有上一台打印机的记录，直接重新拉取
                            cleanHisPageData()
                            viewModel.sendUiIntent(TemplateIntent.GetTemplateCategory)
                            lastPrinterInfo = current
                        }
                    }
                } else {
                    //上一台打印机类型不同时，重新拉取
                    lastPrinterInfo?.let { last ->
                        if (last.isQ5OrQ20Series()) {
                            cleanHisPageData()
                            viewModel.sendUiIntent(TemplateIntent.GetTemplateCategory)
                            lastPrinterInfo = current
                        } else if (last.isGE230()) {
                            cleanHisPageData()
                            viewModel.sendUiIntent(TemplateIntent.GetTemplateCategory)
                            lastPrinterInfo = current
                        }
                    }
                }
            }
        }.onFailure { e ->
            Timber.d("onResume,eeee:${e.printStackTrace()}")
        }
    }

    /**
     * 清空页面数据重刷
     *
     * 同时清空当前分类
     */
    private fun cleanHisPageData() {
        Timber.d("cleanHisPageData")
        // categoryList and lastPrinterInfo are left as they are.
        templateAdapter?.submitList(ArrayList())
        categoryAdapter?.submitList(ArrayList())
        pageInfo.reset()
        selectedCategory = null
        selectedPosition = -1
        // The footer state goes back to None to match the emptied list.
        loadMoreHelper?.trailingLoadState = LoadState.None
    }

    // 订阅状态的 Job
    private var listStateSubscription: Job? = null
    private var itemStateSubscription: Job? = null
    private var categoryStateSubscription: Job? = null

    /**
     * Views and adapters are released before super.onDestroyView, and the subscription Jobs are
     * cancelled after it.
     */
    override fun onDestroyView() {
        // 手动清理 SwipeRefreshLayout 的监听器
        binding.refreshLayout.setOnRefreshListener(null)

        // 手动清理 RecyclerView
        binding.tabList.setAdapter(null)
        binding.tabList.setLayoutManager(null)
        binding.templateList.setAdapter(null)
        binding.templateList.setLayoutManager(null)
        categorySetPopup?.onDestroy()
        categorySetPopup = null
        // With the adapters and helper set to null, handlers that still run skip their list
        // updates through safe calls.
        categoryAdapter = null
        templateAdapter = null
        loadMoreHelper = null
        super.onDestroyView()
        Timber.d("onDestroyView")

        // Only selectedCategory is cleared here; pageInfo, selectedPosition and categoryList keep
        // their values into the next view.
        selectedCategory = null

        // 取消订阅
        categoryStateSubscription?.cancel()
        categoryStateSubscription = null
        listStateSubscription?.cancel()
        listStateSubscription = null
        itemStateSubscription?.cancel()
        itemStateSubscription = null
    }

    /**
     * Waits for categories for up to 1.6 s, that is 300 ms and then 1300 ms more if the tabs are
     * still empty, and gives up without showing the guide if they stay empty. A null adapter does
     * not count as empty.
     */
    fun initGuidePage() {
        Timber.d("initGuidePage")
        runCatching {
            // Returns at once when the guide has already been marked as shown.
            if (MmkvUtils.decodeValue<Boolean>("KV_GUIDE_TEMPLATE")) return
            this@TemplateFragment.lifecycleScope.launch {
                runCatching {
                    delay(300)
                    val items = categoryAdapter?.items
                    //分类还是空，再等待
                    if (items?.isEmpty() == true) {
                        Timber.d("initGuidePage,items?.isEmpty()")
                        delay(1300)
                    }
                    val items2 = categoryAdapter?.items
                    //等待后还是空，不显示引导
                    if (items2?.isEmpty() == true) {
                        Timber.d("initGuidePage,items?.isEmpty(),true")
                        return@launch
                    }
                    // The guide is shown on the main dispatcher.
                    withContext(Dispatchers.Main) {
                        //显示引导界面
                        showGuidePage()
                    }
                }
            }
        }
    }
}
