/*
 * Fetches the hot recommendation list from the material library repository when it gets a
 * GetHotRecommendList intent, with loading display turned off. A non-null result becomes a SUCCESS
 * list state stamped with the current time in milliseconds. On failure it may emit an error-code
 * toast and a text toast. In every failure case it then sets a ListFail state whose message ends
 * with the current time in milliseconds.
 */
package com.valvotra.app.label.ui.main.fragment.material

import com.valvotra.app.label.model.respository.MaterialLibRepository
import com.valvotra.app.mvi.base.BaseViewModel
import timber.log.Timber
import com.valvotra.app.mvi.ext.a

class HotRecommendViewModel(
    private val materialRep: MaterialLibRepository,
) : BaseViewModel<HotRecommendState, HotRecommendIntent, HotRecommendEffect>() {

    override fun createInitialState(): HotRecommendState {
        return HotRecommendState(SearchHotListState.INIT)
    }

    override fun handleIntent(intent: HotRecommendIntent) {
        Timber.a("handleIntent:$intent")
        when (intent) {
            is HotRecommendIntent.GetHotRecommendList -> {
                Timber.a("GetHotRecommendList")
                requestDataWithFlow(
                    showLoading = false,
                    request = {
                        materialRep.requestMaterialLibHotListData()
                    },
                    successCallback = { list ->
                        list?.let {
                            // A null result sends no state, so the list state stays as it was.
                            sendUiState {
                                Timber.a("GetHotRecommendListInCategory,${list.size}")
                                copy(listState = SearchHotListState.SUCCESS(list, System.currentTimeMillis()))
                            }
                        }
                    },
                    failCallback = { code, msg ->
                        Timber.a("failCallback:$code,$msg")

                        if (code != -1) {
                            // A code of -1 produces no error-code toast.
                            sendUiEffect { HotRecommendEffect.ApiToastEffect(code) }
                        }

                        if (msg != null && !msg.trim()
                                .startsWith("null", true) && msg.trim().isNotEmpty()
                        ) {
                            // After trimming, a message that is blank or starts with "null" in any
                            // letter case gets no text toast; for example, " Null pointer" is
                            // dropped.
                            sendUiEffect { HotRecommendEffect.ShowToastEffect(msg) }
                        }
                        sendUiState { copy(listState = SearchHotListState.ListFail("加载失败${System.currentTimeMillis()}")) }

                    })
            }

        }
    }
}
