/*
 * Shows sticker search results in a three-column grid and pages in further results from the
 * sticker view model. The grid starts with the list passed to the constructor. Loading more,
 * retrying a failed page and pulling to refresh each send a GetStickerListInCategory intent built
 * from the search text, the category and the current page. The view model's listState comes back
 * through observeState and either replaces the shown list or is appended to it. A shared PageInfo
 * tracks the next page, and each result's size sets the trailing load state and the empty view.
 * Tapping a sticker opens a print popup, and only one popup is kept at a time.
 */
package com.valvotra.app.label.ui.main.fragment.search

import com.chad.library.adapter4.util.setOnDebouncedItemClick

import com.chad.library.adapter4.loadState.LoadState

import com.chad.library.adapter4.loadState.trailing.TrailingLoadStateAdapter
import com.chad.library.adapter4.QuickAdapterHelper
import android.os.Bundle
import androidx.core.os.bundleOf
import android.view.View
import app.label.binding.FragmentMaterialStickerSearchBinding
import com.chad.library.adapter4.layoutmanager.QuickGridLayoutManager
import com.valvotra.app.label.R
import com.valvotra.app.label.model.data.PageInfo
import com.valvotra.app.label.model.data.StickerData
import com.valvotra.app.label.ui.adapter.LoadMoreFooterAdapter
import com.valvotra.app.label.ui.adapter.StickerAdapter
import com.valvotra.app.label.ui.main.fragment.material.StickerEffect
import com.valvotra.app.label.ui.main.fragment.material.StickerIntent
import com.valvotra.app.label.ui.main.fragment.material.StickerListState
import com.valvotra.app.label.ui.main.fragment.material.StickerState
import com.valvotra.app.label.ui.main.fragment.material.StickerViewModel
import com.valvotra.app.label.view.popup.StickerPrintPopupWindow
import com.valvotra.app.mvi.base.BaseBindingFragment
import com.valvotra.app.mvi.base.collectIn
import com.valvotra.app.mvi.base.observeState
import com.valvotra.app.mvi.ext.gone
import com.valvotra.app.mvi.ext.visible
import com.valvotra.app.mvi.utils.hideKeyboard
import com.valvotra.app.mvi.utils.showFragmentToast
import com.valvotra.app.mvi.utils.showFragmentToastResource
import kotlinx.coroutines.Job
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber
import com.valvotra.app.mvi.ext.a

/**
 * categoryId defaults to -1 and list is shown as the first page before any request is sent.
 */
