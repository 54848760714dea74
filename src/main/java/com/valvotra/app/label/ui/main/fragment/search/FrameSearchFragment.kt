/*
 * Shows frame search results in a two-column grid and pages through more of them with
 * FrameViewModel as the user scrolls or pulls to refresh. It starts from the list it was given.
 * setupAdapter shows that list and sets the shared PageInfo to the page that will be requested
 * next. initData listens for the view model's effects and list state: each SUCCESS replaces the
 * items on the first page and appends them on later pages, and only a full page moves PageInfo on.
 * Tapping an item opens a print popup for that frame, and onDestroyView releases the adapters, the
 * popup and the state subscription.
 */
package com.valvotra.app.label.ui.main.fragment.search

import com.chad.library.adapter4.util.setOnDebouncedItemClick

import com.chad.library.adapter4.loadState.LoadState

import com.chad.library.adapter4.loadState.trailing.TrailingLoadStateAdapter
import com.chad.library.adapter4.QuickAdapterHelper
import android.os.Bundle
import androidx.core.os.bundleOf
import android.view.View
import app.label.binding.FragmentMaterialFrameSearchBinding
import com.chad.library.adapter4.layoutmanager.QuickGridLayoutManager
import com.valvotra.app.label.R
import com.valvotra.app.label.model.data.FrameData
import com.valvotra.app.label.model.data.PageInfo
import com.valvotra.app.label.ui.adapter.LoadMoreFooterAdapter
import com.valvotra.app.label.ui.adapter.RecommendFrameAdapter
import com.valvotra.app.label.ui.main.fragment.material.FrameEffect
import com.valvotra.app.label.ui.main.fragment.material.FrameIntent
import com.valvotra.app.label.ui.main.fragment.material.FrameListState
import com.valvotra.app.label.ui.main.fragment.material.FrameState
import com.valvotra.app.label.ui.main.fragment.material.FrameViewModel
import com.valvotra.app.label.view.popup.FramePrintPopupWindow
import com.valvotra.app.mvi.base.BaseBindingFragment
import com.valvotra.app.mvi.base.collectIn
import com.valvotra.app.mvi.base.observeState
import com.valvotra.app.mvi.ext.gone
import com.valvotra.app.mvi.ext.visible
import com.valvotra.app.mvi.utils.hideKeyboard
import com.valvotra.app.mvi.utils.showFragmentToast
import kotlinx.coroutines.Job
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber
import com.valvotra.app.mvi.ext.a

