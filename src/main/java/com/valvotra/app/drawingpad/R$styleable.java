/*
 * Index constants plus the attribute ID array they point into, for the VerticalTextView attribute
 * set.
 */
package com.valvotra.app.drawingpad;

public final class R$styleable {
    /**
     * Has no initializer, so it takes the default 0, which is the index of the first array entry.
     */
    public static int VerticalTextView_charSpacingExtra;
    public static int VerticalTextView_lineSpacingExtra = 1;
    public static int VerticalTextView_textLeftToRight = 2;
    public static int VerticalTextView_underLineColor = 3;
    public static int VerticalTextView_underLineText = 4;
    public static int VerticalTextView_underLineWidth = 5;
    public static int VerticalTextView_underlineOffset = 6;
    /**
     * Each entry equals the R$attr ID with the same suffix; for example, index 3 holds
     * underLineColor's ID.
     */
    public static int[] VerticalTextView = {2130903247, 2130903808, 2130904312, 2130904424, 2130904425, 2130904426,
            2130904427};

    private R$styleable() {
    }
}
