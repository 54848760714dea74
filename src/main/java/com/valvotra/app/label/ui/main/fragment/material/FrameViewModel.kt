/*
 * Drives the frame-material screen as an MVI view model: handleIntent calls the repository through
 * requestDataWithFlow, then turns each result into a new FrameState via sendUiState or a one-off
 * FrameEffect via sendUiEffect. Category loading fills the shared categoryList. Selection intents
 * later read that list to find the checked entry. Frame list loading builds a paged query map from
 * the intent's filters. Selecting a category emits two state updates in order: first the
 * previously checked id with false, then, after a short delay, the tapped id with true.
 */
package com.valvotra.app.label.ui.main.fragment.material

import androidx.lifecycle.viewModelScope
import com.valvotra.app.label.model.data.MaterialTabData
import com.valvotra.app.label.model.respository.MaterialLibRepository
import com.valvotra.app.label.ui.main.fragment.material.MaterialTabListState.MaterialTabListFail
import com.valvotra.app.label.ui.main.fragment.material.MaterialTabListState.MaterialTabListInit
import com.valvotra.app.label.ui.main.fragment.material.MaterialTabListState.MaterialTabListSuccess
import com.valvotra.app.label.ui.main.fragment.material.MaterialTabUpdateState.MaterialTabUpdateInit
import com.valvotra.app.label.ui.main.fragment.material.MaterialTabUpdateState.MaterialTabUpdateSuccess
import com.valvotra.app.mvi.base.BaseViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber
import com.valvotra.app.mvi.ext.a

class FrameViewModel(materialRep: MaterialLibRepository) :
    BaseViewModel<FrameState, FrameIntent, FrameEffect>() {

    private val materialRepository: MaterialLibRepository = materialRep

    /**
     * Both loads start in their init states, with an empty category list that GetFrameCategory
     * later fills in place.
     */
    override fun createInitialState(): FrameState {
        return FrameState(
            categoryState = MaterialTabListInit,
            listState = FrameListState.INIT,
            categoryItemUiState = MaterialTabUpdateInit,
            categoryList = mutableListOf()
        )
    }

    override fun handleIntent(intent: FrameIntent) {
        when (intent) {
            is FrameIntent.GetFrameCategory -> {
                requestDataWithFlow(false,
                    request = { materialRepository.requestFrameCategoryData() },
                    successCallback = { data ->
                        data?.let {
                            // The list is cleared and refilled in place, and copy keeps the same
                            // list instance, so a repeated load replaces entries rather than
                            // appending them. The synthetic entry with id -1 goes first, and -1 is
                            // the category id GetFrameListInCategory treats as no category filter.
                            sendUiState {
                                val state = this
                                state.categoryList.clear()
                                state.categoryList.add(MaterialTabData("全部", -1, "GENERAL", true))
                                state.categoryList.addAll(it.list)
                                state.copy(categoryState = MaterialTabListSuccess(state.categoryList))
                            }
                        }
                    },
                    failCallback = { code, msg ->
                        Timber.a("failCallback:${code},${msg}")
                        if (code != -1) {
                            // Code -1 produces no API toast, and a message toast is skipped when
                            // the message is null, blank or the text null in any case after
                            // trimming.
                            sendUiEffect { FrameEffect.ApiToastEffect(code) }
                        }
                        if (msg != null && !msg.trim().equals("null", true) && msg.trim().isNotEmpty()) {
                            sendUiEffect { FrameEffect.ShowToastEffect(msg) }
                        }
                        //加载失败
                        sendUiState {
                            val state = this
                            // A fresh timestamp makes each failure a distinct state value, even
                            // when failures repeat.
                            state.copy(categoryState = MaterialTabListFail(System.currentTimeMillis().toString()))
                        }
                    }
                )
            }
            is FrameIntent.GetFrameListInCategory -> {
                requestDataWithFlow(false,
                    request = {
                        //分页
                        val map: MutableMap<String, Any> =
                            mutableMapOf("page" to intent.page, "pagesize" to intent.pagesize)
                        val queryMap = mutableMapOf<String, Any>()
                        //查询条件
                        if (intent.categoryId != -1L) {
                            // Example: categoryId -1 with name 全部 leaves queryMap empty, so the
                            // request carries only page and pagesize. categoryId 5 with name x
                            // adds query = {category_id=5, name=x}.
                            queryMap["category_id"] = intent.categoryId
                        }
                        if (intent.name != null && !intent.name.trim().equals("null",true) && intent.name.trim().isNotEmpty() && intent.name != "全部") {
                            // A name that is null, blank, the text null or the all-tab label is
                            // not sent as a filter.
                            queryMap["name"] = intent.name
                        }
                        if (!queryMap.isEmpty()) {
                            map["query"] = queryMap
                        }
                        materialRepository.requestFrameListData(map)
                    },
                    successCallback = { data ->
                        data?.let {
                            sendUiState {
                                val state = this
                                Timber.a("GetFrameListInCategory,${intent.name},${intent.categoryId},${it.list.size}")
                                // The timestamp keeps two successes with identical lists from
                                // being equal states.
                                state.copy(listState = FrameListState.SUCCESS(it.list, System.currentTimeMillis()))
                            }
                        }
                    },
                    failCallback = { code, msg ->
                        Timber.a("failCallback:${code},${msg}")
                        if (code != -1) {
                            sendUiEffect { FrameEffect.ApiToastEffect(code) }
                        }
                        if (msg != null && !msg.trim().equals("null", true) && msg.trim().isNotEmpty()) {
                            sendUiEffect { FrameEffect.ShowToastEffect(msg) }
                        }
                        //加载失败
                        sendUiState {
                            val state = this
                            // When msg is null, the message ends with the text null.
                            state.copy(listState = FrameListState.ListFail("加载失败,$msg"))
                        }
                    }
                )
            }
            is FrameIntent.SelectFrameCategory -> { //选中tab栏的其中一项
                Timber.a("点击tab栏的选中的:${intent.id}")
                sendUiState {
                    val state = this
                    // Takes the first entry whose cheched flag is set. If none is set, id stays
                    // -1.
                    val itemObj = state.categoryList.find { it.cheched }
                    var id = -1L
                    if (itemObj != null) {
                        Timber.a("categoryList:${itemObj.category_name}")
                        id = itemObj.id
                    }
                    // The first emission passes that previously checked id with false.
                    state.copy(
                        categoryItemUiState = MaterialTabUpdateSuccess(
                            state.categoryItemUiState.updateItemChecked(
                                state.categoryList,
                                id, false
                            )
                        )
                    )
                }
                // The second emission, for the tapped id with true, runs 10 ms later in
                // viewModelScope, so it always follows the first. It is cancelled if the view
                // model is cleared before then.
                viewModelScope.launch {
                    delay(10)
                    sendUiState {
                        val state = this
                        state.copy(
                            categoryItemUiState = MaterialTabUpdateSuccess(
                                state.categoryItemUiState.updateItemChecked(
                                    state.categoryList,
                                    intent.id, true
                                )
                            )
                        )
                    }
                }
            }
        }
    }

}
