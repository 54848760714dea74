/*
 * Shows one category's templates in a two-column grid that pages in from the view model, or, when
 * index is -1, a recently used list read from key-value storage. initView builds the adapter and
 * wraps it with a load-more footer. initData then subscribes to view model effects, to
 * favorite-change events on the event bus, and to the list state. A SUCCESS state either replaces
 * or appends rows, and pageInfo moves forward only after a full page. Tapping a row posts it on an
 * app-wide bus and remembers its position, so a later favorite event can update that row in place.
 */
package com.valvotra.app.label.ui.main.fragment.label

import android.os.Bundle
import androidx.core.os.bundleOf
import android.view.View
import androidx.lifecycle.Lifecycle
import com.chad.library.adapter4.QuickAdapterHelper
import com.chad.library.adapter4.layoutmanager.QuickGridLayoutManager
import com.valvotra.app.label.R
import com.valvotra.app.label.model.data.PageInfo
import com.valvotra.app.label.model.data.TemplateData
import com.valvotra.app.label.model.data.parseTemplateDataList
import com.valvotra.app.label.ui.adapter.LoadMoreFooterAdapter
import com.valvotra.app.label.ui.adapter.TemplateTypeAdapter
import com.valvotra.app.label.ui.main.fragment.material.TemplateEffect
import com.valvotra.app.label.ui.main.fragment.material.TemplateIntent
import com.valvotra.app.label.ui.main.fragment.material.TemplateListState
import com.valvotra.app.label.ui.main.fragment.material.TemplateState
import com.valvotra.app.label.ui.main.fragment.material.TemplateViewModel
import com.valvotra.app.mvi.base.BaseBindingFragment
import com.valvotra.app.mvi.base.collectIn
import com.valvotra.app.mvi.base.observeState
import com.valvotra.app.mvi.ext.gone
import com.valvotra.app.mvi.ext.visible
import com.valvotra.app.mvi.flowbus.core.EventBusCore
import com.valvotra.app.mvi.flowbus.observeEvent
import com.valvotra.app.mvi.flowbus.store.ApplicationScopeViewModelProvider
import com.valvotra.app.mvi.utils.defaultStore
import com.valvotra.app.mvi.utils.showFragmentToast
import com.google.gson.GsonBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import app.label.binding.TemplateTypeBinding
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.label.event.LabelEvent
import timber.log.Timber
import com.valvotra.app.mvi.ext.a
import com.chad.library.adapter4.loadState.LoadState
import com.chad.library.adapter4.loadState.trailing.TrailingLoadStateAdapter
import com.chad.library.adapter4.util.setOnDebouncedItemClick

