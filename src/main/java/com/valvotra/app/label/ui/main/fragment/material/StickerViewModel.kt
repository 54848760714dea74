/*
 * Turns sticker intents into repository requests and state updates. Category loading refills the
 * state's categoryList in place with a leading "全部" entry (id -1) followed by the fetched
 * categories, then publishes it. List loading builds a paged request map and publishes the result
 * with a timestamp. Both requests report failures as toast effects plus a fail state. Selecting a
 * category takes two emissions: the checked item is cleared first, and the new id is checked after
 * a short delay.
 */
package com.valvotra.app.label.ui.main.fragment.material

import androidx.lifecycle.viewModelScope
import com.valvotra.app.label.model.data.MaterialTabData
import com.valvotra.app.label.model.respository.MaterialLibRepository
import com.valvotra.app.mvi.base.BaseViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber

class StickerViewModel(materialRep: MaterialLibRepository) :
    BaseViewModel<StickerState, StickerIntent, StickerEffect>() {

    /**
     * Everything starts in its Init state with an empty category list, which the category handler
     * later fills in place.
     */
    override fun createInitialState(): StickerState = StickerState(
        MaterialListState.Init,
        StickerListState.StickerListInit,
        ItemRefreshState.Init,
        ArrayList()
    )

    private val repository: MaterialLibRepository = materialRep

    override fun handleIntent(intent: StickerIntent) {
        // Intents of any other type fall through every branch and do nothing.
        if (intent is StickerIntent.GetStickerCategory) {
            requestDataWithFlow(showLoading = false,
                request = {
                    repository.requestStickerCategoryData()
                },
                successCallback = { response ->
                    response?.let {
                        sendUiState {
                            val oldState = this
                            // The list is mutated rather than replaced, so clearing first keeps a
                            // repeated category request from stacking duplicate entries.
                            oldState.categoryList.clear()
                            // This entry is added checked and carries id -1, which the list
                            // request below treats as "no category filter".
                            oldState.categoryList.add(MaterialTabData("全部", -1, "GENERAL", true))
                            oldState.categoryList.addAll(response.list)
                            oldState.copy(categoryState = MaterialListState.SUCCESS(oldState.categoryList))
                        }
                    }
                }, failCallback = { code, message ->
                    Timber.i("failCallback:$code,$message")
                    if (code != -1) {
                        // Code -1 produces no code toast, though the message toast and fail state
                        // below still apply.
                        sendUiEffect {
                            StickerEffect.ApiToastEffect(code)
                        }
                    }
                    if (message != null && !message.trim().equals("null", true) && message.trim().isNotEmpty()) {
                        // A message toast is sent only when the message is non-null, not blank,
                        // and not the literal text "null" in any case.
                        sendUiEffect {
                            StickerEffect.ShowToastEffect(message)
                        }
                    }
                    sendUiState {
                        val oldState = this
                        // A null message becomes the text "null" here through toString.
                        oldState.copy(categoryState = MaterialListState.ListFail(message.toString()))
                    }
                }
            )
        } else if (intent is StickerIntent.GetStickerListInCategory) {
            // Example: page 2, pagesize 20, categoryId 5, name "star" sends {page=2, pagesize=20,
            // query={category_id=5, name=star}}. With categoryId -1 and name "全部", the query key
            // is left out entirely.
            requestDataWithFlow(showLoading = false,
                request = {
                    val map = mutableMapOf<String, Any>(
                        "page" to intent.page,
                        "pagesize" to intent.pagesize
                    )
                    val queryMap = LinkedHashMap<String, Any>()
                    if (intent.categoryId != -1L) {
                        queryMap["category_id"] = intent.categoryId
                    }
                    intent.name?.let {
                        if (!it.trim().equals("null", true)
                            && it.trim().isNotEmpty()
                            && it != "全部"
                        ) {
                            queryMap["name"] = it
                        }
                    }
                    if (queryMap.isNotEmpty()) {
                        map["query"] = queryMap
                    }
                    repository.requestStickerListData(map)
                },
                successCallback = { response ->
                    response?.let {
                        sendUiState {
                            val oldState = this
                            Timber.i(
                                "GetStickerListInCategory,${intent.name},${intent.categoryId},${response.list.size}"
                            )
                            // Each success is stamped with the current time, so two loads that
                            // return the same list still differ in that field.
                            oldState.copy(
                                listState = StickerListState.StickerListSuccess(
                                    it.list,
                                    System.currentTimeMillis()
                                )
                            )
                        }
                    }
                }, failCallback = { code, message ->
                    Timber.i("failCallback:$code,$message")
                    if (code != -1) {
                        sendUiEffect {
                            StickerEffect.ApiToastEffect(code)
                        }
                    }
                    if (message != null && !message.trim().equals("null", true) && message.trim().isNotEmpty()) {
                        sendUiEffect {
                            StickerEffect.ShowToastEffect(message)
                        }
                    }
                    sendUiState {
                        val oldState = this
                        oldState.copy(listState = StickerListState.StickerListFail("加载失败,${message}"))
                    }
                }
            )
        } else if (intent is StickerIntent.SelectStickerCategory) {
            Timber.i("点击tab栏的选中的:" + intent.id)
            // Step one unchecks whichever category is currently checked, passing -1 when none is.
            sendUiState {
                val oldState = this
                oldState.copy(
                    categoryItemUiState = ItemRefreshState.RefreshItemSuccess(
                        oldState.categoryItemUiState.updateItem(
                            oldState.categoryList, oldState.categoryList.find { it.cheched }?.let {
                                Timber.i("categoryList:" + it.category_name)
                                it.id
                            } ?: -1, false
                        )
                    )
                )
            }
            // Select the new category shortly after the previous one has been cleared
            viewModelScope.launch {
                // The 10 ms pause makes the check a separate emission that follows the uncheck,
                // rather than one merged update.
                delay(10)
                sendUiState {
                    val oldState = this
                    oldState.copy(
                        categoryItemUiState = ItemRefreshState.RefreshItemSuccess(
                            oldState.categoryItemUiState.updateItem(
                                oldState.categoryList, intent.id, true
                            )
                        )
                    )
                }

            }
        }
    }

}
