/*
 * Drives the search screen, opened from Home's search box or the global search action, and checks
 * the hot words, the result tabs and the local search history. Each search either clicks a hot
 * word or sets the text and fires the IME search action, then waits until the tab layout shows
 * only the tab of the kind that matched. History is read back from the list and from the MmkvUtils
 * default store under KV_SEARCH_HIS.
 */
package com.valvotra.app.label.ui.main.fragment.search

import android.view.inputmethod.EditorInfo
import com.valvotra.app.label.AppDriver
import com.valvotra.app.label.R
import com.valvotra.app.label.model.data.SearchHisData
import com.valvotra.app.mvi.utils.MmkvUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Search as Home opens it: the server's hot words, results in a tab per kind, the local history. */
@RunWith(RobolectricTestRunner::class)
class SearchTest {

    @After
    fun closeApp() = AppDriver.closeAll()

    @Test
    fun hotWordsAndTypedWordsFindEachKindInItsTabAndAreKeptAsHistory() {
        val app = AppDriver()
        app.click(app.screen<com.valvotra.app.label.ui.main.fragment.home.HomeFragment>().binding.etHeadSearch)
        var search = app.screen<SearchFragment>().binding
        // Both helpers read the current binding each time, so they follow search after it is
        // reassigned.
        fun words(list: androidx.recyclerview.widget.RecyclerView) = app.items<SearchHisData>(list).map { it.hot_words }
        fun tabs() = (0 until search.tlMaterialLib.tabCount).map { search.tlMaterialLib.getTabAt(it)!!.text.toString() }
        // containsAll lets the server return more hot words than these four.
        app.waitFor("hot words") { words(search.rlvSearchHot).containsAll(listOf("收纳", "价签", "文件夹", "水果")) }

        // The hot word's position is looked up, not assumed.
        app.clickItem(search.rlvSearchHot, words(search.rlvSearchHot).indexOf("水果"))
        app.waitFor("sticker tab") { tabs() == listOf("贴纸") }
        assertEquals(listOf("水果贴纸"), app.screen<StickerSearchFragment>().list.map { it.name })
        // Each word matches only one kind, so each search must leave exactly that one tab.
        for ((word, tab) in listOf("标签" to "模板", "边框" to "边框", "StubSans" to "字体")) {
            search.etHeadSearch.setText(word)
            search.etHeadSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
            app.waitFor("$tab tab") { tabs() == listOf(tab) }
        }
        assertTrue(app.screen<FontSearchFragment>().list.any { it.name == "StubSans" })

        // Newest first: the searches ran 水果, 标签, 边框, StubSans, so the list is the reverse.
        val history = listOf("StubSans", "边框", "标签", "水果")
        assertEquals(history, words(search.rlvSearchHis))
        app.activity.onBackPressedDispatcher.onBackPressed()
        app.open(R.id.action_global_searchFragment)
        search = app.screen<SearchFragment>().binding
        // The binding is fetched again after reopening, and the history must still be the same
        // four words.
        assertEquals(history, words(search.rlvSearchHis)) // kept on this device
        app.click(search.ivSearchHotHisClean)
        assertEquals(emptyList<String>(), words(search.rlvSearchHis))
        // After clearing, the key is gone from the store, so decodeString returns null rather than
        // an empty list.
        assertEquals(null, MmkvUtils.defaultStore.decodeString("KV_SEARCH_HIS"))
    }

    @Test
    fun resultTabsStillShowTheirResultsAfterTheScreenIsRecreated() {
        val app = AppDriver()
        app.open(R.id.action_global_searchFragment)
        // Each entry gives a word, the one tab it should show and the id of the list inside that
        // tab.
        val kinds = listOf(
            Triple("水果", "贴纸", R.id.rlv_recommend_sticker), Triple("标签", "模板", R.id.rlv_template_list),
            Triple("边框", "边框", R.id.rlv_recommend_frame), Triple("StubSans", "字体", R.id.rlv_recommend_font)
        )
        for ((word, tab, list) in kinds) {
            var search = app.screen<SearchFragment>().binding
            search.etHeadSearch.setText(word)
            search.etHeadSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
            // A missing tab gives the text "null", which never matches, so the wait goes on.
            app.waitFor("$tab tab") { search.tlMaterialLib.getTabAt(0)?.text.toString() == tab }
            app.recreate() // as a rotation does
            // The old binding belongs to the screen before recreate, so it is fetched again.
            search = app.screen<SearchFragment>().binding
            app.waitFor("$tab tab again") { search.tlMaterialLib.getTabAt(0)?.text.toString() == tab }
            // The list is looked up inside the view pager, and any items prove the results were
            // restored after recreate.
            assertTrue(app.items<Any>(search.vpMaterialLib.findViewById(list)).isNotEmpty())
        }
    }
}
