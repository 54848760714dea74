/*
 * Holds a single integer layout resource ID, and the class cannot be instantiated.
 */
package com.valvotra.app.drawingpad;

public final class R$layout {
    public static int label_text = 2131427488;

    private R$layout() {
    }
}
