/*
 * Turns template-screen intents into repository calls and state updates for the category tabs, the
 * category settings call, the template list and tab selection. Each intent that fetches data
 * passes a request lambda with success and fail callbacks to requestDataWithFlow. The callbacks
 * update state through sendUiState and send one-off toasts through sendUiEffect. The category list
 * is a mutable list held in the state; the category fetch rebuilds it, and tab selection reads it
 * to find the checked tab.
 */
package com.valvotra.app.label.ui.main.fragment.material

import androidx.lifecycle.viewModelScope
import com.valvotra.app.label.model.data.MaterialTabData
import com.valvotra.app.label.model.data.RequestDataList
import com.valvotra.app.label.model.data.TemplateData
import com.valvotra.app.label.model.respository.MaterialLibRepository
import com.valvotra.app.mvi.base.BaseViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber

class TemplateViewModel(
    materialRep: MaterialLibRepository,
) : BaseViewModel<TemplateState, TemplateIntent, TemplateEffect>() {
    /**
     * Only repository calls are made through this; the view model keeps no other data source.
     */
    private val repository = materialRep

    override fun createInitialState(): TemplateState {
        // Every sub-state starts at its init value, and the last argument is an empty mutable
        // list.
        return TemplateState(
            MaterialTabTimedState.MaterialTabTimedInit,
            TimedCodeState.TimedCodeInit,
            TemplateListState.INIT, ItemUpdateState.Init, arrayListOf()
        )
    }

    /**
     * Checks the intent type in order; an intent that matches no branch changes nothing.
     */
    protected fun processIntent(intent: TemplateIntent) {
        if (intent is TemplateIntent.GetTemplateCategory) {
            requestDataWithFlow(
                showLoading = false,
                { repository.requestTemplateCategoryData() },
                successCallback = { data: RequestDataList<MaterialTabData>? ->
                    if (data != null) {
                        // Null data leaves the state as it was, with no success or failure
                        // recorded.
                        sendUiState {
                            // Clearing first means a repeated fetch replaces the tabs instead of
                            // appending a second copy.
                            this.categoryList.clear()
                            // A "全部" tab with id -1 and checked set to true always goes first,
                            // ahead of the server categories; -1 is the same id the list query
                            // treats as "no category filter".
                            this.categoryList.add(
                                MaterialTabData(
                                    "全部", -1L, "GENERAL", true
                                )
                            )
                            this.categoryList.addAll(data.list)
                            // The list is changed in place and then passed into the new state, so
                            // the old and new state share one list object.
                            copy(
                                categoryState = MaterialTabTimedState.MaterialTabTimedSuccess(
                                    this.categoryList, System.currentTimeMillis()
                                )
                            )
                        }
                    }
                },
                failCallback = { code, msg ->
                    Timber.d("failCallback:$code,$msg")
                    if (code != -1) {
                        // A code of -1 sends no code toast; any other code does.
                        sendUiEffect { TemplateEffect.ApiToastEffect(code) }
                    }
                    if (msg != null && !msg.trim().equals("null", true) && msg.trim().isNotEmpty()) {
                        // Message toasts are skipped for null, blank, or the literal text "null"
                        // in any case.
                        sendUiEffect { TemplateEffect.ShowToastEffect(msg) }
                    }
                    sendUiState {
                        // On a null message, toString gives the text "null" as the failure text.
                        copy(
                            categoryState = MaterialTabTimedState.MaterialTabTimedFail(
                                msg.toString(), System.currentTimeMillis()
                            )
                        )
                    }
                }
            )
        } else if (intent is TemplateIntent.SetTemplateCategory) {
            // The ids are sent in the body map, and the type goes to the repository as a separate
            // argument.
            val params: MutableMap<String, Any> = mutableMapOf("ids" to intent.ids)
            requestDataWithFlow(
                showLoading = false,
                { repository.setTemplateCategoryData(intent.type, params) },
                successCallback = { data: RequestDataList<MaterialTabData>? ->
                    sendUiState {
                        // Success is set and then at once reset to init, so it acts as a single
                        // pulse; an observer must read it before the reset.
                        this.copy(
                            categorySetState = TimedCodeState.TimedCodeSuccess(
                                System.currentTimeMillis()
                            )
                        )
                    }
                    sendUiState { this.copy(categorySetState = TimedCodeState.TimedCodeInit) }
                },
                failCallback = { code, msg ->
                    Timber.d("failCallback:$code,$msg")
                    if (code != -1) {
                        sendUiEffect { TemplateEffect.ApiToastEffect(code) }
                    }
                    if (msg != null && !msg.trim().equals("null", true) && msg.trim().isNotEmpty()) {
                        sendUiEffect { TemplateEffect.ShowToastEffect(msg) }
                    }
                    sendUiState {
                        this.copy(
                            categorySetState = TimedCodeState.TimedCodeFail(
                                code, msg, System.currentTimeMillis()
                            )
                        )
                    }
                    sendUiState { this.copy(categorySetState = TimedCodeState.TimedCodeInit) }
                }
            )
        } else if (intent is TemplateIntent.GetTemplateListInCategory) {
            // The params are built inside the request lambda, so they are read from the intent
            // only when that lambda runs.
            requestDataWithFlow(
                showLoading = false,
                {
                    val params: MutableMap<String, Any> =
                        mutableMapOf("page" to intent.page, "pagesize" to intent.pagesize)
                    val queryParams: MutableMap<String, Any> = mutableMapOf()
                    // An id of -1 (the "全部" tab) adds no category filter.
                    if (intent.categoryId != -1L) {
                        queryParams["category_id"] = intent.categoryId
                    }
                    // Worked example: categoryId 5, name "abc" gives query {category_id: 5, name:
                    // "abc"}; categoryId -1, name "全部" gives no query key at all.
                    if (intent.name != null && !intent.name.trim()
                            .equals("null", true) && intent.name.trim().isNotEmpty() && intent.name != "全部"
                    ) {
                        queryParams["name"] = intent.name
                    }
                    // The query map is only attached when it holds at least one filter.
                    if (queryParams.isNotEmpty()) {
                        params["query"] = queryParams
                    }
                    repository.requestTemplateListData(params)
                },
                successCallback = { data: RequestDataList<TemplateData>? ->
                    if (data != null) {
                        sendUiState {
                            Timber.d("GetTemplateListInCategory,${intent.name},${intent.categoryId},${data.list.size}")
                            this.copy(
                                listState = TemplateListState.SUCCESS(
                                    data.list, System.currentTimeMillis()
                                )
                            )
                        }
                    }
                },
                failCallback = { code, msg ->
                    Timber.d("failCallback:$code,$msg")
                    if (code != -1) {
                        sendUiEffect { TemplateEffect.ApiToastEffect(code) }
                    }
                    if (msg != null && !msg.trim().equals("null", true) && msg.trim().isNotEmpty()) {
                        sendUiEffect { TemplateEffect.ShowToastEffect(msg) }
                    }
                    sendUiState {
                        // Adding the timestamp makes each failure text different, so two failures
                        // in a row still give different messages.
                        this.copy(
                            listState = TemplateListState.ListFail(
                                "加载失败" + System.currentTimeMillis()
                            )
                        )
                    }
                }
            )
        } else if (intent is TemplateIntent.SelectTemplateCategory) {
            Timber.d("点击tab栏的选中的:" + intent.id)
            // Step one passes the currently checked tab's id with false; if no tab is checked, -1
            // is passed.
            sendUiState {
                var viewId = -1L
                // Only the first tab with the flag set counts, even if several are set.
                val chekedItem = this.categoryList.firstOrNull {
                    it.cheched
                }
                if (chekedItem != null) {
                    Timber.d("categoryList:" + chekedItem.category_name)
                    viewId = chekedItem.id
                }
                this.copy(
                    categoryItemUiState = ItemUpdateState.RefreshItemSuccess(
                        this.categoryItemUiState.updateItem(
                            this.categoryList, viewId, false
                        )
                    )
                )
            }
            // Step two runs in a new coroutine after 10 ms, passing the newly chosen id with true;
            // it reads the state as it is at that time, after step one.
            viewModelScope.launch {
                delay(10L)
                sendUiState {
                    this.copy(
                        categoryItemUiState = ItemUpdateState.RefreshItemSuccess(
                            this.categoryItemUiState.updateItem(
                                this.categoryList, intent.id, true
                            )
                        )
                    )
                }
            }
        }
    }

    /**
     * The base class calls this for each intent, and it hands the intent to processIntent
     * unchanged.
     */
    override fun handleIntent(intent: TemplateIntent) {
        processIntent(intent)
    }
}
