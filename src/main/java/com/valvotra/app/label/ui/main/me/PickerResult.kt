/*
 * INIT, FAIL with a Long time, or SUCCESS holding AreaJsonBean items plus string lists nested two
 * and three deep.
 */
package com.valvotra.app.label.ui.main.me

import com.valvotra.app.label.model.data.AreaJsonBean

sealed class PickerResult {

    data object INIT : PickerResult()
    data class SUCCESS(val options1: List<AreaJsonBean>, val options2: ArrayList<ArrayList<String>>, val options3: ArrayList<ArrayList<ArrayList<String>>>,) : PickerResult()
    data class FAIL(val time: Long) : PickerResult()
}
