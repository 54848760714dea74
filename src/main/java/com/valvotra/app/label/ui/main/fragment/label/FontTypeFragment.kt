/*
 * Shows a four-column grid of fonts for label text. Picking a font posts its type and name to the
 * application-wide EventBusCore. Two built-in entries (the default font and a bundled resource
 * font) are seeded first. Pages filtered by searchText are then requested from FontViewModel when
 * its list state reports init and when the trailing footer asks for more. Each result is merged
 * after the built-ins on the first page and appended on later pages. pageInfo, the adapters and
 * the state job are shared between the setup, state and teardown methods; onDestroyView releases
 * them.
 */
package com.valvotra.app.label.ui.main.fragment.label

import android.os.Bundle
import android.view.View
import app.label.binding.FontTypeBinding
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.QuickAdapterHelper
import com.chad.library.adapter4.layoutmanager.QuickGridLayoutManager
import com.valvotra.app.drawingpad.view.element.TextFontType
import com.valvotra.app.label.R
import com.valvotra.app.label.model.data.FontData
import com.valvotra.app.label.model.data.ImageFileData
import com.valvotra.app.label.model.data.PageInfo
import com.valvotra.app.label.ui.adapter.LoadMoreFooterAdapter
import com.valvotra.app.label.ui.adapter.TextFontAdapter
import com.valvotra.app.label.ui.main.fragment.material.FontEffect
import com.valvotra.app.label.ui.main.fragment.material.FontIntent
import com.valvotra.app.label.ui.main.fragment.material.FontListState
import com.valvotra.app.label.ui.main.fragment.material.FontState
import com.valvotra.app.label.ui.main.fragment.material.FontViewModel
import com.valvotra.app.mvi.base.BaseBindingFragment
import com.valvotra.app.mvi.base.collectIn
import com.valvotra.app.mvi.base.observeState
import com.valvotra.app.mvi.flowbus.core.EventBusCore
import com.valvotra.app.mvi.flowbus.store.ApplicationScopeViewModelProvider
import com.valvotra.app.mvi.utils.showFragmentToast
import app.label.event.LabelEvent
import kotlinx.coroutines.Job
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber
import com.valvotra.app.mvi.ext.a
import com.chad.library.adapter4.loadState.LoadState
import com.chad.library.adapter4.loadState.trailing.TrailingLoadStateAdapter
import com.chad.library.adapter4.util.setOnDebouncedItemClick

/**
 * description : 字体列表
 */
