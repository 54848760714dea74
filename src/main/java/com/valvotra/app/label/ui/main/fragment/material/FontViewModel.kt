/*
 * Turns font list requests into repository calls and publishes the outcome as state and one-off
 * effects. A GetFontListInCategory intent builds a paged request map with an optional query filter
 * and runs it without a loading indicator. Success replaces the list state. Failure may emit toast
 * effects before it sets a failure state.
 */
package com.valvotra.app.label.ui.main.fragment.material

import com.valvotra.app.label.model.data.FontData
import com.valvotra.app.label.model.data.RequestDataList
import com.valvotra.app.label.model.respository.MaterialLibRepository
import com.valvotra.app.mvi.base.BaseViewModel
import timber.log.Timber

class FontViewModel(
    private val materialRep: MaterialLibRepository,
) : BaseViewModel<FontState, FontIntent, FontEffect>() {
    /**
     * Before any request has run, the list starts in FontListInit.
     */
    override fun createInitialState(): FontState {
        return FontState(
            listState = FontListState.FontListInit
        )
    }

    override fun handleIntent(intent: FontIntent) {
        handleFontIntent(intent)
    }

    protected fun handleFontIntent(intent: FontIntent) {
        when (intent) {
            is FontIntent.GetFontListInCategory -> {

                requestDataWithFlow(
                    showLoading = false, {
                        // Page and page size are always sent; the query map is attached below only
                        // if it gets an entry.
                        val innP = mutableMapOf<String, Any>(
                            "page" to intent.page,
                            "pagesize" to intent.pagesize,
                        )
                        val query = mutableMapOf<String, Any>()
                        // A categoryId of -1 leaves category_id out of the query.
                        if (intent.categoryId != -1L) query["category_id"] = intent.categoryId
                        val nname = intent.name
                        // The name filter is skipped for a name that is null, blank, the 全部 value,
                        // or ends in "null" in any case (e.g. "Null" or "fontnull"); otherwise the
                        // untrimmed intent name is sent.
                        if (nname != null && !nname.trim().endsWith("null", true)
                            && nname.trim().isNotEmpty() && intent.name != "全部"
                        ) {
                            query["name"] = intent.name
                        }

                        // Example: categoryId -1 with name 全部 leaves query empty, so the request
                        // holds only page and pagesize.
                        if (query.isNotEmpty()) {
                            innP["query"] = query
                        }
                        materialRep.requestFontListData(innP)
                    },
                    successCallback = {
                        it?.let {
                            // This runs only for a non-null result; a null one leaves the list
                            // state unchanged.
                            sendUiState {
                                Timber.e("GetFontListInCategory,${intent.name},${intent.categoryId},${it.list.size}")
                                // The timestamp makes each success state unequal to the previous
                                // one even when the list repeats.
                                copy(
                                    listState = FontListState.FontListSuccess(
                                        it.list,
                                        System.currentTimeMillis()
                                    )
                                )
                            }
                        }
                    }, failCallback = { code, msg ->
                        Timber.e("failCallback:$code,$msg")
                        if (code != -1) {
                            // Code -1 gets no ApiToastEffect; any other code gets one, and the
                            // text toast below may follow it.
                            sendUiEffect {
                                FontEffect.ApiToastEffect(code)
                            }
                        }

                        msg?.let {
                            val nm = it.trim()
                            // A message that is blank or ends in "null", ignoring case, gives no
                            // text toast; otherwise the untrimmed message is shown.
                            if (!nm.endsWith("null", true) && nm.isNotEmpty()) {
                                sendUiEffect {
                                    FontEffect.ShowToastEffect(it)

                                }
                            }
                        }
                        sendUiState {
                            // The failure state is always set, after any toasts; the appended time
                            // keeps consecutive failures from comparing equal.
                            copy(
                                listState = FontListState.FontListFail(
                                    "加载失败"
                                            + System.currentTimeMillis()
                                )
                            )
                        }
                    }
                )
            }
        }
    }
}
