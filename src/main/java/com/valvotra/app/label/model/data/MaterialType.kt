/*
 * Maps each material kind to its string value; for example, FRAME carries "border".
 */
package com.valvotra.app.label.model.data

enum class MaterialType(val value: String) {
    TEMPLATE("stencil"),
    FRAME("border"),
    FONT("font"),
    STICKER("stickers")
}
