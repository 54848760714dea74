/*
 * Shows a two-column grid of frame images for one tab and reports the tapped frame to the label
 * editor. The tab kind comes from frameTypeIndex: -1 lists recently used frames read from the
 * key-value store on every resume, 0 lists a fixed set of built-in drawables, and values above 0
 * request a category's first page from FrameViewModel when the list state is INIT.
 * setupRecyclerView builds the adapter with a trailing load-more footer, and handleListState
 * replaces or appends pages while pageInfo tracks which page to ask for next. A tap posts the
 * frame on the app-wide event bus and moves it to the front of the stored history.
 */
package com.valvotra.app.label.ui.main.fragment.label

import android.os.Bundle
import androidx.core.os.bundleOf
import android.view.View
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.QuickAdapterHelper
import com.chad.library.adapter4.layoutmanager.QuickGridLayoutManager
import com.valvotra.app.drawingpad.view.element.ImageElementType
import com.valvotra.app.label.R
import com.valvotra.app.label.model.data.FrameData
import com.valvotra.app.label.model.data.LatelyFileData
import com.valvotra.app.label.model.data.PageInfo
import com.valvotra.app.label.model.data.ResourceData
import com.valvotra.app.label.model.data.parseLatelyDataList
import com.valvotra.app.label.ui.adapter.FrameTypeAdapter
import com.valvotra.app.label.ui.adapter.LoadMoreFooterAdapter
import com.valvotra.app.label.ui.main.fragment.material.FrameEffect
import com.valvotra.app.label.ui.main.fragment.material.FrameIntent
import com.valvotra.app.label.ui.main.fragment.material.FrameListState
import com.valvotra.app.label.ui.main.fragment.material.FrameState
import com.valvotra.app.label.ui.main.fragment.material.FrameViewModel
import com.valvotra.app.mvi.base.BaseBindingFragment
import com.valvotra.app.mvi.base.collectIn
import com.valvotra.app.mvi.base.observeState
import com.valvotra.app.mvi.ext.gone
import com.valvotra.app.mvi.ext.visible
import com.valvotra.app.mvi.flowbus.core.EventBusCore
import com.valvotra.app.mvi.flowbus.store.ApplicationScopeViewModelProvider
import com.valvotra.app.mvi.utils.decodeValue
import com.valvotra.app.mvi.utils.defaultStore
import com.valvotra.app.mvi.utils.MmkvUtils
import com.valvotra.app.mvi.utils.showFragmentToast
import com.google.gson.GsonBuilder
import kotlinx.coroutines.Job
import app.label.binding.FrameTypeBinding
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.label.event.LabelEvent
import timber.log.Timber
import com.chad.library.adapter4.loadState.LoadState
import com.chad.library.adapter4.loadState.trailing.TrailingLoadStateAdapter
import com.chad.library.adapter4.util.setOnDebouncedItemClick

/**
 * 边框
 */
