/*
 * Turns search intents into repository calls and puts each outcome into SearchState or one-shot
 * effects. Both intents go through requestDataWithFlow with false as its first argument. Each
 * result replaces only its own field through copy, so search results and hot words update
 * independently. A failure sets a fail state whose message ends with the current time in
 * milliseconds.
 */
package com.valvotra.app.label.ui.main.fragment.search

import com.valvotra.app.label.model.respository.MaterialLibRepository
import com.valvotra.app.mvi.base.BaseViewModel
import timber.log.Timber
import com.valvotra.app.mvi.ext.a

class SearchViewModel(
    private val materialRep: MaterialLibRepository
) : BaseViewModel<SearchState, SearchIntent, SearchEffect>() {

    /**
     * Both fields start in their initial states until an intent arrives.
     */
    override fun createInitialState(): SearchState {
        return SearchState(
            SearchHotState.INIT,
            SearchHistoryState.Init
        )
    }

    override fun handleIntent(intent: SearchIntent) {
        when (intent) {
            is SearchIntent.ToSearch -> {
                requestDataWithFlow(false, request = {
                    materialRep.requestSearchListData(
                        mutableMapOf<String, Any>("page" to 1, "pagesize" to 20).apply {
                            put("query", mutableMapOf("name" to intent.text))
                        })
                }, successCallback = {
                    it?.let {
                        sendUiState {
                            Timber.a("requestSearchListData,"+it.size)
                            // The list is paired with the time it arrived.
                            copy(
                                listState = SearchHotState.SUCCESS(
                                    it,
                                    System.currentTimeMillis()
                                )
                            )
                        }
                    }
                }, failCallback = { errorCode, errorMsg ->
                    Timber.a("failCallback:$errorCode,$errorMsg")
                    sendUiState { copy(listState = SearchHotState.ListFail("加载失败" + System.currentTimeMillis())) }
                })
            }

            is SearchIntent.HotWords -> {
                // Asks for 20 hot words, passed as the string "20".
                requestDataWithFlow(false, request = {
                    materialRep.getSearchHotWords("20")
                }, successCallback = {
                    it?.let {
                        sendUiState {
                            Timber.a("requestSearchListData,"+it.list)
                            copy(
                                hotWordsState = SearchHistoryState.Success(it.list)
                            )
                        }
                    }
                }, failCallback = { errorCode, errorMsg ->
                    Timber.a("failCallback:$errorCode,$errorMsg")
                    if (errorCode != -1) {
                        // An error code of -1 skips the code-based toast.
                        sendUiEffect {
                            SearchEffect.ApiToastEffect(errorCode)
                        }
                    }
                    if (errorMsg != null && !errorMsg.trim()
                            .equals("null", ignoreCase = true) && (errorMsg.trim().isNotEmpty())
                    ) {
                        // The message is shown only if it is non-blank and not the word null in
                        // any case, so " NULL " is skipped.
                        sendUiEffect { SearchEffect.ShowToastEffect(errorMsg) }
                    }
                    sendUiState { copy(hotWordsState = SearchHistoryState.ListFail("加载失败" + System.currentTimeMillis())) }
                })
            }
        }
    }
}
