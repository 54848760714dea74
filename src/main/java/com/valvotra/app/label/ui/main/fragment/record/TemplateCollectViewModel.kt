/*
 * Loads the user's collected templates page by page and adds or removes single templates from that
 * collection. Each intent runs a repository call through requestDataWithFlow, whose success and
 * failure callbacks push a new state or one-shot toast effects. Favorite toggles update the item
 * state first, then confirm it on success or restore the previous value on failure, in both cases
 * through updateFavorite on collectItemState. The accumulated collectList is one mutable list that
 * is changed in place, so each copied state holds the same list.
 */
package com.valvotra.app.label.ui.main.fragment.record

import com.valvotra.app.label.model.data.RequestDataList
import com.valvotra.app.label.model.data.TemplateData
import com.valvotra.app.label.model.respository.MaterialLibRepository
import com.valvotra.app.mvi.base.BaseViewModel
import timber.log.Timber
import java.lang.System.currentTimeMillis

/**
 * 模版收藏
 */
class TemplateCollectViewModel(private val materialRep: MaterialLibRepository) : BaseViewModel<TemplateCollectState, TemplateCollectIntent, TemplateCollectEffect>() {

    override fun createInitialState(): TemplateCollectState {
        // The list starts empty; later pages are appended to it or replace it.
        return TemplateCollectState(CollectListState.InitState, ItemRefreshState.Init, mutableListOf())
    }

    /**
     * Checks the intent's type against the three shown cases; an intent of any other type does
     * nothing.
     */
    protected fun handleCollectIntent(intent: TemplateCollectIntent) {
        if (intent is TemplateCollectIntent.GetCollectList) {
            requestDataWithFlow(
                showLoading = false,
                {
                    // Paging values go to the repository as a map keyed "offset" and "limit".
                    val map = mapOf<String, Any>(
                        "offset" to intent.offset,
                        "limit" to intent.limit
                    )
                    materialRep.getTemplateCollectList(map)
                },
                { list: RequestDataList<TemplateData>? ->
                    list?.let {
                        // Every item on a returned page is set to favorite = true before it is
                        // stored, because it came from the collection list.
                        list.list.forEach {
                            it.favorite = true
                        }

                        sendUiState {
                            val oldState = this
                            // An offset of 0 is treated as a fresh load and drops earlier pages.
                            // Any other offset appends. For example, offset 0 with 20 results
                            // holds 20 items, and a following offset of 20 that returns 5 items
                            // brings the list to 25.
                            if (intent.offset == 0) {
                                oldState.collectList.clear()
                            }
                            // The page is added to the shared list in place. collectDataState
                            // carries only this page, not the whole list.
                            oldState.collectList.addAll(list.list)
                            oldState.copy(
                                collectDataState = CollectListState.TemplateCollectListState(list.list)
                            )
                        }
                    }
                },
                { code: Int, msg: String ->

                    if (code != -1) {
                        // A code of -1 gets no ApiToastEffect; every other code does.
                        sendUiEffect {
                            TemplateCollectEffect.ApiToastEffect(code)
                        }
                    }

                    msg?.let {
                        // The message is shown only if, after trimming, it is non-empty and is not
                        // the word "null" in any letter case, so " NULL " is skipped.
                        if (!it.trim().equals("null", true) && it.trim().length > 0)
                            sendUiEffect {
                                TemplateCollectEffect.ShowToastEffect(it)
                            }
                    }
                    // The current time is stored next to the message, so two failures with the
                    // same message still carry different values.
                    sendUiState {
                        val oldState = this
                        oldState.copy(
                            collectDataState = CollectListState.FailState(msg, currentTimeMillis())
                        )
                    }
                })
        } else if (intent is TemplateCollectIntent.TemplateCollect) {
            Timber.d("TemplateCollect,添加收藏:${intent.id}")

            // The item is marked favorite before the request is sent, so the UI changes at once
            // with RefreshItemStart.
            sendUiState {
                val oldState = this
                oldState.copy(
                    collectItemState = ItemRefreshState.RefreshItemStart(
                        oldState.collectItemState.updateFavorite(
                            oldState.collectList,
                            intent.id,
                            true
                        )
                    )
                )
            }
            requestDataWithFlow(
                showLoading = false,
                {
                    // The id is passed to the repository as a string.
                    materialRep.addTemplateCollect(intent.id.toString())
                },
                { data: Any? ->
                    sendUiState {
                        // On success the same favorite = true is applied again, now as
                        // RefreshItemSuccess.
                        val oldState = this
                        oldState.copy(
                            collectItemState = ItemRefreshState.RefreshItemSuccess(
                                oldState.collectItemState.updateFavorite(
                                    oldState.collectList,
                                    intent.id,
                                    true
                                )
                            )
                        )
                    }
                },
                { code: Int, msg: String ->

                    if (code != -1) {
                        sendUiEffect {
                            TemplateCollectEffect.ApiToastEffect(code)
                        }
                    }

                    msg?.let {
                        if (!it.trim().equals("null", true) && it.trim().length > 0)
                            sendUiEffect {
                                TemplateCollectEffect.ShowToastEffect(it)
                            }
                    }
                    // On failure favorite is set back to false, restoring the state from before
                    // the request. The label holds "失败" plus the time, so repeated failures
                    // differ.
                    sendUiState {
                        val oldState = this
                        oldState.copy(
                            collectItemState = ItemRefreshState.RefreshItemFail(
                                oldState.collectItemState.updateFavorite(
                                    oldState.collectList,
                                    intent.id,
                                    false
                                ),
                                "失败,${currentTimeMillis()}"
                            )
                        )
                    }
                })

        } else if (intent is TemplateCollectIntent.TemplateUnCollect) {
            Timber.d("TemplateCollect,移除收藏:${intent.id}")
            // Mirrors the add path: favorite is cleared before the request is sent.
            sendUiState {
                val oldState = this
                oldState.copy(
                    collectItemState = ItemRefreshState.RefreshItemStart(
                        oldState.collectItemState.updateFavorite(
                            oldState.collectList,
                            intent.id,
                            false
                        )
                    )
                )
            }
            requestDataWithFlow(
                showLoading = false,
                {
                    // Removal uses the string form of the id, as the add path does.
                    materialRep.deleteTemplateCollect(intent.id.toString())
                },
                { data: Any? ->
                    sendUiState {
                        val oldState = this
                        oldState.copy(
                            collectItemState = ItemRefreshState.RefreshItemSuccess(
                                oldState.collectItemState.updateFavorite(
                                    oldState.collectList,
                                    intent.id,
                                    false
                                )
                            )
                        )
                    }
                },
                { code: Int, msg: String ->
                    if (code != -1) {
                        sendUiEffect {
                            TemplateCollectEffect.ApiToastEffect(code)
                        }
                    }

                    msg?.let {
                        if (!it.trim().equals("null", true) && it.trim().length > 0)
                            sendUiEffect {
                                TemplateCollectEffect.ShowToastEffect(it)
                            }
                    }
                    // A failed removal restores favorite = true on the item.
                    sendUiState {
                        val oldState = this
                        oldState.copy(
                            collectItemState = ItemRefreshState.RefreshItemFail(
                                oldState.collectItemState.updateFavorite(
                                    oldState.collectList,
                                    intent.id,
                                    true
                                ),
                                "失败,${currentTimeMillis()}"
                            )
                        )
                    }
                })
        }
    }

    /**
     * Every intent goes to handleCollectIntent.
     */
    override fun handleIntent(intent: TemplateCollectIntent) {
        handleCollectIntent(intent)
    }
}