class FrameTypeFragment(frameTypeIndex: Int = 1, categoryId: Long = -1) :
    BaseBindingFragment<FrameTypeBinding>(FrameTypeBinding::inflate) {
    // The system recreates this page through the no-argument constructor and then hands back its
    // arguments, so the values given here are kept there.
    init {
        arguments = bundleOf("frameTypeIndex" to frameTypeIndex, "categoryId" to categoryId)
    }

    /**
     * Read from the arguments on each access rather than stored in a field, so it survives
     * recreation; -1 means recent, 0 built-in characters, above 0 a server category.
     */
    private val frameTypeIndex: Int get() = requireArguments().getInt("frameTypeIndex")
    /**
     * Sent with every category request; left at -1 for the recent and built-in tabs.
     */
    val categoryId: Long get() = requireArguments().getLong("categoryId")


    private val viewModel: FrameViewModel by viewModel()


    /**
     * Collector for the list state, cancelled and cleared in onDestroyView.
     */
    private var stateJob: Job? = null
    /**
     * Nullable because onDestroyView drops it; setupRecyclerView rebuilds it for each new view.
     */
    private var loadMoreHelper: QuickAdapterHelper? = null
    /**
     * Same lifetime as loadMoreHelper; the adapter!! in setupRecyclerView holds because it is
     * assigned a few lines earlier.
     */
    private var adapter: FrameTypeAdapter? = null
    /**
     * Page number and page size for requests; it only advances when a full page arrives.
     */
    private val pageInfo = PageInfo()
    /**
     * Backing list for the built-in and recent tabs; category tabs fill the adapter directly from
     * the ViewModel instead.
     */
    private val frameList = arrayListOf<FrameData>()
    private fun setupRecyclerView() {
        adapter = FrameTypeAdapter()
        frameList.clear()

        // Tab -1 shows the empty placeholder until onResume loads history, tab 0 adds built-in
        // drawables, and any other index starts empty and waits for the ViewModel.
        when (frameTypeIndex) {
            -1 -> {
                //最近使用
                binding.emptyState.emptyLayout.visible()
                binding.emptyState.tvEmpty.text = "暂无数据"
                binding.emptyState.ivEmpty.setImageResource(R.drawable.img_shiyongjilu)
            }

            // Each entry carries the drawable resource id as its id and the resource name, with
            // null resources, which is what makes onItemClick treat it as a local resource sent by
            // name.
            0 -> {
                //字符
                frameList.add(
                    FrameData(
                        R.drawable.ic_frame_character_1.toLong(), "ic_frame_character_1", null, null, null
                    )
                )
                frameList.add(
                    FrameData(
                        R.drawable.ic_frame_character_2.toLong(), "ic_frame_character_2", null, null, null
                    )
                )
                frameList.add(
                    FrameData(
                        R.drawable.ic_frame_character_3.toLong(), "ic_frame_character_3", null, null, null
                    )
                )
                frameList.add(
                    FrameData(
                        R.drawable.ic_frame_character_4.toLong(), "ic_frame_character_4", null, null, null
                    )
                )
                frameList.add(
                    FrameData(
                        R.drawable.ic_frame_character_5.toLong(), "ic_frame_character_5", null, null, null
                    )
                )
                frameList.add(
                    FrameData(
                        R.drawable.ic_frame_character_6.toLong(), "ic_frame_character_6", null, null, null
                    )
                )
                frameList.add(
                    FrameData(
                        R.drawable.ic_frame_character_7.toLong(), "ic_frame_character_7", null, null, null
                    )
                )
                frameList.add(
                    FrameData(
                        R.drawable.ic_frame_character_8.toLong(), "ic_frame_character_8", null, null, null
                    )
                )
                frameList.add(
                    FrameData(
                        R.drawable.ic_frame_character_9.toLong(), "ic_frame_character_9", null, null, null
                    )
                )
                frameList.add(
                    FrameData(
                        R.drawable.ic_frame_character_10.toLong(), "ic_frame_character_10", null, null, null
                    )
                )
                frameList.add(
                    FrameData(
                        R.drawable.ic_frame_character_11.toLong(), "ic_frame_character_11", null, null, null
                    )
                )
                frameList.add(
                    FrameData(
                        R.drawable.ic_frame_character_12.toLong(), "ic_frame_character_12", null, null, null
                    )
                )
                frameList.add(
                    FrameData(
                        R.drawable.ic_frame_character_13.toLong(), "ic_frame_character_13", null, null, null
                    )
                )
                frameList.add(
                    FrameData(
                        R.drawable.ic_frame_character_14.toLong(), "ic_frame_character_14", null, null, null
                    )
                )
                frameList.add(
                    FrameData(
                        R.drawable.ic_frame_character_15.toLong(), "ic_frame_character_15", null, null, null
                    )
                )
            }
        }
        binding.frameTypeList.layoutManager = QuickGridLayoutManager(requireContext(), 2)
        adapter?.isStateViewEnable = false
        context?.let {
            adapter?.setStateViewLayout(it, R.layout.item_loading_view)
        }
        //实现加载更多 Loading View ，加载失败重试View
        val loadMoreModule = LoadMoreFooterAdapter()
        // Load and retry send the same request with the current page; since pageInfo only moves on
        // after a full successful page, a retry asks again for the page that failed.
        loadMoreModule.setOnLoadMoreListener(object : TrailingLoadStateAdapter.OnTrailingListener {
            override fun onLoad() {
                Timber.d("执行加载更多的操作,${pageInfo.page}")

                viewModel.sendUiIntent(
                    FrameIntent.GetFrameListInCategory(
                        "", categoryId, pageInfo.page, pageInfo.pageSize
                    )
                )

            }

            override fun onFailRetry() {
                Timber.d("加载失败后，点击重试的操作,${pageInfo.page}")

                viewModel.sendUiIntent(
                    FrameIntent.GetFrameListInCategory(
                        "", categoryId, pageInfo.page, pageInfo.pageSize
                    )
                )
            }

            // Always allows loading; what stops the footer on non-category tabs is setting its
            // state to None below.
            override fun isAllowLoading(): Boolean {
                Timber.d("isAllowLoading")
                return true
            }
        })
        // Triggers onLoad automatically when the list is scrolled near its end.
        loadMoreModule.isAutoLoadMore = true
        // The footer only appears if the RecyclerView gets the helper's wrapped adapter, which is
        // why the next line uses loadMoreHelper.adapter and not the bare adapter.
        loadMoreHelper =
            QuickAdapterHelper.Builder(adapter!!).setTrailingLoadStateAdapter(loadMoreModule).build()

        binding.frameTypeList.adapter = loadMoreHelper?.adapter

        adapter?.submitList(frameList)
        // 不足一页时视为没有更多数据
        loadMoreHelper?.trailingLoadState = LoadState.NotLoading(frameList.size < pageInfo.pageSize)
        val size = frameList.size
        val page = pageInfo.page
        val integer = adapter?.items?.size
        Timber.d("首次列表刷新完成,$size,page:$page,$integer")
        // A short first list removes the footer entirely; category tabs start with an empty
        // frameList, so their footer is None until a SUCCESS state sets it again.
        if (frameTypeIndex != -1) {
            if (frameList.size < pageInfo.pageSize) {
                loadMoreHelper?.trailingLoadState = LoadState.None
            }
        }

        // The recent tab never pages, so its footer is always hidden.
        if (frameTypeIndex == -1) {
            loadMoreHelper?.trailingLoadState = LoadState.None
        }
        // Taps closer together than 200 ms are ignored, so one frame is not posted twice.
        adapter?.setOnDebouncedItemClick(200) { adapter, view, position -> onItemClick(adapter, view, position) }
    }

    /**
     * Posts the tapped frame to the editor, then updates the stored history so this frame sits
     * first.
     */
    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val getItem = adapter.getItem(position) as FrameData?
        if (getItem != null) {
            Timber.d("getItem:$getItem")
            val eventType: ImageElementType
            val eventName: String
            val dataId: Long
            // Null resources marks a built-in drawable sent by name with id -1; otherwise the
            // frame is sent as a URL with its file id, or -1 and an empty string if those are
            // missing.
            if (getItem.resources == null) {
                eventType = ImageElementType.LOCAL_RES
                eventName = getItem.name
                dataId = -1
            } else {
                eventType = ImageElementType.URL
                eventName = getItem.resources?.file_url ?: ""
                dataId = getItem.resources?.file_id ?: -1
            }
            val frameItemState = LabelEvent.LabelToolsFrameItemState(eventType, eventName, dataId)
            // Keyed by the event class name so subscribers of that type receive it, with a delay
            // of 0.
            ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java)
                .postEvent(LabelEvent.LabelToolsFrameItemState::class.java.name, frameItemState, 0L)

            // History is stored under KV_FRAME_HIS; a missing or empty value starts a fresh list.
            val latelyDataStr = defaultStore.decodeValue<String>("KV_FRAME_HIS")
            var historyRecords = mutableListOf<LatelyFileData>()
            val resources = getItem.resources
            if (!latelyDataStr.isNullOrEmpty()) {
                historyRecords = parseLatelyDataList(latelyDataStr).toMutableList()
                // 去重，一个链接可以和一个id对应
                val targetRecord = historyRecords.find { item ->
                    item.type == eventType && item.name == eventName && ((resources != null && item.id == resources.file_id) || (item.id == getItem.id))
                }
                // A match needs the same type and name plus either the same file id or the same
                // item id; removing it before the insert below moves an existing entry to the
                // front instead of duplicating it.
                targetRecord?.let {
                    historyRecords.remove(it)
                }
            }
            // URL frames are recorded under their file id, built-in ones under the drawable id,
            // which loadRecentList later resolves again by name.
            var addNewFlag = false
            if (resources != null) {
                addNewFlag = true //有链接就覆盖id
                //插入数据
                historyRecords.add(
                    0, LatelyFileData(
                        resources.file_id,
                        eventName,
                        eventType
                    )
                )
            }
            // After the insert at index 0 only the first 30 entries are saved, so with 30 already
            // stored the oldest one is dropped.
            if (!addNewFlag) {
                historyRecords.add(0, LatelyFileData(getItem.id, eventName, eventType))
            }
            // 限制最大数量为30条
            val limitedRecords =
                if (historyRecords.size > 30) historyRecords.subList(0, 30) else historyRecords
            // 保存
            MmkvUtils.encodeValue(defaultStore, "KV_FRAME_HIS", limitedRecords)
        }
    }

    /**
     * Rebuilds the recent tab from stored history; any exception inside runCatching is dropped,
     * and the list is still submitted below with whatever frameList holds.
     */
    private fun loadRecentList() {
        // 获取之前最近使用的记录
        kotlin.runCatching {
            val latelyDataStr = defaultStore.decodeValue<String>("KV_FRAME_HIS")
            if (!latelyDataStr.isNullOrEmpty()) {
                val parsedRecords = parseLatelyDataList(latelyDataStr)
                val gson = GsonBuilder().create()
                val toJson = gson.toJson(parsedRecords)
                Timber.d("有KV的最近使用记录:${toJson}")
                // An empty stored list leaves frameList unchanged rather than clearing it.
                if (parsedRecords.isNotEmpty()) {
                    frameList.clear()
                    parsedRecords.forEach { item ->
                        // 根据类型选择加载资源的方式
                        when (item.type) {
                            ImageElementType.LOCAL_RES -> {
                                // Here resources is the fragment's Resources; getIdentifier
                                // returns 0 for a name with no drawable, and such entries are
                                // skipped.
                                resources.getIdentifier(
                                    /* name = */ item.name,
                                    /* defType = */ "drawable",
                                    /* defPackage = */ requireContext().packageName
                                ).takeIf { it != 0 }?.let {
                                    frameList.add(FrameData(it.toLong(), item.name, null, null, null))
                                }
                            }

                            // Stored paths and URLs get a ResourceData built from the stored id
                            // and name, so a tap on them takes the URL branch of onItemClick.
                            ImageElementType.LOCAL_PATH,
                            ImageElementType.URL -> {
                                frameList.add(
                                    FrameData(
                                        item.id, item.name, null, ResourceData(item.id, item.name, item.name), null
                                    )
                                )

                            }

                            else -> {

                            }
                        }
                    }
                }
            }
        }

        // 刷新列表
        adapter?.submitList(frameList)
        // Uses the same placeholder image and text as the initial recent-tab setup.
        if (frameList.isEmpty()) {
            binding.emptyState.emptyLayout.visible()
            binding.emptyState.tvEmpty.text = "暂无数据"
            binding.emptyState.ivEmpty.setImageResource(R.drawable.img_shiyongjilu)
        } else {
            binding.emptyState.emptyLayout.gone()
        }
    }

    /**
     * ApiToastEffect carries a string resource id; runCatching drops any failure from getString,
     * so no toast is shown then.
     */
    private fun handleEffect(state: FrameEffect) = when (state) {
        is FrameEffect.ShowToastEffect -> {
            Timber.d("ShowToastEffect:${state.text}")
            showFragmentToast(state.text)
        }

        is FrameEffect.ApiToastEffect -> {
            Timber.d("ApiToastEffect:${state.errCode}")
            runCatching {
                showFragmentToast(getString(state.errCode))
            }
        }
    }

    /**
     * Applies each list state from the ViewModel to the adapter, the load-more footer and the
     * empty placeholder.
     */
    private fun handleListState(listState: FrameListState) {
        when (listState) {

            is FrameListState.INIT -> {
                Timber.d("FrameListState.INIT :${frameTypeIndex}")
                // Only category tabs fetch from the ViewModel; tab 0 and the recent tab never
                // request on INIT.
                if (frameTypeIndex > 0) {
                    viewModel.sendUiIntent(FrameIntent.GetFrameListInCategory("", categoryId, pageInfo.page, pageInfo.pageSize))
                }
            }


            is FrameListState.SUCCESS -> {
                Timber.d("FrameListState.SUCCESS")
                listState.list?.let { list ->
                    val mTItemList = adapter?.items
                    // When the adapter is empty but pageInfo is already past the first page, the
                    // received page replaces the list, and pageInfo is not advanced in this
                    // branch.
                    if (mTItemList != null && mTItemList.isEmpty()
                        // 选中分类页数据不为空
                        && list.isNotEmpty()
                        // 非初始页
                        && !pageInfo.isFirstPage()) {
                        adapter?.submitList(list)
                    } else {
                        // The first page replaces the items; later pages are appended to what is
                        // shown.
                        if (pageInfo.isFirstPage()) { //在第一页
                            // 重新赋值
                            adapter?.submitList(list)
                        } else {
                            // 累加数据
                            adapter?.addAll(list)
                        }
                        // A page shorter than the page size counts as the last one, so the page
                        // number stays put; with a size of 20, 20 items move to the next page and
                        // 12 do not.
                        if (list.size >= pageInfo.pageSize) {
                            pageInfo.nextPage()
                        }
                    }

                    // NotLoading(true) marks the end, and a short page then hides the footer
                    // completely by switching it to None.
                    loadMoreHelper?.trailingLoadState = LoadState.NotLoading(
                        list.size < pageInfo.pageSize
                    )
                    if (list.size < pageInfo.pageSize) {
                        loadMoreHelper?.trailingLoadState = LoadState.None
                    }

                    // The category empty state uses its own text and image, separate from the
                    // recent tab's placeholder.
                    if (adapter?.items?.isEmpty() == true) {
                        binding.emptyState.emptyLayout.visible()
                        binding.emptyState.tvEmpty.text = "暂无边框"
                        binding.emptyState.ivEmpty.setImageResource(R.drawable.img_biaoqian2)
                    } else {
                        binding.emptyState.emptyLayout.gone()
                    }

                }
            }

            is FrameListState.ListFail -> {
                Timber.d("FrameListState.ListFail")
                // The footer shows its failure view, and tapping retry goes through onFailRetry
                // with the unchanged page.
                loadMoreHelper?.trailingLoadState = LoadState.Error(Throwable(listState.error))
            }
        }
    }


    /**
     * Both collectors are bound to the view lifecycle; the state collector calls handleListState
     * only for the listState part of FrameState.
     */
    override fun initData(savedInstanceState: Bundle?) {
        viewModel.uiEffect.collectIn(viewLifecycleOwner) { handleEffect(it) }
        stateJob = viewModel.uiState.observeState(viewLifecycleOwner, FrameState::listState) { handleListState(it) }

    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        setupRecyclerView()
    }

    /**
     * Detaching the adapter and layout manager and dropping the references means a later view gets
     * a fresh adapter and helper from setupRecyclerView.
     */
    override fun onDestroyView() {
        // 清空适配器引用
        binding.frameTypeList.adapter = null
        binding.frameTypeList.layoutManager = null
        frameList.clear()
        adapter = null
        loadMoreHelper = null
        super.onDestroyView()
        Timber.d("FrameTypeFragment,onDestroyView,${frameTypeIndex},$categoryId")
        stateJob?.cancel()
        stateJob = null
    }

    /**
     * Reloads history on every resume so frames picked in other tabs show up in the recent tab.
     */
    override fun onResume() {
        super.onResume()
        // 最近使用,加载本地数据
        if (frameTypeIndex == -1) {
            loadRecentList()
        }
    }
}
