/*
 * Material library screen: a ViewPager2 with five child pages linked to a TabLayout, where the
 * selected or reselected tab title is bold and larger. initData builds the pager first and then
 * subscribes to MaterialJumpState events on the application-scoped bus; a jump moves to a page
 * and, for three types, forwards the category to that page's own event after a short delay.
 * onDestroyView tears down the adapter and mediator so the next setupPager rebuilds them for the
 * new view, while onResume refreshes the search hint and sends upload intents when logged in.
 */
package com.valvotra.app.label.ui.main.fragment.material

import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.text.style.TextAppearanceSpan
import android.view.View
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.valvotra.app.label.R
import app.label.binding.MaterialLibBinding
import app.label.event.LabelEvent
import com.valvotra.app.label.model.data.MaterialType
import com.valvotra.app.label.ui.main.me.UserSession
import app.config.KvSettings
import com.valvotra.app.mvi.base.BaseBindingFragment
import com.valvotra.app.mvi.ext.navigateById
import com.valvotra.app.mvi.flowbus.core.EventBusCore
import com.valvotra.app.mvi.flowbus.store.ApplicationScopeViewModelProvider
import com.valvotra.app.mvi.utils.MmkvUtils
import com.valvotra.app.mvi.utils.fragmentDpToPxInt
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber
import com.valvotra.app.mvi.ext.a
import com.valvotra.app.mvi.utils.getDefaultStore

/**
 * 素材库
 */
class MaterialLibFragment : BaseBindingFragment<MaterialLibBinding>(MaterialLibBinding::inflate) {
    /**
     * Receives the two upload intents sent from onResume.
     */
    private val viewModel: MaterialLibViewModel by viewModel()
    /**
     * Null means setupPager must create and attach a mediator and its tab listener; onDestroyView
     * resets it to null.
     */
    private var tabLayoutMediator: TabLayoutMediator? = null
    /**
     * Built on viewLifecycleOwner.lifecycle, so it belongs to one view; onDestroyView clears it so
     * the next view gets a fresh adapter.
     */
    private var adapter: FragmentStateAdapter? = null
    /**
     * Job of the MaterialJumpState subscription; initData cancels any earlier one before
     * subscribing again.
     */
    private var eventJob: Job? = null

    /**
     * List order fixes the page indexes used everywhere: 0 hot, 1 template, 2 sticker, 3 frame, 4
     * font; its size is the page count and the bound in onTabSelectedChange.
     */
    private val tabTitles = listOf("热门", "模板", "贴纸", "边框", "字体")


