/*
 * Shows four recommended material lists (templates, stickers, frames and fonts) and opens a print
 * popup or starts printing when an item is tapped. initView builds the adapters and grids.
 * initData wires pull-to-refresh, view-model effects, a template-favorite event subscription and
 * the list-state observer. The INIT state sends GetHotRecommendList, and SUCCESS routes each
 * returned group, by its type string, to the matching adapter. selectedPosition links template
 * taps to later favorite events, and onDestroyView releases the adapters, popups and state job.
 */
package com.valvotra.app.label.ui.main.fragment.material

import android.os.Bundle
import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.label.binding.MaterialRecommendBinding
import app.label.event.LabelEvent
import com.valvotra.app.label.R
import com.valvotra.app.label.model.data.FontData
import com.valvotra.app.label.model.data.FrameData
import com.valvotra.app.label.model.data.StickerData
import com.valvotra.app.label.model.data.TemplateData
import com.valvotra.app.label.model.data.templateDataToFontData
import com.valvotra.app.label.model.data.templateDataToFrameData
import com.valvotra.app.label.model.data.templateDataToStickerData
import com.valvotra.app.label.ui.adapter.FontAdapter
import com.valvotra.app.label.ui.adapter.RecommendFrameAdapter
import com.valvotra.app.label.ui.adapter.StickerAdapter
import com.valvotra.app.label.ui.adapter.TemplateAdapter
import com.valvotra.app.label.ui.main.fragment.BasePrintFragment
import com.valvotra.app.label.utils.QtEventUtils
import com.valvotra.app.label.view.popup.FontPrintPopupWindow
import com.valvotra.app.label.view.popup.FramePrintPopupWindow
import com.valvotra.app.label.view.popup.StickerPrintPopupWindow
import com.valvotra.app.mvi.base.collectIn
import com.valvotra.app.mvi.base.observeState
import com.valvotra.app.mvi.flowbus.core.EventBusCore
import com.valvotra.app.mvi.flowbus.store.ApplicationScopeViewModelProvider
import com.valvotra.app.mvi.utils.showFragmentToast
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber
import com.valvotra.app.mvi.ext.a
import com.chad.library.adapter4.util.addOnDebouncedChildClick
import com.chad.library.adapter4.util.setOnDebouncedItemClick

/**
 * The base class receives a lambda that inflates MaterialRecommendBinding; binding below refers to
 * that inflated instance.
 */