class FontTypeFragment(val searchText: String = "") :
    BaseBindingFragment<FontTypeBinding>(FontTypeBinding::inflate) {

    private val viewModel by viewModel<FontViewModel>()

    private var fontAdapter: TextFontAdapter? = null
    private var adapterHelper: QuickAdapterHelper? = null

    /**
     * Holds only the seeded built-in entries, which are put back in front of every first-page
     * result.
     */
    private val fontList = mutableListOf<FontData>()
    /**
     * Page number and page size shared by every request and by each decision about whether to
     * advance or hide the footer.
     */
    private val pageInfo = PageInfo()

    /**
     * Kept so onDestroyView can cancel the list-state observation.
     */
    private var stateJob: Job? = null

    private fun setupList() {
        fontList.clear()
        // Id 0, cover file id 0 and this exact name are what onItemClick checks to pick
        // TextFontType.DEF.
        fontList.add(
            FontData(
                0,
                "默认",
                ImageFileData(0, "DEF", R.drawable.ic_font_def.toString()),
                null,
                null
            )
        )
        // Id -1 with cover file id -1 marks a bundled resource font, and its cover's
        // origin_file_name becomes the font name sent on click.
        fontList.add(
            FontData(
                -1,
                "字魂扁桃体",
                ImageFileData(-1, "ZHBTT", R.drawable.ic_font_zhbtt.toString()),
                null,
                null
            )
        )

        fontAdapter = TextFontAdapter()
        binding.rlvRecommendFont.layoutManager =
            QuickGridLayoutManager(requireContext(), 4)
        fontAdapter?.isStateViewEnable = false
        val loadMoreAdapter = LoadMoreFooterAdapter()
        loadMoreAdapter.setOnLoadMoreListener(object : TrailingLoadStateAdapter.OnTrailingListener {
            override fun isAllowLoading(): Boolean {
                Timber.a("isAllowLoading")
                return true
            }

            // Requests the current pageInfo.page; the page only moves forward in handleListState
            // when a full page arrives.
            override fun onLoad() {    // 加载更多
                Timber.a("执行加载更多的操作,${pageInfo.page}")
                viewModel.sendUiIntent(
                    FontIntent.GetFontListInCategory(
                        searchText,
                        -1,
                        pageInfo.page,
                        pageInfo.pageSize
                    )
                )
            }

            override fun onFailRetry() {      // 加载失败后点击重试
                Timber.a("加载失败后，点击重试的操作,${pageInfo.page}")
                viewModel.sendUiIntent(
                    FontIntent.GetFontListInCategory(
                        searchText,
                        -1,
                        pageInfo.page,
                        pageInfo.pageSize
                    )
                )
            }
        })

        loadMoreAdapter.isAutoLoadMore = true
        // The helper wraps fontAdapter with the footer, and its combined adapter, not fontAdapter,
        // is the one the RecyclerView gets.
        adapterHelper = QuickAdapterHelper.Builder(fontAdapter!!).setTrailingLoadStateAdapter(loadMoreAdapter).build()
        binding.rlvRecommendFont.adapter = adapterHelper?.adapter

        fontAdapter?.submitList(fontList)
        // With two seeds and a pageSize of 20, 2 < 20 holds, so the footer is marked finished and
        // then hidden, and the page stays unadvanced for the first request.
        adapterHelper?.trailingLoadState = LoadState.NotLoading(fontList.size < pageInfo.pageSize)
        Timber.d("首次列表刷新完成,${fontList.size},page:${pageInfo.page},${fontAdapter?.items?.size}")
        if (fontList.size < pageInfo.pageSize) {
            adapterHelper?.trailingLoadState = LoadState.None
        } else {
            pageInfo.nextPage()
        }
        // Clicks are debounced by 200 ms.
        fontAdapter?.setOnDebouncedItemClick(200L) { adapter, view, i -> onItemClick(adapter, view, i) }
    }

    /**
     * Classifies the clicked item by its id and cover file id, and sends a type and name that tell
     * the receiver how to load the font.
     */
    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
        (adapter.getItem(i) as FontData?)?.let {
            val isDef =
                it.id == 0L && it.cover_image?.file_id == 0L && it.name == "默认"
            val isRes =
                it.id == -1L && it.cover_image?.file_id == -1L
            Timber.a("字体item点击,$isRes,it.id:${it.id}")
            val fontType =
                if (isDef) TextFontType.DEF else (if (isRes) TextFontType.LOCAL_RES else TextFontType.LOCAL_PATH)
            val fontName =
                if (isDef) "" else (if (isRes) it.cover_image?.origin_file_name ?: "" else it.name)
            val message = LabelEvent.LabelToolsFontItemState(fontType, fontName)
            ApplicationScopeViewModelProvider
                .getViewModel(EventBusCore::class.java)
                .postEvent(
                    LabelEvent.LabelToolsFontItemState::class.java.name,
                    message,
                    0
                )
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        viewModel.uiEffect.collectIn(this, action = ::handleEffect)
        stateJob =
            viewModel.uiState.observeState(this, FontState::listState, ::handleListState)
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        setupList()
    }

    override fun onDestroyView() {
        // Detaching the adapter and layout manager drops the view's references. setupList rebuilds
        // fontList and the adapters when the view is created again.
        binding.rlvRecommendFont.adapter = null
        binding.rlvRecommendFont.layoutManager = null
        fontList.clear()
        fontAdapter = null
        adapterHelper = null
        super.onDestroyView()

        Timber.a("onDestroyView")
        // Cancelled after super so the state observation stops together with the view.
        stateJob?.cancel()
        stateJob = null
    }

    private fun handleEffect(state: FontEffect) {
        when (state) {
            is FontEffect.ShowToastEffect -> {
                Timber.a("ShowToastEffect:${state.text}")
                showFragmentToast(state.text)
            }

            is FontEffect.ApiToastEffect -> {
                Timber.a("ApiToastEffect:${state.errCode}")
                // Absorbs the failure when the fragment has no context or the error code is not a
                // valid string resource.
                runCatching {
                    val errStr = requireContext().getString(state.errCode)
                    showFragmentToast(errStr)
                }
            }

            else -> {}
        }
    }

    private fun handleListState(listState: FontListState) {
        when (listState) {
            is FontListState.FontListInit -> {
                // The initial state triggers the first fetch for the current page with the same
                // arguments the footer uses.
                Timber.a("FontListState.INIT :$searchText")
                viewModel.sendUiIntent(
                    FontIntent.GetFontListInCategory(
                        searchText,
                        -1,
                        pageInfo.page,
                        pageInfo.pageSize
                    )
                )
            }

            is FontListState.FontListSuccess -> {
                Timber.a("FontListState.SUCCESS")
                listState.getList()?.let {
                    val data = fontAdapter?.items
                    // When the adapter is empty but the page is past the first, the result is
                    // shown after the built-ins without advancing the page.
                    if (fontAdapter != null && data != null && data.isEmpty() && it.isNotEmpty() && !pageInfo.isFirstPage()) {
                        val topData = it.toMutableList()
                        topData.addAll(0, fontList)
                        fontAdapter?.submitList(topData)
                    } else {
                        // The first page replaces the list with the built-ins followed by the
                        // results, and later pages are appended.
                        if (pageInfo.isFirstPage()) {
                            val topData = it.toMutableList()
                            topData.addAll(0, fontList)
                            fontAdapter?.submitList(topData)
                        } else {
                            fontAdapter?.addAll(it)
                        }
                        // Example with pageSize 20: 20 results move to the next page, while 7
                        // results keep the page and, below, hide the footer.
                        if (it.size >= pageInfo.pageSize) {
                            pageInfo.nextPage()
                        }
                    }
                    // Marks the end reached when the page came back short, then hides the footer
                    // entirely in that case.
                    adapterHelper?.trailingLoadState = LoadState.NotLoading(it.size < pageInfo.pageSize)
                    if (it.size < pageInfo.pageSize) {
                        adapterHelper?.trailingLoadState = LoadState.None
                    }
                }
            }

            is FontListState.FontListFail -> {
                Timber.a("FontListState.ListFail")
                // The non-null assertion on items can throw once the adapter is gone, and
                // runCatching absorbs that throw here.
                runCatching {
                    adapterHelper?.trailingLoadState = LoadState.Error(Throwable(listState.getErrorValue()))
                    // With only the two seeded items and a pageSize of 20, the error footer is
                    // replaced by None, so no retry is offered.
                    if (fontAdapter?.items?.size!! < pageInfo.pageSize) {
                        adapterHelper?.trailingLoadState = LoadState.None
                    }
                }
            }

            else -> {}
        }
    }

}
