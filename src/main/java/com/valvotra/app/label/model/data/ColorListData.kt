/*
 * Holds a name string and a color string, both reassignable.
 */
package com.valvotra.app.label.model.data

data class ColorListData (
    var name: String,
    var color: String
)
