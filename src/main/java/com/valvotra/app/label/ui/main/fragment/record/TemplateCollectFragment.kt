/*
 * Shows the user's favorited templates as a paged list and talks to a view model through intents,
 * state and one-off effects. initView builds the adapter, the load-more footer and the click
 * handlers. initData subscribes to effects, list state and single-item state. onResume then resets
 * paging and asks for the first page. Each list result replaces or appends adapter items and may
 * advance pageInfo's offset, which the footer's load and retry callbacks reuse for the next
 * request.
 */
package com.valvotra.app.label.ui.main.fragment.record

import com.chad.library.adapter4.QuickAdapterHelper
import com.chad.library.adapter4.loadState.LoadState
import com.chad.library.adapter4.loadState.trailing.TrailingLoadStateAdapter
import com.chad.library.adapter4.util.addOnDebouncedChildClick
import com.chad.library.adapter4.util.setOnDebouncedItemClick
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.valvotra.app.label.R
import com.valvotra.app.label.model.data.PageInfo
import com.valvotra.app.label.model.data.TemplateData
import com.valvotra.app.label.ui.adapter.LoadMoreFooterAdapter
import com.valvotra.app.label.ui.adapter.TemplateListAdapter
import com.valvotra.app.label.ui.main.fragment.BasePrintFragment
import com.valvotra.app.mvi.base.collectIn
import com.valvotra.app.mvi.base.observeState
import com.valvotra.app.mvi.ext.applySystemBarsPadding
import com.valvotra.app.mvi.ext.gone
import com.valvotra.app.mvi.ext.navigateUp
import com.valvotra.app.mvi.ext.visible
import com.valvotra.app.mvi.utils.showFragmentToast
import app.label.binding.RecordTemplateCollectBinding
import kotlinx.coroutines.Job
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber
import com.valvotra.app.mvi.ext.a

