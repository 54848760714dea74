/*
 * Shows font search results in a three-column grid with paging, pull-to-refresh and a print popup
 * for the tapped font. The first page comes from the constructor list, and every later page is
 * requested from FontViewModel with the search text, a category of -1 and pageInfo's page and
 * size. Results come back through the listState of the view model's state and are either swapped
 * in or appended. pageInfo is shared by setup, the footer callbacks, refresh and the state
 * handler, and it advances only when a full page arrives. Effects from the view model turn into
 * toasts.
 */
package com.valvotra.app.label.ui.main.fragment.search

import com.chad.library.adapter4.loadState.trailing.TrailingLoadStateAdapter
import com.chad.library.adapter4.QuickAdapterHelper
import com.chad.library.adapter4.loadState.LoadState
import com.chad.library.adapter4.util.setOnDebouncedItemClick
import android.os.Bundle
import androidx.core.os.bundleOf
import android.view.View
import app.label.binding.FragmentMaterialFontSearchBinding
import com.chad.library.adapter4.layoutmanager.QuickGridLayoutManager
import com.valvotra.app.label.R
import com.valvotra.app.label.model.data.FontData
import com.valvotra.app.label.model.data.PageInfo
import com.valvotra.app.label.ui.adapter.FontAdapter
import com.valvotra.app.label.ui.adapter.LoadMoreFooterAdapter
import com.valvotra.app.label.ui.main.fragment.material.FontEffect
import com.valvotra.app.label.ui.main.fragment.material.FontIntent
import com.valvotra.app.label.ui.main.fragment.material.FontListState
import com.valvotra.app.label.ui.main.fragment.material.FontState
import com.valvotra.app.label.ui.main.fragment.material.FontViewModel
import com.valvotra.app.label.view.popup.FontPrintPopupWindow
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

