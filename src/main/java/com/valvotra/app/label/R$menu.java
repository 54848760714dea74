/*
 * Holds the integer resource ID of the bottom navigation menu, 0x7f0d0000.
 */
package com.valvotra.app.label;

public final class R$menu {
    public static int bottom_nav_menu = 0x7f0d0000;

    private R$menu() {
    }
}
