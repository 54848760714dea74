/*
 * Maps color resource names to integer IDs, which callers pass to the resource lookup APIs to get
 * the actual color values. Every ID shares the 0x7f05 prefix, with 0x7f as the app package and
 * 0x05 as the type byte used for colors here. The low 16 bits are the entry index: bg is
 * 0x7f050021, so its entry is 0x21. The IDs are opaque handles, and only equality between them
 * carries meaning.
 */
package com.valvotra.app.label;

/**
 * Every field is a mutable public static int rather than a constant. A reference therefore
 * compiles to a field read and cannot appear as a case label in a switch statement.
 */
public final class R$color {
    public static int bg = 0x7f050021;
    public static int bg_color_ed = 0x7f050022;
    public static int bg_color_ed_60 = 0x7f050023;
    public static int bg_color_f9 = 0x7f050024;
    public static int bg_color_fa = 0x7f050025;
    public static int bg_color_fa_60 = 0x7f050026;
    public static int black = 0x7f050027;
    public static int blue = 0x7f050028;
    /**
     * Index gaps show the list is sparse: blue is 0x28 but bt_color_def is 0x2f, so adjacent names
     * do not imply adjacent IDs.
     */
    public static int bt_color_def = 0x7f05002f;
    public static int bt_color_enable_no = 0x7f050030;
    public static int bt_color_pre = 0x7f050031;
    public static int clickspan_color = 0x7f05003a;
    public static int colorAccent = 0x7f05003b;
    public static int colorPrimary = 0x7f05003c;
    public static int colorPrimaryDark = 0x7f05003d;
    public static int color_light_blue = 0x7f05003f;
    public static int color_on_surface_dark = 0x7f050040;
    public static int color_on_surface_light = 0x7f050041;
    public static int default_halo_color = 0x7f050042;
    public static int default_thumb_color = 0x7f050043;
    public static int default_ticks_color = 0x7f050044;
    public static int default_ticks_inactive_color = 0x7f050045;
    public static int default_track_color = 0x7f050046;
    public static int default_track_inactive_color = 0x7f050047;
    public static int deli_home_action_bar_color = 0x7f050048;
    public static int dull_blue = 0x7f050073;
    public static int dull_red = 0x7f050074;
    public static int gray_color = 0x7f05007c;
    public static int green = 0x7f05007d;
    public static int halo_color = 0x7f05007e;
    public static int hard_color = 0x7f05007f;
    public static int item_bg = 0x7f050082;
    public static int m3_demo_halo_color = 0x7f05009f;
    public static int m3_demo_thumb_color = 0x7f0500a0;
    public static int m3_demo_track_color = 0x7f0500a1;
    public static int m3_demo_track_inactive_color = 0x7f0500a2;
    /**
     * new_text_color jumps from 0xa2 to 0x315. Comparing or subtracting IDs tells nothing beyond
     * whether two of them are equal.
     */
    public static int new_text_color = 0x7f050315;
    public static int nifty_slider_thumb_shadow_color = 0x7f050316;
    public static int purple_200 = 0x7f05032a;
    public static int purple_500 = 0x7f05032b;
    public static int purple_700 = 0x7f05032c;
    public static int red = 0x7f05032d;
    public static int spinner_bg = 0x7f05033c;
    public static int teal_200 = 0x7f050343;
    public static int teal_700 = 0x7f050344;
    public static int transparent = 0x7f050347;
    public static int tv_color_31 = 0x7f050348;
    public static int tv_color_3b = 0x7f050349;
    public static int tv_color_3b_30 = 0x7f05034a;
    public static int tv_color_3c = 0x7f05034b;
    public static int tv_color_53 = 0x7f05034c;
    public static int tv_color_64 = 0x7f05034d;
    public static int tv_color_80 = 0x7f05034e;
    public static int tv_color_81 = 0x7f05034f;
    public static int tv_color_81_30 = 0x7f050350;
    public static int tv_color_ae = 0x7f050351;
    public static int tv_color_ae_30 = 0x7f050352;
    public static int tv_color_af = 0x7f050353;
    public static int tv_color_b8 = 0x7f050354;
    public static int tv_color_b8_60 = 0x7f050355;
    public static int tv_color_ce = 0x7f050356;
    public static int tv_color_ce_60 = 0x7f050357;
    public static int tv_color_d5 = 0x7f050358;
    public static int tv_color_d5_60 = 0x7f050359;
    public static int tv_color_e6 = 0x7f05035a;
    public static int tv_color_ea = 0x7f05035b;
    public static int tv_color_ea_80 = 0x7f05035c;
    public static int tv_color_ef = 0x7f05035d;
    public static int tv_color_f2 = 0x7f05035e;
    public static int tv_color_f2_30 = 0x7f05035f;
    public static int tv_color_f2_40 = 0x7f050360;
    public static int tv_color_f2_60 = 0x7f050361;
    public static int tv_color_f3 = 0x7f050362;
    public static int tv_color_fc_60 = 0x7f050363;
    public static int tv_color_fd = 0x7f050364;
    public static int txt_color = 0x7f050365;
    /**
     * white and its suffixed variants white_10, white_40 and white_60 take the consecutive indexes
     * 0x366 to 0x369. The base name and its variants are still four separate resources.
     */
    public static int white = 0x7f050366;
    public static int white_10 = 0x7f050367;
    public static int white_40 = 0x7f050368;
    public static int white_60 = 0x7f050369;
    public static int white_text_color = 0x7f05036a;
    public static int yellow = 0x7f05036b;

    /**
     * The private constructor means no instance is ever created; callers use the static IDs
     * directly.
     */
    private R$color() {
    }
}
