/*
 * Holds the integer resource ID of the navigation graph nav_graph, 0x7f0f0000.
 */
package com.valvotra.app.label;

public final class R$navigation {
    public static int nav_graph = 0x7f0f0000;

    private R$navigation() {
    }
}