class HotRecommendFragment :
    BasePrintFragment<MaterialRecommendBinding>({ inflater ->
        MaterialRecommendBinding.inflate(inflater)
    }) {
    // Resolved lazily through Koin's viewModel() delegate on first access.
    private val viewModel: HotRecommendViewModel by viewModel()

    // Index of the last template opened through a tap or the play button; -1 means none, and the
    // favorite-event handler then ignores incoming events.
    private var selectedPosition = -1

    // Nullable so onDestroyView can drop them; every use goes through safe calls, so list updates
    // arriving while they are null are skipped.
    private var templateAdapter: TemplateAdapter? = null
    private var stickerAdapter: StickerAdapter? = null
    private var frameAdapter: RecommendFrameAdapter? = null
    private var fontAdapter: FontAdapter? = null

    // Kept so opening another popup of the same kind, or destroying the view, can call onDestroy
    // on the previous one first.
    private var fontPrintPopup: FontPrintPopupWindow? = null
    private var stickerPrintPopup: StickerPrintPopupWindow? = null
    private var framePrintPopup: FramePrintPopupWindow? = null
    // Handle returned by observeState, cancelled in onDestroyView.
    private var stateJob: Job? = null

    private fun initFontList() {
        fontAdapter = FontAdapter()
        // Three columns, so for example seven fonts lay out as rows of 3, 3 and 1.
        binding.fontList.layoutManager = GridLayoutManager(getContext(), 3)

        binding.fontList.adapter = fontAdapter
        // Taps arriving within 200 ms of the previous one are dropped by the debounced listener;
        // the nullable cast plus let skips positions with no item.
        fontAdapter?.setOnDebouncedItemClick(200L) { adapter, _, position ->
            (adapter.getItem(position) as FontData?)?.let {
                showFontPrintPopup(it)
            }
        }
    }

    private fun initFrameList() {
        frameAdapter = RecommendFrameAdapter()
        // Two columns, unlike the three used for fonts and stickers.
        binding.frameList.layoutManager = GridLayoutManager(getContext(), 2)
        binding.frameList.adapter = frameAdapter

        frameAdapter?.setOnDebouncedItemClick(200L) { adapter, _, position ->
            (adapter.getItem(position) as FrameData?)?.let {
                showFramePrintPopup(it)
            }
        }
    }

    private fun initStickerList() {
        stickerAdapter = StickerAdapter()
        binding.stickerList.layoutManager = GridLayoutManager(getContext(), 3)
        binding.stickerList.adapter = stickerAdapter

        stickerAdapter?.setOnDebouncedItemClick(200L) { adapter, _, position ->
            (adapter.getItem(position) as StickerData?)?.let {
                showStickerPrintPopup(it)
            }
        }
    }

    private fun initTemplateList() {
        templateAdapter = TemplateAdapter()
        // Single vertical column, not reversed.
        binding.templateList.layoutManager = LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false)
        binding.templateList.adapter = templateAdapter
        templateAdapter?.setOnDebouncedItemClick(200L) { adapter, _, position ->
            (adapter.getItem(position) as TemplateData?)?.let {
                // Stored before the popup opens so a later TemplateCollectState event can find
                // this row again.
                selectedPosition = position
                showTemplatePrintPopupWindow(it)
            }
        }

        // The play button behaves exactly like tapping the row.
        templateAdapter?.addOnDebouncedChildClick(
            R.id.bt_template_play,
            200L,
        ) { adapter, _, position ->
            Timber.a("点击使用按钮:   $position")
            (adapter.getItem(position) as TemplateData?)?.let {
                selectedPosition = position
                showTemplatePrintPopupWindow(it)
            }
        }
        // The print button skips the popup and passes the cover image URL, the id and the template
        // to downloadAndPrint directly.
        templateAdapter?.addOnDebouncedChildClick(
            R.id.bt_template_print,
            200L,
        ) { adapter, _, position ->
            Timber.a("点击打印按钮:   $position")
            (adapter.getItem(position) as TemplateData?)?.let {
                val url = it.cover_image?.file_url ?: ""
                downloadAndPrint(url, it.id, it)
                // Wrapped so an exception from event reporting cannot escape the click handler;
                // the print request has already been made by then.
                runCatching {
                    QtEventUtils.qtTemplatePrint(
                        it.id,
                        it.name,
                        it.favorite,
                        true
                    )
                }
            }
        }
    }

    private fun initTabButtons() {
        // Each "more" link asks the parent to switch tab: 1 templates, 2 stickers, 3 frames, 4
        // fonts. The cast fails at runtime if the parent is not a MaterialLibFragment.
        binding.templateMoreText.setOnClickListener {
            (parentFragment as MaterialLibFragment).onTabSelectedChange(1)
        }

        binding.stickerMoreText.setOnClickListener {
            (parentFragment as MaterialLibFragment).onTabSelectedChange(2)
        }

        binding.frameMoreText.setOnClickListener {
            (parentFragment as MaterialLibFragment).onTabSelectedChange(3)
        }

        binding.fontMoreText.setOnClickListener {
            (parentFragment as MaterialLibFragment).onTabSelectedChange(4)
        }
    }

    private fun showFontPrintPopup(item: FontData) {
        // The old popup is destroyed before a new one is built, so at most one font popup is held
        // at a time.
        fontPrintPopup?.onDestroy()
        fontPrintPopup = null

        fontPrintPopup = FontPrintPopupWindow(requireContext(),item).apply {
            showPopupWindow()
        }
    }

    private fun showFramePrintPopup(item: FrameData) {
        framePrintPopup?.onDestroy()
        framePrintPopup = null

        framePrintPopup = FramePrintPopupWindow(requireContext(), item).apply {
            showPopupWindow()
        }
    }

    private fun showStickerPrintPopup(item: StickerData) {
        stickerPrintPopup?.onDestroy()
        stickerPrintPopup = null

        stickerPrintPopup = StickerPrintPopupWindow(requireContext(), item).apply {
            showPopupWindow()
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        Timber.a("initData")
        // Pull-to-refresh sends the same intent as the initial load; the spinner is cleared by
        // SUCCESS, ListFail or ApiToastEffect.
        binding.refreshLayout.setOnRefreshListener {
            refreshHotList()
        }

        viewModel.uiEffect.collectIn(this) {
            when (it) {
                is HotRecommendEffect.ShowToastEffect -> {
                    Timber.a("ShowToastEffect:${it.text}")
                    showFragmentToast(it.text)
                }

                is HotRecommendEffect.ApiToastEffect -> {
                    Timber.a("ApiToastEffect:${it.errCode}")
                    // Stops the spinner on an API error. runCatching covers getString failing on
                    // an invalid resource id and requireContext failing once detached.
                    binding.refreshLayout.isRefreshing = false
                    runCatching {
                        val text = requireContext().getString(it.errCode)
                        showFragmentToast(text)
                    }
                }
            }
        }
        // Application-scoped bus, so the subscription outlives nothing but is still shared with
        // other screens.
        val flowScope = ApplicationScopeViewModelProvider
            .getViewModel(EventBusCore::class.java)
        
        // Subscription is tied to the fragment's view, and only delivers while at least
        // STARTED; non-sticky, so events sent before subscribing are not replayed.
        val job = flowScope.observeEvent(
            lifecycleOwner = viewLifecycleOwner,
            eventName = LabelEvent.TemplateCollectState::class.java.name,
            minActiveState = Lifecycle.State.STARTED,
            dispatcher = Dispatchers.Main.immediate,
            isSticky = false
        ) { it: LabelEvent.TemplateCollectState ->
            Timber.a(  "FlowEventBus,模板收藏状态的:${it.isState},${it.identifier}")
            // Without a remembered position there is no row to update.
            if (selectedPosition == -1) return@observeEvent
            templateAdapter?.let { adapter ->
                val template = adapter.getItem(selectedPosition) as TemplateData? ?: return@let
                // Ids are compared as strings, e.g. id 42 matches identifier "42"; an event for
                // another template leaves the row unchanged.
                if (template.id.toString() == it.identifier) {
                    template.favorite = it.isState
                    // Replacing the item at its index makes the adapter rebind that row with the
                    // new favorite flag.
                    templateAdapter!!.set(selectedPosition, template)
                }
            }
        }
        // Cancels the subscription when the view lifecycle ends; sticky is false, matching
        // isSticky above, so no sticky event is removed.
        viewLifecycleOwner.lifecycle.addObserver(FlowEventObserver(job, false))

        // Observes only the listState slice of the UI state.
        stateJob = viewModel.uiState.observeState(this, HotRecommendState::listState) { state ->
            when (state) {
                is SearchHotListState.INIT -> {
                    Timber.a("HotRecommendListState.INIT ")
                    // INIT means nothing has been loaded yet, so the first request is sent from
                    // here.
                    viewModel.sendUiIntent(HotRecommendIntent.GetHotRecommendList)
                }

                is SearchHotListState.SUCCESS -> {
                    binding.refreshLayout.isRefreshing = false
                    // A null list does nothing, types other than the four listed are ignored, and
                    // an empty group leaves that adapter's previous items in place.
                    state.list?.forEach {
                        when (it.type) {
                            "stencil" -> {
                                if (!it.list.isNullOrEmpty()) {
                                    templateAdapter?.submitList(it.list)
                                }
                            }

                            "border" -> {
                                if (!it.list.isNullOrEmpty()) {
                                    // Frames, fonts and stickers arrive as TemplateData and are
                                    // converted before submission; templates are submitted as they
                                    // are.
                                    frameAdapter?.submitList(templateDataToFrameData(it.list))
                                }
                            }

                            "font" -> {
                                if (!it.list.isNullOrEmpty()) {
                                    // The font list is emptied, refilled with the converted items,
                                    // then redrawn in full.
                                    fontAdapter?.submitList(mutableListOf())
                                    fontAdapter?.submitList(templateDataToFontData(it.list))
                                    fontAdapter?.notifyDataSetChanged()
                                }
                            }

                            "stickers" -> {
                                if (!it.list.isNullOrEmpty()) {
                                    stickerAdapter?.submitList(templateDataToStickerData(it.list))
                                }
                            }
                        }
                    }
                }

                is SearchHotListState.ListFail -> {
                    Timber.a("HotRecommendListState.ListFail")
                    binding.refreshLayout.isRefreshing = false
                }
            }
        }
    }

    override fun initView(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        // All four adapters are created here before the tab links are wired.
        initTemplateList()
        initStickerList()
        initFrameList()
        initFontList()
        initTabButtons()
    }

    override fun onDestroyView() {
        // Adapters and layout managers are detached from the RecyclerViews before the fields are
        // cleared, so the old views no longer reference them.
        with(binding) {
            refreshLayout.setOnRefreshListener(null)

            fontList.adapter = null
            fontList.layoutManager = null

            frameList.adapter = null
            frameList.layoutManager = null

            stickerList.adapter = null
            stickerList.layoutManager = null

            templateList.adapter = null
            templateList.layoutManager = null
        }
        fontAdapter = null
        stickerAdapter = null
        frameAdapter = null
        templateAdapter = null
        super.onDestroyView()
        Timber.a("onDestroyView")
        // Any open print popups are destroyed with the view.
        fontPrintPopup?.onDestroy()
        fontPrintPopup = null
        framePrintPopup?.onDestroy()
        framePrintPopup = null
        stickerPrintPopup?.onDestroy()
        stickerPrintPopup = null
        // Stops list-state updates that would otherwise touch the destroyed binding.
        stateJob?.cancel()
        stateJob = null
    }

    private fun refreshHotList() {
        Timber.a("setOnRefreshListener,$viewModel")
        // Re-requests the whole hot list; the view model answers through uiState and uiEffect.
        viewModel.sendUiIntent(HotRecommendIntent.GetHotRecommendList)
    }

    override fun onResume() {
        super.onResume()
        // Clears any spinner left showing when the fragment returns to the foreground.
        binding.refreshLayout.isRefreshing = false
    }

    // Cancels the event subscription when the owner is destroyed; sticky events are also cleared
    private class FlowEventObserver(
        private val job: Job,
        private val sticky: Boolean,
    ) : DefaultLifecycleObserver {
        /**
         * Runs when the observed lifecycle, here the view lifecycle, is destroyed.
         */
        override fun onDestroy(owner: LifecycleOwner) {
            Timber.a("observeEvent,onDestroy:${LabelEvent.TemplateCollectState::class.java.name}")
            job.cancel()
            if (sticky) {
                ApplicationScopeViewModelProvider
                    .getViewModel(EventBusCore::class.java)
                    .removeStickyEvent(LabelEvent.TemplateCollectState::class.java.name)
            }
        }
    }
}
