/*
 * Shows a paged, three-column grid of fonts and drives loading through FontViewModel. Pull to
 * refresh, scrolling to the footer and tapping retry all become GetFontListInCategory intents, and
 * the view model answers through listState in uiState and through one-shot uiEffect events. The
 * shared pageInfo is the paging cursor. It is reset on refresh, advanced only after a full page
 * arrives, and read by every request, so this order must be kept. Success replaces or appends
 * items and sets the load-more footer, while failure shows an error footer or an empty
 * placeholder. Tapping a font opens a print popup, and only one popup is kept at a time.
 */
package com.valvotra.app.label.ui.main.fragment.material

import com.chad.library.adapter4.util.setOnDebouncedItemClick
import com.chad.library.adapter4.loadState.trailing.TrailingLoadStateAdapter
import com.chad.library.adapter4.loadState.LoadState
import android.os.Bundle
import android.view.View
import com.chad.library.adapter4.QuickAdapterHelper
import com.chad.library.adapter4.layoutmanager.QuickGridLayoutManager
import com.valvotra.app.label.R
import com.valvotra.app.label.model.data.FontData
import com.valvotra.app.label.model.data.PageInfo
import com.valvotra.app.label.ui.adapter.FontAdapter
import com.valvotra.app.label.ui.adapter.LoadMoreFooterAdapter
import com.valvotra.app.label.view.popup.FontPrintPopupWindow
import com.valvotra.app.mvi.base.BaseBindingFragment
import com.valvotra.app.mvi.base.collectIn
import com.valvotra.app.mvi.base.observeState
import com.valvotra.app.mvi.ext.gone
import com.valvotra.app.mvi.ext.visible
import com.valvotra.app.mvi.utils.hideKeyboard
import com.valvotra.app.mvi.utils.showFragmentToast
import app.label.binding.MaterialFontBinding
import kotlinx.coroutines.Job
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class FontFragment : BaseBindingFragment<MaterialFontBinding>(MaterialFontBinding::inflate)
{
    /**
     * Handle of the listState collection, cancelled in onDestroyView so the observer stops along
     * with the view.
     */
    private var stateJob: Job? = null
    /**
     * Wraps fontAdapter with the load-more footer; setting its trailingLoadState drives what the
     * footer shows.
     */
    private var concatAdapter: QuickAdapterHelper? = null
    private var fontAdapter: FontAdapter? = null
    /**
     * At most one popup is held; showPrintPopup and onDestroyView destroy the previous one before
     * dropping it.
     */
    private var printPopup: FontPrintPopupWindow? = null
    private val viewModel: FontViewModel by viewModel()
    
    /**
     * Paging cursor shared by all requests and by the success branch; as a fragment field it
     * outlives onDestroyView.
     */
    private val pageInfo = PageInfo()
    
    override fun initData(savedInstanceState: Bundle?) {
        binding.refreshLayout.setOnRefreshListener {
            // The reset must come before the intent is built, because the intent copies
            // pageInfo.page at construction.
            pageInfo.reset()
            viewModel.sendUiIntent(FontIntent.GetFontListInCategory("", -1, pageInfo.page, pageInfo.pageSize))
        }
        // Both toast kinds end up here, but only API errors also stop the refresh spinner.
        viewModel.uiEffect.collectIn(this) { effect ->
            when (effect) {
                is FontEffect.ShowToastEffect -> {
                    Timber.d("ShowToastEffect:${effect.text}")
                    showFragmentToast(effect.text)
                }
                
                is FontEffect.ApiToastEffect -> {
                    Timber.d("ApiToastEffect:${effect.errCode}")
                    binding.refreshLayout.isRefreshing = false // 隐藏 下拉刷新的 正在刷新的 loading
                    runCatching { // 这里是为了，当Fragment 还没有依附到Activity时，避免崩溃
                        // errCode is used as a string resource id; if the id is unknown or the
                        // fragment is detached, runCatching drops the toast silently.
                        val message = requireContext().getString(effect.errCode)
                        showFragmentToast(message)
                    }
                }
            }
        }
        // Only changes to listState reach this block, and the returned Job is kept so it can be
        // cancelled.
        stateJob = viewModel.uiState.observeState(this, FontState::listState) { listState ->
            when (listState) {
                is FontListState.FontListInit -> {
                    Timber.d("FontListState.INIT ")
                    // The initial state triggers the first request using whatever page pageInfo
                    // currently holds.
                    viewModel.sendUiIntent(FontIntent.GetFontListInCategory("", -1, pageInfo.page, pageInfo.pageSize))
                }
                
                is FontListState.FontListSuccess -> {
                    Timber.d("FontListState.SUCCESS")
                    binding.refreshLayout.isRefreshing = false
                    // A null list leaves everything else unchanged, including the footer and the
                    // empty view.
                    listState.getList()?.let { list ->
                        val oldData = fontAdapter?.items
                        // When the adapter is empty but pageInfo is past the first page, the list
                        // replaces the content and the page is not advanced.
                        if (fontAdapter != null && oldData != null && oldData.isEmpty() && list.isNotEmpty() && !pageInfo.isFirstPage()) {
                            fontAdapter?.submitList(list)
                        }
                        else {
                            if (pageInfo.isFirstPage()) {
                                fontAdapter?.submitList(list)
                            }
                            else {
                                fontAdapter?.addAll(list)
                            }
                            // The page advances only after a full page. For example, with pageSize
                            // 20, a result of 20 items moves to the next page, while 12 items keep
                            // the same page for the next request.
                            if (list.size >= pageInfo.pageSize) {
                                pageInfo.nextPage()
                            }
                        }
                        // 更新底部加载更多的 提示
                        concatAdapter?.trailingLoadState = LoadState.NotLoading(list.size < pageInfo.pageSize)
                        // With a full page the footer stays NotLoading(false), so auto load-more
                        // can fire again. A short page (say 12 of 20) first sets NotLoading(true)
                        // and then None, which hides the footer.
                        if (list.size < pageInfo.pageSize) {
                            concatAdapter?.trailingLoadState = LoadState.None
                        }
                        // 当前页无数据时，显示  暂无字体 布局显示
                        if (fontAdapter?.items?.isEmpty() == true) {
                            // Visibility depends on the adapter's total items after this page, not
                            // on the size of the page just received.
                            binding.emptyViewBinding.emptyLayout.visible()
                            binding.emptyViewBinding.tvEmpty.text = "暂无字体"
                            binding.emptyViewBinding.ivEmpty.setImageResource(R.drawable.img_biaoqian2)
                        }
                        else {
                            binding.emptyViewBinding.emptyLayout.gone()
                        }
                    }
                }
                
                is FontListState.FontListFail -> {
                    Timber.d("FontListState.ListFail")
                    // The error footer offers retry through onFailRetry; with no items it is
                    // swapped for None so that only the placeholder shows.
                    concatAdapter?.trailingLoadState = LoadState.Error(Throwable(listState.getErrorValue()))
                    if (fontAdapter?.items?.isEmpty() == true) {
                        concatAdapter?.trailingLoadState = LoadState.None
                    }
                    binding.refreshLayout.isRefreshing = false // 隐藏 下拉刷新的 正在刷新的 loading
                    // 无网络时提示
                    if (fontAdapter?.items?.isEmpty() == true) {
                        // The placeholder appears only when nothing was loaded; a failed later
                        // page keeps the existing items and the error footer.
                        binding.emptyViewBinding.emptyLayout.visible()
                        binding.emptyViewBinding.tvEmpty.text = "暂无网络"
                        binding.emptyViewBinding.ivEmpty.setImageResource(R.drawable.img_wifi)
                    }
                    else {
                        binding.emptyViewBinding.emptyLayout.gone()
                    }
                }
            }
        }
    }
    
    override fun initView(view: View, savedInstanceState: Bundle?) {
        initRecyclerView()
    }
    
    private fun initRecyclerView() {
        fontAdapter = FontAdapter()
        binding.fontRecyclerView.layoutManager = QuickGridLayoutManager(requireContext(), 3)
        fontAdapter?.isStateViewEnable = false
        
        // 配置加载更多
        val adapter = LoadMoreFooterAdapter()
        adapter.setOnLoadMoreListener(object : TrailingLoadStateAdapter.OnTrailingListener {
            override fun isAllowLoading(): Boolean {
                Timber.d("isAllowLoading")
                // Loading is never vetoed here; whether the footer fires depends on
                // trailingLoadState.
                return true
            }
            
            override fun onLoad() {
                Timber.d("执行加载更多的操作,${pageInfo.page}")
                // Requests pageInfo.page as it stands, which the last full-page success has
                // already advanced.
                viewModel.sendUiIntent(FontIntent.GetFontListInCategory("", -1, pageInfo.page, pageInfo.pageSize))
            }
            
            override fun onFailRetry() {
                Timber.d("加载失败后，点击重试的操作,${pageInfo.page}")
                // Retry resends the same page, since a failure never advances pageInfo.
                viewModel.sendUiIntent(FontIntent.GetFontListInCategory("", -1, pageInfo.page, pageInfo.pageSize))
            }
        })
        adapter.isAutoLoadMore = true
        
        // fontAdapter is assigned a few lines above, so the non-null assertion holds here.
        concatAdapter = QuickAdapterHelper.Builder(fontAdapter!!).setTrailingLoadStateAdapter(adapter).build()
        binding.fontRecyclerView.adapter = concatAdapter?.adapter
        
        // Taps closer together than 200 ms are ignored, so a quick double tap opens one popup.
        fontAdapter?.setOnDebouncedItemClick(200L) { adapter, view, position ->
            view.hideKeyboard()
            val getData = adapter.getItem(position) as FontData?
            getData?.let {
                showPrintPopup(it)
            }
        }
    }
    
    private fun showPrintPopup(item: FontData) {
        // Destroying the previous popup first keeps only one alive at a time.
        printPopup?.onDestroy()
        printPopup = null
        printPopup = FontPrintPopupWindow(requireContext(), item).apply {
            showPopupWindow()
        }
    }
    
    override fun onDestroyView() {
        // View-bound listener, adapters and layout manager are cleared before super, while
        // pageInfo is kept for the next view.
        binding.refreshLayout.setOnRefreshListener(null)
        binding.fontRecyclerView.adapter = null
        binding.fontRecyclerView.layoutManager = null
        fontAdapter = null
        concatAdapter = null
        super.onDestroyView()
        Timber.d("onDestroyView")
        
        printPopup?.onDestroy()
        printPopup = null
        // Cancelling stops further listState updates from reaching the cleared adapters and
        // binding.
        stateJob?.cancel()
        stateJob = null
    }
    
    override fun onResume() {
        super.onResume()
        // Clears any spinner left running while the fragment was not in the foreground.
        binding.refreshLayout.isRefreshing = false
    }
}
