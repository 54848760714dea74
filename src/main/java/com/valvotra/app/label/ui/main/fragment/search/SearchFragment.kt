/*
 * Runs the material search screen: it keeps a newest-first search history, shows history and hot
 * words as wrapping chip lists, and shows results as one tab per result type. A search starts from
 * the keyboard's search action or a chip tap. performSearch moves the query to the front of
 * historyList, saves the list to MMKV under KV_SEARCH_HIS, and doSearch then sends a ToSearch
 * intent to the view model. The view model's listState drives the results. On SUCCESS, the
 * fragments and tabTitles lists are rebuilt in step and the pager is recreated, and on ListFail a
 * network empty state is shown. A separate hotWordsState requests hot words from its Init state
 * and fills hotTagList on Success.
 */
package com.valvotra.app.label.ui.main.fragment.search

import com.valvotra.app.mvi.utils.decodeValue
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.StyleSpan
import android.text.style.TextAppearanceSpan
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.valvotra.app.label.R
import com.valvotra.app.label.model.data.SearchHisData
import com.valvotra.app.label.model.data.parseSearchHisDataList
import com.valvotra.app.label.model.data.templateDataToFontData
import com.valvotra.app.label.model.data.templateDataToFrameData
import com.valvotra.app.label.model.data.templateDataToStickerData
import com.valvotra.app.label.printer.PrinterConnectManager
import com.valvotra.app.label.ui.adapter.SearchHistoryAdapter
import com.valvotra.app.label.ui.flutter.FlutterAiActivity
import com.valvotra.app.label.ui.main.me.UserSession
import com.valvotra.app.label.utils.QtEventUtils
import com.valvotra.app.label.view.popup.LoadingPopup
import com.valvotra.app.mvi.base.BaseBindingFragment
import com.valvotra.app.mvi.base.collectIn
import com.valvotra.app.mvi.base.observeState
import com.valvotra.app.mvi.ext.applyStatusBarPadding
import com.valvotra.app.mvi.ext.gone
import com.valvotra.app.mvi.ext.navigateUp
import com.valvotra.app.mvi.ext.visible
import com.valvotra.app.mvi.utils.MmkvUtils
import com.valvotra.app.mvi.utils.dpToPxInt
import com.valvotra.app.mvi.utils.fragmentDpToPxInt
import com.valvotra.app.mvi.utils.hideKeyboard
import com.valvotra.app.mvi.utils.showKeyboard
import com.valvotra.app.mvi.utils.showFragmentToast
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Job
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber
import app.label.binding.MaterialSearchBinding
import com.chad.library.adapter4.util.setOnDebouncedItemClick
import com.valvotra.app.label.printer.getCurrentPrinter
import com.valvotra.app.mvi.utils.getDefaultStore

class SearchFragment : BaseBindingFragment<MaterialSearchBinding>(MaterialSearchBinding::inflate) {

    /**
     * Injected by Koin, this is the only source of the uiState and uiEffect streams observed in
     * initData.
     */
    private val viewModel: SearchViewModel by viewModel()
    /**
     * Kept newest first and capped at 10 by performSearch; click handlers index it by adapter
     * position, so its order must match what the history adapter shows.
     */
    private var historyList: MutableList<SearchHisData> = mutableListOf() // 历史记录
    /**
     * Filled together with tabTitles in the SUCCESS branch, so index i of both refers to the same
     * tab: the pager reads this list and the mediator reads tabTitles.
     */
    private val fragments = mutableListOf<Fragment>()
    private val tabTitles = mutableListOf<String>()
    /**
     * Replaced in full whenever hotWordsState reports Success with a non-null list.
     */
    private val hotTagList = mutableListOf<SearchHisData>()
    private var searchHistoryAdapter: SearchHistoryAdapter? = null
    private var hotTagAdapter: SearchHistoryAdapter? = null
    /**
     * Recreated by every setupTabPager call, so each successful search gives ViewPager2 a new
     * adapter.
     */
    private var pagerAdapter: FragmentStateAdapter? = null
    /**
     * Kept so the previous mediator can be detached before a new one is attached.
     */
    private var tabMediator: TabLayoutMediator? = null
    /**
     * Both observer jobs are held so onDestroyView can cancel them.
     */
    private var viewModelJob: Job? = null
    private var hotWordStateJob: Job? = null
    /**
     * At most one popup is held; showLoadingPopup destroys the old one first.
     */
    private var loadingPopup: LoadingPopup? = null

