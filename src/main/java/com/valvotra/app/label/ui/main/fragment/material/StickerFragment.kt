/*
 * Shows a horizontal strip of sticker categories and a paged three-column sticker grid, both
 * driven by StickerViewModel in an MVI style. Taps, pull-to-refresh, load-more and the banner jump
 * event are sent as StickerIntent messages. Three observers on separate slices of uiState write
 * the results back. The category slice fills the tabs and starts the default category, and the
 * item slice reacts to a tab becoming checked. The list slice submits or appends pages and moves
 * pageInfo forward. selectedCategory and pageInfo are shared by all of these paths, and
 * onDestroyView releases the adapters, the observers and the popup.
 */
package com.valvotra.app.label.ui.main.fragment.material

import com.chad.library.adapter4.loadState.trailing.TrailingLoadStateAdapter
import com.chad.library.adapter4.loadState.LoadState
import com.chad.library.adapter4.util.setOnDebouncedItemClick
import android.os.Bundle
import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter4.QuickAdapterHelper
import com.chad.library.adapter4.layoutmanager.QuickGridLayoutManager
import com.valvotra.app.label.R
import com.valvotra.app.label.model.data.MaterialTabData
import com.valvotra.app.label.model.data.PageInfo
import com.valvotra.app.label.model.data.StickerData
import com.valvotra.app.label.ui.adapter.CategoryTabAdapter
import com.valvotra.app.label.ui.adapter.LoadMoreFooterAdapter
import com.valvotra.app.label.ui.adapter.StickerAdapter
import com.valvotra.app.label.utils.QtEventUtils
import com.valvotra.app.label.view.popup.StickerPrintPopupWindow
import com.valvotra.app.mvi.base.BaseBindingFragment
import com.valvotra.app.mvi.base.collectIn
import com.valvotra.app.mvi.base.observeState
import com.valvotra.app.mvi.ext.gone
import com.valvotra.app.mvi.ext.visible
import com.valvotra.app.mvi.flowbus.core.EventBusCore
import com.valvotra.app.mvi.flowbus.store.ApplicationScopeViewModelProvider
import com.valvotra.app.mvi.utils.showFragmentToast
import app.label.binding.MaterialStickerBinding
import app.label.event.LabelEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

