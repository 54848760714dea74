/*
 * Pairs each element kind with the lowercase string held in value.
 */
package com.valvotra.app.label.model.data

enum class ElementType(val value: String) {
    TEXT("text"),STICKER("sticker")
}