    // =================== 初始化搜索历史记录 ===================
    private fun setupHistoryView() {
        // A new adapter is created for every view, and onDestroyView clears the reference.
        searchHistoryAdapter = SearchHistoryAdapter()
        // Any failure while reading or parsing the stored history is swallowed, and the screen
        // then starts with whatever historyList already holds.
        runCatching {
            val mmkv = MmkvUtils.getDefaultStore()
            // The history is read back as a string; performSearch writes it with
            // MmkvUtils.encodeValue from the list.
            val data = mmkv.decodeValue<String>("KV_SEARCH_HIS")
            if (!data.isNullOrEmpty()) {
                Timber.d("有KV的历史记录:${data}")
                val historyItems = parseSearchHisDataList(data)
                if (historyItems.isNotEmpty()) {
                    // addAll appends, so historyList must be empty here; onDestroyView clears it
                    // so a recreated view does not show duplicates.
                    historyList.addAll(historyItems)
                }
            }
        }

        val layoutManager = FlexboxLayoutManager(context).apply {
            flexDirection = FlexDirection.ROW
            justifyContent = JustifyContent.FLEX_START
        }
        binding.rlvSearchHis.layoutManager = layoutManager
        binding.rlvSearchHis.adapter = searchHistoryAdapter

        // The first submit passes the live list; later updates pass toList() snapshots instead.
        searchHistoryAdapter?.submitList(historyList)
        // With nothing loaded, the history title and the clear icon are hidden.
        updateHistoryVisibility()

        // Taps are debounced to 200 ms, and position indexes historyList directly.
        searchHistoryAdapter?.setOnDebouncedItemClick(200L) { _, _, position ->
            Timber.d("搜索点击:${historyList[position].hot_words}")
            binding.nsvSearch.gone()
            // The word must be placed in the input box before performSearch runs, because
            // performSearch reads the query from the box.
            binding.etHeadSearch.setText(historyList[position].hot_words)
            performSearch()
        }
    }

    // =================== 初始化热门标签 ===================
    private fun setupHotTagView() {
        // Built the same way as the history list, but its data comes only from the hotWordsState
        // observer.
        hotTagAdapter = SearchHistoryAdapter()

        val layoutManager = FlexboxLayoutManager(context).apply {
            flexDirection = FlexDirection.ROW
            justifyContent = JustifyContent.FLEX_START
        }
        binding.rlvSearchHot.layoutManager = layoutManager
        binding.rlvSearchHot.adapter = hotTagAdapter

        // hotTagList may still be empty here, because it is cleared in onDestroyView and filled
        // only on Success.
        hotTagAdapter?.submitList(hotTagList)
        // Hides both the title and the list until hot words arrive.
        updateHotTagVisibility()

        // position indexes hotTagList, which the Success branch replaces with the adapter's new
        // content.
        hotTagAdapter?.setOnDebouncedItemClick(200L) { _, _, position ->
            Timber.d("大家都在搜的点击:${hotTagList[position].hot_words}")
            binding.nsvSearch.gone()
            binding.etHeadSearch.setText(hotTagList[position].hot_words)
            performSearch()
        }
    }

