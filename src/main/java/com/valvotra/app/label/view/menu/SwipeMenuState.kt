package com.valvotra.app.label.view.menu

/**
 * Where an EasySwipeMenuLayout rests: its right menu shown, or closed.
 */
enum class SwipeMenuState {
    RIGHT_OPEN,
    CLOSE
}
