/*
 * Holds a single integer color resource ID, and the class cannot be instantiated.
 */
package com.valvotra.app.drawingpad;

public final class R$color {
    public static int color_f2 = 2131034174;

    private R$color() {
    }
}