    // =================== 初始化TabLayout和Pager ===================
    private fun setupTabLayout() {
        // TabLayout 初始化
        binding.tlMaterialLib.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Rebuilds the tab text from the plain trimmed string, so earlier spans are dropped,
            // then applies bold weight and a 20 dp text size across the whole title.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    val title = it.text.toString().trim()
                    val spannable = SpannableString(title)
                    // The span runs from 0 to title.length; an empty title gives a zero-length
                    // span and no visible change.
                    spannable.setSpan(StyleSpan(Typeface.BOLD), 0, title.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                    spannable.setSpan(
                        TextAppearanceSpan(null, 0, this@SearchFragment.fragmentDpToPxInt(20), null, null),
                        0, title.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    it.text = spannable
                }
            }

            // Restores normal weight and the smaller 16 dp size, so only the current tab stands
            // out.
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.let {
                    val title = it.text.toString().trim()
                    val spannable = SpannableString(title)
                    spannable.setSpan(StyleSpan(Typeface.NORMAL), 0, title.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                    spannable.setSpan(
                        TextAppearanceSpan(null, 0, this@SearchFragment.fragmentDpToPxInt(16), null, null),
                        0, title.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    it.text = spannable
                }
            }

            // Applies the selected style again, which covers the selectTab call in setupTabPager
            // when the current tab is already selected.
            override fun onTabReselected(tab: TabLayout.Tab?) {
                tab?.let {
                    val title = it.text.toString().trim()
                    val spannable = SpannableString(title)
                    spannable.setSpan(StyleSpan(Typeface.BOLD), 0, title.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                    spannable.setSpan(
                        TextAppearanceSpan(null, 0, this@SearchFragment.fragmentDpToPxInt(20), null, null),
                        0, title.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    it.text = spannable
                }
            }
        })

        // Runs after the listener is registered, so the tab selection made by the pager setup is
        // styled by the listener.
        setupTabPager()
    }

    /**
     * Called once during setup, when fragments is usually empty, and again after every SUCCESS
     * that yields at least one tab.
     */
    private fun setupTabPager() {
        // ViewPager 适配器
        pagerAdapter = object : FragmentStateAdapter(childFragmentManager, viewLifecycleOwner.lifecycle) {
            override fun getItemCount(): Int = fragments.size

            // Returns the instance already stored in fragments rather than creating a new one.
            override fun createFragment(position: Int): Fragment = fragments[position]
        }

        // Keeps up to five pages on each side of the current one attached, so switching between a
        // few result tabs does not recreate them.
        binding.vpMaterialLib.offscreenPageLimit = 5
        binding.vpMaterialLib.adapter = pagerAdapter

        // 关联 TabLayout 和 ViewPager
        tabMediator?.detach()
        tabMediator = TabLayoutMediator(binding.tlMaterialLib, binding.vpMaterialLib) { tab, position ->
            Timber.d("position:$position")
            // tabTitles must hold at least as many entries as fragments, and the SUCCESS branch
            // adds one title for every fragment.
            tab.text = tabTitles[position]
        }.also { it.attach() }
        // 选中当前页对应的 Tab
        runCatching {
            // The post defers selection until the mediator has filled the tabs, then selects the
            // tab for the pager's current page so the listener applies the bold style.
            binding.tlMaterialLib.post {
                Timber.d("tlMaterialLib,Post")
                binding.tlMaterialLib.getTabAt(binding.vpMaterialLib.currentItem)?.select()
            }
        }
    }

    private fun onBackClick(v: View) {
        navigateUp()
    }

    /**
     * Drops focus and hides the keyboard before opening the AI screen; runCatching swallows any
     * failure in building or starting the intent.
     */
    private fun onAiClick(v: View) {
        runCatching {
            Timber.d("智能体")
            binding.etHeadSearch.clearFocus()
            binding.etHeadSearch.hideKeyboard()
            val intent = FlutterAiActivity.Launcher.createIntent(requireContext())
            startActivity(Intent(intent))
        }
    }

    /**
     * Only the IME search action is consumed (returns true); any other action returns false so the
     * default handling proceeds.
     */
    private fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        return if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // Blank or whitespace-only input never searches; it hides the results and the empty
            // layout and shows the history panel again.
            if (binding.etHeadSearch.text.toString().trim().isEmpty()) {
                //隐藏结果和空布局，显示搜索历史
                binding.gSearch1.gone()
                binding.includeEmpty.emptyLayout.gone()
                binding.nsvSearch.visible()
            } else performSearch()
            true
        } else false
    }

    private fun onClearInputClick(v: View) {
        // The empty text triggers afterTextChanged, which hides the delete icon.
        binding.etHeadSearch.setText("")
    }

    /**
     * Removes both the stored key and the in-memory list, so the history stays empty after the
     * view is recreated.
     */
    private fun onClearHistoryClick(v: View) {
        val mmkv: MMKV = MmkvUtils.getDefaultStore()
        mmkv.remove("KV_SEARCH_HIS")
        historyList.clear()
        updateHistoryVisibility()
        searchHistoryAdapter?.submitList(historyList.toList())
    }

    private fun showLoadingPopup() {
        // Destroying the previous popup first means repeated searches never stack popups.
        loadingPopup?.onDestroy()
        loadingPopup = null
        loadingPopup = LoadingPopup(requireContext()).apply { showPopupWindow() }
    }

    private fun performSearch() {
        binding.etHeadSearch.clearFocus()
        binding.etHeadSearch.hideKeyboard()

        // 添加到历史记录
        val existingIndex =
            historyList.indexOfFirst { it.hot_words == binding.etHeadSearch.text.toString().trim() }
        if (existingIndex != -1) {
            historyList.removeAt(existingIndex)
        }
        historyList.add(0, SearchHisData(binding.etHeadSearch.text.toString().trim()))
        // 最多保留 10 条
        if (historyList.size > 10) {
            historyList = historyList.subList(0, 10)
        }
        updateHistoryVisibility()
        searchHistoryAdapter?.submitList(historyList.toList())
        Timber.d("performSearch:$historyList")

        // The history is saved after every search, so the next setupHistoryView reads it back.
        MmkvUtils.encodeValue(MmkvUtils.getDefaultStore(), "KV_SEARCH_HIS", historyList)
        // 设置光标到文字最右边
        binding.etHeadSearch.setSelection(binding.etHeadSearch.text.toString().length)
        // 执行搜索逻辑
        doSearch(binding.etHeadSearch.text.toString().trim())

        binding.etHeadSearch.clearFocus()
        binding.etHeadSearch.hideKeyboard()
    }

    private fun updateHistoryVisibility() {
        // Only the title and the clear icon are toggled; the chip list stays in place and is
        // simply empty.
        if (historyList.isEmpty()) {
            binding.tvSearchHotHisTitle.gone()
            binding.ivSearchHotHisClean.gone()
        } else {
            binding.tvSearchHotHisTitle.visible()
            binding.ivSearchHotHisClean.visible()
        }
    }

    private fun updateHotTagVisibility() {
        // Unlike the history section, the list view itself is hidden as well.
        if (hotTagList.isEmpty()) {
            binding.tvSearchHotTagTitle.gone()
            binding.rlvSearchHot.gone()
        } else {
            binding.tvSearchHotTagTitle.visible()
            binding.rlvSearchHot.visible()
        }
    }

    private fun doSearch(text: String) {
        Timber.d("toSearch:$text")
        // The popup is dismissed only by the listState SUCCESS and ListFail branches.
        showLoadingPopup()
        viewModel.sendUiIntent(SearchIntent.ToSearch(text))
        val printer = PrinterConnectManager.instance.getCurrentPrinter()
        // When no printer is connected, an empty string is sent as the label scale.
        val labelScale = printer?.getLabelScale()?.toString() ?: ""
        QtEventUtils.qtSearchDes(text, labelScale)
    }

    fun refreshHotTagVisibility() {
        // The AI icon is visible only when both UserSession checks pass, and hidden otherwise.
        if (UserSession.isLoggedIn() && UserSession.isUserGated())
            binding.ivSearchAi.visible()
        else binding.ivSearchAi.gone()
    }

    override fun initData(savedInstanceState: Bundle?) {
        refreshHotTagVisibility()
        // Effects are one-shot messages shown as toasts.
        viewModel.uiEffect.collectIn(this) {
            when (it) {
                is SearchEffect.ShowToastEffect -> {
                    Timber.d("ShowToastEffect:${it.text}")
                    showFragmentToast(it.text)
                }

                is SearchEffect.ApiToastEffect -> {
                    Timber.d("ApiToastEffect:${it.errCode}")
                    // requireContext throws once the fragment is detached, so runCatching keeps a
                    // late error toast from crashing.
                    runCatching {
                        val context = requireContext()
                        showFragmentToast(context.getString(it.errCode))
                    }
                }
            }
        }
        // The hot words load is triggered by the Init state itself, which sends the HotWords
        // intent; the Success and ListFail branches only refresh the tags.
        hotWordStateJob = viewModel.uiState.observeState(this, SearchState::hotWordsState) {
            when (it) {
                is SearchHistoryState.Success -> {
                    Timber.d("SearchHotWordsState.INIT ")
                    val data = it.list
                    // A null list leaves the previous tags untouched.
                    data?.let { list ->
                        // 热词处理
                        hotTagList.clear()
                        hotTagList.addAll(list)
                        hotTagAdapter?.submitList(hotTagList.toList())
                        updateHotTagVisibility()
                    }
                }

                is SearchHistoryState.Init -> {
                    Timber.d("SearchHotWordsState.INIT ")
                    viewModel.sendUiIntent(SearchIntent.HotWords)
                }

                is SearchHistoryState.ListFail -> {
                    Timber.d("SearchHotWordsState.INIT ")
                    // On failure, the section shows whatever hotTagList already holds, or hides
                    // itself if the list is empty.
                    updateHotTagVisibility()
                }
            }
        }
        //监听列表
        viewModelJob = viewModel.uiState.observeState(this, SearchState::listState) {
            when (it) {
                is SearchHotState.INIT -> {
                    Timber.d("SearchListState.INIT ")
                }

                is SearchHotState.SUCCESS -> {
                    Timber.d("SearchListState.SUCCESS,$it")
                    // dismiss is used here, while showLoadingPopup fully destroys the previous
                    // popup before the next search.
                    loadingPopup?.dismiss()
                    binding.etHeadSearch.clearFocus()
                    binding.etHeadSearch.hideKeyboard()

                    // Both lists are cleared together to keep their indices aligned; a null result
                    // list leaves them empty and leads to the empty state.
                    fragments.clear()
                    tabTitles.clear()
                    val data = it.list
                    data?.let { list ->
                        Timber.d("全新列表刷新,${list.size} ")
                        list.forEach { listData ->
                            Timber.d("列表刷新:${listData.type}")
                            val listInfo = listData.list
                            // Only four type strings become tabs, and entries with a null or empty
                            // list are skipped; for example, [stencil(3), font(0), video(5)] gives
                            // a single template tab.
                            when (listData.type) {
                                "stencil" -> {
                                    if (listInfo != null && listInfo.isNotEmpty()) {
                                        // Each result fragment receives the trimmed query from the
                                        // input box and a copy of its items; the border, font and
                                        // sticker branches convert the items with templateDataTo*
                                        // first.
                                        val templateFragment = TemplateSearchFragment(
                                            binding.etHeadSearch.text.toString().trim(),
                                            listInfo.toList()
                                        )
                                        fragments.add(templateFragment)
                                        tabTitles.add("模板")
                                    }
                                }

                                "border" -> {
                                    if (listInfo != null && listInfo.isNotEmpty()) {
                                        val frameFragment = FrameSearchFragment(
                                            binding.etHeadSearch.text.toString().trim(),
                                            templateDataToFrameData(listInfo).toList()
                                        )
                                        fragments.add(frameFragment)
                                        tabTitles.add("边框")
                                    }
                                }

                                "font" -> {
                                    if (listInfo != null && listInfo.isNotEmpty()) {
                                        val fontFragment = FontSearchFragment(
                                            binding.etHeadSearch.text.toString().trim(),
                                            templateDataToFontData(listInfo).toList()
                                        )
                                        fragments.add(fontFragment)
                                        tabTitles.add("字体")
                                    }
                                }

                                "stickers" -> {
                                    if (listInfo != null && listInfo.isNotEmpty()) {
                                        val stickerFragment = StickerSearchFragment(
                                            binding.etHeadSearch.text.toString().trim(),
                                            templateDataToStickerData(listInfo).toList()
                                        )
                                        fragments.add(stickerFragment)
                                        tabTitles.add("贴纸")
                                    }
                                }

                                else -> {

                                }
                            }
                        }
                    }
                    // With no usable result type, the history panel and the results group are
                    // hidden and a no-data message and image are shown.
                    if (fragments.isEmpty()) {
                        binding.includeEmpty.emptyLayout.visible()
                        binding.nsvSearch.gone()
                        binding.gSearch1.gone()
                        binding.includeEmpty.tvEmpty.setText("暂无数据")
                        binding.includeEmpty.ivEmpty.setImageResource(R.drawable.img_sousuo)
                    } else {
                        binding.includeEmpty.emptyLayout.gone()
                        binding.gSearch1.visible()
                        binding.nsvSearch.gone()
                        // Rebuilding the pager also detaches the old mediator and attaches a new
                        // one, so the tabs match the new titles.
                        setupTabPager()
                    }
                }

                is SearchHotState.ListFail -> {
                    // Unlike the empty-result case, gSearch1 is left as it was; a network-failure
                    // message and image are shown instead.
                    Timber.d("SearchListState.ListFail:${it.error}")
                    loadingPopup?.dismiss()

                    binding.etHeadSearch.clearFocus()
                    binding.etHeadSearch.hideKeyboard()
                    binding.includeEmpty.emptyLayout.visible()
                    binding.nsvSearch.gone()
                    binding.includeEmpty.tvEmpty.setText("暂无网络")
                    binding.includeEmpty.ivEmpty.setImageResource(R.drawable.img_wifi)
                }
            }
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // Pads the root layout for the status bar.
        binding.clMaterialSearch.applyStatusBarPadding()

        binding.tvSearchCancel.setOnClickListener(::onBackClick)

        // The setup calls run before focus is requested, so the lists and tabs exist before the
        // keyboard opens.
        setupHistoryView()
        setupHotTagView()
        setupTabLayout()

        // 自动聚焦搜索框
        binding.etHeadSearch.requestFocus()
        binding.etHeadSearch.showKeyboard()

        binding.ivSearchAi.setOnClickListener(::onAiClick)
        binding.etHeadSearch.setOnEditorActionListener(::onEditorAction)

        // The delete icon follows whether the text is non-empty; whitespace-only text still shows
        // it.
        binding.etHeadSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (s.toString().isNotEmpty()) {
                    binding.ivSearchDel.visible()
                } else {
                    binding.ivSearchDel.gone()
                }
            }
        })

        binding.ivSearchDel.setOnClickListener(::onClearInputClick)
        binding.ivSearchHotHisClean.setOnClickListener(::onClearHistoryClick)
    }

    override fun onDestroyView() {
        // 清理 RecyclerView 相关对象
        binding.rlvSearchHot.adapter = null
        binding.rlvSearchHot.layoutManager = null
        binding.rlvSearchHis.adapter = null
        binding.rlvSearchHis.layoutManager = null
        searchHistoryAdapter = null
        hotTagAdapter = null
        // Both lists are cleared so that the next setupHistoryView, which appends, starts from
        // empty.
        hotTagList.clear()
        historyList.clear()
        // 清理 ViewPager 相关对象
        pagerAdapter = null
        fragments.clear()

        super.onDestroyView()

        Timber.d("onDestroyView")
        // 清理其他资源
        loadingPopup?.onDestroy()
        loadingPopup = null

        // runCatching wraps the keyboard hide and the job cancellation so a failure in either does
        // not escape onDestroyView; cancelling stops both uiState observers.
        runCatching {
            binding.etHeadSearch.hideKeyboard()
            // 取消协程
            viewModelJob?.cancel()
            viewModelJob = null
            hotWordStateJob?.cancel()
            hotWordStateJob = null
        }
    }

}