class FontSearchFragment(
    searchText: String, val list: List<FontData>,
) : BaseBindingFragment<FragmentMaterialFontSearchBinding>({
    FragmentMaterialFontSearchBinding.inflate(it)
}) {
    // The system recreates this page through the no-argument constructor and then hands back its
    // arguments, so searchText is kept there. list is not: a recreated page starts empty, and the
    // search screen puts new pages in its place, built from the result its view model keeps.
    constructor() : this("", emptyList())

    init {
        arguments = bundleOf("searchText" to searchText)
    }

    // Read from the arguments on every access, so it returns the value stored in init and not the
    // constructor parameter.
    val searchText: String get() = requireArguments().getString("searchText", "")

    //懒加载viewModel
    private val viewModel: FontViewModel by viewModel()

    //分页参数
    private val pageInfo: PageInfo = PageInfo()

    //打印弹窗
    private var fontPopWindow: FontPrintPopupWindow? = null
    private var adapterNullable: FontAdapter? = null
    private var helperNullable: QuickAdapterHelper? = null
    private var stateJob: Job? = null
    private fun setupList() {
        adapterNullable = FontAdapter()
        binding.rlvRecommendFont.layoutManager = QuickGridLayoutManager(requireContext(), 3)
        // The loading layout is registered but kept off, so an empty list shows the includeEmpty
        // views that the state handler controls.
        adapterNullable?.isStateViewEnable = false
        context?.let {
            adapterNullable?.setStateViewLayout(
                it, R.layout.item_loading_view
            )
        }
        helperNullable =
            QuickAdapterHelper.Builder(adapterNullable!!)
                .setTrailingLoadStateAdapter(LoadMoreFooterAdapter().apply {
                    setOnLoadMoreListener(object : TrailingLoadStateAdapter.OnTrailingListener {
                        // Always true, so whether more is loaded rests only on trailingLoadState,
                        // which is set to None once a short page arrives.
                        override fun isAllowLoading(): Boolean {
                            Timber.a("isAllowLoading")
                            return true
                        }

                        override fun onLoad() {
                            Timber.a("执行加载更多的操作,${pageInfo.page}")
                            viewModel.sendUiIntent(
                                FontIntent.GetFontListInCategory(
                                    searchText, -1, pageInfo.page, pageInfo.pageSize
                                )
                            )
                        }

                        // Asks for the same page again, because a failure never advances pageInfo.
                        override fun onFailRetry() {
                            Timber.a("加载失败后，点击重试的操作,${pageInfo.page}")
                            viewModel.sendUiIntent(
                                FontIntent.GetFontListInCategory(
                                    searchText, -1, pageInfo.page, pageInfo.pageSize
                                )
                            )
                        }

                    })
                    isAutoLoadMore = true
                }).build()
        binding.rlvRecommendFont.adapter = helperNullable?.adapter
        adapterNullable?.let { adapter ->
            //初始化数据
            adapter.submitList(list)
            // This line sets NotLoading with the end flag, and the next step replaces it with None
            // for a short list. With a page size of 20, 12 items give None, while 20 items keep
            // NotLoading(false) and move pageInfo on, so the next onLoad asks for the following
            // page.
            helperNullable?.trailingLoadState = LoadState.NotLoading(list.size < pageInfo.pageSize)
            if (list.size<pageInfo.pageSize){
                helperNullable?.trailingLoadState = LoadState.None
            }else{
                pageInfo.nextPage()
            }
            //处理item点击
            adapter.setOnDebouncedItemClick(200L) { adapter, view, position ->
                view.hideKeyboard()
                // getItem can yield null, and let skips the popup in that case.
                val item = adapter.getItem(position) as FontData?
                item?.let {
                    showPrintPopup(it)
                }
            }
        }
    }

    // Any earlier popup is destroyed before a new one is made, so only one is held at a time.
    private fun showPrintPopup(item: FontData) {
        fontPopWindow?.let {
            it.onDestroy()
            fontPopWindow = null
        }
        fontPopWindow = FontPrintPopupWindow(requireContext(), item)
        fontPopWindow?.showPopupWindow()
    }


    override fun initData(savedInstanceState: Bundle?) {
        binding.swipeRefreshLayout.setOnRefreshListener { refreshList() }
        // ApiToastEffect also stops the refresh spinner, and runCatching drops the toast if
        // requireContext throws when the page is detached or getString fails on the code.
        viewModel.uiEffect.collectIn(this) { effect ->
            when (effect) {
                is FontEffect.ShowToastEffect -> {
                    Timber.a("ShowToastEffect:${effect.text}")
                    showFragmentToast(effect.text)
                }

                is FontEffect.ApiToastEffect -> {
                    Timber.a("ApiToastEffect:${effect.errCode}")
                    binding.swipeRefreshLayout.isRefreshing = false
                    runCatching {
                        showFragmentToast(requireContext().getString(effect.errCode))
                    }
                }
            }
        }
        // The job is kept so onDestroyView can cancel it; the handler reads binding and the
        // adapter.
        stateJob = viewModel.uiState.observeState(this, FontState::listState) { state ->
            when (state) {
                is FontListState.FontListInit -> {
                    Timber.a("FontListState.INIT ")
                    // Requests whatever page pageInfo holds now, which is past the first one if
                    // setupList already saw a full initial list.
                    viewModel.sendUiIntent(
                        FontIntent.GetFontListInCategory(
                            searchText, -1, pageInfo.page, pageInfo.pageSize
                        )
                    )
                }

                is FontListState.FontListSuccess -> {
                    Timber.a("FontListState.SUCCESS")
                    binding.swipeRefreshLayout.isRefreshing = false
                    state.getList()?.let {
                        // In this branch pageInfo is left unchanged even for a full page. In the
                        // other branch the first page replaces the list, later pages are appended,
                        // and the page moves on only when at least pageSize items came back.
                        if (adapterNullable?.items?.isEmpty() == true && it.isNotEmpty() && !pageInfo.isFirstPage()) {
                            //列表为空且不是首页时，直接替换整个列表
                            adapterNullable?.submitList(it)
                        } else {
                            if (pageInfo.isFirstPage()) {
                                adapterNullable?.submitList(it)
                            } else {
                                adapterNullable?.addAll(it)
                            }
                            if (it.size >= pageInfo.pageSize) {
                                pageInfo.nextPage()
                            }
                        }
                        // Same footer rule as in setupList: a result shorter than the page size
                        // ends paging with None.
                        helperNullable?.trailingLoadState = LoadState.NotLoading(it.size < pageInfo.pageSize)
                        if (it.size<pageInfo.pageSize){
                            helperNullable?.trailingLoadState = LoadState.None
                        }
                        adapterNullable?.let { adapter ->
                            if (adapter.items.isNullOrEmpty()) {
                                binding.includeEmpty.emptyLayout.visible()
                                binding.includeEmpty.tvEmpty.text = "暂无字体"
                                binding.includeEmpty.ivEmpty.setImageResource(R.drawable.img_biaoqian2)
                                // Returning from the lambda here keeps the empty view shown;
                                // otherwise the line below hides it.
                                return@observeState
                            }
                        }
                        binding.includeEmpty.emptyLayout.gone()
                    }
                }

                is FontListState.FontListFail -> {
                    Timber.d("FontListState.ListFail:${state.getErrorValue()}")
                    // The footer shows the error, and a tap on it goes to onFailRetry.
                    helperNullable?.trailingLoadState = LoadState.Error(Throwable(state.getErrorValue()))
                    binding.swipeRefreshLayout.isRefreshing = false
                    adapterNullable?.let {
                        if (it.items.isNullOrEmpty()) {
                            binding.includeEmpty.emptyLayout.visible()
                            binding.includeEmpty.tvEmpty.text = "暂无网络"
                            binding.includeEmpty.ivEmpty.setImageResource(R.drawable.img_wifi)
                            return@observeState
                        }
                    }
                    binding.includeEmpty.emptyLayout.gone()
                }
            }
        }
    }

    private fun refreshList() {
        // After reset, a successful reply counts as the first page, so submitList replaces the
        // whole list instead of appending to it.
        pageInfo.reset()
        viewModel.sendUiIntent(
            FontIntent.GetFontListInCategory(
                searchText, -1, pageInfo.page, pageInfo.pageSize
            )
        )
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        setupList()
    }

    // The listener, adapter and layout manager are cleared while binding can still be used, before
    // super.onDestroyView.
    override fun onDestroyView() {
        binding.swipeRefreshLayout.setOnRefreshListener(null)
        binding.rlvRecommendFont.adapter = null
        binding.rlvRecommendFont.layoutManager = null
        adapterNullable = null
        helperNullable = null
        super.onDestroyView()
        Timber.a("onDestroyView")
        fontPopWindow?.onDestroy()
        fontPopWindow = null
        // Cancelling stops later states from running the handler against views that no longer
        // exist.
        stateJob?.cancel()
        stateJob = null
    }
}
