/*
 * Supplies integer IDs for dimension resources such as sizes, margins, paddings and text sizes.
 * Callers resolve these IDs through the resource system to get values scaled for the current
 * screen density. Each ID is 0x7f06 followed by a 16-bit entry index. The field values are IDs,
 * not measurements: dp_10 holds 0x7f0600b7, and the number in its name has no arithmetic link to
 * that value.
 */
package com.valvotra.app.label;

/**
 * The fields are public, static and non-final, so every use reads the field at run time instead of
 * an inlined constant. None of them can serve as a switch case label.
 */
public final class R$dimen {
    /**
     * The first four entries take indexes 0x00 through 0x03, and the next field jumps to 0x55, so
     * indexes are not contiguous across the class.
     */
    public static int WheelIndicatorSize = 0x7f060000;
    public static int WheelItemSpace = 0x7f060001;
    public static int WheelItemTextSize = 0x7f060002;
    public static int WheelMargins = 0x7f060003;
    public static int action_bar_height = 0x7f060055;
    public static int action_bar_subtitle_size = 0x7f060056;
    public static int action_bar_title_size = 0x7f060057;
    public static int action_menu_text_size = 0x7f060058;
    public static int activity_horizontal_margin = 0x7f060059;
    public static int activity_vertical_margin = 0x7f06005a;
    public static int avatar_max_size = 0x7f06005c;
    public static int avatar_notification_size = 0x7f06005d;
    public static int avatar_size_45 = 0x7f06005e;
    public static int avatar_size_default = 0x7f06005f;
    public static int avatar_size_in_contact = 0x7f060060;
    public static int avatar_size_in_profile = 0x7f060061;
    public static int avatar_size_in_session = 0x7f060062;
    public static int big_text_size = 0x7f060063;
    public static int custom_dialog_padding_vertical = 0x7f06006f;
    public static int dark_line_size = 0x7f060073;
    public static int def_height = 0x7f060075;
    public static int deli_app_size_default = 0x7f060076;
    public static int deli_avatar_60_size = 0x7f060077;
    public static int deli_avatar_hug_size = 0x7f060078;
    public static int deli_avatar_max_size = 0x7f060079;
    public static int deli_avatar_max_size_without_border = 0x7f06007a;
    public static int deli_avatar_size_default = 0x7f06007b;
    public static int deli_avatar_size_default_with_border = 0x7f06007c;
    public static int deli_big_button_height = 0x7f06007d;
    public static int deli_main_edit_hint_text_size = 0x7f06007e;
    public static int deli_main_high_divider_height = 0x7f06007f;
    public static int deli_main_text_size = 0x7f060080;
    public static int design_bottom_navigation_active_text_size = 0x7f060084;
    public static int design_bottom_navigation_text_size = 0x7f06008d;
    public static int dialog_padding_vertical = 0x7f0600b1;
    public static int dialog_text_margin_horizontal = 0x7f0600b2;
    /**
     * The dp_ fields are listed in one order but numbered in another. dp_2_5 is 0xbb, between
     * dp_16 at 0xba and dp_20 at 0xbc, even though it is listed after dp_25.
     */
    public static int dp_0 = 0x7f0600b5;
    public static int dp_0_5 = 0x7f0600b6;
    public static int dp_10 = 0x7f0600b7;
    public static int dp_12 = 0x7f0600b8;
    public static int dp_15 = 0x7f0600b9;
    public static int dp_16 = 0x7f0600ba;
    public static int dp_20 = 0x7f0600bc;
    public static int dp_24 = 0x7f0600bd;
    public static int dp_25 = 0x7f0600be;
    public static int dp_2_5 = 0x7f0600bb;
    public static int dp_3 = 0x7f0600bf;
    public static int dp_30 = 0x7f0600c0;
    public static int dp_32 = 0x7f0600c1;
    public static int dp_35 = 0x7f0600c2;
    public static int dp_36 = 0x7f0600c3;
    public static int dp_4 = 0x7f0600c4;
    public static int dp_40 = 0x7f0600c6;
    public static int dp_45 = 0x7f0600c7;
    public static int dp_48 = 0x7f0600c8;
    /**
     * Likewise dp_4_5 is 0xc5, numerically between dp_4 at 0xc4 and dp_40 at 0xc6. Reading the
     * fields in listed order does not give ascending IDs.
     */
    public static int dp_4_5 = 0x7f0600c5;
    public static int dp_5 = 0x7f0600c9;
    public static int dp_50 = 0x7f0600ca;
    public static int dp_54 = 0x7f0600cb;
    public static int dp_55 = 0x7f0600cc;
    public static int dp_6 = 0x7f0600cd;
    public static int dp_60 = 0x7f0600ce;
    public static int dp_67 = 0x7f0600cf;
    public static int dp_70 = 0x7f0600d0;
    public static int dp_80 = 0x7f0600d1;
    public static int dp_9 = 0x7f0600d2;
    public static int dp_92 = 0x7f0600d3;
    public static int editor_size = 0x7f0600d4;
    public static int editor_text_tint_size = 0x7f0600d5;
    public static int fab_margin = 0x7f0600d6;
    public static int friend_map_bound_padding = 0x7f0600da;
    public static int friend_map_btn_height = 0x7f0600db;
    public static int isetting_item_height = 0x7f0600e3;
    public static int isetting_item_padding_left = 0x7f0600e4;
    public static int isetting_item_padding_right = 0x7f0600e5;
    public static int item_padding_left = 0x7f0600e6;
    public static int item_padding_right = 0x7f0600e7;
    public static int large_margin = 0x7f0600eb;
    public static int layout_high_padding_top_or_bottom = 0x7f0600ec;
    public static int layout_padding_left_or_right = 0x7f0600ed;
    public static int layout_padding_top_or_bottom = 0x7f0600ee;
    public static int light_line_size = 0x7f0600ef;
    /**
     * The index jumps from 0xef for light_line_size to 0x35f here. A loop over a numeric ID range
     * would not line up with these fields.
     */
    public static int nav_bar_height = 0x7f06035f;
    public static int nifty_slider_halo_radius = 0x7f060360;
    public static int nifty_slider_thumb_elevation = 0x7f060361;
    public static int nifty_slider_thumb_radius = 0x7f060362;
    public static int nifty_slider_tick_radius = 0x7f060363;
    public static int nifty_slider_track_height = 0x7f060364;
    public static int normal_margin = 0x7f060365;
    public static int normal_text_size = 0x7f060366;
    public static int one_and_a_half_grid_unit = 0x7f060376;
    /**
     * ratio_float is a dimension-type ID like every field here. The field holds only 0x7f06037c,
     * and the stored number must be fetched through the resource system.
     */
    public static int ratio_float = 0x7f06037c;
    /**
     * sp_14 and text_size_14 are separate entries with IDs 0x37e and 0x389. Equal numbers in their
     * names do not make them one resource.
     */
    public static int sp_14 = 0x7f06037e;
    public static int split_one_dip = 0x7f06037f;
    public static int split_one_pixels = 0x7f060380;
    public static int status_bar_height = 0x7f060381;
    public static int swipe_refresh_layout_offset_end = 0x7f060382;
    public static int swipe_refresh_layout_offset_start = 0x7f060383;
    public static int tab_layout_text_size = 0x7f060384;
    public static int text_size_10 = 0x7f060385;
    public static int text_size_11 = 0x7f060386;
    public static int text_size_12 = 0x7f060387;
    public static int text_size_13 = 0x7f060388;
    public static int text_size_14 = 0x7f060389;
    public static int text_size_15 = 0x7f06038a;
    public static int text_size_16 = 0x7f06038b;
    public static int text_size_17 = 0x7f06038c;
    public static int text_size_18 = 0x7f06038d;
    public static int text_size_19 = 0x7f06038e;
    public static int text_size_20 = 0x7f06038f;
    public static int text_size_21 = 0x7f060390;
    public static int text_size_24 = 0x7f060391;
    public static int text_size_25 = 0x7f060392;
    public static int text_size_30 = 0x7f060393;
    public static int text_size_32 = 0x7f060394;
    public static int text_size_35 = 0x7f060395;
    public static int text_size_37 = 0x7f060396;
    public static int text_size_40 = 0x7f060397;
    public static int text_size_45 = 0x7f060398;
    public static int text_size_46 = 0x7f060399;
    public static int text_size_55 = 0x7f06039a;
    /**
     * text_size_9 is 0x39b, after text_size_55 at 0x39a, while text_size_10 is 0x385. The sizes
     * are numbered by name text, not by numeric size.
     */
    public static int text_size_9 = 0x7f06039b;
    public static int text_small_size_ten_sp = 0x7f06039c;
    public static int thick_line_size = 0x7f06039d;
    public static int three_grid_unit = 0x7f06039e;
    public static int very_samll_text_size = 0x7f0603a7;

    /**
     * The private constructor means the class is a static holder and is never instantiated.
     */
    private R$dimen() {
    }
}
