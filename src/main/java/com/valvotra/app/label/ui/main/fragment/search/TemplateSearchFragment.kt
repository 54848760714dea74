/*
 * Shows a vertical list of template search results with a load-more footer. It starts from the
 * list passed to the constructor and fetches further pages by sending GetTemplateListInCategory
 * intents to TemplateViewModel. initView must run setupRecyclerView before initData's
 * subscriptions touch the adapters. pageInfo is shared by the footer listener, pull-to-refresh and
 * the SUCCESS branch: its page is the one to request next, and it advances only after a full page
 * arrives. clickedPosition links a tap on a row to the later favorite-state event that updates
 * that row.
 */
package com.valvotra.app.label.ui.main.fragment.search

import com.chad.library.adapter4.loadState.trailing.TrailingLoadStateAdapter
import com.chad.library.adapter4.QuickAdapterHelper
import com.chad.library.adapter4.loadState.LoadState
import android.os.Bundle
import androidx.core.os.bundleOf
import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.util.addOnDebouncedChildClick
import com.chad.library.adapter4.util.setOnDebouncedItemClick
import com.chad.library.adapter4.BaseQuickAdapter
import com.valvotra.app.label.R
import com.valvotra.app.label.model.data.PageInfo
import com.valvotra.app.label.model.data.TemplateData
import com.valvotra.app.label.ui.adapter.TemplateAdapter
import com.valvotra.app.label.ui.adapter.LoadMoreFooterAdapter
import com.valvotra.app.label.ui.main.fragment.BasePrintFragment
import com.valvotra.app.label.ui.main.fragment.material.TemplateEffect
import com.valvotra.app.label.ui.main.fragment.material.TemplateIntent
import com.valvotra.app.label.ui.main.fragment.material.TemplateListState
import com.valvotra.app.label.ui.main.fragment.material.TemplateState
import com.valvotra.app.label.ui.main.fragment.material.TemplateViewModel
import com.valvotra.app.mvi.base.collectIn
import com.valvotra.app.mvi.base.observeState
import com.valvotra.app.mvi.ext.gone
import com.valvotra.app.mvi.ext.visible
import com.valvotra.app.mvi.flowbus.core.EventBusCore
import com.valvotra.app.mvi.flowbus.store.ApplicationScopeViewModelProvider
import com.valvotra.app.mvi.utils.hideKeyboard
import com.valvotra.app.mvi.utils.showFragmentToast
import app.label.binding.FragmentMaterialTemplateSearchBinding
import app.label.event.LabelEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber
import com.valvotra.app.mvi.ext.a

/**
 * 类描述：模板大类下的标签库
 */
