/*
 * A picker entry holding a name and nested cities, each with area strings. The picker shows the
 * name, or empty text when it is null.
 */
package com.valvotra.app.label.model.data

import picker.PickerViewData

class AreaJsonBean : PickerViewData {
    var name: String? = null
    var city: List<CityBean>? = null

    override fun getPickerViewText(): String {
        return name ?: ""
    }

    class CityBean {
        var name: String? = null
        var area: List<String>? = null
    }
}
