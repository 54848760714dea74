/*
 * Holds integer resource IDs for four slide animations, one static field per animation.
 */
package com.valvotra.app.label;

public final class R$anim {
    public static int slide_in_left = 0x7f010042;
    public static int slide_in_right = 0x7f010043;
    public static int slide_out_left = 0x7f010044;
    public static int slide_out_right = 0x7f010045;

    private R$anim() {
    }
}