class TemplateCollectFragment :
    BasePrintFragment<RecordTemplateCollectBinding>(RecordTemplateCollectBinding::inflate) {

    private val viewModel by viewModel<TemplateCollectViewModel>()

    /**
     * Handles of the two state subscriptions, kept so onDestroyView can cancel them.
     */
    private var collectDataJob: Job? = null
    private var collectItemJob: Job? = null

    private var templateAdapter: TemplateListAdapter? = null

    /**
     * Paging cursor shared by several parts of the fragment. The state observer advances it, while
     * resetAndLoad and the footer callbacks read its offset and limit to build requests.
     */
    private val pageInfo = PageInfo()

    /**
     * Wraps templateAdapter with the trailing footer; its trailingLoadState decides what the
     * footer shows.
     */
    private var adapterHelper: QuickAdapterHelper? = null

    override fun initData(savedInstanceState: Bundle?) {

        // Only the two toast effects are handled; any other effect is ignored.
        viewModel.uiEffect.collectIn(this) { effect ->
            when (effect) {
                is TemplateCollectEffect.ShowToastEffect -> {
                    Timber.a("ShowToastEffect:${effect.text}")
                    this.showFragmentToast(effect.text)
                }

                is TemplateCollectEffect.ApiToastEffect -> {
                    Timber.a("ApiToastEffect:${effect.errCode}")
                    // errCode is used as a string resource id. runCatching swallows any failure,
                    // such as no attached context or an unknown id, so the toast is simply
                    // skipped.
                    runCatching {
                        requireContext().getString(effect.errCode).let { this.showFragmentToast(it) }
                    }
                }

                else -> {}
            }
        }

        // The callback gets the list sub-state and the whole state. The whole state's collectList
        // is used both to restore the adapter and to decide whether the footer stays.
        collectDataJob = viewModel.uiState.observeState(this, TemplateCollectState::collectDataState) { listState, collectState ->
            when (listState) {
                is CollectListState.InitState -> Timber.d("TemplateCollectDataState.INIT ")
                is CollectListState.TemplateCollectListState -> {
                    Timber.d("TemplateCollectDataState.CommonLabelNetDataState,${listState.getItems()}")
                    // Adapter is empty but the state still holds items: show the cached list
                    if (templateAdapter?.items?.isEmpty() == true && collectState.collectList.isNotEmpty() && !pageInfo.isFirstPage() ) {
                        templateAdapter?.submitList(collectState.collectList)
                    } else {
                        listState.getItems().let {

                            // The first page replaces the adapter list, and later pages are
                            // appended.
                            if (pageInfo.isFirstPage()) {
                                templateAdapter?.submitList(it)
                            } else {
                                templateAdapter?.addAll(it)
                            }

                            // Only a full page moves the cursor. With a limit of 20, receiving 20
                            // items moves offset from 0 to 20, while receiving 7 leaves it at 0,
                            // so the next load asks for the same offset again.
                            if (it.size >= pageInfo.limit) {
                                pageInfo.nextPage()
                                pageInfo.offset = pageInfo.offset + pageInfo.limit
                            }

                        }
                    }

                    // A short page marks the footer as finished: with a limit of 20, 12 items give
                    // NotLoading(true). If the state's accumulated list is also under the limit,
                    // the footer is hidden with None instead.
                    adapterHelper?.trailingLoadState = LoadState.NotLoading(listState.getItems().size < pageInfo.limit)
                    if (collectState.collectList.size < pageInfo.limit) {
                        adapterHelper?.trailingLoadState = LoadState.None
                    }

                    // The empty layout follows the adapter's contents after the update, not the
                    // size of the page just received.
                    if (templateAdapter?.items?.isEmpty() == true) {
                        binding.emptyState.emptyLayout.visible()
                        binding.emptyState.tvEmpty.text = "暂无收藏"
                        binding.emptyState.ivEmpty.setImageResource(R.drawable.img_shoucang)
                    } else {
                        binding.emptyState.emptyLayout.gone()
                    }
                }

                is CollectListState.FailState -> {
                    Timber.a("TemplateCollectDataState.FAIL")
                    // With nothing shown, the failure hides the footer and shows the empty layout
                    // with its own text and image. Otherwise the footer shows an error carrying
                    // the message, and its retry calls onFailRetry with the unchanged offset.
                    if (templateAdapter?.items?.isEmpty() == true) {
                        adapterHelper?.trailingLoadState = LoadState.None
                        binding.emptyState.emptyLayout.visible()
                        binding.emptyState.tvEmpty.text = "暂无网络"
                        binding.emptyState.ivEmpty.setImageResource(R.drawable.img_wifi)
                    } else {
                        binding.emptyState.emptyLayout.gone()
                        adapterHelper?.trailingLoadState = LoadState.Error(Throwable(listState.getMsg()))
                    }
                }

            }

        }

        // Start, success and failure all hand the same position and item pair to set. A null second
        // value is skipped, and a non-null value that is not TemplateData makes the cast throw.
        collectItemJob = viewModel.uiState.observeState(this, TemplateCollectState::collectItemState) { itemUiState ->
            when (itemUiState) {
                is ItemRefreshState.RefreshItemFail -> {
                    Timber.d("ItemUiState.RefreshItemFail:${itemUiState.error}")
                    (itemUiState.item.second as TemplateData?)?.let {
                        templateAdapter?.set(itemUiState.item.first, it)
                    }
                }

                is ItemRefreshState.RefreshItemSuccess -> {
                    Timber.d("ItemUiState.RefreshItemSuccess:${itemUiState.item.first},    ${itemUiState.item.second}")
                    (itemUiState.item.second as TemplateData?)?.let {
                        templateAdapter?.set(itemUiState.item.first, it)
                    }
                }

                is ItemRefreshState.RefreshItemStart -> {
                    Timber.d("ItemUiState.RefreshItemStart:${itemUiState.item}")
                    (itemUiState.item.second as TemplateData?)?.let {
                        templateAdapter?.set(itemUiState.item.first, it)
                    }
                }

                else -> {
                    Timber.a("ItemUiState.INIT:${itemUiState}")
                }
            }
        }
    }

    private fun initAdapter() {
        templateAdapter = TemplateListAdapter()
        binding.templateList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        binding.templateList.adapter = templateAdapter
        // The library's built-in state view is off because emptyState in the binding plays that
        // role.
        templateAdapter?.isStateViewEnable = false
        val loadMoreAdapter = LoadMoreFooterAdapter()
        // isAllowLoading always returns true, so further loads are governed only by the trailing
        // load state the observer sets.
        loadMoreAdapter.setOnLoadMoreListener(object : TrailingLoadStateAdapter.OnTrailingListener {
            override fun isAllowLoading(): Boolean {
                Timber.a("isAllowLoading")
                return true
            }

            override fun onLoad() {
                Timber.a("执行加载更多的操作, ")
                viewModel.sendUiIntent(TemplateCollectIntent.GetCollectList(pageInfo.offset, pageInfo.limit))
            }

            override fun onFailRetry() {
                Timber.a("加载失败后，点击重试的操作")
                viewModel.sendUiIntent(TemplateCollectIntent.GetCollectList(pageInfo.offset, pageInfo.limit))
            }
        })
        loadMoreAdapter.isAutoLoadMore = true
        // templateAdapter was assigned just above, so the non-null assertion holds here.
        adapterHelper = QuickAdapterHelper.Builder(templateAdapter!!).setTrailingLoadStateAdapter(loadMoreAdapter).build()
        // Replaces the adapter set earlier with the helper's combined adapter, so the footer
        // appears below the items.
        binding.templateList.adapter = adapterHelper?.adapter

        templateAdapter?.setOnDebouncedItemClick(200L) { adapter, view, position ->
            Timber.a("点击了模板,$position ")
            (adapter.getItem(position) as TemplateData?)?.let {
                // Passes a copy of the adapter's item so the popup receives the favorite id in the
                // id field.
                showTemplatePrintPopupWindow(it.copy(id = it.favorite_id), isCollect = true)
            }
        }

        templateAdapter?.addOnDebouncedChildClick(R.id.cb_template_collect_state, 200L) { adapter, view, position ->
            Timber.a("点击收藏按钮:   $position")
            (adapter.getItem(position) as TemplateData?)?.let {
                // An item without a favorite id has nothing to toggle, so the click is ignored.
                if (it.favorite_id == 0L) {
                    return@addOnDebouncedChildClick
                }

                // The intent chosen follows the item's current flag. The adapter entry itself is
                // changed later through the item state observer.
                if (it.favorite) {
                    viewModel.sendUiIntent(TemplateCollectIntent.TemplateUnCollect(it.favorite_id))
                } else {
                    viewModel.sendUiIntent(TemplateCollectIntent.TemplateCollect(it.favorite_id))
                }
            }
        }

        templateAdapter?.addOnDebouncedChildClick(R.id.bt_template_play, 200L) { adapter, view, position ->
            Timber.a("点击打印ITEM:   $position")
            (adapter.getItem(position) as TemplateData?)?.let {
                showTemplatePrintPopupWindow(it.copy(id = it.favorite_id), isCollect = true)
            }
        }

        templateAdapter?.addOnDebouncedChildClick(R.id.bt_template_print, 200L) { adapter, view, position ->
            Timber.a("点击打印按钮:   $position")
            (adapter.getItem(position) as TemplateData?)?.let {
                // Falls back to an empty URL when no cover image is set. Unlike the popup paths,
                // the item's own id is passed, not its favorite id.
                var file_url = it.cover_image?.file_url ?: ""
                downloadAndPrint(file_url, it.id, it, true)
            }
        }
    }

    private fun resetAndLoad() {
        // Both the page counter and the offset are rewound, so the next result counts as the first
        // page and replaces the adapter list.
        pageInfo.reset()
        pageInfo.offset = 0
        viewModel.sendUiIntent(TemplateCollectIntent.GetCollectList(pageInfo.offset, pageInfo.limit))
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        binding.contentLayout.applySystemBarsPadding()

        binding.toolbar.setNavigationOnClickListener {
            navigateUp()
        }

        initAdapter()
    }

    override fun onDestroyView() {
        // Detaching the adapter and layout manager and nulling the fields keeps them from
        // outliving the view. Later safe calls on these fields then skip adapter updates.
        binding.templateList.adapter = null
        binding.templateList.layoutManager = null
        templateAdapter = null
        adapterHelper = null
        super.onDestroyView()
        Timber.a("onDestroyView")
        // The state subscriptions are cancelled here so they stop delivering to the destroyed
        // view.
        collectDataJob?.cancel()
        collectDataJob = null
        collectItemJob?.cancel()
        collectItemJob = null
    }

    override fun onResume() {
        super.onResume()
        // Every resume reloads from offset 0, so returning to this screen refreshes the list from
        // the start.
        resetAndLoad()
    }
}