/** 贴纸列表 Fragment 类，用于显示贴纸列表，并处理用户交互 */
class StickerFragment :
  BaseBindingFragment<MaterialStickerBinding>(MaterialStickerBinding::inflate) {

  private val viewModel: StickerViewModel by viewModel()

  /**
   * Handles of the three uiState observers, kept so onDestroyView can cancel them.
   */
  private var uiStateJob: Job? = null
  private var listStateJob: Job? = null
  private var categoryItemJob: Job? = null

  // 加载更多适配器
  private var loadMoreAdapter: QuickAdapterHelper? = null
  // 主要UI适配器
  private var stickerAdapter: StickerAdapter? = null
  // 分类Tab适配器
  private var categoryAdapter: CategoryTabAdapter? = null
  // 当前选中的类型
  private var selectedCategory: MaterialTabData? = null
  // 分页信息
  private val pageInfo = PageInfo()
  /**
   * At most one popup is kept; showPrintPopup destroys the previous one before it opens a new one.
   */
  private var printPopupWindow: StickerPrintPopupWindow? = null

  override fun initView(view: View, savedInstanceState: Bundle?) {
    initCategoryList()
    initStickerList()
  }

  // 初始化分类Tab列表
  private fun initCategoryList() {
    categoryAdapter = CategoryTabAdapter()
    binding.rlvStickerTab.layoutManager =
      LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    binding.rlvStickerTab.adapter = categoryAdapter
    // Taps within 200 ms of each other are ignored. A tab whose cheched flag is already set is
    // skipped, so tapping the current category does not reload it. The view model answers through
    // categoryItemUiState, and that observer does the selecting and the loading.
    categoryAdapter?.setOnDebouncedItemClick(200L) { adapter, _, position ->
      val data = adapter.getItem(position)
      if (data != null && !data.cheched) {
        viewModel.sendUiIntent(StickerIntent.SelectStickerCategory(data.id))
        trackTagClick(data.id)
      }
    }
  }

  // 初始化贴纸列表及加载更多
  private fun initStickerList() {
    stickerAdapter = StickerAdapter()
    binding.rlvRecommendSticker.layoutManager = QuickGridLayoutManager(requireContext(), 3)
    stickerAdapter?.animationEnable = false
    val loadMore = LoadMoreFooterAdapter()
    loadMore.setOnLoadMoreListener(object : TrailingLoadStateAdapter.OnTrailingListener {
      override fun isAllowLoading(): Boolean {
        Timber.d("isAllowLoading")
        return true
      }

      // Requests the page held in pageInfo. The list observer moves pageInfo forward only after a
      // full page arrives. Nothing is sent while no category is selected.
      override fun onLoad() {
        Timber.d("执行加载更多的操作,${pageInfo.page}")
        selectedCategory?.let { data ->
          viewModel.sendUiIntent(
            StickerIntent.GetStickerListInCategory(
              "", data.id, pageInfo.page, pageInfo.pageSize
            )
          )
        }
      }

      // Sends the same request as onLoad. pageInfo is not moved forward on failure, so this asks
      // again for the page that failed.
      override fun onFailRetry() {
        Timber.d("加载失败后，点击重试的操作,${pageInfo.page}")
        selectedCategory?.let { data ->
          viewModel.sendUiIntent(
            StickerIntent.GetStickerListInCategory(
              "", data.id, pageInfo.page, pageInfo.pageSize
            )
          )
        }
      }
    })
    // The footer calls onLoad by itself when it is reached, without a tap.
    loadMore.isAutoLoadMore = true
    // stickerAdapter was assigned above, so the !! cannot throw here. The RecyclerView gets the
    // helper's combined adapter, which includes the footer, and not stickerAdapter directly.
    loadMoreAdapter = QuickAdapterHelper.Builder(stickerAdapter!!)
      .setTrailingLoadStateAdapter(loadMore)
      .build()
    binding.rlvRecommendSticker.adapter = loadMoreAdapter?.adapter
    stickerAdapter?.setOnDebouncedItemClick(200L) { adapter, _, position ->
      val data = adapter.getItem(position)
      if (data != null) {
        showPrintPopup(data)
      }
    }
  }

  // 分类点击埋点
  private fun trackTagClick(tagId: Long) {
    // Tracking errors are swallowed. If no tab has this id, the name passed is the text "null",
    // because toString is called on a null value.
    runCatching {
      QtEventUtils.qtMaterialTagClick(
        tagId, categoryAdapter?.items?.firstOrNull { it.id == tagId }?.category_name.toString(), "sticker", false
      )
    }
  }

  private fun showPrintPopup(item: StickerData) {
    Timber.d("stickerPrintPopupWindowShow,$item")
    // The old popup is destroyed before the new one is created, so two popups are never open at
    // once.
    printPopupWindow?.let {
      it.onDestroy()
      printPopupWindow = null
    }
    printPopupWindow = StickerPrintPopupWindow(requireContext(), item).also { it.showPopupWindow() }
  }

  // 初始化数据
  override fun initData(savedInstanceState: Bundle?) {
    binding.swipeRefreshLayout.setOnRefreshListener {
      val categoryAdapter = categoryAdapter
      // With no tabs loaded (for example after the category request failed), a refresh fetches the
      // categories again. Otherwise it reloads the current category from its first page. If tabs
      // exist but nothing is selected, nothing is sent and the spinner stays on until an effect or
      // state turns it off.
      if (categoryAdapter != null && categoryAdapter.items?.isEmpty() == true) {
        viewModel.sendUiIntent(StickerIntent.GetStickerCategory)
      } else {
        val currentCategory = selectedCategory
        if (currentCategory != null) {
          // 执行SWR的列表刷新
          pageInfo.reset()
          viewModel.sendUiIntent(
            StickerIntent.GetStickerListInCategory(
              "", currentCategory.id, pageInfo.page, pageInfo.pageSize
            )
          )
        }
      }
    }

    viewModel.uiEffect.collectIn(this) {
      when (it) {
        // Toast
        is StickerEffect.ShowToastEffect -> {
          Timber.d("ShowToastEffect:${it.text}")
          showFragmentToast(it.text)
        }
        // ApiToast
        is StickerEffect.ApiToastEffect -> {
          // errCode is used as a string resource id. runCatching keeps a failed lookup, or a
          // detached fragment, from crashing; in that case the toast is simply not shown.
          Timber.d("ApiToastEffect:${it.errCode}")
          binding.swipeRefreshLayout.isRefreshing = false
          runCatching {
            val msg = requireContext().getString(it.errCode)
            showFragmentToast(msg)
          }
        }
      }
    }

    // This subscription is bound to the fragment's view, and is cancelled in onDestroy of the view
    // lifecycle below.
    val jumpEventJob =
      ApplicationScopeViewModelProvider.getApplicationScopeViewModel(EventBusCore::class.java)
        .observeEvent(
          viewLifecycleOwner,
          LabelEvent.StickerJumpState::class.java.name,
          Lifecycle.State.CREATED,
          Dispatchers.Main.immediate,
          false
        ) { event: LabelEvent.StickerJumpState ->
          // 根据首页bannner 跳转到这个列表页后，需要填充对应的部分数据。
          Timber.d("banner首页跳转类型的事件，贴纸子类的,${event.category}")
          try {
            val category = event.category
            // The category must be the text of a tab id. Null, blank or the word "null" is
            // ignored. Text that is not a number makes toLong throw, and the catch below handles
            // it.
            if (category != null && !category.trim().equals("null", true) && category.trim().isNotEmpty()) {
              if (categoryAdapter?.items?.isNotEmpty() == true) {
                // Tabs are already shown, so the selection goes out after 250 ms unless that id is
                // already the selected category.
                lifecycleScope.launch {
                  delay(250)
                  // 如果一致，不处理。 这个category 要对应后台返回数据的id
                  if (selectedCategory?.id != category.toLong()) {
                    viewModel.sendUiIntent(StickerIntent.SelectStickerCategory(category.toLong()))
                  }
                }
              } else {
                // 分类数据还未拉取到，等待后再选中
                lifecycleScope.launch {
                  // Tabs are not loaded yet, so the check runs after 1 s and again after 2 s. If
                  // there are still no tabs, the jump is dropped.
                  delay(1000)
                  val lastTabList = categoryAdapter?.items
                  if (lastTabList.isNullOrEmpty().not()) {
                    viewModel.sendUiIntent(StickerIntent.SelectStickerCategory(category.toLong()))
                  } else {
                    delay(1000)
                    //再进行一次判断
                    val lastTabList2 = categoryAdapter?.items
                    if (lastTabList2.isNullOrEmpty().not()) {
                      viewModel.sendUiIntent(StickerIntent.SelectStickerCategory(category.toLong()))
                    }
                  }
                }
              }
            }
          } catch (e: Exception) {
            Timber.d("StickerJumpStateListener,e:${e.message}")
          }
        }
    val isSticky = false
    // Cancels the jump subscription when the view lifecycle is destroyed.
    viewLifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
      override fun onDestroy(owner: LifecycleOwner) {
        Timber.d("observeEvent,onDestroy:" + LabelEvent.StickerJumpState::class.java.name)
        jumpEventJob.cancel()
        if (isSticky) {
          ApplicationScopeViewModelProvider.getApplicationScopeViewModel(EventBusCore::class.java)
            .removeStickyEvent(LabelEvent.StickerJumpState::class.java.name)
        }
      }
    })

    uiStateJob = viewModel.uiState.observeState(this, StickerState::categoryState) { state ->
      when (state) {
        // 初始化状态
        is MaterialListState.Init -> {
          Timber.d("StickerCategoryState.INIT ")
          //进行初始化的列表刷新
          val categoryAdapter = categoryAdapter
          // Categories are requested only while the tab strip is empty.
          if (categoryAdapter != null && categoryAdapter.itemCount <= 0) {
            viewModel.sendUiIntent(StickerIntent.GetStickerCategory)
          }
        }

        // 进行分类信息拉取成功
        is MaterialListState.SUCCESS -> {
          Timber.d("StickerCategoryState.SUCCESS")
          binding.swipeRefreshLayout.isRefreshing = false
          // A null list leaves the tabs and the selection untouched.
          state.list?.let {
            categoryAdapter?.submitList(state.list)
            // 如果当前没有选中的分类，使用默认分类
            if (selectedCategory == null) {
              // 执行列表刷新
              Timber.d("列表分类拉取成功，进行初始化的列表刷新,")
              // The default selection uses id -1, and it is set only when nothing is selected yet.
              // A later category reload, such as from a refresh, keeps the current choice. This
              // request leaves out pageSize, unlike the others.
              selectedCategory = MaterialTabData("", -1L, "GENERAL", true)
              pageInfo.reset()
              viewModel.sendUiIntent(
                StickerIntent.GetStickerListInCategory(
                  "",
                  -1,
                  pageInfo.page
                )
              )
            }
          }
        }
        // 分类信息拉取失败
        is MaterialListState.ListFail -> {
          Timber.d("StickerCategoryState.ListFail")
          // The empty view is shown here but never hidden in this branch. The list observer hides
          // it once stickers arrive.
          binding.includeEmpty.emptyLayout.visible()
          binding.includeEmpty.tvEmpty.text = "暂无网络"
          binding.includeEmpty.ivEmpty.setImageResource(R.drawable.img_wifi)

          binding.swipeRefreshLayout.isRefreshing = false
        }
      }
    }
    // 监听分类item变化,这样处理主要用来区分分类的变化用。
    categoryItemJob = viewModel.uiState.observeState(this, StickerState::categoryItemUiState) { state ->
      when (state) {
        is ItemRefreshState.Init -> {
          Timber.d("StickerCategoryItemState.INIT")
        }
        // 分类切换成功
        is ItemRefreshState.RefreshItemSuccess -> {
          Timber.d("StickerCategoryItemState.RefreshItemSuccess")
          try {
            // item is a pair of the tab position and its data. A failed cast is caught below. A
            // tab that arrives unchecked is only redrawn, such as the tab losing its selection.
            val dataType = state.item.second as MaterialTabData?
            if (dataType != null) {
              categoryAdapter?.set(state.item.first, dataType)
              // 如果当前的菜单是选中状态
              if (dataType.cheched) {
                // The checked tab becomes the current category. The strip scrolls to it, and its
                // list starts again from the first page.
                selectedCategory = state.item.second as MaterialTabData
                binding.rlvStickerTab.scrollToPosition(state.item.first)
                pageInfo.reset()
                viewModel.sendUiIntent(
                  StickerIntent.GetStickerListInCategory(
                    "",
                    dataType.id,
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
      }
    }
    // 监听列表数据
    listStateJob = viewModel.uiState.observeState(this, StickerState::listState) {
      when (it) {
        // 初始化状态
        is StickerListState.StickerListInit -> {
          Timber.d("StickerListState.INIT ")
        }

        // 列表信息拉取成功
        is StickerListState.StickerListSuccess -> {
          Timber.d("StickerListState.SUCCESS")

          // 停止刷新
          binding.swipeRefreshLayout.isRefreshing = false
          // 列表为空时不处理
          val list = it.getList()
          // A null list only stops the spinner; the grid, the footer and the empty view stay as
          // they were.
          if (list != null) {
            // An empty grid that gets a non-empty page while pageInfo is past the first page takes
            // the page as a whole list, and pageInfo is not moved forward.
            if (stickerAdapter?.items
                ?.isEmpty() == true && list.isNotEmpty() && pageInfo.isFirstPage().not()
            ) {
              stickerAdapter?.submitList(list)
            } else {
              // With pageSize 20, a first page of 20 items replaces the grid and moves to page
              // two. A next page of 7 is appended, the page stays the same, and loading ends.
              if (pageInfo.isFirstPage()) {
                stickerAdapter?.submitList(list)
              } else {
                stickerAdapter?.addAll(list)
              }

              if (list.size >= pageInfo.pageSize) {
                pageInfo.nextPage()
              }
            }
            // 列表隐藏无更多数据
            loadMoreAdapter?.trailingLoadState = LoadState.NotLoading(list.size < pageInfo.pageSize)
            if (list.size < pageInfo.pageSize) {
              //如果当前展示的页数小于页记录数，则展示已经全部加载完成
              loadMoreAdapter?.trailingLoadState = LoadState.None
            }
            // 处理列表为空的情况
            if (stickerAdapter?.items?.isEmpty() == true) {
              binding.includeEmpty.emptyLayout.visible()
              binding.includeEmpty.tvEmpty.text = "暂无贴纸"
              binding.includeEmpty.ivEmpty.setImageResource(R.drawable.img_biaoqian2)
            } else binding.includeEmpty.emptyLayout.gone()
          }
        }

        // 列表信息拉取失败
        is StickerListState.StickerListFail -> {
          Timber.d("StickerListState.ListFail")
          // 刷新列表状态,展示加载失败，显示重试按钮
          loadMoreAdapter?.trailingLoadState = LoadState.Error(Throwable(it.getErrorValue()))
          // 停止刷新
          binding.swipeRefreshLayout.isRefreshing = false
          // 处理列表为空的情况
          if (stickerAdapter?.items?.isEmpty() == true) {
            binding.includeEmpty.emptyLayout.visible()
            binding.includeEmpty.tvEmpty.text = "暂无网络"
            binding.includeEmpty.ivEmpty.setImageResource(R.drawable.img_wifi)
          } else binding.includeEmpty.emptyLayout.gone()
        }
      }
    }
  }

  override fun onDestroyView() {
    // The listener, the adapters and the layout managers are detached before super.onDestroyView,
    // and the adapter fields are nulled so later callbacks find null.
    binding.swipeRefreshLayout.setOnRefreshListener(null)
    binding.rlvStickerTab.adapter = null
    binding.rlvStickerTab.layoutManager = null
    binding.rlvRecommendSticker.adapter = null
    binding.rlvRecommendSticker.layoutManager = null
    categoryAdapter = null
    stickerAdapter = null
    loadMoreAdapter = null
    super.onDestroyView()
    Timber.d("onDestroyView")
    // Clearing the selection means the next view picks the default category once categories arrive
    // again.
    selectedCategory = null
    printPopupWindow?.onDestroy()
    printPopupWindow = null
    // Cancelling the observers stops state updates from reaching the old binding.
    uiStateJob?.cancel()
    uiStateJob = null
    listStateJob?.cancel()
    listStateJob = null
    categoryItemJob?.cancel()
    categoryItemJob = null
  }

  override fun onResume() {
    super.onResume()
    // Clears a refresh spinner that may be left showing from before the pause.
    binding.swipeRefreshLayout.isRefreshing = false
  }
}
