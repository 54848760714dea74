/*
 * Integer resource IDs for custom view attributes; each field is a static but non-final int, and
 * the private constructor blocks instantiation.
 */
package com.valvotra.app.drawingpad;

public final class R$attr {
    public static int charSpacingExtra = 2130903247;
    public static int lineSpacingExtra = 2130903808;
    public static int textLeftToRight = 2130904312;
    public static int underLineColor = 2130904424;
    public static int underLineText = 2130904425;
    public static int underLineWidth = 2130904426;
    public static int underlineOffset = 2130904427;

    private R$attr() {
    }
}