class TemplateTypeFragment(
    index: Int = -1,
    categoryText: String = "",
    categoryId: Long = -1L
) : BaseBindingFragment<TemplateTypeBinding>(TemplateTypeBinding::inflate) {
    // The system recreates this page through the no-argument constructor and then hands back its
    // arguments, so the values given here are kept there.
    init {
        arguments = bundleOf("index" to index, "categoryText" to categoryText, "categoryId" to categoryId)
    }

    /**
     * These are read from the arguments on every access rather than cached, so after the page is
     * recreated they return the restored values.
     */
    private val index: Int get() = requireArguments().getInt("index")
    val categoryText: String get() = requireArguments().getString("categoryText", "")
    val categoryId: Long get() = requireArguments().getLong("categoryId")
    private val viewModel: TemplateViewModel by viewModel()
    /**
     * The adapter and its helper exist only between initView and onDestroyView, so callbacks reach
     * them through ?. and do nothing once the view is gone.
     */
    private var adapter: TemplateTypeAdapter? = null
    private var loadMoreHelper: QuickAdapterHelper? = null
    /**
     * Holds the rows given to the first submit and the history rows; it is cleared on setup and on
     * destroy.
     */
    private val templateList = ArrayList<TemplateData>()
    /**
     * Belongs to the fragment, not the view, so the page number carries over when the view is
     * rebuilt.
     */
    private val pageInfo = PageInfo()

    private var stateJob: Job? = null
    /**
     * Position of the last tapped row, or -1 if none; the favorite event uses it to find the row
     * to update.
     */
    private var selectedPosition: Int = -1

    private fun setupRecyclerView() {
        adapter = TemplateTypeAdapter()
        templateList.clear()

        binding.templateRecyclerView.layoutManager = QuickGridLayoutManager(requireContext(), 2)
        adapter?.isStateViewEnable = false
        context?.let {
            adapter?.setStateViewLayout(it, R.layout.item_loading_view)
        }
        // 自定义
        val loadMoreAdapter = LoadMoreFooterAdapter()
        loadMoreAdapter.setOnLoadMoreListener(object : TrailingLoadStateAdapter.OnTrailingListener {
            // Always true, so the footer loads whenever it reaches the end while its state is
            // NotLoading(false).
            override fun isAllowLoading() = true.also {
                Timber.a("isAllowLoading")
            }

            // Requests pageInfo.page as it stands. The page advances only in SUCCESS, so after a
            // failure this asks for the same page again.
            override fun onLoad() {
                Timber.a("执行加载更多的操作,${pageInfo.page}")
                viewModel.sendUiIntent(
                    TemplateIntent.GetTemplateListInCategory(
                        "",
                        categoryId,
                        pageInfo.page,
                        pageInfo.pageSize
                    )
                )
            }

            // Sends the same request as onLoad, because a failed load never advanced the page.
            override fun onFailRetry() {
                Timber.a("加载失败后，点击重试的操作,${pageInfo.page}")

                viewModel.sendUiIntent(
                    TemplateIntent.GetTemplateListInCategory(
                        "",
                        categoryId,
                        pageInfo.page,
                        pageInfo.pageSize
                    )
                )
            }
        })
        // The footer calls onLoad by itself when scrolled into view, without waiting for a tap.
        loadMoreAdapter.isAutoLoadMore = true


        // The RecyclerView gets the helper's combined adapter, not the raw one; otherwise the
        // footer row would never be shown.
        loadMoreHelper = QuickAdapterHelper
            .Builder(adapter!!)
            .setTrailingLoadStateAdapter(loadMoreAdapter).build()
        binding.templateRecyclerView.adapter = loadMoreHelper?.adapter

        adapter?.submitList(templateList)
        // templateList was just cleared, so 0 < pageSize gives NotLoading(true) here; with any
        // positive page size, both checks below then set None, hiding the footer until the first
        // SUCCESS.
        loadMoreHelper?.trailingLoadState = LoadState.NotLoading(templateList.size < pageInfo.pageSize)
        Timber.a("首次列表刷新完成,${templateList.size},page:${pageInfo.page},${adapter?.items?.size}")

        if (index != -1 && templateList.size < pageInfo.pageSize)
            loadMoreHelper?.trailingLoadState = LoadState.None

        if (index == -1)
            loadMoreHelper?.trailingLoadState = LoadState.None

        // Taps closer than 200 ms together are ignored. The event is keyed by the event class name
        // and posted with no delay.
        adapter?.setOnDebouncedItemClick(200) { adapter, _, position ->
            Timber.a("onItemClick $position.${(adapter.getItem(position) as TemplateData?)?.name}")
            (adapter.getItem(position) as TemplateData?)?.let {
                // Saved before posting so the favorite event that comes back can find this row.
                selectedPosition = position
                val data = LabelEvent.LabelToolsTemplateItemState(it, categoryId, categoryText)
                ApplicationScopeViewModelProvider
                    .getViewModel(EventBusCore::class.java)
                    .postEvent(
                        LabelEvent.LabelToolsTemplateItemState::class.java.name,
                        data,
                        0L
                    )
            }

        }
    }

    /**
     * Sets up three subscriptions: one-shot effects, favorite events from the bus and the list
     * state from the view model.
     */
    override fun initData(savedInstanceState: Bundle?) {
        Timber.a("initData,index:$index,categoryText:$categoryText,categoryId:$categoryId")
        viewModel.uiEffect.collectIn(this@TemplateTypeFragment) { event ->
            when (event) {
                is TemplateEffect.ShowToastEffect -> {
                    Timber.a("ShowToastEffect:${event.text}")
                    showFragmentToast(event.text)
                }

                is TemplateEffect.ApiToastEffect -> {
                    Timber.a("ApiToastEffect:${event.errCode}")
                    // getString throws if errCode is not a string resource or the fragment is
                    // detached; in that case no toast is shown.
                    runCatching {
                        val text = requireContext().getString(event.errCode)
                        showFragmentToast(text)
                    }
                }
            }
        }

        // Not sticky and active from STARTED, so only events posted while this page is at least
        // started are received; earlier ones are missed.
        observeEvent<LabelEvent.TemplateCollectState>(
            dispatcher = Dispatchers.Main.immediate, // 协程上下文
            minActiveState = Lifecycle.State.STARTED, // 订阅的生命周期状态
            isSticky = false
        ) { event ->
            // 处理接收到的事件

            Timber.d("SharedFlowEventBus,模板收藏状态的,${index}:${event.isState},${event.identifier},${selectedPosition}")
            runCatching {
                if (selectedPosition != -1) {
                    adapter?.getItem(selectedPosition)?.let {
                        // The id check stops a stale position from marking the wrong row;
                        // runCatching absorbs an out-of-range position.
                        if ((it as TemplateData).id.toString() == event.identifier) {

                            it.favorite = event.isState

                            // Setting the same item back makes the adapter rebind that row, which
                            // redraws its favorite mark.
                            adapter!!.set(selectedPosition, it)
                        }
                    }
                }
            }
        }

        // Kept so onDestroyView can stop state updates from touching the released views.
        stateJob = viewModel.uiState.observeState(this, TemplateState::listState) { state ->
            when (state) {
                is TemplateListState.INIT -> {
                    Timber.a("TemplateListState.INIT :${index}")
                    // Only an index above zero asks for its first page here; -1 shows history and
                    // 0 sends no request.
                    if (index > 0) {
                        viewModel.sendUiIntent(
                            TemplateIntent.GetTemplateListInCategory(
                                "",
                                categoryId,
                                pageInfo.page,
                                pageInfo.pageSize
                            )
                        )
                    }
                }

                is TemplateListState.SUCCESS -> {
                    Timber.a("TemplateListState.SUCCESS")
                    runCatching {
                        val list = state.list
                        if (list != null) {

                            binding.emptyViewBinding.emptyLayout.gone()

                            // If the adapter is empty but the page is past the first, the list
                            // replaces the contents and the page does not advance.
                            if (adapter?.items?.isEmpty() == true && list.isNotEmpty() && !pageInfo.isFirstPage()) {
                                // 列表为空但已不在第一页时，直接替换数据而不是追加
                                adapter?.submitList(list)
                            } else {
                                // The first page replaces the rows and later pages append. For
                                // example, with pageSize 20, 20 rows advance the page and keep the
                                // footer able to load, while 7 rows leave the page as it is and
                                // the footer becomes None.
                                if (pageInfo.isFirstPage()) {
                                    adapter?.submitList(list)
                                } else {
                                    adapter?.addAll(list)
                                }
                                if (list.size >= pageInfo.pageSize) {
                                    pageInfo.nextPage()
                                }

                            }
                            // NotLoading(true) marks the end; the check below then hides the
                            // footer entirely for a short page.
                            loadMoreHelper?.trailingLoadState = LoadState.NotLoading(list.size < pageInfo.pageSize)

                            if (list.size < pageInfo.pageSize)
                                loadMoreHelper?.trailingLoadState = LoadState.None
                            // Checked after merging, so an empty later page over existing rows
                            // still hides the empty view.
                            if (adapter?.items?.isEmpty() == true) {
                                binding.emptyViewBinding.emptyLayout.visible()
                                binding.emptyViewBinding.tvEmpty.text = "暂无模板"
                                binding.emptyViewBinding.ivEmpty.setImageResource(R.drawable.img_biaoqian2)
                            } else
                                binding.emptyViewBinding.emptyLayout.gone()

                        } else {

                            // A null list, as opposed to an empty one, shows the no-data message
                            // and keeps the current rows.
                            binding.emptyViewBinding.emptyLayout.visible()
                            binding.emptyViewBinding.tvEmpty.text = "暂无数据"
                            binding.emptyViewBinding.ivEmpty.setImageResource(R.drawable.img_shiyongjilu)
                        }
                    }
                }

                is TemplateListState.ListFail -> {
                    Timber.a("TemplateListState.ListFail")
                    // Switches the footer into its error state; tapping retry there runs
                    // onFailRetry.
                    loadMoreHelper?.trailingLoadState = LoadState.Error(Throwable(state.error))

                }

                else -> Unit
            }
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        Timber.a("TemplateTypeFragment,init,tag:  Template${categoryId},   " + view.tag)
        setupRecyclerView()
    }

    /**
     * The adapter and layout manager are detached before the references are dropped, and stateJob
     * is cancelled so no later state reaches this view.
     */
    override fun onDestroyView() {
        binding.templateRecyclerView.adapter = null
        binding.templateRecyclerView.layoutManager = null
        templateList.clear()
        adapter = null
        loadMoreHelper = null
        super.onDestroyView()
        Timber.a("onDestroyView")
        stateJob?.cancel()
        stateJob = null
    }

    /**
     * Reads the stored JSON and parses it. An empty string, a parse failure or an empty parsed
     * list leaves templateList unchanged before it is submitted.
     */
    private fun loadHistoryFromKv() {
        runCatching {
            Timber.a("T::class,${String::class},KV_TEMPLATE_HIS,${String::class.simpleName}")
            val str = defaultStore.decodeString("KV_TEMPLATE_HIS", "")
            if (!str.isNullOrEmpty()) {
                val list = parseTemplateDataList(str)

                // Serialized again only for the log line.
                val gson = GsonBuilder().create()
                val categoriesWithTemplatesJson = gson.toJson(list)
                Timber.a("有KV的最近使用记录:${categoriesWithTemplatesJson}")

                if (list.isNotEmpty()) {
                    templateList.clear()
                    list.forEach {
                        templateList.add(it)
                    }
                }

            }
        }
        // A copy is submitted so that later clears of templateList do not change the adapter's
        // list.
        adapter?.submitList(ArrayList(templateList))

        if (templateList.isEmpty()) {
            binding.emptyViewBinding.emptyLayout.visible()
            binding.emptyViewBinding.tvEmpty.text = "暂无数据"
            binding.emptyViewBinding.ivEmpty.setImageResource(R.drawable.img_shiyongjilu)
        } else
            binding.emptyViewBinding.emptyLayout.gone()

    }


    /**
     * The history page reloads on every resume, so templates used elsewhere appear when the user
     * comes back.
     */
    override fun onResume() {
        super.onResume()

        if (index == -1) {
            loadHistoryFromKv()
        }
    }

    /**
     * Rebinds every row, since the code does not track which row's download status changed.
     */
    fun refreshDownloadStatus() {
        Timber.a("刷新当前item的下载状态,${index}, ${this@TemplateTypeFragment.tag}")
        adapter?.notifyDataSetChanged()
    }
}
