/*
 * Attribute tables for three custom views, in the form obtainStyledAttributes takes. Each int[]
 * lists attribute resource ids in ascending order. Each index constant, named View_attribute,
 * gives that attribute's position in its view's array, and that position is the index to pass to
 * the TypedArray getters. Constants and array entries must stay paired: moving an id in an array
 * without renumbering its constants makes the getters read a different attribute. Like the arrays,
 * the constants are static but not final.
 */
package com.valvotra.app.label;

public final class R$styleable {
    /**
     * Indices into the six-entry EasySwipeMenuLayout array, running 0 to 5 in alphabetical order
     * of the attribute names.
     */
    public static int EasySwipeMenuLayout_canLeftSwipe = 0;
    public static int EasySwipeMenuLayout_canRightSwipe = 1;
    public static int EasySwipeMenuLayout_contentView = 2;
    public static int EasySwipeMenuLayout_fraction = 3;
    public static int EasySwipeMenuLayout_leftMenuView = 4;
    public static int EasySwipeMenuLayout_rightMenuView = 5;
    /**
     * Indices into the four-entry MultiStateLayout array, running 0 to 3.
     */
    public static int MultiStateLayout_empty_view = 0;
    public static int MultiStateLayout_error_view = 1;
    public static int MultiStateLayout_loading_view = 2;
    public static int MultiStateLayout_view_state = 3;
    /**
     * NiftySlider indices run 0 to 42 over a 43-entry array. The android_ attributes fill
     * positions 0 to 5 in the order of their ids, not their names. So value is at 0, layout_height
     * at 1, stepSize at 2 and hapticFeedbackEnabled at 3.
     */
    public static int NiftySlider_android_hapticFeedbackEnabled = 3;
    public static int NiftySlider_android_layout_height = 1;
    public static int NiftySlider_android_stepSize = 2;
    public static int NiftySlider_android_value = 0;
    public static int NiftySlider_android_valueFrom = 4;
    public static int NiftySlider_android_valueTo = 5;
    /**
     * The slider's own attributes follow from 6 in alphabetical order. For example, thumbColor at
     * 13 reads the fourteenth id in the NiftySlider array, and trackSecondaryColor at 42 reads the
     * last.
     */
    public static int NiftySlider_enableDrawHalo = 6;
    public static int NiftySlider_enableProgressAnim = 7;
    public static int NiftySlider_haloColor = 8;
    public static int NiftySlider_haloRadius = 9;
    public static int NiftySlider_isConsecutiveProgress = 10;
    public static int NiftySlider_isTipViewClippingEnabled = 11;
    public static int NiftySlider_sliderTouchMode = 12;
    public static int NiftySlider_thumbColor = 13;
    public static int NiftySlider_thumbElevation = 14;
    public static int NiftySlider_thumbHeight = 15;
    public static int NiftySlider_thumbRadius = 16;
    public static int NiftySlider_thumbShadowColor = 17;
    public static int NiftySlider_thumbStrokeColor = 18;
    public static int NiftySlider_thumbStrokeWidth = 19;
    public static int NiftySlider_thumbText = 20;
    public static int NiftySlider_thumbTextBold = 21;
    public static int NiftySlider_thumbTextColor = 22;
    public static int NiftySlider_thumbTextSize = 23;
    public static int NiftySlider_thumbVOffset = 24;
    public static int NiftySlider_thumbWidth = 25;
    public static int NiftySlider_thumbWithinTrackBounds = 26;
    public static int NiftySlider_tickRadius = 27;
    public static int NiftySlider_ticksColor = 28;
    public static int NiftySlider_ticksColorInactive = 29;
    public static int NiftySlider_ticksVisible = 30;
    public static int NiftySlider_tipTextAutoChange = 31;
    public static int NiftySlider_tipViewBackground = 32;
    public static int NiftySlider_tipViewTextColor = 33;
    public static int NiftySlider_tipViewVerticalOffset = 34;
    public static int NiftySlider_tipViewVisible = 35;
    public static int NiftySlider_trackColor = 36;
    public static int NiftySlider_trackColorInactive = 37;
    public static int NiftySlider_trackCornersRadius = 38;
    public static int NiftySlider_trackHeight = 39;
    public static int NiftySlider_trackInnerHPadding = 40;
    public static int NiftySlider_trackInnerVPadding = 41;
    public static int NiftySlider_trackSecondaryColor = 42;
    public static int[] EasySwipeMenuLayout = {2130903224, 2130903225, 2130903402, 2130903615, 2130903801, 2130904075};
    public static int[] MultiStateLayout = {2130903499, 2130903525, 2130903825, 2130904441};
    public static int[] NiftySlider = {16842788, 16842997, 16843078, 16843358, 16843486, 16843487, 2130903500, 2130903502, 2130903622, 2130903623, 2130903670, 2130903675, 2130904155, 2130904325, 2130904326, 2130904327, 2130904332, 2130904333, 2130904334, 2130904335, 2130904336, 2130904337, 2130904338, 2130904340, 2130904344, 2130904345, 2130904346, 2130904353, 2130904357, 2130904358, 2130904359, 2130904363, 2130904364, 2130904365, 2130904366, 2130904367, 2130904397, 2130904399, 2130904401, 2130904405, 2130904406, 2130904407, 2130904409};

    private R$styleable() {
    }
}
