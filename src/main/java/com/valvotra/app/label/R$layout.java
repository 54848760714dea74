/*
 * Lists integer IDs for layout resources: screens, fragments, list items, popups, guide pages and
 * tabs. Code passes one of these IDs to a layout inflater or content-view call to build the
 * matching view tree. All IDs share the 0x7f0b prefix, and the low 16 bits index the layout entry;
 * activity_main is 0x7f0b0025, entry 0x25. The IDs are opaque handles, and only equality between
 * them carries meaning.
 */
package com.valvotra.app.label;

/**
 * As non-final static ints, these fields are read at run time rather than folded into callers as
 * constants, and they cannot label switch cases.
 */
public final class R$layout {
    /**
     * From abs_load_error at 0x1c to view_load_more at 0x117, each field's ID is larger than the
     * one before it. Here the listed order matches ascending entry index.
     */
    public static int abs_load_error = 0x7f0b001c;
    public static int abs_load_loading = 0x7f0b001d;
    public static int activity_article = 0x7f0b001e;
    public static int activity_custom_error = 0x7f0b001f;
    /**
     * activity_defined is 0x20 and activity_flutter_ai is 0x22, skipping 0x21. An ID that falls
     * between two listed fields need not belong to any field here.
     */
    public static int activity_defined = 0x7f0b0020;
    public static int activity_flutter_ai = 0x7f0b0022;
    public static int activity_label_edit = 0x7f0b0023;
    public static int activity_layout_empty = 0x7f0b0024;
    public static int activity_main = 0x7f0b0025;
    public static int activity_suggestion = 0x7f0b0026;
    /**
     * custom_badge at 0x29 is followed by fragment_cache_clean at 0x3b, a gap of eighteen indexes;
     * gaps like this recur across the class.
     */
    public static int custom_badge = 0x7f0b0029;
    public static int fragment_cache_clean = 0x7f0b003b;
    public static int fragment_device_info = 0x7f0b003c;
    public static int fragment_flutter_ai = 0x7f0b003d;
    public static int fragment_font_type = 0x7f0b003e;
    public static int fragment_forget_ps = 0x7f0b003f;
    public static int fragment_frame_type = 0x7f0b0040;
    public static int fragment_home = 0x7f0b0041;
    public static int fragment_login = 0x7f0b0042;
    public static int fragment_login_record = 0x7f0b0043;
    public static int fragment_main = 0x7f0b0044;
    public static int fragment_material_font = 0x7f0b0045;
    public static int fragment_material_font_search = 0x7f0b0046;
    public static int fragment_material_frame = 0x7f0b0047;
    public static int fragment_material_frame_search = 0x7f0b0048;
    public static int fragment_material_lib = 0x7f0b0049;
    public static int fragment_material_recommend = 0x7f0b004a;
    public static int fragment_material_search = 0x7f0b004b;
    public static int fragment_material_sticker = 0x7f0b004c;
    public static int fragment_material_sticker_search = 0x7f0b004d;
    public static int fragment_material_template = 0x7f0b004e;
    public static int fragment_material_template_search = 0x7f0b004f;
    public static int fragment_me = 0x7f0b0050;
    public static int fragment_me_about = 0x7f0b0051;
    public static int fragment_me_feedback = 0x7f0b0052;
    public static int fragment_me_offline_print = 0x7f0b0053;
    public static int fragment_me_tutorial = 0x7f0b0054;
    public static int fragment_password_set = 0x7f0b0055;
    public static int fragment_print_calibration = 0x7f0b0056;
    public static int fragment_privacy_info = 0x7f0b0057;
    public static int fragment_record_common_label = 0x7f0b0058;
    public static int fragment_record_draft_his = 0x7f0b0059;
    public static int fragment_record_his = 0x7f0b005a;
    public static int fragment_record_print_his = 0x7f0b005b;
    public static int fragment_record_templat_collect = 0x7f0b005c;
    public static int fragment_setting = 0x7f0b005d;
    public static int fragment_setting_account = 0x7f0b005e;
    public static int fragment_setting_cancel_account = 0x7f0b005f;
    public static int fragment_setting_password = 0x7f0b0060;
    public static int fragment_simple = 0x7f0b0061;
    public static int fragment_sticker_type = 0x7f0b0062;
    public static int fragment_template_type = 0x7f0b0063;
    public static int fragment_text_rlv = 0x7f0b0064;
    public static int fragment_user_info = 0x7f0b0065;
    public static int fragment_user_info_det = 0x7f0b0066;
    public static int fragment_web = 0x7f0b0067;
    /**
     * fun_popup_loading at 0x68 sorts before the guide_ entries, so the popup layouts are not
     * grouped together by ID.
     */
    public static int fun_popup_loading = 0x7f0b0068;
    /**
     * The three guide_add_page entries are numbered one, three, two at 0x69, 0x6a and 0x6b. This
     * follows the alphabetical order of the words, not the numeric order they suggest.
     */
    public static int guide_add_page_one = 0x7f0b0069;
    public static int guide_add_page_three = 0x7f0b006a;
    public static int guide_add_page_two = 0x7f0b006b;
    /**
     * The same one, three, two numbering holds for guide_home_page and guide_label_edit. Page
     * order must not be inferred from these IDs.
     */
    public static int guide_home_page_one = 0x7f0b006c;
    public static int guide_home_page_three = 0x7f0b006d;
    public static int guide_home_page_two = 0x7f0b006e;
    public static int guide_label_batch_one = 0x7f0b006f;
    public static int guide_label_edit_one = 0x7f0b0070;
    public static int guide_label_edit_three = 0x7f0b0071;
    public static int guide_label_edit_two = 0x7f0b0072;
    public static int guide_template_page_one = 0x7f0b0073;
    public static int guide_template_page_three = 0x7f0b0074;
    public static int guide_template_page_two = 0x7f0b0075;
    /**
     * guide_template_page_two_2 at 0x76 is its own layout, distinct from guide_template_page_two
     * at 0x75.
     */
    public static int guide_template_page_two_2 = 0x7f0b0076;
    public static int include_device_log = 0x7f0b007a;
    public static int item_article = 0x7f0b007c;
    public static int item_banner = 0x7f0b007d;
    public static int item_barcode_type = 0x7f0b007e;
    public static int item_ble_device_list = 0x7f0b007f;
    public static int item_ble_device_msg = 0x7f0b0080;
    public static int item_ble_help_list = 0x7f0b0081;
    public static int item_category_business = 0x7f0b0082;
    public static int item_category_household = 0x7f0b0083;
    public static int item_home_label_his = 0x7f0b0084;
    public static int item_home_store = 0x7f0b0085;
    public static int item_label_bg_color = 0x7f0b0086;
    public static int item_label_frame_type = 0x7f0b0087;
    public static int item_label_size = 0x7f0b0088;
    public static int item_label_sticker_type = 0x7f0b0089;
    public static int item_label_template_type = 0x7f0b008a;
    public static int item_label_text_font = 0x7f0b008b;
    public static int item_loading_view = 0x7f0b008c;
    public static int item_login_record = 0x7f0b008d;
    public static int item_material_font = 0x7f0b008e;
    public static int item_material_frame = 0x7f0b008f;
    public static int item_material_search = 0x7f0b0090;
    public static int item_material_sticker = 0x7f0b0091;
    public static int item_material_template = 0x7f0b0092;
    public static int item_material_template_tab = 0x7f0b0093;
    public static int item_pic_select_clip = 0x7f0b0094;
    public static int item_pic_select_filter = 0x7f0b0095;
    public static int item_print_offline = 0x7f0b0096;
    public static int item_printer_pre_tab = 0x7f0b0097;
    public static int item_printer_reminder = 0x7f0b0098;
    public static int item_record_print_his = 0x7f0b0099;
    public static int item_template_collect = 0x7f0b009a;
    public static int layout_cl_tab_tools_barcode = 0x7f0b00a2;
    public static int layout_default_tip_view = 0x7f0b00a3;
    public static int layout_empty = 0x7f0b00a4;
    public static int list_view_item = 0x7f0b00a5;
    /**
     * permission_description_popup is 0xe0 right after list_view_item at 0xa5. This is the widest
     * gap between neighbouring fields in this class.
     */
    public static int permission_description_popup = 0x7f0b00e0;
    public static int pickerview_custom_area = 0x7f0b00e1;
    public static int pickerview_custom_time = 0x7f0b00e2;
    /**
     * popup_ble_connect is 0xe5 after pickerview_custom_time at 0xe2, so the popup_ run begins
     * after skipping two indexes.
     */
    public static int popup_ble_connect = 0x7f0b00e5;
    public static int popup_category_set = 0x7f0b00e6;
    public static int popup_contact_us = 0x7f0b00e7;
    public static int popup_create_label = 0x7f0b00e8;
    public static int popup_device_density = 0x7f0b00e9;
    public static int popup_firmware_update = 0x7f0b00ea;
    public static int popup_font_print = 0x7f0b00eb;
    public static int popup_frame_print = 0x7f0b00ec;
    public static int popup_gender = 0x7f0b00ed;
    public static int popup_label_batch = 0x7f0b00ee;
    public static int popup_label_cable_preview = 0x7f0b00ef;
    public static int popup_label_layer_move = 0x7f0b00f0;
    public static int popup_label_printer_calibration = 0x7f0b00f1;
    public static int popup_label_rename = 0x7f0b00f2;
    public static int popup_label_unauthorized = 0x7f0b00f3;
    public static int popup_label_unauthorized_app = 0x7f0b00f4;
    public static int popup_login_overdue = 0x7f0b00f5;
    public static int popup_offline_set = 0x7f0b00f6;
    public static int popup_permission_jump = 0x7f0b00f7;
    public static int popup_permission_pre = 0x7f0b00f8;
    public static int popup_pic_select = 0x7f0b00f9;
    public static int popup_print_adjusting = 0x7f0b00fa;
    public static int popup_print_reminder = 0x7f0b00fb;
    public static int popup_printer_pre = 0x7f0b00fc;
    public static int popup_printer_pre_dir = 0x7f0b00fd;
    public static int popup_privacy_again = 0x7f0b00fe;
    public static int popup_privacy_agreement = 0x7f0b00ff;
    public static int popup_reset_device = 0x7f0b0100;
    public static int popup_reset_ps = 0x7f0b0101;
    public static int popup_splash = 0x7f0b0102;
    public static int popup_stand_by_time = 0x7f0b0103;
    public static int popup_sticker_print = 0x7f0b0104;
    public static int popup_switch_dim = 0x7f0b0105;
    public static int popup_template_print = 0x7f0b0106;
    public static int popup_user_agreement = 0x7f0b0107;
    public static int popup_user_rename = 0x7f0b0108;
    /**
     * tab_tools_align is 0x115 after popup_user_rename at 0x108, and view_load_more follows at
     * 0x117, skipping 0x116.
     */
    public static int tab_tools_align = 0x7f0b0115;
    public static int view_load_more = 0x7f0b0117;

    /**
     * The private constructor means there are no instances; callers use the static IDs directly.
     */
    private R$layout() {
    }
}