class TemplateSearchFragment(searchText: String, val list: List<TemplateData>, categoryId :Long = -1L) :
    BasePrintFragment<FragmentMaterialTemplateSearchBinding>({
        FragmentMaterialTemplateSearchBinding.inflate(it)
    }) {
    // The system recreates this page through the no-argument constructor and then hands back its
    // arguments, so searchText and categoryId are kept there. list is not: a recreated page starts
    // empty, and the search screen puts new pages in its place, built from the result its view
    // model keeps.
    constructor() : this("", emptyList())

    // With the no-argument constructor this stores an empty searchText and a categoryId of -1L,
    // the default of the primary constructor.
    init {
        arguments = bundleOf("searchText" to searchText, "categoryId" to categoryId)
    }

    // Both getters read the bundle on every access rather than caching, so they always reflect
    // whatever arguments the page currently holds.
    val searchText: String get() = requireArguments().getString("searchText", "")
    val categoryId: Long get() = requireArguments().getLong("categoryId")

    // 点击的模板下标，用于更新收藏状态
    private var clickedPosition = -1

    //页面数据信息
    private val pageInfo = PageInfo()

    // 模板适配器
    private var templateAdapter: TemplateAdapter? = null
    // Wraps templateAdapter together with the footer; the RecyclerView shows this helper's
    // adapter, and both references are cleared in onDestroyView.
    private var loadMoreAdapter: QuickAdapterHelper? = null


    private val viewModel: TemplateViewModel by viewModel()

    private fun refreshList() {
        Timber.a("TemplateSearchFragment:$searchText, categoryId:$categoryId")
        // The reset comes before the intent so that the page sent and the later isFirstPage check
        // in the SUCCESS branch both see the reset state, which makes that branch replace the list
        // instead of appending.
        pageInfo.reset()
        viewModel.sendUiIntent(TemplateIntent.GetTemplateListInCategory(searchText, categoryId ,pageInfo.page, pageInfo.pageSize))
    }

    private fun setupRecyclerView() {
        // 初始化模板适配器

        templateAdapter = TemplateAdapter()


        binding.templateList.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // The library's own state view is off; empty and offline messages come from
        // binding.emptyState, toggled in the state handlers.
        templateAdapter?.isStateViewEnable = false

        // 初始化底部“加载更多”的适配器
        val footerAdapter = LoadMoreFooterAdapter().apply {
            // 监听去加载更多
            this.setOnLoadMoreListener(

                object : TrailingLoadStateAdapter.OnTrailingListener {
                    // 是否可以去加载更多
                    override fun isAllowLoading(): Boolean {
                        Timber.a("isAllowLoading")
                        // Returning true lets the footer request more whenever it reaches a
                        // loadable state; stopping is handled by setting the footer to
                        // LoadState.None.
                        return true
                    }

                    override fun onLoad() {
                        Timber.a("执行加载更多的操作,${pageInfo.page}")
                        // pageInfo.page was advanced after the last full page, so this asks for
                        // the page after the ones already shown.
                        viewModel.sendUiIntent(TemplateIntent.GetTemplateListInCategory(searchText, categoryId, pageInfo.page, pageInfo.pageSize))
                    }

                    override fun onFailRetry() {
                        Timber.a("加载失败后，点击重试的操作,${pageInfo.page}")
                        // A failure never advances pageInfo, so retry resends the same page that
                        // failed.
                        viewModel.sendUiIntent(TemplateIntent.GetTemplateListInCategory(searchText, categoryId, pageInfo.page, pageInfo.pageSize))
                    }

                })

            // With auto load the footer calls onLoad itself as it comes into view, without needing
            // a tap.
            this.isAutoLoadMore = true
        }
        loadMoreAdapter = QuickAdapterHelper.Builder(templateAdapter!!)
            .setTrailingLoadStateAdapter(footerAdapter)
            .build()


        // The list gets the helper's combined adapter, not templateAdapter, so the footer row
        // follows the items.
        binding.templateList.adapter = loadMoreAdapter?.adapter

        // 模板进入列表数据
        templateAdapter?.submitList(list)



        // If pageSize were 20, a 7-item list first marks the footer NotLoading(true) and then
        // None, with no more to load; a 20-item list stays NotLoading(false) and advances the page
        // so the first onLoad asks for the next one.
        loadMoreAdapter?.trailingLoadState = LoadState.NotLoading(list.size < pageInfo.pageSize) //加载成功
        if (list.size < pageInfo.pageSize) {
            loadMoreAdapter?.trailingLoadState = LoadState.None //没更多了
        } else {
            pageInfo.nextPage()
        }

        // 模板触发
        templateAdapter?.setOnDebouncedItemClick(200L) { adapter, view1, position ->
            onItemClick(adapter, view1, position)
        }


        templateAdapter?.addOnDebouncedChildClick(R.id.bt_template_play, 200L) { adapter, view1, position ->
            onPlayClick(adapter, view1, position)
        }


        // 模板打印
        templateAdapter?.addOnDebouncedChildClick(R.id.bt_template_print, 200L) { adapter, view1, position ->
            onPrintClick(adapter, view1, position)

        }



    }

    /**
     * 设备打印跳转界面
     */
    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        view.hideKeyboard()
        // The safe cast yields null for any item that is not TemplateData, and the tap then does
        // nothing.
        val item = adapter.getItem(position) as? TemplateData

        item?.let { item ->
            clickedPosition = position
            showTemplatePrintPopupWindow(item)
        }
    }

    /**
     * 选择模板跳转界面
     */
    private fun onPlayClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        view.hideKeyboard()
        Timber.a("点击打印ITEM:   $position")
        val item = adapter.getItem(position) as? TemplateData

        item?.let {
            clickedPosition = position
            showTemplatePrintPopupWindow(item)
        }
    }

    /**
     * 直接设备弹框打印
     */
    private fun onPrintClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        view.hideKeyboard()
        Timber.a("点击打印按钮:   $position")
        val item = adapter.getItem(position) as? TemplateData
        item?.let {
            // 主封面URL
            val templateUrl = it.cover_image?.file_url ?: ""
            //直接弹框
            downloadAndPrint(templateUrl, it.id, it)
        }

    }



    override fun initData(savedInstanceState: Bundle?) {
        // Pull-to-refresh restarts from the first page; the spinner is turned off in the SUCCESS,
        // ListFail and ApiToastEffect handlers.
        binding.refreshLayout.setOnRefreshListener {
            refreshList()
        }
        // 订阅单次事件
        viewModel.uiEffect.collectIn(this) { effect ->
            when (effect) {
                is TemplateEffect.ShowToastEffect -> {
                    Timber.a("ShowToastEffect:${effect.text}")
                    showFragmentToast(effect.text)

                }

                is TemplateEffect.ApiToastEffect -> {
                    Timber.a("ApiToastEffect:${effect.errCode}")
                    binding.refreshLayout.isRefreshing = false
                    try {
                        // errCode is used as a string resource id; if the lookup or toast throws,
                        // the exception is caught and nothing is shown.
                        showFragmentToast(requireContext().getString(effect.errCode))
                    } catch (e: Throwable) {

                    }
                }

            }
        }



        // 收藏标签回调
        val eventBus = ApplicationScopeViewModelProvider.getApplicationScopeViewModel(EventBusCore::class.java)

        val observeEvent = LabelEvent.TemplateCollectState::class.java.name
        // 观察标签收藏状态
        // 传入 `this` 作为生命周期拥有者
        val job = eventBus.observeEvent(this, observeEvent, Lifecycle.State.STARTED, Dispatchers.Main.immediate, false) { event: LabelEvent.TemplateCollectState ->
            Timber.a("FlowEventBus,模板收藏状态的:${event.isState},${event.identifier}")
            // 更新收藏状态
            if (clickedPosition != -1) {
                templateAdapter?.let { adapter ->
                    val item = adapter.getItem(clickedPosition) as? TemplateData
                    item?.let {
                        // Only the row at clickedPosition is checked, and it changes only when its
                        // id, as a string, equals the event's identifier; every other row keeps
                        // its old favorite flag.
                        if (it.id.toString() == event.identifier) {
                            it.favorite = event.isState
                            // Setting the item back at the same position makes the adapter rebind
                            // that row so the new favorite state shows.
                            adapter.set(clickedPosition, it)
                        }
                    }
                }
            }
        }
        // The observer is added to the fragment's lifecycle, not the view's, so the subscription
        // lasts until the fragment is destroyed; false leaves the sticky event in place.
        lifecycle.addObserver(EventBusObserver(job, false))




        // 订阅非事件状态
        stateJob = viewModel.uiState.observeState(this, TemplateState::listState) { state ->
            when (state) {
                is TemplateListState.INIT -> {
                    Timber.a("TemplateListState.INIT ")

                }

                is TemplateListState.SUCCESS -> {
                    Timber.a("TemplateListState.SUCCESS")
                    binding.refreshLayout.isRefreshing = false
                    state.list?.let { list ->
                        // 重新更新数据
                        if (templateAdapter?.items?.isEmpty() == true && list.isNotEmpty() && pageInfo.isFirstPage().not()) {
                            templateAdapter?.submitList(list)
                        } else {
                            if (pageInfo.isFirstPage()) {
                                // 刷新数据
                                templateAdapter?.submitList(list) // 添加新数据
                            } else {
                                // 说明是加载下一页的数据
                                templateAdapter?.addAll(list)
                            }


                            // With a pageSize of 20, a 20-item result moves to the next page,
                            // while a 7-item result keeps the page and the footer below switches
                            // to None.
                            if (list.size >= pageInfo.pageSize) {
                                pageInfo.nextPage()
                            }

                        }


                        loadMoreAdapter?.trailingLoadState = LoadState.NotLoading(list.size < pageInfo.pageSize) //加载成功
                        if (list.size < pageInfo.pageSize) loadMoreAdapter?.trailingLoadState = LoadState.None //没更多了



                        // Checked after the update, so the "no templates" message appears only
                        // when the adapter is still empty.
                        if (templateAdapter?.items?.isEmpty() == true) {
                            binding.emptyState.emptyLayout.visible()
                            binding.emptyState.tvEmpty.text = "暂无模板"
                            binding.emptyState.ivEmpty.setImageResource(R.drawable.img_biaoqian2)
                        } else {
                            binding.emptyState.emptyLayout.gone()
                        }
                    }
                }

                is TemplateListState.ListFail -> {
                    Timber.a("TemplateListState.ListFail:${state.error}")
                    // The Error state makes the footer offer a retry, which goes through
                    // onFailRetry with the unchanged page.
                    loadMoreAdapter?.trailingLoadState = LoadState.Error(Throwable(state.error)) //加载失败
                    binding.refreshLayout.isRefreshing = false

                    // The offline message replaces the list only when nothing is shown; otherwise
                    // the loaded items stay visible.
                    if (templateAdapter?.items?.isEmpty() == true) {
                        binding.emptyState.emptyLayout.visible()
                        binding.emptyState.tvEmpty.text = "暂无网络"
                        binding.emptyState.ivEmpty.setImageResource(R.drawable.img_wifi)
                    } else {
                        binding.emptyState.emptyLayout.gone()

                    }

                }
            }
        }

    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        setupRecyclerView()

    }

    override fun onDestroyView() {
        // These references belong to the current view; setupRecyclerView rebuilds the adapters the
        // next time initView runs.
        binding.refreshLayout.setOnRefreshListener(null)
        binding.templateList.adapter = null
        binding.templateList.layoutManager = null
        templateAdapter = null
        loadMoreAdapter = null
        super.onDestroyView()
        Timber.a("onDestroyView")
        // The state subscription is cancelled here, but the event-bus job lives on until the
        // fragment itself is destroyed.
        stateJob?.cancel()
        stateJob = null
    }

    // Holds the subscription made by observeState in initData, so it can be cancelled with the
    // view.
    private var stateJob: Job? = null

    /**
     * 当 UI 组件去世时候进行解绑，不然后台还是一直处于运行状态
     */

    private class EventBusObserver(private val job: Job, private val removeOnDestroy: Boolean) : DefaultLifecycleObserver {
        override fun onCreate(owner: LifecycleOwner) {
            // 可以处理 onCreate 事件，但在此处我们只关注 onDestroy 事件
        }

        override fun onResume(owner: LifecycleOwner) {
            // 可以处理 onResume 事件
        }

        override fun onPause(owner: LifecycleOwner) {
            // 可以处理 onPause 事件
        }

        // 注销监听器
        override fun onDestroy(owner: LifecycleOwner) {
            Timber.a("observeEvent,onDestroy:${LabelEvent.TemplateCollectState::class.java.name}")

            // Cancelling the job stops the event-bus collection started in initData.
            job.cancel()
            // The sticky event is removed only when the flag is true; this fragment always passes
            // false.
            if (removeOnDestroy) {
                ApplicationScopeViewModelProvider.getApplicationScopeViewModel(EventBusCore::class.java).removeStickyEvent(
                    LabelEvent.TemplateCollectState::class.java.name
                )//注销事件总线
            }

        }

        override fun onStop(owner: LifecycleOwner) {
            // 可以处理 onStop 事件
        }

        override fun onStart(owner: LifecycleOwner) {
            // 可以处理 onStart 事件
        }
    }
}
