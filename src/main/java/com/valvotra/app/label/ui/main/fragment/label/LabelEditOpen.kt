/*
 * Declares six fixed constants with no fields or behaviour beyond enum defaults.
 */
package com.valvotra.app.label.ui.main.fragment.label

enum class LabelEditOpen {
    NEW_INTERVAL, NEW_CONTINUOUS, OPEN_TEMPLATE, OPEN_STICKER, OPEN_FRAME, OPEN_FONT
}
