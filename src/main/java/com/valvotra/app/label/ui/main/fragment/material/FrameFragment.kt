/*
 * Shows frame materials as a horizontal row of category tabs above a two-column grid of frames,
 * with pull-to-refresh, a load-more footer and a print popup on frame tap. User actions become
 * FrameIntent messages sent to FrameViewModel, and three observers of its uiState (category list,
 * single-tab update, frame list) plus a uiEffect collector update the views. When categories load,
 * a default tab with id -1 is selected and its first page requested; a tab tap sends
 * SelectFrameCategory, and only the resulting checked-item update sets selectedTab and resets
 * paging. The refresh, load-more and list-observer paths share pageInfo, and the page advances
 * only when a full page arrives. An app-wide event bus can also switch the selected category.
 */
package com.valvotra.app.label.ui.main.fragment.material

import com.chad.library.adapter4.loadState.LoadState
import com.chad.library.adapter4.util.setOnDebouncedItemClick
import com.chad.library.adapter4.loadState.trailing.TrailingLoadStateAdapter
import com.chad.library.adapter4.QuickAdapterHelper
import android.os.Bundle
import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter4.layoutmanager.QuickGridLayoutManager
import com.valvotra.app.label.R
import app.label.binding.FragmentMaterialFrameBinding
import app.label.event.LabelEvent
import com.valvotra.app.label.model.data.FrameData
import com.valvotra.app.label.model.data.MaterialTabData
import com.valvotra.app.label.model.data.PageInfo
import com.valvotra.app.label.ui.adapter.CategoryTabAdapter
import com.valvotra.app.label.ui.adapter.LoadMoreFooterAdapter
import com.valvotra.app.label.ui.adapter.RecommendFrameAdapter
import com.valvotra.app.label.utils.QtEventUtils
import com.valvotra.app.label.view.popup.FramePrintPopupWindow
import com.valvotra.app.mvi.base.BaseBindingFragment
import com.valvotra.app.mvi.base.collectIn
import com.valvotra.app.mvi.base.observeState
import com.valvotra.app.mvi.ext.gone
import com.valvotra.app.mvi.ext.visible
import com.valvotra.app.mvi.flowbus.core.EventBusCore
import com.valvotra.app.mvi.flowbus.store.ApplicationScopeViewModelProvider
import com.valvotra.app.mvi.utils.showFragmentToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class FrameFragment :
    BaseBindingFragment<FragmentMaterialFrameBinding>(FragmentMaterialFrameBinding::inflate) {

    private val frameViewModel: FrameViewModel by viewModel()

    /**
     * Paging cursor used by refreshList, the footer's load and retry callbacks and the list
     * observer; it belongs to the fragment, not to the view.
     */
    private val pageInfo = PageInfo()
    private var tabAdapter: CategoryTabAdapter? = null
    private var recommendAdapter: RecommendFrameAdapter? = null
    private var loadStateAdapter: QuickAdapterHelper? = null
    /**
     * Tab whose frames are listed. It is null until categories first succeed, and that null check
     * makes the category observer request the default list only once. Refresh, load and retry send
     * nothing while it is null.
     */
    private var selectedTab: MaterialTabData? = null
    /**
     * At most one popup is kept: showPrintPopup destroys the previous one before creating the
     * next.
     */
    private var printPopup: FramePrintPopupWindow? = null

    /**
     * Handles returned by observeState, kept so onDestroyView can cancel the three state
     * observers.
     */
    private var categoryStateJob: Job? = null
    private var listStateJob: Job? = null
    private var itemStateJob: Job? = null


    override fun initView(view: View, savedInstanceState: Bundle?) {
        // Set before the adapters are built so the first requests and the full-page check in the
        // list observer use 10.
        pageInfo.pageSize = 10
        setupTabAdapter()
        setupRecommendAdapter()
    }

    //分类列表
    private fun setupTabAdapter() {
        tabAdapter = CategoryTabAdapter()

        val tabLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.rlvTemplateTab.layoutManager = tabLayoutManager
        binding.rlvTemplateTab.adapter = tabAdapter

        // 设置点击事件
        tabAdapter?.setOnDebouncedItemClick(200L) { adapter, view, position ->
            Timber.d("tabAdapter点击，$position")
            // getItem can return null for the position; then the click does nothing.
            val tabData = adapter.getItem(position)
            if (tabData?.cheched == true) {
                // 不重复选中同一个tab
            } else {
                tabData?.let {
                    //更新条目状态
                    frameViewModel.sendUiIntent(FrameIntent.SelectFrameCategory(it.id))
                    //埋点,分类
                    reportTagClick(it.id)
                }
            }
        }
    }

    /**
     * Looks up the tab's name by id in the adapter; if no tab matches, category_name is null and
     * toString sends the text null. runCatching keeps any failure in the analytics call out of the
     * click handler.
     */
    private fun reportTagClick(tagId: Long) {
        runCatching {
            QtEventUtils.qtMaterialTagClick(
                tagId,
                tabAdapter?.items?.firstOrNull { it.id == tagId }?.category_name.toString(),
                "frame",
                false
            )
        }
    }

    /**
     * Destroys any open popup first so two popups never coexist, then shows a new one for the
     * tapped frame.
     */
    private fun showPrintPopup(frameData: FrameData) {
        printPopup?.let {
            it.onDestroy()
            printPopup = null
        }
        printPopup = FramePrintPopupWindow(requireContext(), frameData)
        printPopup?.showPopupWindow()
    }

    /**
     * Pull-to-refresh handler. With no tabs loaded it asks for categories instead, and their
     * success then loads the default list. Otherwise it resets paging and reloads the selected tab
     * from pageInfo.page; with tabs present but no selectedTab it sends nothing.
     */
    private fun refreshList() {
        pageInfo.pageSize = 10
        //判断下，如果categoryData空的，就先刷新这个
        if ((tabAdapter?.items?.isEmpty() == true)) {
            frameViewModel.sendUiIntent(FrameIntent.GetFrameCategory)
            return
        }
        selectedTab?.let {
            pageInfo.reset()
            frameViewModel.sendUiIntent(FrameIntent.GetFrameListInCategory("", it.id, pageInfo.page, pageInfo.pageSize))
        }
    }

    //推荐列表
    private fun setupRecommendAdapter() {
        recommendAdapter = RecommendFrameAdapter()
        binding.rlvRecommendFrame.layoutManager =
            QuickGridLayoutManager(requireContext(), 2)
        // The adapter's built-in state view is off; empty and offline states are shown through
        // includeEmpty instead.
        recommendAdapter?.isStateViewEnable = false
        // 列表底部的加载更多
        val footer = LoadMoreFooterAdapter().apply {
            setOnLoadMoreListener(object : TrailingLoadStateAdapter.OnTrailingListener {
                // Always true, so the footer never blocks a load on its own; only the trailing
                // state set by the list observer stops loading.
                override fun isAllowLoading(): Boolean {
                    Timber.d("isAllowLoading")
                    return true
                }

                // onLoad and onFailRetry send the same request: the current pageInfo.page of the
                // selected tab.
                override fun onLoad() {
                    Timber.d("执行加载更多的操作," + pageInfo.page)
                    //加载更多
                    selectedTab?.let {
                        frameViewModel.sendUiIntent(FrameIntent.GetFrameListInCategory("", it.id, pageInfo.page, pageInfo.pageSize))
                    }
                }

                override fun onFailRetry() {
                    Timber.d("加载失败后，点击重试的操作," + pageInfo.page)
                    selectedTab?.let {
                        frameViewModel.sendUiIntent(FrameIntent.GetFrameListInCategory("", it.id, pageInfo.page, pageInfo.pageSize))
                    }
                }
            })
            // The library calls onLoad by itself when the footer scrolls into view, without a tap.
            isAutoLoadMore = true
        }
        // recommendAdapter was assigned a few lines above, so the assertion holds. The
        // RecyclerView must get the helper's combined adapter, not recommendAdapter, or the footer
        // never appears.
        loadStateAdapter = QuickAdapterHelper.Builder(recommendAdapter!!).setTrailingLoadStateAdapter(footer).build()

        binding.rlvRecommendFrame.adapter = loadStateAdapter?.adapter
        recommendAdapter?.let {
            // 设置点击事件
            recommendAdapter?.setOnDebouncedItemClick(200L) { adapter, view, position ->
                val teeItem =
                    adapter.getItem(position)
                // A null item is ignored; otherwise the print popup opens for that frame.
                teeItem?.let {
                    showPrintPopup(it)
                }
                // 处理点击事件
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        binding.swipeRefreshLayout.setOnRefreshListener {
            refreshList()
        }
        // Effects are one-shot messages: plain toasts, and API errors whose errCode is used as a
        // string resource id.
        frameViewModel.uiEffect.collectIn(this) {
            when (it) {
                is FrameEffect.ShowToastEffect -> {
                    Timber.d("ShowToastEffect:" + it.text)
                    showFragmentToast(it.text)
                }

                is FrameEffect.ApiToastEffect -> {
                    Timber.d("ApiToastEffect:" + it.errCode)
                    // The spinner is stopped here too, because an API error may arrive without any
                    // list or category state that would stop it.
                    binding.swipeRefreshLayout.isRefreshing = false
                    // runCatching covers requireContext throwing when the fragment is detached and
                    // getString failing on an unknown id.
                    runCatching {
                        showFragmentToast(requireContext().getString(it.errCode))
                    }
                }
            }
        }
        // Subscribes to FrameJumpState jumps from elsewhere in the app, delivered on the main
        // thread while the view lifecycle is at least CREATED.
        val eventJob = ApplicationScopeViewModelProvider.getApplicationScopeViewModel(EventBusCore::class.java)
            .observeEvent<LabelEvent.FrameJumpState>(
                viewLifecycleOwner,
                LabelEvent.FrameJumpState::class.java.name,
                Lifecycle.State.CREATED,
                Dispatchers.Main.immediate,
                false
            ) {
                Timber.d("banner首页跳转类型的事件，边框子类的," + it.category)
                try {
                    it.category?.let {
                        // Both a blank value and the literal text null mean no category.
                        if (!it.trim().equals("null", true) && it.trim().isNotEmpty()) {
                            val data = tabAdapter?.items
                            // For example "12" gives 12; non-numeric text makes toLong throw
                            // NumberFormatException, which the catch below logs, so the jump is
                            // dropped.
                            val categoryId = it.toLong()
                            if (data.isNullOrEmpty()) {
                                // Tabs may still be loading, so the tabs are checked after 1 s and
                                // again after 2 s; the selection is sent at the first check that
                                // finds tabs, and if neither does, the jump is dropped.
                                this.lifecycleScope.launch {
                                    delay(1000)
                                    if(!tabAdapter?.items.isNullOrEmpty()){
                                        frameViewModel.sendUiIntent(FrameIntent.SelectFrameCategory(categoryId))
                                        return@launch
                                    }
                                    delay(1000)
                                    if(!tabAdapter?.items.isNullOrEmpty()){
                                        frameViewModel.sendUiIntent(FrameIntent.SelectFrameCategory(categoryId))
                                    }
                                }
                            } else {
                                // With tabs present, it waits 250 ms and skips the request if that
                                // category is already selected, so jumping to the current tab does
                                // not reload its list.
                                this.lifecycleScope.launch {
                                    delay(250)
                                    if (selectedTab?.id == categoryId) {
                                        return@launch
                                    }
                                    frameViewModel.sendUiIntent(FrameIntent.SelectFrameCategory(categoryId))
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    Timber.d("FrameJumpStateListener,e:" + e.message)
                }
            }
        // 页面销毁时取消事件监听
        viewLifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                Timber.d("observeEvent,onDestroy:" + LabelEvent.FrameJumpState::class.java.name)
                // The bus subscription is created in initData and cancelled here, when the
                // fragment's view is destroyed.
                eventJob.cancel()
            }
        })
        // 分类观察
        categoryStateJob = frameViewModel.uiState.observeState(
            this,
            FrameState::categoryState
        ) { state ->
            when (state) {
                is MaterialTabListState.MaterialTabListInit -> {
                    Timber.d("FrameCategoryState.INIT ")
                    tabAdapter?.let {
                        // Categories are fetched only while the adapter is empty, so a repeated
                        // init state with tabs shown does not refetch.
                        if (it.itemCount <= 0) {
                            frameViewModel.sendUiIntent(FrameIntent.GetFrameCategory)
                        }
                    }
                }

                is MaterialTabListState.MaterialTabListSuccess -> {
                    Timber.d("FrameCategoryState.SUCCESS")
                    binding.swipeRefreshLayout.isRefreshing = false
                    // A null list leaves tabs and selection unchanged.
                    state.getList()?.let {
                        tabAdapter?.submitList(it)
                        //如果selectedTab为空，就拿默认的分类去刷新一次
                        if (selectedTab == null) {
                            Timber.d("列表分类拉取成功，进行初始化的列表刷新")
                            // The default tab has id -1 and is not taken from the fetched list.
                            // This request passes only the page and leaves out pageSize.
                            selectedTab = MaterialTabData("", -1, "GENERAL", true)
                            pageInfo.reset()
                            frameViewModel.sendUiIntent(
                                FrameIntent.GetFrameListInCategory(
                                    "",
                                    -1,
                                    pageInfo.page
                                )
                            )
                        }
                    }
                }

                is MaterialTabListState.MaterialTabListFail -> {
                    Timber.d("FrameCategoryState.ListFail")
                    // Shown even when tabs were already displayed; it is hidden again only by a
                    // later list result with items.
                    binding.includeEmpty.emptyLayout.visible()
                    binding.includeEmpty.tvEmpty.text = "暂无网络"
                    binding.includeEmpty.ivEmpty.setImageResource(R.drawable.img_wifi)
                    binding.swipeRefreshLayout.isRefreshing = false
                }

                else -> {}
            }
        }
        itemStateJob = frameViewModel.uiState.observeState(
            this,
            FrameState::categoryItemUiState
        ) { state ->
            when (state) {
                is MaterialTabUpdateState.MaterialTabUpdateInit -> {
                    Timber.d("FrameCategoryItemState.INIT")
                }

                is MaterialTabUpdateState.MaterialTabUpdateSuccess -> {
                    Timber.d("FrameCategoryItemState.RefreshItemSuccess")
                    try {
                        // The pair holds the tab's position first and the updated tab second; the
                        // position drives both the replacement and the scroll.
                        val item = state.getItemPair().second
                        item?.let {
                            tabAdapter?.set(state.getItemPair().first, it)
                            // Only a checked tab becomes selectedTab and starts a fresh page-one
                            // request; an unchecked update only redraws that tab.
                            if (item.cheched == true) {
                                selectedTab = item
                                //这里进行滚动
                                binding.rlvTemplateTab.scrollToPosition(state.getItemPair().first)
                                pageInfo.reset()
                                frameViewModel.sendUiIntent(
                                    FrameIntent.GetFrameListInCategory(
                                        "",
                                        item.id,
                                        pageInfo.page,
                                        pageInfo.pageSize
                                    )
                                )
                            }
                        }
                    } catch (e: Exception) {
                        Timber.d("RefreshItemSuccess,e:" + e.message)
                    }
                }

                else -> {
                    // No-op
                }
            }
        }
        // 列表观察
        listStateJob = frameViewModel.uiState.observeState(
            this,
            FrameState::listState
        ) { state ->
            when (state) {
                is FrameListState.INIT -> {
                    Timber.d("FrameListState.INIT ")
                }

                is FrameListState.SUCCESS -> {
                    Timber.d("FrameListState.SUCCESS")
                    runCatching {
                        binding.swipeRefreshLayout.isRefreshing = false
                        state.list?.let { newItems ->
                            val tempAdapter = recommendAdapter
                            val datas = tempAdapter?.items
                            // This branch does not call nextPage, so the next load asks for the
                            // same page again.
                            if (tempAdapter != null && datas != null && datas.isEmpty() && newItems.isNotEmpty() && !pageInfo.isFirstPage()) {
                                //如果本地是空，而远程返回数组不为空，而且不是第一页，那么就直接全部更新
                                tempAdapter.submitList(newItems)
                            } else {
                                // The first page replaces the grid; later pages are appended.
                                if (pageInfo.isFirstPage()) {
                                    tempAdapter?.submitList(newItems)
                                } else {
                                    tempAdapter?.addAll(newItems)
                                }
                                // With pageSize 10, a result of 10 items moves to the next page
                                // for the following load; 7 items leave the page unchanged, so a
                                // retry refetches it.
                                if (newItems.size >= pageInfo.pageSize) {
                                    Timber.d("pageInfo.nextPage")
                                    pageInfo.nextPage()
                                }
                            }
                            // NotLoading(true) marks the end of the data; NotLoading(false) lets
                            // the footer trigger another load.
                            loadStateAdapter?.trailingLoadState = LoadState.NotLoading(
                                newItems.size < pageInfo.pageSize
                            )
                            Timber.d("列表刷新完成," + newItems?.size + ",page:" + pageInfo.page + "," + pageInfo.pageSize + "," + recommendAdapter?.items?.size)
                            //如果数据量少，禁用加载更多
                            if (newItems?.size ?: 0 < pageInfo.pageSize) {
                                // Overrides the NotLoading(true) set just above, removing the
                                // footer for a short page; for example, 0 items with pageSize 10
                                // gives None and, below, the empty layout.
                                loadStateAdapter?.trailingLoadState = LoadState.None
                            }
                            //如果数据是空的，就加上空数据状态的界面
                            if (recommendAdapter?.items?.isEmpty() == true) {
                                binding.includeEmpty.emptyLayout.visible()
                                binding.includeEmpty.tvEmpty.text = "暂无边框"
                                binding.includeEmpty.ivEmpty.setImageResource(R.drawable.img_biaoqian2)
                            } else {
                                binding.includeEmpty.emptyLayout.gone()
                            }
                        }
                    }
                }

                is FrameListState.ListFail -> {
                    Timber.d("FrameListState.ListFail")
                    // The error state shows the footer's retry, which calls onFailRetry with the
                    // unchanged page.
                    loadStateAdapter?.trailingLoadState = LoadState.Error(Throwable(state.error))
                    binding.swipeRefreshLayout.isRefreshing = false
                    // The empty layout appears only when nothing is loaded; frames already shown
                    // stay visible after a failed load.
                    if (recommendAdapter?.items?.isEmpty() == true) {
                        binding.includeEmpty.emptyLayout.visible()
                        binding.includeEmpty.tvEmpty.text = "暂无网络"
                        binding.includeEmpty.ivEmpty.setImageResource(R.drawable.img_wifi)
                    } else {
                        binding.includeEmpty.emptyLayout.gone()
                    }
                }

                else -> {
                    // No-op
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Clears a spinner that may still be showing from a refresh that was started before the
        // fragment was paused.
        binding.swipeRefreshLayout.isRefreshing = false
    }

    /**
     * Adapters and layout managers are detached through the binding before super.onDestroyView
     * runs. pageInfo is not reset here, but selectedTab is, so a new view's category success picks
     * the default tab again.
     */
    override fun onDestroyView() {
        // 清除SwipeRefreshLayout监听器
        binding.swipeRefreshLayout.setOnRefreshListener(null)

        // 清除RecyclerView适配器
        binding.rlvTemplateTab.adapter = null
        binding.rlvTemplateTab.layoutManager = null

        // 清除RecyclerView适配器
        binding.rlvRecommendFrame.adapter = null
        binding.rlvRecommendFrame.layoutManager = null
        tabAdapter = null
        recommendAdapter = null
        loadStateAdapter = null
        // 先清除父类BaseBindingFragment相关内容
        super.onDestroyView()
        // 清除业务相关内容
        Timber.d("onDestroyView")
        // 清除选中的分类标签
        selectedTab = null
        // 清除打印弹窗
        printPopup?.onDestroy()
        printPopup = null
        // 取消状态观察
        categoryStateJob?.cancel()
        categoryStateJob = null
        listStateJob?.cancel()
        listStateJob = null
        itemStateJob?.cancel()
        itemStateJob = null
    }
}
