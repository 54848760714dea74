/*
 * Holds a single integer XML resource ID, and the class cannot be instantiated.
 */
package com.valvotra.app.drawingpad;

public final class R$xml {
    public static int provider_paths = 2132082690;

    private R$xml() {
    }
}
