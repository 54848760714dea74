/*
 * Exposes integer IDs for custom view attributes, one public static int per attribute, for code
 * that reads styled attributes from a layout or theme. Each value packs a package byte, a resource
 * type byte and a 16-bit entry index into one int. Every ID here shares the 0x7f03 prefix, where
 * 0x7f is the Android application package.
 */
package com.valvotra.app.label;

/**
 * The fields are not final, so javac does not inline them as constants. Each reference reads the
 * field at run time, and none can be used as a switch case label.
 */
public final class R$attr {
    /**
     * Entry indexes are not consecutive: canRightSwipe follows canLeftSwipe at 0xb9, but
     * contentView jumps to 0x16a. Never derive one attribute ID from another by arithmetic.
     */
    public static int canLeftSwipe = 0x7f0300b8;
    public static int canRightSwipe = 0x7f0300b9;
    public static int contentView = 0x7f03016a;
    public static int empty_view = 0x7f0301cb;
    public static int enableDrawHalo = 0x7f0301cc;
    public static int enableProgressAnim = 0x7f0301ce;
    public static int error_view = 0x7f0301e5;
    public static int fraction = 0x7f03023f;
    public static int haloColor = 0x7f030246;
    public static int haloRadius = 0x7f030247;
    public static int isConsecutiveProgress = 0x7f030276;
    public static int isTipViewClippingEnabled = 0x7f03027b;
    public static int leftMenuView = 0x7f0302f9;
    public static int loading_view = 0x7f030311;
    public static int rightMenuView = 0x7f03040b;
    public static int sliderTouchMode = 0x7f03045b;
    public static int thumbColor = 0x7f030505;
    public static int thumbElevation = 0x7f030506;
    public static int thumbHeight = 0x7f030507;
    public static int thumbRadius = 0x7f03050c;
    public static int thumbShadowColor = 0x7f03050d;
    public static int thumbStrokeColor = 0x7f03050e;
    public static int thumbStrokeWidth = 0x7f03050f;
    public static int thumbText = 0x7f030510;
    public static int thumbTextBold = 0x7f030511;
    public static int thumbTextColor = 0x7f030512;
    public static int thumbTextSize = 0x7f030514;
    public static int thumbVOffset = 0x7f030518;
    public static int thumbWidth = 0x7f030519;
    public static int thumbWithinTrackBounds = 0x7f03051a;
    public static int tickRadius = 0x7f030521;
    public static int ticksColor = 0x7f030525;
    public static int ticksColorInactive = 0x7f030526;
    public static int ticksVisible = 0x7f030527;
    public static int tipTextAutoChange = 0x7f03052b;
    public static int tipViewBackground = 0x7f03052c;
    public static int tipViewTextColor = 0x7f03052d;
    public static int tipViewVerticalOffset = 0x7f03052e;
    public static int tipViewVisible = 0x7f03052f;
    public static int trackColor = 0x7f03054d;
    public static int trackColorInactive = 0x7f03054f;
    public static int trackCornersRadius = 0x7f030551;
    public static int trackHeight = 0x7f030555;
    public static int trackInnerHPadding = 0x7f030556;
    public static int trackInnerVPadding = 0x7f030557;
    public static int trackSecondaryColor = 0x7f030559;
    public static int view_state = 0x7f030579;

    /**
     * The private constructor stops instantiation; the class only carries static IDs.
     */
    private R$attr() {
    }
}
