/*
 * Maps drawable names, such as icons and rectangle shapes, to integer resource IDs; the fields are
 * static but not final, so their values can be reassigned at run time.
 */
package com.valvotra.app.drawingpad;

public final class R$drawable {
    /**
     * The IDs rise in the same order as the fields are listed, from ic_addup down to the last
     * shape entry.
     */
    public static int ic_addup = 2131165437;
    public static int ic_copy = 2131165489;
    public static int ic_del = 2131165495;
    public static int ic_delete = 2131165497;
    public static int ic_draw = 2131165511;
    public static int ic_edit = 2131165512;
    public static int ic_error = 2131165517;
    public static int ic_launcher_round = 2131165559;
    public static int ic_placeholder_c = 2131165609;
    public static int ic_refresh = 2131165627;
    public static int ic_suoding_2 = 2131165706;
    public static int icon_sticker_add = 2131165740;
    public static int icon_sticker_delete = 2131165741;
    public static int icon_sticker_edit = 2131165742;
    public static int icon_sticker_scale = 2131165743;
    public static int icon_sticker_zoom = 2131165744;
    public static int shape_rect_bg_line_def = 2131165929;
    public static int shape_rect_bg_line_select = 2131165930;
    public static int shape_rect_grey106_alpha24 = 2131165952;

    /**
     * Private constructor, so the class only serves as a holder of static IDs.
     */
    private R$drawable() {
    }
}
