/*
 * Generic wrapper that holds a list of T in its list field.
 */
package com.valvotra.app.label.model.data

data class RequestDataList<T>(
    var list: List<T>,
)