class FrameSearchFragment(
    searchText: String,  // 搜索的字段
    val list: List<FrameData>,  // 边框列表
    categoryId: Long = -1
) : BaseBindingFragment<FragmentMaterialFrameSearchBinding>({
    FragmentMaterialFrameSearchBinding.inflate(
        it
    )
}) {
    // The system recreates this page through the no-argument constructor and then hands back its
    // arguments, so searchText and categoryId are kept there. list is not: a recreated page starts
    // empty, and the search screen puts new pages in its place, built from the result its view
    // model keeps.
    constructor() : this("", emptyList())

    // The values are written into arguments here, so the getters below read the restored values
    // after recreation and not the constructor parameters.
    init {
        arguments = bundleOf("searchText" to searchText, "categoryId" to categoryId)
    }

    // This is read from arguments on every access, and it falls back to an empty string if the key
    // is missing.
    val searchText: String get() = requireArguments().getString("searchText", "")
    // getLong gives 0 when the key is absent, not the constructor's default of -1.
    val categoryId: Long get() = requireArguments().getLong("categoryId")

    private val viewModel: FrameViewModel by viewModel()
    private var loadMoreAdapter: QuickAdapterHelper? = null  // 加载更多适配器
    private var frameAdapter: RecommendFrameAdapter? = null  // 边框适配器
    // This is kept so onDestroyView can stop the list-state observation started in initData.
    private var stateJob: Job? = null

    // Holds the page and pageSize sent with every request; the page only moves forward after a
    // full page has arrived.
    private val pageInfo = PageInfo()
    private var printPopup: FramePrintPopupWindow? = null

    override fun initData(savedInstanceState: Bundle?) {
        // 设置下拉刷新
        binding.swipeRefresh.setOnRefreshListener {
            // Resetting first makes isFirstPage true, so the next SUCCESS replaces the list
            // instead of appending to it.
            reloadFirstPage()
        }
        viewModel.uiEffect.collectIn(this) { state ->
            when (state) {
                is FrameEffect.ShowToastEffect -> {
                    Timber.a.a("ShowToastEffect:${state.text}")
                    showFragmentToast(state.text)
                }

                is FrameEffect.ApiToastEffect -> {
                    Timber.a.a("ApiToastEffect:${state.errCode}")
                    // The refresh spinner is stopped here too, because an API error may not be
                    // followed by any list state.
                    binding.swipeRefresh.isRefreshing = false
                    // Both getString and requireContext can throw, for an unknown resource id or a
                    // detached fragment; that failure is dropped and no toast is shown.
                    runCatching {
                        requireContext().getString(state.errCode).apply {
                            showFragmentToast(this)
                        }
                    }
                }
            }
        }

        stateJob = viewModel.uiState.observeState(this, FrameState::listState) { listState ->
            when (listState) {
                is FrameListState.INIT -> {
                    Timber.a.a("FrameListState.INIT ")
                }

                is FrameListState.SUCCESS -> {
                    Timber.a.a("FrameListState.SUCCESS")
                    binding.swipeRefresh.isRefreshing = false
                    listState.list?.let { list ->
                        val oldData = frameAdapter?.items
                        // This covers an adapter that is empty while the page is past the first,
                        // for example after the seeded list was cleared. The results are then
                        // shown in full, and the page is not advanced.
                        if (frameAdapter != null && oldData != null && oldData.isEmpty() && list.isNotEmpty() && !pageInfo.isFirstPage()) {
                            frameAdapter?.submitList(list)
                        } else {
                            if (pageInfo.isFirstPage()) {
                                frameAdapter?.submitList(list)   // 第1页,直接替换数据
                            } else {
                                frameAdapter?.addAll(list)   // 后续继续加载,添加到列表中
                            }
                            // With pageSize 20, a 20-item result moves on to the next page. A
                            // 7-item result leaves the page where it is and marks the end.
                            if (list.size >= pageInfo.pageSize) {
                                pageInfo.nextPage()   // 判断当前结果是否小于当前页面尺寸,如果小于,则表示数据加载完了
                            }
                        }
                        // 结果是否小于每页条目总数,如果小于,则表示数据加载完了,否则为加载完一页
                        loadMoreAdapter?.trailingLoadState = LoadState.NotLoading(list.size < pageInfo.pageSize)
                        // When the page is short, the footer is first set to finished and then to
                        // None, which removes it entirely.
                        if (list.size < pageInfo.pageSize) {
                            loadMoreAdapter?.trailingLoadState = LoadState.None
                        }
                        // The empty view depends on everything the adapter holds, not only on this
                        // result.
                        if (frameAdapter?.items?.isEmpty() == true) {
                            binding.includeEmpty.emptyLayout.visible()
                            binding.includeEmpty.tvEmpty.text = "暂无边框"
                            binding.includeEmpty.ivEmpty.setImageResource(R.drawable.img_biaoqian2)
                        } else {
                            binding.includeEmpty.emptyLayout.gone()
                        }
                    }
                }

                is FrameListState.ListFail -> {
                    Timber.a.a("FrameListState.ListFail:${listState.error}")
                    // The page was not advanced on failure, so the footer's retry (onFailRetry)
                    // asks for the same page again.
                    loadMoreAdapter?.trailingLoadState = LoadState.Error(Throwable(listState.error))
                    binding.swipeRefresh.isRefreshing = false
                    if (frameAdapter?.items?.isEmpty() == true) {
                        binding.includeEmpty.emptyLayout.visible()
                        binding.includeEmpty.tvEmpty.text = "暂无网络"
                        binding.includeEmpty.ivEmpty.setImageResource(R.drawable.img_wifi)
                    } else {
                        binding.includeEmpty.emptyLayout.gone()
                    }

                }
            }
        }
    }


    override fun initView(root: View, savedInstanceState: Bundle?) {
        setupAdapter()
    }

    override fun onDestroyView() {
        // 移除刷新监听
        binding.swipeRefresh.setOnRefreshListener(null)
        // 清理 RecyclerView 的适配器和布局管理器
        binding.recommendRecycler.adapter = null
        // Detaching the adapter and layout manager stops the RecyclerView from holding adapters
        // that are nulled just below.
        binding.recommendRecycler.layoutManager = null
        // 清理适配器为 null
        frameAdapter = null
        loadMoreAdapter = null
        super.onDestroyView()
        // 输出日志
        Timber.a.a("onDestroyView")
        printPopup?.onDestroy()
        printPopup = null
        // Cancelling the job ends the list-state callbacks, which touch binding and the adapters.
        stateJob?.cancel()
        stateJob = null
    }

    /**
     * 重置页面信息并获取第一页的数据
     * 1.重置页碼
     * 2.重置頁面信息
     * 3.查询第一頁數據
     */
    private fun reloadFirstPage() {
        // The reset has to come before pageInfo.page is read for the request below.
        pageInfo.reset()  // 重置页面信息
        viewModel.sendUiIntent(
            FrameIntent.GetFrameListInCategory(
                searchText,
                categoryId,
                pageInfo.page,
                pageInfo.pageSize
            )
        )
    }

    /**
     * 设置适配器和监听器
     */
    private fun setupAdapter() {
        frameAdapter = RecommendFrameAdapter()
        binding.recommendRecycler.layoutManager = QuickGridLayoutManager(requireContext(), 2)
        // The loading layout is registered next, but it is not shown while this flag is false.
        frameAdapter?.isStateViewEnable = false
        context?.let {
            frameAdapter?.setStateViewLayout(it, R.layout.item_loading_view)
        }

        val footerAdapter = LoadMoreFooterAdapter().apply {
            setOnLoadMoreListener(object : TrailingLoadStateAdapter.OnTrailingListener {
                // The request uses the current page, which SUCCESS has already advanced after the
                // last full page.
                override fun onLoad() {
                    Timber.a.a("执行加载更多的操作,${pageInfo.page}")
                    viewModel.sendUiIntent(
                        FrameIntent.GetFrameListInCategory(
                            searchText,
                            categoryId,
                            pageInfo.page,
                            pageInfo.pageSize
                        )
                    )
                }

                override fun onFailRetry() {
                    Timber.a.a("加载失败后，点击重试的操作,${pageInfo.page}")
                    viewModel.sendUiIntent(
                        FrameIntent.GetFrameListInCategory(
                            searchText,
                            categoryId,
                            pageInfo.page,
                            pageInfo.pageSize
                        )
                    )
                }

                // This always allows loading, even while a pull-to-refresh is running.
                override fun isAllowLoading(): Boolean {
                    Timber.a.a("isAllowLoading")
                    return true
                }
            })
            // Loading of the next page starts by itself once the footer scrolls into view, with no
            // tap needed.
            isAutoLoadMore = true
        }
        // The helper joins frameAdapter with the footer, and the joined adapter is what the
        // RecyclerView is given.
        loadMoreAdapter = QuickAdapterHelper.Builder(frameAdapter!!).setTrailingLoadStateAdapter(footerAdapter).build()
        binding.recommendRecycler.adapter = loadMoreAdapter?.adapter
        frameAdapter?.submitList(list)  // 设置数据集
        // 设置初始加载状态
        pageInfo.reset()
        loadMoreAdapter?.trailingLoadState = LoadState.NotLoading(list.size < pageInfo.pageSize)
        if (list.size < pageInfo.pageSize) {
            loadMoreAdapter?.trailingLoadState = LoadState.None
        } else {
            pageInfo.nextPage()
        }
        // The 200 ms debounce stops a quick double tap from opening two popups.
        frameAdapter?.setOnDebouncedItemClick(200L) { adapter, view, position ->
            view.hideKeyboard()
            val data = adapter.getItem(position)
            // getItem can return null for a position outside the list, and in that case no popup
            // opens.
            data?.let { currentItemData -> showPrintPopup(currentItemData) }
        }
    }

    /**
     *  显示弹窗
     */
    private fun showPrintPopup(itemData: FrameData) {
        // Any earlier popup is destroyed before a new one is built, so at most one is held.
        if (printPopup != null) {
            printPopup?.onDestroy()
            printPopup = null
        }
        printPopup = FramePrintPopupWindow(requireContext(), itemData)
        printPopup?.showPopupWindow()
    }
}
