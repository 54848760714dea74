/*
 * Gson reads and writes the type, indexAndType and newValue fields under the short JSON keys t, p
 * and v.
 */
package com.valvotra.app.label.model.data

import com.google.gson.annotations.SerializedName

data class ContentElement(
    @SerializedName("t")
    var type: String,
    @SerializedName("p")
    var indexAndType: String,
    @SerializedName("v")
    var newValue: String
)
