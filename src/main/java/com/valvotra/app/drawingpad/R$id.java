/*
 * Holds a single integer view ID, and the class cannot be instantiated.
 */
package com.valvotra.app.drawingpad;

public final class R$id {
    public static int tv_label_des = 2131232187;

    private R$id() {
    }
}
