/*
 * Page counter that starts at 1, where nextPage adds one and reset returns it to 1.
 */
package com.valvotra.app.label.model.data

class PageInfo {
    var page: Int = 1
    var pageSize: Int = 20
    var offset: Int = 0
    var limit = 20

    fun isFirstPage() = page == 1

    fun nextPage() {
        page++
    }

    fun reset() {
        page = 1
    }
}