    /**
     * With an adapter already set only its data is refreshed; otherwise any old mediator is
     * detached first, because it was bound to the previous adapter.
     */
    private fun setupPager() {
        adapter?.let {
            it.notifyDataSetChanged()
        } ?: run {
            tabLayoutMediator?.detach()
            tabLayoutMediator = null
            // Child pages live in childFragmentManager and follow the view lifecycle, so they go
            // away with the view.
            adapter = object : FragmentStateAdapter(childFragmentManager, viewLifecycleOwner.lifecycle) {
                override fun getItemCount(): Int = tabTitles.size

                // Positions 1 to 4 are mapped explicitly; 0 and any other value fall through to
                // HotRecommendFragment.
                override fun createFragment(position: Int): Fragment = when (position) {
                    1 -> TemplateFragment()
                    2 -> StickerFragment()
                    3 -> FrameFragment()
                    4 -> FontFragment()
                    else -> HotRecommendFragment()
                }
            }
            // With five pages, a limit of 5 keeps every page that has been created instead of
            // recycling pages away from the current one.
            binding.viewPager.offscreenPageLimit = 5
            binding.viewPager.adapter = adapter

        }

        tabLayoutMediator ?: run {
            // Created only after the pager adapter is set just above, since attaching a mediator
            // to a pager with no adapter throws; each tab's title then comes from configureTab.
            tabLayoutMediator = TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
                configureTab(tab, position)
            }.apply {
                attach()
            }
            // Added only together with a new mediator, so one view gets one listener;
            // onDestroyView clears it.
            binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    tab?.let {
                        // Rebuilding from the plain trimmed text drops the spans of the earlier
                        // state, so the styles never stack.
                        val title = it.text.toString().trim()
                        val spannable = SpannableString(title)
                        spannable.setSpan(StyleSpan(Typeface.BOLD), 0, title.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        spannable.setSpan(
                            TextAppearanceSpan(
                                null,
                                Typeface.NORMAL,
                                fragmentDpToPxInt(20),
                                null,
                                null
                            ), 0, title.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        it.text = spannable
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    tab?.let {
                        val title = it.text.toString().trim()
                        val spannable = SpannableString(title)
                        spannable.setSpan(StyleSpan(Typeface.NORMAL), 0, title.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        spannable.setSpan(
                            TextAppearanceSpan(
                                null,
                                Typeface.NORMAL,
                                fragmentDpToPxInt(16),
                                null,
                                null
                            ), 0, title.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        it.text = spannable
                    }
                }

                // Reselecting applies the same bold 20 dp style as selecting.
                override fun onTabReselected(tab: TabLayout.Tab?) {
                    tab?.let {
                        val title = it.text.toString().trim()
                        val spannable = SpannableString(title)
                        spannable.setSpan(StyleSpan(Typeface.BOLD), 0, title.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        spannable.setSpan(
                            TextAppearanceSpan(
                                null,
                                Typeface.NORMAL,
                                fragmentDpToPxInt(20),
                                null,
                                null
                            ), 0, title.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        it.text = spannable
                    }
                }
            })
        }

        // Select the tab of the current page once the layout has been set up
        runCatching {
            // runCatching wraps only the post call; the posted selectCurrentTab catches its own
            // errors when it runs later.
            binding.tabLayout.post {
                selectCurrentTab()
            }
        }
    }

    /**
     * Positions come from the mediator, which counts pages with getItemCount, so they stay inside
     * tabTitles.
     */
    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        Timber.a("position:" + position)
        tab.text = tabTitles[position]
    }

    /**
     * Selects the tab matching the pager's current page; if no tab exists at that index nothing is
     * selected, and any exception is discarded.
     */
    private fun selectCurrentTab() {
        runCatching {
            Timber.a("tlMaterialLib,Post")
            val currentItem = binding.viewPager.currentItem
            val tabAt = binding.tabLayout.getTabAt(currentItem)
            tabAt?.select()
        }
    }


    private fun onSearchClick(v: View) {

        Timber.a("点击了搜索栏")
        // Opens search through a global navigation action, so this fragment need not be the
        // action's source.
        navigateById(R.id.action_global_searchFragment)
    }


    override fun initData(savedInstanceState: Bundle?) {
        // Runs before subscribing so the pager has its adapter before a jump event can change the
        // page.
        setupPager()
        // Cancelling the old job keeps repeated initData calls from leaving two subscriptions on
        // the same event.
        eventJob?.cancel()
        eventJob = null
        // 监听事件
        val scope = ApplicationScopeViewModelProvider
        // Non-sticky subscription keyed by the event class name, dispatched on Main.immediate; the
        // returned job is also given to EventSubscriptionObserver on the fragment lifecycle, which
        // cancels it in onDestroy and leaves the sticky event in place.
        eventJob = scope.getViewModel(EventBusCore::class.java).observeEvent(
            lifecycleOwner = this@MaterialLibFragment,
            eventName = LabelEvent.MaterialJumpState::class.java.name,
            minActiveState = Lifecycle.State.STARTED,
            dispatcher = Dispatchers.Main.immediate,
            isSticky = false
        ) { event: LabelEvent.MaterialJumpState ->
            Timber.a("banner首页跳转类型的事件")
            // 处理事件
            var jumpType = event.jumpType
            // Accepts only non-blank types whose trimmed text does not contain "null" in any case,
            // so "null", " NULL " and "nullable" are all ignored.
            if (!jumpType.isNullOrEmpty() && !jumpType.trim().contains("null", true) &&
                jumpType.trim().isNotEmpty()
            ) {
                // Template goes to page 1; the tab is selected from the pager's reported index,
                // not assumed.
                if (jumpType == MaterialType.TEMPLATE.value) {
                    runCatching {
                        binding.viewPager.currentItem = 1
                        val currentItem = binding.viewPager.currentItem
                        val tabAt = binding.tabLayout.getTabAt(currentItem)
                        tabAt?.select()
                        // Runs in lifecycleScope, so the forwarded TemplateJumpState carrying the
                        // category is posted 200 ms after the page switch and is dropped if the
                        // fragment is destroyed first.
                        lifecycleScope.launch {
                            delay(200)
                            LabelEvent.TemplateJumpState(event.category).let {
                                scope.getViewModel(EventBusCore::class.java)
                                    .postEvent(LabelEvent.TemplateJumpState::class.java.name, it, 0L)
                            }
                        }
                    }
                } else if (jumpType == MaterialType.STICKER.value) {
                    // Sticker follows the same steps on page 2, forwarding StickerJumpState.
                    runCatching {
                        binding.viewPager.currentItem = 2
                        val currentItem = binding.viewPager.currentItem
                        val tabAt = binding.tabLayout.getTabAt(currentItem)
                        tabAt?.select()
                        lifecycleScope.launch {
                            delay(200)
                            LabelEvent.StickerJumpState(event.category).let {
                                scope.getViewModel(EventBusCore::class.java)
                                    .postEvent(LabelEvent.StickerJumpState::class.java.name, it, 0L)
                            }
                        }
                    }
                } else if (jumpType == MaterialType.FRAME.value) {
                    // Frame follows the same steps on page 3, forwarding FrameJumpState.
                    runCatching {
                        binding.viewPager.currentItem = 3
                        val currentItem = binding.viewPager.currentItem
                        val tabAt = binding.tabLayout.getTabAt(currentItem)
                        tabAt?.select()
                        lifecycleScope.launch {
                            delay(200)
                            LabelEvent.FrameJumpState(event.category).let {
                                scope.getViewModel(EventBusCore::class.java)
                                    .postEvent(LabelEvent.FrameJumpState::class.java.name, it, 0L)
                            }
                        }
                    }
                } else if (jumpType == MaterialType.FONT.value) {
                    // Font only switches to page 4; no category is forwarded.
                    runCatching {
                        binding.viewPager.currentItem = 4
                        val currentItem = binding.viewPager.currentItem
                        val tabAt = binding.tabLayout.getTabAt(currentItem)
                        tabAt?.select()
                    }
                }
            }
        }
        // 添加生命周期观察者
        lifecycle.addObserver(EventSubscriptionObserver(job = eventJob!!))


    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        val statusBarHeight = KvSettings.statusBarHeight
        Timber.a("statusBarHeight:" + statusBarHeight)
        // Top padding equals the status bar height stored in KvSettings, so the layout starts
        // below it.
        binding.layout.updatePadding(top = statusBarHeight)
        // 搜索
        binding.searchInput.setOnClickListener(::onSearchClick)

    }


    /**
     * Releases the mediator, adapter and tab listeners before super, leaving both fields null so
     * the next view's setupPager takes the full rebuild path.
     */
    override fun onDestroyView() {
        tabLayoutMediator?.detach()
        tabLayoutMediator = null
        adapter = null
        binding.tabLayout.clearOnTabSelectedListeners()
        binding.viewPager.adapter = null
        super.onDestroyView()
    }

    /**
     * The hint is refreshed on every resume, since login or gating may have changed while the
     * screen was away; errors are swallowed.
     */
    override fun onResume() {
        super.onResume()

        runCatching {
            val loggedIn = UserSession.isLoggedIn()

            Timber.a("MaterialLibFragment,isLogin:$loggedIn")
            updateSearchHint()
            // Both upload intents are sent only for a logged-in user.
            if (loggedIn) {
                viewModel.sendUiIntent(MaterialLibIntent.LocalPrintHisFileUpload)
                viewModel.sendUiIntent(MaterialLibIntent.LocalCommonLabelFileUpload)
            }
        }

    }

    /**
     * Only a logged-in user for whom isUserGated is true gets the alternate hint; the other two
     * cases share the keyword hint.
     */
    fun updateSearchHint() {
        val loggedIn = UserSession.isLoggedIn()
        if (loggedIn) {
            val realNameStatus = UserSession.isUserGated()
            if (realNameStatus) {
                binding.searchInput.hint = "贴芯AI，重磅上线"
            } else {
                binding.searchInput.hint = "搜索关键词"
            }
        } else {
            binding.searchInput.hint = "搜索关键词"
        }

    }

    /**
     * Affects only swiping; setting currentItem in code, as the jump handler does, still works
     * when disabled.
     */
    fun setPagerInputEnabled(enable: Boolean) {
        Timber.a("setViewPageInputEnable:" + enable)
        binding.viewPager.isUserInputEnabled = enable
    }

    /**
     * Indexes at or beyond the tab count are ignored, and a negative index finds no tab.
     */
    fun onTabSelectedChange(tabSelected: Int) {
        Timber.a("tabSelectedChange:$tabSelected")
        runCatching {
            if (tabSelected < tabTitles.size) {
                binding.tabLayout.getTabAt(tabSelected)?.select()
                // For the template page, the guide starts only while the stored KV_GUIDE_TEMPLATE
                // flag is false, which is also its default when unset.
                if (tabSelected == 1) {
                    val store = MmkvUtils.getDefaultStore()
                    Timber.a("T::class," + Boolean::class + ",KV_GUIDE_TEMPLATE," + Boolean::class.simpleName)
                    val decodeBool = store.decodeBool("KV_GUIDE_TEMPLATE", false)
                    if (!decodeBool) {
                        val templateFragment =
                            childFragmentManager.fragments.filterIsInstance<TemplateFragment>().firstOrNull()
                        templateFragment?.initGuidePage()
                    }
                }
            }
        }
    }
}
