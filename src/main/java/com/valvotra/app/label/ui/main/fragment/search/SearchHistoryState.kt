/*
 * Models the states of the search history list: the starting state, a loaded list that may be
 * null, and a failure carrying its error text.
 */
package com.valvotra.app.label.ui.main.fragment.search

import com.valvotra.app.label.model.data.SearchHisData

sealed class SearchHistoryState {
  data class Success(val list:List<SearchHisData>?):SearchHistoryState(){
    override fun toString() = "SUCCESS(list=$list)"
  }

  data object Init:SearchHistoryState() {
    override fun toString() = "INIT"
  }

  data class ListFail(val error: String) : SearchHistoryState()



}