class StickerSearchFragment(searchText: String, val list: List<StickerData>, categoryId: Long = -1) :
  BaseBindingFragment<FragmentMaterialStickerSearchBinding>(FragmentMaterialStickerSearchBinding::inflate) {
  // The system recreates this page through the no-argument constructor and then hands back its
  // arguments, so searchText and categoryId are kept there. list is not: a recreated page starts
  // empty, and the search screen puts new pages in its place, built from the result its view
  // model keeps.
  constructor() : this("", emptyList())

  init {
    arguments = bundleOf("searchText" to searchText, "categoryId" to categoryId)
  }

  /**
   * Read from the arguments on every access rather than cached, so values restored after
   * recreation are the ones used.
   */
  val searchText: String get() = requireArguments().getString("searchText", "")
  val categoryId: Long get() = requireArguments().getLong("categoryId")

  private val viewModel by viewModel<StickerViewModel>()

  private var adapterHelper: QuickAdapterHelper? = null
  private var adapter: StickerAdapter? = null
  private var printPopup: StickerPrintPopupWindow? = null

  private var stateJob: Job? = null

  /**
   * Holds the page to request next: it is advanced only when a full page arrives and is reset by
   * refreshList, so each loading path reads the same counter.
   */
  private val pageInfo: PageInfo = PageInfo()

  private fun setupAdapter() {
    this.adapter = StickerAdapter()

    with(binding.recommendList) {
      this.layoutManager = QuickGridLayoutManager(requireContext(), 3)
      this@StickerSearchFragment.adapter?.apply {
        // The loading layout is set below but not shown while the state view is disabled.
        isStateViewEnable = false
        this@StickerSearchFragment.context?.let {
          setStateViewLayout(
            it,
            R.layout.item_loading_view
          )
        }
      }
      val loadMoreModule =
        LoadMoreFooterAdapter().apply {
          this.setOnLoadMoreListener(object : TrailingLoadStateAdapter.OnTrailingListener {
            // Always returns true, so whether a load runs depends only on the trailing load state
            // set after each result.
            override fun isAllowLoading(): Boolean {
              Timber.a("isAllowLoading")
              return true
            }

            override fun onLoad() {
              // Requests pageInfo.page, which was already moved past the last full page that
              // arrived.
              Timber.a("执行加载更多的操作,${pageInfo.page}")
              //上拉加载更多触发
              viewModel.sendUiIntent(
                StickerIntent.GetStickerListInCategory(
                  searchText,
                  categoryId,
                  pageInfo.page,
                  pageInfo.pageSize
                )
              )
            }

            override fun onFailRetry() {
              // Sends the same page as the failed load, because a failure never advances pageInfo.
              Timber.a("加载失败后，点击重试的操作,${pageInfo.page}")
              //点击重试
              viewModel.sendUiIntent(
                StickerIntent.GetStickerListInCategory(
                  searchText,
                  categoryId,
                  pageInfo.page,
                  pageInfo.pageSize
                )
              )
            }
          })
          // Loads the next page as the list nears its end, without waiting for a tap on the
          // footer.
          this.isAutoLoadMore = true
        }
      // The RecyclerView is given adapterHelper?.adapter, not the StickerAdapter itself; the adapter
      // field still refers to the StickerAdapter.
      adapterHelper = QuickAdapterHelper.Builder(this@StickerSearchFragment.adapter!!).setTrailingLoadStateAdapter(loadMoreModule).build()
      this.adapter = adapterHelper?.adapter

      this@StickerSearchFragment.adapter?.submitList(list)
      // With a page size of 20, an initial list of 20 advances the page and leaves loading open; a
      // list of 5 is overwritten at once with None, so nothing more is requested.
      adapterHelper?.trailingLoadState = LoadState.NotLoading(list.size<pageInfo.pageSize)
      if(list.size<pageInfo.pageSize){
        adapterHelper?.trailingLoadState = LoadState.None
      }else{
        pageInfo.nextPage()
      }

      // Clicks within 200 ms of the previous one are dropped, and the keyboard is hidden before
      // the popup opens.
      this@StickerSearchFragment.adapter?.setOnDebouncedItemClick(200L) { adapter, view, position ->
        view.hideKeyboard()
        (adapter.getItem(position) as StickerData?)?.let {
          showPrintPopup(it)
        }
      }
    }
  }

  private fun showPrintPopup(stickerData: StickerData) {
    // Destroys any popup already open so that a new tap replaces it instead of stacking a second
    // one.
    this.printPopup?.apply {
      onDestroy()
      printPopup = null
    }
    this.printPopup = StickerPrintPopupWindow(requireContext(), stickerData)
    printPopup?.showPopupWindow()
  }

  override fun initData(bundle: Bundle?) {
    binding.refreshLayout.setOnRefreshListener {
      refreshList()
    }

    viewModel.uiEffect.collectIn(this) {
      when (it) {
        is StickerEffect.ShowToastEffect -> {
          Timber.a("ShowToastEffect:${it.text}")
          showFragmentToast(it.text)
        }
        is StickerEffect.ApiToastEffect -> {
          Timber.a("ApiToastEffect:${it.errCode}")

          // Stops the pull-to-refresh spinner here as well as on list results, so an API error
          // does not leave it spinning.
          binding.refreshLayout.isRefreshing = false
          showFragmentToastResource(it.errCode)
        }
      }
    }
    // The job is kept so that onDestroyView can stop collecting; only changes to listState reach
    // this block.
    stateJob = viewModel.uiState.observeState(this, StickerState::listState) { state ->
      when (state) {
        is StickerListState.StickerListInit -> {
          Timber.a("StickerListState.INIT ")
        }
        is StickerListState.StickerListSuccess -> {
          Timber.a("StickerListState.SUCCESS")
          //下拉刷新收起
          binding.refreshLayout.isRefreshing = false

          state.getList()?.let { newList ->
            if (this@StickerSearchFragment.adapter?.items?.isEmpty() == true && newList.isNotEmpty() && !pageInfo.isFirstPage()) {
              this@StickerSearchFragment.adapter?.submitList(newList)
            } else {
              // The first page replaces what is shown, for example after a refresh, while later
              // pages are appended.
              if (pageInfo.isFirstPage()) {
                this@StickerSearchFragment.adapter?.submitList(newList)
              } else {
                this@StickerSearchFragment.adapter?.addAll(newList)
              }
              // A page shorter than pageSize is treated as the last one, so the counter stays put.
              if (newList.size >= pageInfo.pageSize) {
                pageInfo.nextPage()
              }
            }
            // Uses the same rule as setupAdapter: a short page ends loading with None, and a full
            // page leaves more to load.
            this@StickerSearchFragment.adapterHelper?.trailingLoadState = LoadState.NotLoading(newList.size<pageInfo.pageSize)
            if(newList.size<pageInfo.pageSize){
              this@StickerSearchFragment.adapterHelper?.trailingLoadState = LoadState.None
            }
            // The empty view is chosen from the adapter's items after the merge, not from the size
            // of this page.
            if(this@StickerSearchFragment.adapter?.items?.isEmpty() == true){
              binding.emptyState.emptyLayout.visible()
              binding.emptyState.tvEmpty.text="暂无贴纸"
              binding.emptyState.ivEmpty.setImageResource(R.drawable.img_biaoqian2)
            }else{
              binding.emptyState.emptyLayout.gone()
            }
          }
        }
        is StickerListState.StickerListFail -> {
          Timber.d("StickerListState.ListFail:${state.getErrorValue()}")
          // The Error state lets the footer offer a retry, which goes through onFailRetry.
          adapterHelper?.trailingLoadState = LoadState.Error(Throwable(state.getErrorValue()))
          binding.refreshLayout.isRefreshing = false

          // Results already shown stay visible after a failure, and the no-network view appears
          // only when the grid is empty.
          if(this@StickerSearchFragment.adapter?.items?.isEmpty() == true){
            binding.emptyState.emptyLayout.visible()
            binding.emptyState.tvEmpty.text="暂无网络"
            binding.emptyState.ivEmpty.setImageResource(R.drawable.img_wifi)
          }else{
            binding.emptyState.emptyLayout.gone()
          }
        }
      }
    }
  }

  override fun initView(view: View, bundle: Bundle?) {
    setupAdapter()
  }

  private fun refreshList() {
    // Going back to the first page makes the success handler replace the list instead of appending
    // to it.
    pageInfo.reset()
    viewModel.sendUiIntent(
      StickerIntent.GetStickerListInCategory(searchText, categoryId, pageInfo.page, pageInfo.pageSize)
    )
  }

  override fun onDestroyView() {
    // The listener and adapters are released before super.onDestroyView; the popup and the state
    // job are released after it.
    binding.refreshLayout.setOnRefreshListener(null)
    binding.recommendList.adapter = null
    binding.recommendList.layoutManager = null
    adapter = null
    adapterHelper = null
    super.onDestroyView()
    printPopup?.onDestroy()
    printPopup=null
    Timber.a("onDestroyView")
    // Cancelling stops state updates from touching the binding once the view is gone.
    stateJob?.cancel()
    stateJob=null
  }
}
