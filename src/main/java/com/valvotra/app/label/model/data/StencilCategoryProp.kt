/*
 * Stencil category prop options, each holding its lowercase string value.
 */
package com.valvotra.app.label.model.data

enum class StencilCategoryProp(val value: String) {
    GENERAL("general"),
    TWO_INCH_EXCLUSIVE("two_inch_exclusive")
}
