/*
 * Holds the integer ids that Android code uses to refer to views, layout parts and navigation
 * entries by name rather than by raw number. Callers read the static fields directly, for example
 * when passing an id to findViewById or a navigation call, and compare results against them with
 * ==. The fields run in ASCII order of their names, and their values rise in that same order down
 * the whole list. No method reads or writes shared state here. The only rule for callers is to use
 * the field matching the exact name wanted, because even near-identical names carry different
 * values.
 */
package com.valvotra.app.label;

/**
 * The class is final and its only constructor is private, so it can be neither subclassed nor
 * instantiated; every use goes through the static fields. The fields are not declared final, so
 * Java does not treat them as compile-time constants. They therefore cannot serve as case labels
 * in a switch statement, and callers that branch on an id need an if/else chain. Because each
 * field is public and assignable, code should treat them as read-only: an assignment would change
 * what every later lookup in the process receives.
 */
public final class R$id {
  /**
   * In Android's packed resource id layout, the top byte is the package, the next byte is the
   * resource type, and the low 16 bits are the entry index. Here 0x7f080014 splits into package
   * 0x7f, type 0x08 and entry 0x0014, which is 20. As a signed int it equals 2130706432 + 524288 +
   * 20 = 2131230740. That decimal form is what appears when the id is printed. Every field in this
   * class shares the high half 0x7f08.
   */
  public static int aboutUsFragment = 0x7f080014;

  /**
   * accountFragment sorts after aboutUsFragment because 'c' follows 'b', and its value 0x7f080037
   * is correspondingly larger than 0x7f080014. The entries 0x14 and 0x37 lie 35 apart, and no
   * field here holds any value between them. Ids are therefore not contiguous, and code must never
   * derive one id from another by adding or subtracting.
   */
  public static int accountFragment = 0x7f080037;

  /**
   * This value, 0x7f080042, differs from cancelAccountFragment's 0x7f0800de, even though both
   * names contain the same word. Code that expects one must not be handed the other, because a
   * lookup on the wrong number finds a different entry or none at all.
   */
  public static int action_cancelAccountFragment_pop = 0x7f080042;

  /**
   * action_global_aboutUsFragment is 0x7f080046 and aboutUsFragment is 0x7f080014, a difference of
   * 0x32, or 50. They are separate ids, not aliases. Whichever call consumes this value must
   * receive this field, not the shorter-named one.
   */
  public static int action_global_aboutUsFragment = 0x7f080046;

  /**
   * The action_global_ names form an unbroken run of 24 values, from 0x7f080046 through
   * 0x7f08005d. No other field here sorts between them, so each value is exactly one more than the
   * field above. That one-step spacing holds only inside this run; the next field,
   * action_passwordSetFragment_pop, jumps to 0x64.
   */
  public static int action_global_accountFragment = 0x7f080047;

  public static int action_global_cacheCleanFragment = 0x7f080048;

  public static int action_global_cancelAccountFragment = 0x7f080049;

  public static int action_global_commonLabelFragment = 0x7f08004a;

  public static int action_global_deviceInfoFragment = 0x7f08004b;

  public static int action_global_feedbackFragment = 0x7f08004c;

  public static int action_global_flutterAiFragment = 0x7f08004d;

  /**
   * Mixed-case names still follow plain ASCII order. Here "forget" sorts after "flutter" because
   * 'o' follows 'l', which is why this id, 0x4e, is one above action_global_flutterAiFragment's
   * 0x4d.
   */
  public static int action_global_forgetPasswordFragment = 0x7f08004e;

  public static int action_global_loginFragment = 0x7f08004f;

  public static int action_global_loginRecordFragment = 0x7f080050;

  public static int action_global_offlinePrintFragment = 0x7f080051;

  public static int action_global_passwordSetFragment = 0x7f080052;

  public static int action_global_printCalibrationFragment = 0x7f080053;

  public static int action_global_printHisFragment = 0x7f080054;

  public static int action_global_privacyInfoFragment = 0x7f080055;

  public static int action_global_searchFragment = 0x7f080056;

  public static int action_global_settingFragment = 0x7f080057;

  public static int action_global_settingPasswordFragment = 0x7f080058;

  public static int action_global_templateCollectFragment = 0x7f080059;

  public static int action_global_tutorialFragment = 0x7f08005a;

  public static int action_global_userInfoDetailedListFragment = 0x7f08005b;

  public static int action_global_userInfoFragment = 0x7f08005c;

  public static int action_global_webFragment = 0x7f08005d;

  /**
   * Three names share the prefix action_passwordSetFragment_pop and take the consecutive values
   * 0x64, 0x65 and 0x66. The bare name comes first because a shorter name sorts before any longer
   * name that extends it. The _account and _login variants are distinct ids, so a caller must pick
   * the exact suffix it needs.
   */
  public static int action_passwordSetFragment_pop = 0x7f080064;

  public static int action_passwordSetFragment_pop_account = 0x7f080065;

  public static int action_passwordSetFragment_pop_login = 0x7f080066;

  /**
   * Every value here has the form 0x7f08xxxx, so none equals 0 or View.NO_ID (-1). A caller can
   * therefore use either of those as a "no id" marker without colliding with a real field. The top
   * bit is clear in every value, so each id is a positive int, and signed comparisons order them
   * the same way as the hex listing.
   */
  public static int back_img = 0x7f080082;

  public static int badge = 0x7f080086;

  /**
   * Names ending in _cancel and _sure come in adjacent pairs with values one apart, here 0x99 and
   * 0x9a. A click handler that serves both must compare against each exact field. A range test or
   * an offset from one id would tie it to the current numbering, which has no fixed spacing across
   * the file.
   */
  public static int bt_agreement_cancel = 0x7f080099;

  public static int bt_agreement_sure = 0x7f08009a;

  public static int bt_cache_all = 0x7f08009b;

  public static int bt_cache_app = 0x7f08009c;

  public static int bt_cache_material = 0x7f08009d;

  public static int bt_category_business = 0x7f08009e;

  public static int bt_category_household = 0x7f08009f;

  public static int bt_contact_us_cancel = 0x7f0800a0;

  public static int bt_contact_us_sure = 0x7f0800a1;

  public static int bt_custom_error_cancel = 0x7f0800a2;

  public static int bt_custom_error_sure = 0x7f0800a3;

  /**
   * bt_device_del (0xa4) and bt_feedback_copy (0xa5) are neighbours only because of name order.
   * Value adjacency says nothing about where the matching views live, so id order must not be used
   * to group related controls.
   */
  public static int bt_device_del = 0x7f0800a4;

  public static int bt_feedback_copy = 0x7f0800a5;

  public static int bt_font_print_edit = 0x7f0800a6;

  public static int bt_frame_print_edit = 0x7f0800a7;

  public static int bt_guide_next = 0x7f0800a8;

  /**
   * The bt_head_ names run from 0xa9 to 0xaf with no gaps. bt_head_label_add is followed directly
   * by its longer forms _add_ai and _add_tips, and then by bt_head_label_ai. This follows the rule
   * that an extended name sorts straight after its base when no other name comes between them.
   */
  public static int bt_head_continue_cancel = 0x7f0800a9;

  public static int bt_head_continue_sure = 0x7f0800aa;

  public static int bt_head_label_add = 0x7f0800ab;

  public static int bt_head_label_add_ai = 0x7f0800ac;

  public static int bt_head_label_add_tips = 0x7f0800ad;

  public static int bt_head_label_ai = 0x7f0800ae;

  public static int bt_head_print_add = 0x7f0800af;

  public static int bt_help_retry = 0x7f0800b0;

  public static int bt_login_login = 0x7f0800b1;

  public static int bt_login_overdue_sure = 0x7f0800b2;

  public static int bt_permission_jump_cancel = 0x7f0800b3;

  public static int bt_permission_jump_sure = 0x7f0800b4;

  public static int bt_permission_pre_cancel = 0x7f0800b5;

  public static int bt_permission_pre_sure = 0x7f0800b6;

  public static int bt_print_calibration = 0x7f0800b7;

  public static int bt_print_his_del = 0x7f0800b8;

  public static int bt_print_offline = 0x7f0800b9;

  public static int bt_printer_pre_cancel = 0x7f0800ba;

  public static int bt_printer_pre_sure = 0x7f0800bb;

  public static int bt_printer_reminder_sure = 0x7f0800bc;

  public static int bt_privacy_again_cancel = 0x7f0800bd;

  public static int bt_privacy_again_sure = 0x7f0800be;

  public static int bt_privacy_agreement_cancel = 0x7f0800bf;

  public static int bt_privacy_agreement_sure = 0x7f0800c0;

  public static int bt_ps_set_login = 0x7f0800c1;

  public static int bt_register_login = 0x7f0800c2;

  public static int bt_reset_cancel = 0x7f0800c3;

  public static int bt_reset_sure = 0x7f0800c4;

  public static int bt_search_cancel = 0x7f0800c5;

  public static int bt_setting_cancel = 0x7f0800c6;

  public static int bt_setting_cancel_sure = 0x7f0800c7;

  public static int bt_setting_logout = 0x7f0800c8;

  public static int bt_sticker_print_edit = 0x7f0800c9;

  public static int bt_sticker_tools_edit = 0x7f0800ca;

  public static int bt_tab_print = 0x7f0800cb;

  public static int bt_tab_tools_bg_upload = 0x7f0800cc;

  public static int bt_template_play = 0x7f0800cd;

  public static int bt_template_print = 0x7f0800ce;

  public static int bt_template_print_edit = 0x7f0800cf;

  public static int bt_unauthorized_cancel = 0x7f0800d0;

  public static int bt_unauthorized_sure = 0x7f0800d1;

  public static int bt_update_edit = 0x7f0800d2;

  /**
   * A short name like button can be reused by views in several layouts while still holding the
   * single value 0x7f0800d9. findViewById returns the searched view itself or the first match in
   * its subtree. The view found therefore depends on which hierarchy the call starts from, not on
   * this field alone.
   */
  public static int button = 0x7f0800d9;

  public static int cacheCleanFragment = 0x7f0800db;

  /**
   * cancelAccountFragment (0xde) sits after cacheCleanFragment (0xdb) because "can" sorts after
   * "cac". The two values skipped between them belong to no field here.
   */
  public static int cancelAccountFragment = 0x7f0800de;

  public static int cb_barcode_type = 0x7f0800e1;

  public static int cb_create_label_continuous = 0x7f0800e2;

  public static int cb_create_label_gap = 0x7f0800e3;

  /**
   * The three cb_device_density_ names sort as high, low, middle, alphabetically, giving 0xe4,
   * 0xe5 and 0xe6. Value order here follows the spelling of the names, not any ranking the words
   * might suggest, so numeric comparison between these ids carries no meaning.
   */
  public static int cb_device_density_high = 0x7f0800e4;

  public static int cb_device_density_low = 0x7f0800e5;

  public static int cb_device_density_middle = 0x7f0800e6;

  public static int cb_element_mirror = 0x7f0800e7;

  public static int cb_element_preview = 0x7f0800e8;

  public static int cb_element_reset = 0x7f0800e9;

  public static int cb_element_rotate = 0x7f0800ea;

  public static int cb_head_size = 0x7f0800eb;

  public static int cb_label_size_title = 0x7f0800ec;

  public static int cb_layer_move_down = 0x7f0800ed;

  public static int cb_layer_move_lock = 0x7f0800ee;

  public static int cb_layer_move_up = 0x7f0800ef;

  public static int cb_login_agreement = 0x7f0800f0;

  public static int cb_login_ps_view = 0x7f0800f1;

  public static int cb_print_his_select = 0x7f0800f2;

  public static int cb_printer_size_tr = 0x7f0800f3;

  public static int cb_ps_set_ps_view = 0x7f0800f4;

  /**
   * cb_ps_set_ps_view is 0xf4 and cb_ps_set_ps_view_set_sure is 0xf5. The names differ only by a
   * trailing suffix, yet each identifies its own entry. Copying the shorter name where the longer
   * one is meant still compiles but resolves to a different view.
   */
  public static int cb_ps_set_ps_view_set_sure = 0x7f0800f5;

  public static int cb_register_agreement = 0x7f0800f6;

  public static int cb_setting_cancel_agreement = 0x7f0800f7;

  public static int cb_setting_ps_old_view = 0x7f0800f8;

  public static int cb_tab_tools_barcode_arrow = 0x7f0800f9;

  public static int cb_tab_tools_barcode_bottom = 0x7f0800fa;

  public static int cb_tab_tools_barcode_center = 0x7f0800fb;

  public static int cb_tab_tools_barcode_top = 0x7f0800fc;

  public static int cb_tab_tools_graffiti_brush = 0x7f0800fd;

  public static int cb_tab_tools_graffiti_eraser = 0x7f0800fe;

  public static int cb_tab_tools_graffiti_restore = 0x7f0800ff;

  public static int cb_tab_tools_graffiti_rev = 0x7f080100;

  public static int cb_tab_tools_qrcode_scan = 0x7f080101;

  public static int cb_tab_tools_qrcode_text = 0x7f080102;

  public static int cb_tab_tools_qrcode_url = 0x7f080103;

  /**
   * Each cb_tab_tools_text_style_ name has an _align twin directly after it, for example _center
   * at 0x104 and _center_align at 0x105. The pairs interleave as center, center_align, hor,
   * hor_align, and so on through ver_align at 0x10f. Every one of the twelve is a separate id.
   */
  public static int cb_tab_tools_text_style_center = 0x7f080104;

  public static int cb_tab_tools_text_style_center_align = 0x7f080105;

  public static int cb_tab_tools_text_style_hor = 0x7f080106;

  public static int cb_tab_tools_text_style_hor_align = 0x7f080107;

  public static int cb_tab_tools_text_style_left = 0x7f080108;

  public static int cb_tab_tools_text_style_left_align = 0x7f080109;

  public static int cb_tab_tools_text_style_rad = 0x7f08010a;

  public static int cb_tab_tools_text_style_rad_align = 0x7f08010b;

  public static int cb_tab_tools_text_style_right = 0x7f08010c;

  public static int cb_tab_tools_text_style_right_align = 0x7f08010d;

  public static int cb_tab_tools_text_style_ver = 0x7f08010e;

  public static int cb_tab_tools_text_style_ver_align = 0x7f08010f;

  public static int cb_tab_tools_time_day = 0x7f080110;

  public static int cb_tab_tools_time_hour = 0x7f080111;

  public static int cb_template_collect_state = 0x7f080112;

  public static int cb_template_print_collect = 0x7f080113;

  /**
   * The cl_ names occupy one unbroken run of 150 values, from 0x7f080120 through 0x7f0801b5.
   * Within this run the spacing is exactly one. It still cannot be relied on, because any name
   * added in alphabetical position would shift every later value by one.
   */
  public static int cl_about_body = 0x7f080120;

  public static int cl_ble_connect = 0x7f080121;

  public static int cl_ble_help = 0x7f080122;

  public static int cl_ble_help2 = 0x7f080123;

  public static int cl_ble_search = 0x7f080124;

  public static int cl_ble_select = 0x7f080125;

  public static int cl_ble_select_dev = 0x7f080126;

  public static int cl_blog = 0x7f080127;

  public static int cl_body = 0x7f080128;

  public static int cl_body_copy = 0x7f080129;

  public static int cl_cache_all = 0x7f08012a;

  public static int cl_cache_app = 0x7f08012b;

  public static int cl_cache_body = 0x7f08012c;

  public static int cl_cache_clean = 0x7f08012d;

  public static int cl_cache_material = 0x7f08012e;

  public static int cl_calibration = 0x7f08012f;

  public static int cl_calibration_init = 0x7f080130;

  public static int cl_category_body = 0x7f080131;

  public static int cl_category_body_pop = 0x7f080132;

  public static int cl_collect = 0x7f080133;

  public static int cl_common = 0x7f080134;

  public static int cl_content_body = 0x7f080135;

  /**
   * cl_content_body (0x135) and cl_content_loading (0x136) differ by one, as do the neighbouring
   * pairs that follow. Code that swaps content in and out by id must keep each field distinct and
   * never compute one from the other.
   */
  public static int cl_content_loading = 0x7f080136;

  public static int cl_create_label_continuous = 0x7f080137;

  public static int cl_create_label_gap = 0x7f080138;

  public static int cl_custom_error = 0x7f080139;

  public static int cl_device = 0x7f08013a;

  public static int cl_device_info = 0x7f08013b;

  public static int cl_device_log = 0x7f08013c;

  public static int cl_device_state = 0x7f08013d;

  public static int cl_empty = 0x7f08013e;

  public static int cl_feedback_body = 0x7f08013f;

  public static int cl_flutter_ai = 0x7f080140;

  public static int cl_font_type = 0x7f080141;

  public static int cl_forget = 0x7f080142;

  public static int cl_head_continue_fixed = 0x7f080143;

  public static int cl_head_continue_select = 0x7f080144;

  public static int cl_head_gap_select = 0x7f080145;

  public static int cl_head_new_canvas = 0x7f080146;

  public static int cl_head_size = 0x7f080147;

  public static int cl_home = 0x7f080148;

  public static int cl_home_body = 0x7f080149;

  public static int cl_home_label_body = 0x7f08014a;

  public static int cl_home_print_his_empty = 0x7f08014b;

  public static int cl_layer_body = 0x7f08014c;

  public static int cl_login = 0x7f08014d;

  public static int cl_login_body = 0x7f08014e;

  public static int cl_login_code = 0x7f08014f;

  public static int cl_login_ps = 0x7f080150;

  public static int cl_login_record = 0x7f080151;

  public static int cl_main = 0x7f080152;

  public static int cl_material_lib = 0x7f080153;

  public static int cl_me_about = 0x7f080154;

  public static int cl_me_body = 0x7f080155;

  public static int cl_me_common_label = 0x7f080156;

  public static int cl_me_course = 0x7f080157;

  public static int cl_me_feedback = 0x7f080158;

  public static int cl_me_hardware = 0x7f080159;

  public static int cl_me_offline_print = 0x7f08015a;

  public static int cl_me_print_adjusting = 0x7f08015b;

  public static int cl_me_service = 0x7f08015c;

  public static int cl_me_setting = 0x7f08015d;

  public static int cl_me_software = 0x7f08015e;

  public static int cl_me_template = 0x7f08015f;

  public static int cl_me_tutorial = 0x7f080160;

  /**
   * The cl_offline_ names alternate between a base and its _set form: one, one_set, two, two_set,
   * at 0x161 to 0x164. The digits in the names are spelled out and sort alphabetically, so "two"
   * follows "one" here only because 't' follows 'o'.
   */
  public static int cl_offline_one = 0x7f080161;

  public static int cl_offline_one_set = 0x7f080162;

  public static int cl_offline_two = 0x7f080163;

  public static int cl_offline_two_set = 0x7f080164;

  public static int cl_print_his = 0x7f080165;

  public static int cl_print_his_body = 0x7f080166;

  public static int cl_print_his_body_info = 0x7f080167;

  public static int cl_print_his_manage = 0x7f080168;

  public static int cl_print_his_swipe = 0x7f080169;

  public static int cl_privacy_info = 0x7f08016a;

  public static int cl_privacy_info_privacy = 0x7f08016b;

  public static int cl_privacy_info_sdk = 0x7f08016c;

  public static int cl_privacy_info_user = 0x7f08016d;

  public static int cl_privacy_info_user_info = 0x7f08016e;

  public static int cl_ps_set = 0x7f08016f;

  public static int cl_ps_set_body = 0x7f080170;

  public static int cl_ps_set_ps_set = 0x7f080171;

  public static int cl_ps_set_ps_set_sure = 0x7f080172;

  public static int cl_ps_set_success = 0x7f080173;

  public static int cl_recommend_body = 0x7f080174;

  public static int cl_record_his = 0x7f080175;

  public static int cl_register_body = 0x7f080176;

  public static int cl_register_code = 0x7f080177;

  public static int cl_search = 0x7f080178;

  public static int cl_search_body = 0x7f080179;

  public static int cl_setting = 0x7f08017a;

  public static int cl_setting_account = 0x7f08017b;

  public static int cl_setting_cancel = 0x7f08017c;

  public static int cl_setting_cancel_code = 0x7f08017d;

  public static int cl_setting_cancel_init = 0x7f08017e;

  public static int cl_setting_print_account = 0x7f08017f;

  public static int cl_setting_print_cache = 0x7f080180;

  public static int cl_setting_print_cancel = 0x7f080181;

  public static int cl_setting_print_phone = 0x7f080182;

  public static int cl_setting_print_privacy = 0x7f080183;

  public static int cl_setting_print_ps = 0x7f080184;

  public static int cl_setting_print_try = 0x7f080185;

  public static int cl_setting_ps = 0x7f080186;

  public static int cl_setting_ps_old = 0x7f080187;

  public static int cl_setting_ps_old_set = 0x7f080188;

  public static int cl_tab_print = 0x7f080189;

  public static int cl_tab_tools = 0x7f08018a;

  public static int cl_tab_tools_align = 0x7f08018b;

  public static int cl_tab_tools_align_left = 0x7f08018c;

  public static int cl_tab_tools_align_right = 0x7f08018d;

  public static int cl_tab_tools_barcode = 0x7f08018e;

  public static int cl_tab_tools_barcode_style = 0x7f08018f;

  public static int cl_tab_tools_bg = 0x7f080190;

  public static int cl_tab_tools_frame = 0x7f080191;

  public static int cl_tab_tools_graffiti = 0x7f080192;

  public static int cl_tab_tools_line = 0x7f080193;

  public static int cl_tab_tools_line_style = 0x7f080194;

  public static int cl_tab_tools_qrcode = 0x7f080195;

  public static int cl_tab_tools_qrcode_style = 0x7f080196;

  public static int cl_tab_tools_sticker = 0x7f080197;

  public static int cl_tab_tools_template = 0x7f080198;

  public static int cl_tab_tools_text = 0x7f080199;

  public static int cl_tab_tools_text_edit = 0x7f08019a;

  public static int cl_tab_tools_text_edit_bulk = 0x7f08019b;

  public static int cl_tab_tools_text_font = 0x7f08019c;

  public static int cl_tab_tools_text_move = 0x7f08019d;

  public static int cl_tab_tools_text_style = 0x7f08019e;

  public static int cl_tab_tools_text_style_font_bold = 0x7f08019f;

  public static int cl_tab_tools_text_style_font_italic = 0x7f0801a0;

  public static int cl_tab_tools_text_style_font_size = 0x7f0801a1;

  public static int cl_tab_tools_text_style_font_underline = 0x7f0801a2;

  public static int cl_tab_tools_text_style_left = 0x7f0801a3;

  public static int cl_tab_tools_text_style_line_size = 0x7f0801a4;

  public static int cl_tab_tools_text_style_right = 0x7f0801a5;

  public static int cl_tab_tools_time = 0x7f0801a6;

  public static int cl_tab_tools_time_style = 0x7f0801a7;

  public static int cl_template_tab_item = 0x7f0801a8;

  public static int cl_unauthorized_one = 0x7f0801a9;

  public static int cl_unauthorized_two = 0x7f0801aa;

  public static int cl_update_success = 0x7f0801ab;

  public static int cl_user_info = 0x7f0801ac;

  public static int cl_user_info_des = 0x7f0801ad;

  public static int cl_user_info_print_area = 0x7f0801ae;

  public static int cl_user_info_print_birthday = 0x7f0801af;

  public static int cl_user_info_print_icon = 0x7f0801b0;

  public static int cl_user_info_print_login = 0x7f0801b1;

  public static int cl_user_info_print_name = 0x7f0801b2;

  public static int cl_user_info_print_phone = 0x7f0801b3;

  public static int cl_user_info_print_sex = 0x7f0801b4;

  public static int cl_web = 0x7f0801b5;

  /**
   * collect (0x1bf) comes after cl_web (0x1b5). Lowercase "co" sorts after "cl_" because 'o'
   * (0x6f) is greater than 'l' (0x6c). The nine values between them belong to no field in this
   * class.
   */
  public static int collect = 0x7f0801bf;

  public static int commonLabelFragment = 0x7f0801c2;

  public static int content = 0x7f0801c7;

  public static int csl_body = 0x7f0801d2;

  public static int ctv_login_code = 0x7f0801d3;

  public static int ctv_register_code = 0x7f0801d4;

  public static int day = 0x7f0801de;

  public static int decv_body = 0x7f0801e2;

  public static int deviceInfoFragment = 0x7f0801eb;

  /**
   * disableClickTouch (0x1f5) sorts before disableTouch (0x1fa) because 'C' (0x43) is less than
   * 'T' (0x54). The gap of five between them belongs to no field here.
   */
  public static int disableClickTouch = 0x7f0801f5;

  public static int disableTouch = 0x7f0801fa;

  /**
   * elementView is 0x20e and elementView_copy is 0x20f. Like the other base and suffixed pairs,
   * they are distinct ids, and a lookup using one never finds the view tagged with the other.
   */
  public static int elementView = 0x7f08020e;

  public static int elementView_copy = 0x7f08020f;

  public static int empty = 0x7f080211;

  public static int error = 0x7f080218;

  public static int esml_print_his = 0x7f08021a;

  public static int et_head_fixed_des = 0x7f08021b;

  public static int et_head_search = 0x7f08021c;

  public static int et_login_code = 0x7f08021d;

  public static int et_login_phone = 0x7f08021e;

  public static int et_login_ps = 0x7f08021f;

  public static int et_printer_size_des = 0x7f080220;

  public static int et_ps_set_ps = 0x7f080221;

  public static int et_ps_set_ps_set_sure = 0x7f080222;

  public static int et_register_code = 0x7f080223;

  public static int et_register_phone = 0x7f080224;

  public static int et_rename_des = 0x7f080225;

  public static int et_setting_ps_old = 0x7f080226;

  public static int et_tab_tools_barcode_edit = 0x7f080227;

  public static int et_tab_tools_bg_edit = 0x7f080228;

  public static int et_tab_tools_qrcode_edit = 0x7f080229;

  public static int et_tab_tools_text_edit = 0x7f08022a;

  public static int et_tab_tools_text_edit_batch = 0x7f08022b;

  public static int fcv_empty = 0x7f080230;

  public static int feedbackFragment = 0x7f080231;

  public static int fl_category = 0x7f08023d;

  public static int fl_flutter_ai = 0x7f08023e;

  public static int fl_flutter_ai_activity = 0x7f08023f;

  public static int fl_scan = 0x7f080240;

  public static int flush_btn = 0x7f080248;

  public static int flutterAiFragment = 0x7f080249;

  public static int forgetPasswordFragment = 0x7f08024b;

  public static int fragment_container = 0x7f08024c;

  public static int g_category_business = 0x7f080251;

  public static int g_category_household = 0x7f080252;

  public static int g_font_print_down = 0x7f080253;

  public static int g_frame_print_down = 0x7f080254;

  public static int g_head_add = 0x7f080255;

  public static int g_head_add_ai = 0x7f080256;

  public static int g_home_printer_his_state = 0x7f080257;

  public static int g_home_printer_state = 0x7f080258;

  public static int g_me_offline = 0x7f080259;

  public static int g_printer_pre_size = 0x7f08025a;

  public static int g_search_1 = 0x7f08025b;

  public static int g_sticker_print_down = 0x7f08025c;

  public static int g_sticker_print_download_ing = 0x7f08025d;

  public static int g_sticker_tools_download = 0x7f08025e;

  public static int g_tab_tools_qrcode_button = 0x7f08025f;

  public static int g_template_print_down = 0x7f080260;

  public static int g_update_loading = 0x7f080261;

  public static int gd_tab_tools_graffiti = 0x7f080264;

  /**
   * Digits inside a name such as gl_h_018_body are only part of its spelling. The six gl_ names
   * take 0x267 to 0x26c purely by character order, so no value can be recovered from the digits.
   */
  public static int gl_h_018_body = 0x7f080267;

  public static int gl_h_048_body = 0x7f080268;

  public static int gl_h_055_tab = 0x7f080269;

  public static int gl_h_075_tab = 0x7f08026a;

  public static int gl_v_035 = 0x7f08026b;

  public static int gl_v_050_tab = 0x7f08026c;

  public static int home_banner = 0x7f08027a;

  public static int hour = 0x7f08027e;

  public static int hsl_tab_tools = 0x7f08027f;

  public static int hsl_tab_tools_text_rb = 0x7f080280;

  public static int ib_cable_preview = 0x7f080281;

  public static int ib_head_fixed_add = 0x7f080282;

  public static int ib_head_fixed_minus = 0x7f080283;

  public static int ib_printer_size_add = 0x7f080284;

  public static int ib_printer_size_minus = 0x7f080285;

  public static int ib_tab_tools_text_style_font_add = 0x7f080286;

  public static int ib_tab_tools_text_style_font_bold = 0x7f080287;

  public static int ib_tab_tools_text_style_font_italic = 0x7f080288;

  public static int ib_tab_tools_text_style_font_minus = 0x7f080289;

  public static int ib_tab_tools_text_style_font_underline = 0x7f08028a;

  public static int ib_tab_tools_text_style_line_add = 0x7f08028b;

  public static int ib_tab_tools_text_style_line_minus = 0x7f08028c;

  public static int ic_layer_triangle = 0x7f08028d;

  public static int ic_pic_view = 0x7f08028e;

  public static int ic_template_category_set = 0x7f08028f;

  public static int ic_toolbar_dev_icon = 0x7f080290;

  public static int ic_toolbar_dev_icon_state = 0x7f080291;

  /**
   * img (0x29b) and img_btn (0x29f) are four apart despite sharing a stem. Both sit before
   * include_align_align (0x2a2) because "img" sorts before "inc".
   */
  public static int img = 0x7f08029b;

  public static int img_btn = 0x7f08029f;

  public static int include_align_align = 0x7f0802a2;

  public static int include_barcode_align = 0x7f0802a3;

  public static int include_device_log = 0x7f0802a4;

  public static int include_empty = 0x7f0802a5;

  public static int include_line_align = 0x7f0802a6;

  public static int include_qrcode_align = 0x7f0802a7;

  public static int include_text_align = 0x7f0802a8;

  public static int include_time_align = 0x7f0802a9;

  public static int include_tools_barcode = 0x7f0802aa;

  /**
   * The iv_ names form the longest unbroken run here, 198 values from 0x7f0802b5 through
   * 0x7f08037a. An index computed as (id - 0x7f0802b5) would map them onto 0..197 today, but only
   * until a name is added or removed somewhere in the run.
   */
  public static int iv_bg_color = 0x7f0802b5;

  public static int iv_ble_close = 0x7f0802b6;

  public static int iv_ble_dev_icon = 0x7f0802b7;

  public static int iv_ble_dev_name = 0x7f0802b8;

  public static int iv_ble_help_des = 0x7f0802b9;

  public static int iv_ble_help_title = 0x7f0802ba;

  public static int iv_ble_select_icon = 0x7f0802bb;

  /**
   * iv_calibration_des3, _des6 and _des9 take 0x2bc, 0x2bd and 0x2be. The tv_calibration_des names
   * with digits 1, 2, 4, 5, 7 and 8 sit far away at 0x57c to 0x581, and v_calibration_des10 sits
   * at 0x687. The digits in these names therefore give no order or spacing among the ids.
   */
  public static int iv_calibration_des3 = 0x7f0802bc;

  public static int iv_calibration_des6 = 0x7f0802bd;

  public static int iv_calibration_des9 = 0x7f0802be;

  public static int iv_category_close = 0x7f0802bf;

  public static int iv_create_label_close = 0x7f0802c0;

  public static int iv_create_label_continuous = 0x7f0802c1;

  public static int iv_create_label_gap = 0x7f0802c2;

  public static int iv_dev_density_des = 0x7f0802c3;

  public static int iv_dev_firmware_des = 0x7f0802c4;

  public static int iv_dev_icon = 0x7f0802c5;

  public static int iv_dev_msg = 0x7f0802c6;

  public static int iv_dev_shutdown_time_des = 0x7f0802c7;

  public static int iv_device_density_close = 0x7f0802c8;

  public static int iv_device_density_sure = 0x7f0802c9;

  public static int iv_empty = 0x7f0802ca;

  public static int iv_font_down_state = 0x7f0802cb;

  public static int iv_font_icon = 0x7f0802cc;

  public static int iv_font_print_close = 0x7f0802cd;

  public static int iv_font_print_icon = 0x7f0802ce;

  public static int iv_frame_icon = 0x7f0802cf;

  public static int iv_frame_print_close = 0x7f0802d0;

  public static int iv_frame_print_icon = 0x7f0802d1;

  public static int iv_guide_face = 0x7f0802d2;

  public static int iv_guide_his = 0x7f0802d3;

  public static int iv_guide_label_gif = 0x7f0802d4;

  public static int iv_guide_light = 0x7f0802d5;

  public static int iv_guide_line = 0x7f0802d6;

  public static int iv_head_collect = 0x7f0802d7;

  public static int iv_home_label_his = 0x7f0802d8;

  public static int iv_home_label_his_empty = 0x7f0802d9;

  public static int iv_home_label_his_more = 0x7f0802da;

  public static int iv_home_label_print = 0x7f0802db;

  public static int iv_home_printer_decorate_left = 0x7f0802dc;

  public static int iv_home_printer_decorate_right = 0x7f0802dd;

  public static int iv_home_printer_icon = 0x7f0802de;

  public static int iv_home_printer_state = 0x7f0802df;

  public static int iv_home_store = 0x7f0802e0;

  public static int iv_home_store_bg = 0x7f0802e1;

  public static int iv_login_code_del = 0x7f0802e2;

  public static int iv_login_head = 0x7f0802e3;

  public static int iv_login_phone_del = 0x7f0802e4;

  public static int iv_login_ps_del = 0x7f0802e5;

  public static int iv_login_weixin = 0x7f0802e6;

  public static int iv_me_about = 0x7f0802e7;

  public static int iv_me_about_icon = 0x7f0802e8;

  public static int iv_me_adjusting = 0x7f0802e9;

  public static int iv_me_arrow_about = 0x7f0802ea;

  public static int iv_me_arrow_adjusting = 0x7f0802eb;

  public static int iv_me_arrow_course = 0x7f0802ec;

  public static int iv_me_arrow_feedback = 0x7f0802ed;

  public static int iv_me_arrow_offline = 0x7f0802ee;

  public static int iv_me_arrow_service = 0x7f0802ef;

  public static int iv_me_arrow_setting = 0x7f0802f0;

  public static int iv_me_common_label = 0x7f0802f1;

  public static int iv_me_course = 0x7f0802f2;

  public static int iv_me_feedback = 0x7f0802f3;

  public static int iv_me_hardware = 0x7f0802f4;

  public static int iv_me_icon = 0x7f0802f5;

  public static int iv_me_icon_edit = 0x7f0802f6;

  public static int iv_me_offline = 0x7f0802f7;

  public static int iv_me_service = 0x7f0802f8;

  public static int iv_me_setting = 0x7f0802f9;

  public static int iv_me_software = 0x7f0802fa;

  public static int iv_me_template = 0x7f0802fb;

  public static int iv_offline_close = 0x7f0802fc;

  public static int iv_offline_icon = 0x7f0802fd;

  public static int iv_offline_icon2 = 0x7f0802fe;

  public static int iv_permission_pre_close = 0x7f0802ff;

  public static int iv_permission_pre_icon = 0x7f080300;

  public static int iv_pic_clip_icon = 0x7f080301;

  public static int iv_pic_close = 0x7f080302;

  public static int iv_pic_filter_icon = 0x7f080303;

  public static int iv_pic_filter_icon_select = 0x7f080304;

  public static int iv_pic_sure = 0x7f080305;

  public static int iv_print_adjusting = 0x7f080306;

  public static int iv_print_his_del = 0x7f080307;

  public static int iv_print_his_edit = 0x7f080308;

  public static int iv_print_his_icon = 0x7f080309;

  public static int iv_print_his_print = 0x7f08030a;

  public static int iv_printer_reminder_icon = 0x7f08030b;

  public static int iv_printer_reminder_icon1 = 0x7f08030c;

  public static int iv_printer_reminder_icon2 = 0x7f08030d;

  public static int iv_privacy_info_sdk = 0x7f08030e;

  public static int iv_privacy_user_inf_arrow = 0x7f08030f;

  public static int iv_privacy_user_info = 0x7f080310;

  public static int iv_ps_set_head = 0x7f080311;

  public static int iv_ps_set_ps_del = 0x7f080312;

  public static int iv_ps_set_ps_del_set_sure = 0x7f080313;

  /**
   * The four iv_recommend_hot_template_more names end in 1 to 4 and take the consecutive values
   * 0x314 to 0x317. Single digits sort in numeric order, so the suffix happens to match the value
   * order. That match would break at a two-digit suffix, where "10" sorts before "2".
   */
  public static int iv_recommend_hot_template_more1 = 0x7f080314;

  public static int iv_recommend_hot_template_more2 = 0x7f080315;

  public static int iv_recommend_hot_template_more3 = 0x7f080316;

  public static int iv_recommend_hot_template_more4 = 0x7f080317;

  public static int iv_register_code_del = 0x7f080318;

  public static int iv_register_head = 0x7f080319;

  public static int iv_register_phone_del = 0x7f08031a;

  public static int iv_rename_close = 0x7f08031b;

  public static int iv_rename_sure = 0x7f08031c;

  public static int iv_search_ai = 0x7f08031d;

  public static int iv_search_del = 0x7f08031e;

  public static int iv_search_hot_his_clean = 0x7f08031f;

  public static int iv_setting_account = 0x7f080320;

  public static int iv_setting_arrow_account = 0x7f080321;

  public static int iv_setting_arrow_cache = 0x7f080322;

  public static int iv_setting_arrow_cancel = 0x7f080323;

  public static int iv_setting_arrow_privacy = 0x7f080324;

  public static int iv_setting_arrow_ps = 0x7f080325;

  public static int iv_setting_arrow_sdk = 0x7f080326;

  public static int iv_setting_arrow_user = 0x7f080327;

  public static int iv_setting_cache = 0x7f080328;

  public static int iv_setting_cancel = 0x7f080329;

  public static int iv_setting_crash = 0x7f08032a;

  public static int iv_setting_phone = 0x7f08032b;

  public static int iv_setting_privacy = 0x7f08032c;

  public static int iv_setting_ps = 0x7f08032d;

  public static int iv_setting_ps_old_del = 0x7f08032e;

  public static int iv_setting_user = 0x7f08032f;

  public static int iv_splash_bg = 0x7f080330;

  public static int iv_splash_icon = 0x7f080331;

  public static int iv_stand_time_close = 0x7f080332;

  public static int iv_stand_time_sure = 0x7f080333;

  public static int iv_sticker_icon = 0x7f080334;

  public static int iv_sticker_print_close = 0x7f080335;

  public static int iv_sticker_print_icon = 0x7f080336;

  public static int iv_sticker_tools_icon = 0x7f080337;

  public static int iv_tab_tools_align_close = 0x7f080338;

  public static int iv_tab_tools_barcode = 0x7f080339;

  public static int iv_tab_tools_barcode_close = 0x7f08033a;

  public static int iv_tab_tools_barcode_sure = 0x7f08033b;

  public static int iv_tab_tools_bg = 0x7f08033c;

  public static int iv_tab_tools_bg_close = 0x7f08033d;

  public static int iv_tab_tools_bg_sure = 0x7f08033e;

  public static int iv_tab_tools_frame = 0x7f08033f;

  public static int iv_tab_tools_frame_close = 0x7f080340;

  public static int iv_tab_tools_frame_sure = 0x7f080341;

  public static int iv_tab_tools_graffiti = 0x7f080342;

  public static int iv_tab_tools_graffiti_close = 0x7f080343;

  public static int iv_tab_tools_graffiti_size_left = 0x7f080344;

  public static int iv_tab_tools_graffiti_size_right = 0x7f080345;

  public static int iv_tab_tools_graffiti_sure = 0x7f080346;

  public static int iv_tab_tools_line = 0x7f080347;

  public static int iv_tab_tools_line_close = 0x7f080348;

  public static int iv_tab_tools_line_dashed = 0x7f080349;

  public static int iv_tab_tools_line_full = 0x7f08034a;

  public static int iv_tab_tools_line_size_left = 0x7f08034b;

  public static int iv_tab_tools_line_size_right = 0x7f08034c;

  public static int iv_tab_tools_line_sure = 0x7f08034d;

  public static int iv_tab_tools_pic = 0x7f08034e;

  public static int iv_tab_tools_qrcode = 0x7f08034f;

  public static int iv_tab_tools_qrcode_close = 0x7f080350;

  public static int iv_tab_tools_qrcode_sure = 0x7f080351;

  public static int iv_tab_tools_sticker = 0x7f080352;

  public static int iv_tab_tools_sticker_close = 0x7f080353;

  public static int iv_tab_tools_sticker_sure = 0x7f080354;

  public static int iv_tab_tools_template = 0x7f080355;

  public static int iv_tab_tools_template_close = 0x7f080356;

  public static int iv_tab_tools_template_sure = 0x7f080357;

  public static int iv_tab_tools_text = 0x7f080358;

  public static int iv_tab_tools_text_close = 0x7f080359;

  public static int iv_tab_tools_text_move_down = 0x7f08035a;

  public static int iv_tab_tools_text_move_left = 0x7f08035b;

  public static int iv_tab_tools_text_move_right = 0x7f08035c;

  public static int iv_tab_tools_text_move_up = 0x7f08035d;

  public static int iv_tab_tools_text_style_size_left = 0x7f08035e;

  public static int iv_tab_tools_text_style_size_right = 0x7f08035f;

  public static int iv_tab_tools_text_sure = 0x7f080360;

  public static int iv_tab_tools_time = 0x7f080361;

  public static int iv_tab_tools_time_close = 0x7f080362;

  public static int iv_tab_tools_time_sure = 0x7f080363;

  public static int iv_template_icon = 0x7f080364;

  public static int iv_template_print_close = 0x7f080365;

  public static int iv_template_print_icon = 0x7f080366;

  public static int iv_text_font = 0x7f080367;

  public static int iv_text_font_down = 0x7f080368;

  public static int iv_time_close = 0x7f080369;

  public static int iv_time_sure = 0x7f08036a;

  public static int iv_update_close = 0x7f08036b;

  public static int iv_update_icon = 0x7f08036c;

  public static int iv_update_version_des = 0x7f08036d;

  public static int iv_user_info_area = 0x7f08036e;

  public static int iv_user_info_arrow_area = 0x7f08036f;

  public static int iv_user_info_arrow_birthday = 0x7f080370;

  public static int iv_user_info_arrow_login = 0x7f080371;

  public static int iv_user_info_arrow_name = 0x7f080372;

  public static int iv_user_info_arrow_sex = 0x7f080373;

  public static int iv_user_info_birthday = 0x7f080374;

  public static int iv_user_info_icon = 0x7f080375;

  public static int iv_user_info_icon_edit = 0x7f080376;

  public static int iv_user_info_login = 0x7f080377;

  public static int iv_user_info_name = 0x7f080378;

  public static int iv_user_info_phone = 0x7f080379;

  public static int iv_user_info_sex = 0x7f08037a;

  /**
   * lav_ (0x37e onward) begins right after iv_user_info_sex (0x37a) with a gap of three. "la"
   * sorts after "iv" because 'l' follows 'i', the same rule that places every prefix group in this
   * file.
   */
  public static int lav_ble_connect_icon = 0x7f08037e;

  public static int lav_ble_search = 0x7f08037f;

  public static int lav_font_print_edit = 0x7f080380;

  public static int lav_frame_print_edit = 0x7f080381;

  public static int lav_ps_set = 0x7f080382;

  public static int lav_sticker_print_edit = 0x7f080383;

  public static int lav_sticker_tools_edit = 0x7f080384;

  public static int lav_template_collect_state = 0x7f080385;

  public static int lav_template_print_collect = 0x7f080386;

  public static int lav_template_print_edit = 0x7f080387;

  public static int lav_update_loading = 0x7f080388;

  public static int lav_update_set = 0x7f080389;

  /**
   * leaderboard_list (0x38b) comes before the load_more_ names (0x396 onward) because "le" sorts
   * before "lo". The values skipped around it belong to no field here.
   */
  public static int leaderboard_list = 0x7f08038b;

  public static int load_more_load_complete_view = 0x7f080396;

  public static int load_more_load_end_view = 0x7f080397;

  public static int load_more_load_fail_view = 0x7f080398;

  /**
   * load_more_loading_view (0x399) sorts after load_more_load_fail_view (0x398) because "loadi"
   * follows "load_", since 'i' (0x69) is greater than '_' (0x5f). The same rule makes loading
   * (0x39a) follow every load_more_ name.
   */
  public static int load_more_loading_view = 0x7f080399;

  public static int loading = 0x7f08039a;

  public static int loading_progress = 0x7f08039b;

  public static int loading_text = 0x7f08039c;

  public static int loginFragment = 0x7f08039e;

  public static int loginRecordFragment = 0x7f08039f;

  /**
   * main_view_pager is 0x3a3 and min is 0x3c0, a jump of 29. The 28 values between them are not
   * held by any field in this class. Gaps like this make arithmetic between ids meaningless.
   */
  public static int main_view_pager = 0x7f0803a3;

  public static int min = 0x7f0803c0;

  public static int month = 0x7f0803c2;

  /**
   * nav_graph (0x3e3) and nav_view (0x3e5) both sort before navigation_home (0x3ef) because '_'
   * (0x5f) is less than 'i' (0x69). The three navigation_ names then run 0x3ef to 0x3f1, with
   * home, material_lib and me in alphabetical order.
   */
  public static int nav_graph = 0x7f0803e3;

  public static int nav_view = 0x7f0803e5;

  public static int navigation_home = 0x7f0803ef;

  public static int navigation_material_lib = 0x7f0803f0;

  public static int navigation_me = 0x7f0803f1;

  public static int nifty_slider_tip_view = 0x7f0803f5;

  public static int normal = 0x7f0803f9;

  public static int nsl_device = 0x7f0803ff;

  public static int nsv_category = 0x7f080400;

  public static int nsv_help = 0x7f080401;

  public static int nsv_home = 0x7f080402;

  public static int nsv_me = 0x7f080403;

  public static int nsv_me_about = 0x7f080404;

  public static int nsv_me_cache = 0x7f080405;

  public static int nsv_privacy = 0x7f080406;

  public static int nsv_recommend = 0x7f080407;

  public static int nsv_recommend_tab = 0x7f080408;

  public static int nsv_search = 0x7f080409;

  public static int nsv_stand_time = 0x7f08040a;

  public static int offlinePrintFragment = 0x7f08040c;

  /**
   * options1, options2 and options3 take 0x41d, 0x41e and 0x41f, and optionspicker follows at
   * 0x420. Digits ('1' is 0x31) sort before lowercase letters, which is why the numbered names
   * come first.
   */
  public static int options1 = 0x7f08041d;

  public static int options2 = 0x7f08041e;

  public static int options3 = 0x7f08041f;

  public static int optionspicker = 0x7f080420;

  public static int passwordSetFragment = 0x7f08042b;

  public static int pb_loading_progress = 0x7f08042f;

  public static int pb_update = 0x7f080430;

  public static int printCalibrationFragment = 0x7f080439;

  public static int printHisFragment = 0x7f08043a;

  public static int privacyInfoFragment = 0x7f08043b;

  public static int progress = 0x7f08043c;

  public static int progressBar = 0x7f08043d;

  public static int rb_head_continue_adaptive = 0x7f08044f;

  public static int rb_head_continue_fixed = 0x7f080450;

  public static int rb_pic_select_clip = 0x7f080451;

  public static int rb_pic_select_filter = 0x7f080452;

  /**
   * The eleven rb_stand_time_ names end in 10 through 60 in steps of five, yet their values step
   * by one, from 0x453 to 0x45d. For example, rb_stand_time_35 is 0x458, the sixth value, not
   * 0x453 + 35. Code that needs the number in a name must map each field to it explicitly rather
   * than derive it from the id.
   */
  public static int rb_stand_time_10 = 0x7f080453;

  public static int rb_stand_time_15 = 0x7f080454;

  public static int rb_stand_time_20 = 0x7f080455;

  public static int rb_stand_time_25 = 0x7f080456;

  public static int rb_stand_time_30 = 0x7f080457;

  public static int rb_stand_time_35 = 0x7f080458;

  public static int rb_stand_time_40 = 0x7f080459;

  public static int rb_stand_time_45 = 0x7f08045a;

  public static int rb_stand_time_50 = 0x7f08045b;

  public static int rb_stand_time_55 = 0x7f08045c;

  public static int rb_stand_time_60 = 0x7f08045d;

  public static int rb_tab_tools_align_align = 0x7f08045e;

  public static int rb_tab_tools_barcode_align = 0x7f08045f;

  public static int rb_tab_tools_barcode_style = 0x7f080460;

  public static int rb_tab_tools_line_align = 0x7f080461;

  public static int rb_tab_tools_line_style = 0x7f080462;

  public static int rb_tab_tools_qrcode_align = 0x7f080463;

  public static int rb_tab_tools_qrcode_style = 0x7f080464;

  public static int rb_tab_tools_text_edit = 0x7f080465;

  public static int rb_tab_tools_text_edit_align = 0x7f080466;

  public static int rb_tab_tools_text_edit_batch = 0x7f080467;

  public static int rb_tab_tools_text_edit_font = 0x7f080468;

  public static int rb_tab_tools_text_edit_style = 0x7f080469;

  public static int rb_tab_tools_time_align = 0x7f08046a;

  /**
   * The time-format names rb_tab_tools_time_hm, _hms, _md, _ms, _ym and _ymd take 0x46b to 0x471
   * in letter order, with _style at 0x46f falling between _ms and _ym. Each value is its own id,
   * and the order carries no meaning beyond spelling.
   */
  public static int rb_tab_tools_time_hm = 0x7f08046b;

  public static int rb_tab_tools_time_hms = 0x7f08046c;

  public static int rb_tab_tools_time_md = 0x7f08046d;

  public static int rb_tab_tools_time_ms = 0x7f08046e;

  public static int rb_tab_tools_time_style = 0x7f08046f;

  public static int rb_tab_tools_time_ym = 0x7f080470;

  public static int rb_tab_tools_time_ymd = 0x7f080471;

  public static int recycler_view = 0x7f080473;

  public static int reload = 0x7f080474;

  public static int reset = 0x7f080476;

  /**
   * The rg_ names run 0x47a to 0x484. rg_tools_time_day (0x483) and rg_tools_time_hour (0x484)
   * directly follow rg_tools_time (0x482) because they extend it.
   */
  public static int rg_head_continue = 0x7f08047a;

  public static int rg_stand_time = 0x7f08047b;

  public static int rg_tools_align = 0x7f08047c;

  public static int rg_tools_barcode = 0x7f08047d;

  public static int rg_tools_line = 0x7f08047e;

  public static int rg_tools_pic = 0x7f08047f;

  public static int rg_tools_qrcode = 0x7f080480;

  public static int rg_tools_text = 0x7f080481;

  public static int rg_tools_time = 0x7f080482;

  public static int rg_tools_time_day = 0x7f080483;

  public static int rg_tools_time_hour = 0x7f080484;

  public static int rim = 0x7f080489;

  /**
   * rl_toolbar (0x48b) sorts before every rlv_ name (0x48c onward) because '_' (0x5f) is less than
   * 'v' (0x76). rim (0x489) comes before both, since 'i' is less than 'l'.
   */
  public static int rl_toolbar = 0x7f08048b;

  public static int rlv_ble_devices = 0x7f08048c;

  public static int rlv_ble_help = 0x7f08048d;

  public static int rlv_category_business = 0x7f08048e;

  public static int rlv_category_household = 0x7f08048f;

  public static int rlv_device_log = 0x7f080490;

  public static int rlv_draft_his = 0x7f080491;

  public static int rlv_head_gap = 0x7f080492;

  public static int rlv_head_print_his = 0x7f080493;

  public static int rlv_head_store = 0x7f080494;

  public static int rlv_login_record = 0x7f080495;

  public static int rlv_pic_clip = 0x7f080496;

  public static int rlv_pic_filter = 0x7f080497;

  public static int rlv_print_his = 0x7f080498;

  public static int rlv_print_offline = 0x7f080499;

  public static int rlv_printer_pre_size = 0x7f08049a;

  public static int rlv_printer_reminder = 0x7f08049b;

  public static int rlv_recommend_font = 0x7f08049c;

  public static int rlv_recommend_frame = 0x7f08049d;

  public static int rlv_recommend_sticker = 0x7f08049e;

  public static int rlv_recommend_template = 0x7f08049f;

  public static int rlv_search_his = 0x7f0804a0;

  public static int rlv_search_hot = 0x7f0804a1;

  public static int rlv_sticker_tab = 0x7f0804a2;

  public static int rlv_tab_tools_bg = 0x7f0804a3;

  public static int rlv_tab_tools_frame_type = 0x7f0804a4;

  public static int rlv_tab_tools_sticker_type = 0x7f0804a5;

  public static int rlv_tab_tools_template_type = 0x7f0804a6;

  public static int rlv_tab_tools_text_font = 0x7f0804a7;

  public static int rlv_template_collect = 0x7f0804a8;

  public static int rlv_template_list = 0x7f0804a9;

  public static int rlv_template_tab = 0x7f0804aa;

  public static int rlv_tools_barcode_type = 0x7f0804ab;

  /**
   * The three sb_tab_tools_ names take 0x4b5 to 0x4b7. The gap after rlv_tools_barcode_type
   * (0x4ab) spans nine unused values.
   */
  public static int sb_tab_tools_graffiti_size = 0x7f0804b5;

  public static int sb_tab_tools_line_size = 0x7f0804b6;

  public static int sb_tab_tools_text_style_size = 0x7f0804b7;

  public static int scan_title_layout = 0x7f0804bd;

  public static int searchFragment = 0x7f0804d0;

  public static int second = 0x7f0804db;

  public static int settingFragment = 0x7f0804eb;

  public static int settingPasswordFragment = 0x7f0804ec;

  /**
   * state_off (0x512) sorts before state_on (0x513) because 'f' is less than 'n'. Value order here
   * has nothing to do with which word names the on state.
   */
  public static int state_off = 0x7f080512;

  public static int state_on = 0x7f080513;

  public static int swipeRefreshLayout = 0x7f08051d;

  public static int switch_setting_crash = 0x7f08051e;

  public static int switch_tab_tools_time_day = 0x7f08051f;

  public static int switch_tab_tools_time_hour = 0x7f080520;

  public static int templateCollectFragment = 0x7f08052f;

  /**
   * timepicker, tip_text and title run 0x543 to 0x545. "tim" sorts before "tip", and "tip" before
   * "tit", since 'm', 'p' and 't' rise in that order.
   */
  public static int timepicker = 0x7f080543;

  public static int tip_text = 0x7f080544;

  public static int title = 0x7f080545;

  public static int title_scan = 0x7f080547;

  public static int title_scan_level_two = 0x7f080548;

  public static int tl_material_lib = 0x7f08054a;

  public static int tl_record_his = 0x7f08054b;

  public static int tl_tab_tools_frame = 0x7f08054c;

  public static int tl_tab_tools_sticker = 0x7f08054d;

  public static int tl_tab_tools_template = 0x7f08054e;

  /**
   * toolbar is 0x550 and the toolbar_ names follow at 0x551 to 0x554. The bare name is first
   * because it is a prefix of the others.
   */
  public static int toolbar = 0x7f080550;

  public static int toolbar_reset = 0x7f080551;

  public static int toolbar_save = 0x7f080552;

  public static int toolbar_select = 0x7f080553;

  public static int toolbar_title = 0x7f080554;

  public static int tutorialFragment = 0x7f080564;

  /**
   * The tv_ names run from 0x567 through 0x678, which would be 274 slots, but they fill only 273
   * of them. The run is not unbroken, so offsets from its first value do not line up with field
   * positions.
   */
  public static int tv_agreement_des = 0x7f080567;

  public static int tv_agreement_title = 0x7f080568;

  public static int tv_batch_des = 0x7f080569;

  public static int tv_batch_title = 0x7f08056a;

  public static int tv_bg_color = 0x7f08056b;

  public static int tv_ble_connect_dev = 0x7f08056c;

  public static int tv_ble_connect_fail = 0x7f08056d;

  public static int tv_ble_help = 0x7f08056e;

  public static int tv_ble_help_des = 0x7f08056f;

  public static int tv_ble_search_des = 0x7f080570;

  public static int tv_ble_select_name = 0x7f080571;

  public static int tv_ble_title = 0x7f080572;

  public static int tv_cache_all_des = 0x7f080573;

  public static int tv_cache_all_size = 0x7f080574;

  public static int tv_cache_all_title = 0x7f080575;

  public static int tv_cache_app_des = 0x7f080576;

  public static int tv_cache_app_size = 0x7f080577;

  public static int tv_cache_app_title = 0x7f080578;

  public static int tv_cache_material_des = 0x7f080579;

  public static int tv_cache_material_size = 0x7f08057a;

  public static int tv_cache_material_title = 0x7f08057b;

  public static int tv_calibration_des1 = 0x7f08057c;

  public static int tv_calibration_des2 = 0x7f08057d;

  public static int tv_calibration_des4 = 0x7f08057e;

  public static int tv_calibration_des5 = 0x7f08057f;

  public static int tv_calibration_des7 = 0x7f080580;

  public static int tv_calibration_des8 = 0x7f080581;

  public static int tv_calibration_title = 0x7f080582;

  public static int tv_category_business = 0x7f080583;

  public static int tv_category_business_tips = 0x7f080584;

  public static int tv_category_business_title = 0x7f080585;

  public static int tv_category_household = 0x7f080586;

  public static int tv_category_household_tips = 0x7f080587;

  public static int tv_category_household_title = 0x7f080588;

  public static int tv_category_title = 0x7f080589;

  public static int tv_contact_crash = 0x7f08058a;

  public static int tv_create_label_continuous_des = 0x7f08058b;

  public static int tv_create_label_continuous_title = 0x7f08058c;

  public static int tv_create_label_gap_des = 0x7f08058d;

  public static int tv_create_label_gap_title = 0x7f08058e;

  public static int tv_create_label_spec = 0x7f08058f;

  public static int tv_create_label_title = 0x7f080590;

  public static int tv_custom_error_des = 0x7f080591;

  public static int tv_custom_error_title = 0x7f080592;

  public static int tv_dev_battery = 0x7f080593;

  public static int tv_dev_battery_des = 0x7f080594;

  public static int tv_dev_density = 0x7f080595;

  public static int tv_dev_density_des = 0x7f080596;

  public static int tv_dev_density_des_recommend = 0x7f080597;

  public static int tv_dev_firmware = 0x7f080598;

  public static int tv_dev_firmware_des = 0x7f080599;

  public static int tv_dev_firmware_des_update = 0x7f08059a;

  public static int tv_dev_mode = 0x7f08059b;

  public static int tv_dev_mode_des = 0x7f08059c;

  public static int tv_dev_name = 0x7f08059d;

  public static int tv_dev_name_des = 0x7f08059e;

  public static int tv_dev_shutdown_time = 0x7f08059f;

  public static int tv_dev_shutdown_time_des = 0x7f0805a0;

  public static int tv_dev_sn = 0x7f0805a1;

  public static int tv_dev_sn_des = 0x7f0805a2;

  public static int tv_device_density_title = 0x7f0805a3;

  public static int tv_device_log = 0x7f0805a4;

  public static int tv_empty = 0x7f0805a5;

  public static int tv_font_print_edit = 0x7f0805a6;

  public static int tv_font_print_title = 0x7f0805a7;

  public static int tv_font_title = 0x7f0805a8;

  public static int tv_frame_print_edit = 0x7f0805a9;

  public static int tv_frame_print_title = 0x7f0805aa;

  public static int tv_frame_title = 0x7f0805ab;

  public static int tv_gender_cancel = 0x7f0805ac;

  public static int tv_gender_men = 0x7f0805ad;

  public static int tv_gender_women = 0x7f0805ae;

  public static int tv_guide_title = 0x7f0805af;

  public static int tv_head_canvas = 0x7f0805b0;

  public static int tv_head_continue_adaptive = 0x7f0805b1;

  public static int tv_head_continue_fixed = 0x7f0805b2;

  public static int tv_head_fixed_size = 0x7f0805b3;

  public static int tv_head_size = 0x7f0805b4;

  public static int tv_head_size_des = 0x7f0805b5;

  public static int tv_home_label_his = 0x7f0805b6;

  public static int tv_home_label_his_empty = 0x7f0805b7;

  public static int tv_home_printer_name = 0x7f0805b8;

  public static int tv_home_printer_state = 0x7f0805b9;

  public static int tv_home_store_title = 0x7f0805ba;

  /**
   * The single value skipped inside the tv_ run is 0x5bb, between tv_home_store_title (0x5ba) and
   * tv_loading_dialog_text (0x5bc). It is held by no field in this class.
   */
  public static int tv_loading_dialog_text = 0x7f0805bc;

  public static int tv_login_agreement = 0x7f0805bd;

  public static int tv_login_cut_ps = 0x7f0805be;

  public static int tv_login_overdue_des = 0x7f0805bf;

  public static int tv_login_overdue_title = 0x7f0805c0;

  public static int tv_login_phone_country = 0x7f0805c1;

  public static int tv_login_ps_reset = 0x7f0805c2;

  public static int tv_login_record_size = 0x7f0805c3;

  public static int tv_login_record_time = 0x7f0805c4;

  public static int tv_login_record_type = 0x7f0805c5;

  public static int tv_login_register = 0x7f0805c6;

  public static int tv_login_welcome = 0x7f0805c7;

  public static int tv_me_about = 0x7f0805c8;

  public static int tv_me_about_body_des = 0x7f0805c9;

  public static int tv_me_about_body_title = 0x7f0805ca;

  public static int tv_me_about_net = 0x7f0805cb;

  public static int tv_me_about_version = 0x7f0805cc;

  public static int tv_me_account_set = 0x7f0805cd;

  public static int tv_me_adjusting = 0x7f0805ce;

  public static int tv_me_common_label = 0x7f0805cf;

  public static int tv_me_course = 0x7f0805d0;

  public static int tv_me_feedback = 0x7f0805d1;

  public static int tv_me_feedback_body_des = 0x7f0805d2;

  public static int tv_me_feedback_body_des2 = 0x7f0805d3;

  public static int tv_me_feedback_body_email = 0x7f0805d4;

  public static int tv_me_hardware = 0x7f0805d5;

  public static int tv_me_name = 0x7f0805d6;

  public static int tv_me_offline = 0x7f0805d7;

  public static int tv_me_service = 0x7f0805d8;

  public static int tv_me_setting = 0x7f0805d9;

  public static int tv_me_software = 0x7f0805da;

  public static int tv_me_template = 0x7f0805db;

  public static int tv_offline_function_des = 0x7f0805dc;

  public static int tv_offline_function_title = 0x7f0805dd;

  public static int tv_offline_one_des = 0x7f0805de;

  public static int tv_offline_one_set = 0x7f0805df;

  public static int tv_offline_one_title = 0x7f0805e0;

  public static int tv_offline_size = 0x7f0805e1;

  public static int tv_offline_title = 0x7f0805e2;

  public static int tv_offline_two_des = 0x7f0805e3;

  public static int tv_offline_two_set = 0x7f0805e4;

  public static int tv_offline_two_title = 0x7f0805e5;

  public static int tv_permission_description_message = 0x7f0805e6;

  public static int tv_permission_jump_des = 0x7f0805e7;

  public static int tv_permission_jump_title = 0x7f0805e8;

  public static int tv_permission_pre_des = 0x7f0805e9;

  public static int tv_permission_pre_title = 0x7f0805ea;

  public static int tv_pic_clip_title = 0x7f0805eb;

  public static int tv_pic_title = 0x7f0805ec;

  public static int tv_print_adjusting = 0x7f0805ed;

  public static int tv_print_his_time = 0x7f0805ee;

  public static int tv_print_his_title = 0x7f0805ef;

  public static int tv_print_his_type = 0x7f0805f0;

  public static int tv_printer_pre_size_title = 0x7f0805f1;

  public static int tv_printer_pre_size_title_des = 0x7f0805f2;

  public static int tv_printer_reminder_des = 0x7f0805f3;

  public static int tv_printer_reminder_des1 = 0x7f0805f4;

  public static int tv_printer_reminder_des2 = 0x7f0805f5;

  public static int tv_printer_reminder_title = 0x7f0805f6;

  public static int tv_printer_reminder_title1 = 0x7f0805f7;

  public static int tv_printer_reminder_title2 = 0x7f0805f8;

  public static int tv_printer_size_title = 0x7f0805f9;

  public static int tv_printer_title = 0x7f0805fa;

  public static int tv_privacy_again_des = 0x7f0805fb;

  public static int tv_privacy_again_title = 0x7f0805fc;

  public static int tv_privacy_agreement_des = 0x7f0805fd;

  public static int tv_privacy_agreement_details = 0x7f0805fe;

  public static int tv_privacy_agreement_title = 0x7f0805ff;

  public static int tv_prompt = 0x7f080600;

  public static int tv_ps_set_agreement = 0x7f080601;

  public static int tv_ps_set_skip = 0x7f080602;

  public static int tv_ps_set_success = 0x7f080603;

  public static int tv_ps_set_welcome = 0x7f080604;

  public static int tv_recommend_hot_font_more = 0x7f080605;

  public static int tv_recommend_hot_font_title = 0x7f080606;

  public static int tv_recommend_hot_frame_more = 0x7f080607;

  public static int tv_recommend_hot_frame_title = 0x7f080608;

  public static int tv_recommend_hot_sticker_more = 0x7f080609;

  public static int tv_recommend_hot_sticker_title = 0x7f08060a;

  public static int tv_recommend_hot_template_more = 0x7f08060b;

  public static int tv_recommend_hot_template_title = 0x7f08060c;

  public static int tv_register_agreement = 0x7f08060d;

  public static int tv_register_phone_country = 0x7f08060e;

  public static int tv_register_welcome = 0x7f08060f;

  public static int tv_rename_title = 0x7f080610;

  public static int tv_reset_des = 0x7f080611;

  public static int tv_reset_title = 0x7f080612;

  public static int tv_search_cancel = 0x7f080613;

  public static int tv_search_hot_his_title = 0x7f080614;

  public static int tv_search_hot_tag_title = 0x7f080615;

  public static int tv_search_title = 0x7f080616;

  public static int tv_setting_account = 0x7f080617;

  public static int tv_setting_cache = 0x7f080618;

  public static int tv_setting_cancel_agreement = 0x7f080619;

  /**
   * tv_setting_cancel_des (0x61a) precedes its numbered forms _des1 through _des5 (0x61b to
   * 0x61f). The base name sorts first because it is their prefix.
   */
  public static int tv_setting_cancel_des = 0x7f08061a;

  public static int tv_setting_cancel_des1 = 0x7f08061b;

  public static int tv_setting_cancel_des2 = 0x7f08061c;

  public static int tv_setting_cancel_des3 = 0x7f08061d;

  public static int tv_setting_cancel_des4 = 0x7f08061e;

  public static int tv_setting_cancel_des5 = 0x7f08061f;

  public static int tv_setting_cancel_hint = 0x7f080620;

  public static int tv_setting_cancel_sure_phone = 0x7f080621;

  public static int tv_setting_cancel_sure_title = 0x7f080622;

  public static int tv_setting_cancel_title = 0x7f080623;

  public static int tv_setting_phone = 0x7f080624;

  public static int tv_setting_ps = 0x7f080625;

  public static int tv_setting_ps_new_title = 0x7f080626;

  public static int tv_setting_ps_old_forget = 0x7f080627;

  public static int tv_setting_ps_old_title = 0x7f080628;

  public static int tv_setting_try_des = 0x7f080629;

  public static int tv_stand_time_title = 0x7f08062a;

  public static int tv_sticker_print_edit = 0x7f08062b;

  public static int tv_sticker_print_title = 0x7f08062c;

  public static int tv_sticker_title = 0x7f08062d;

  public static int tv_sticker_tools_edit = 0x7f08062e;

  public static int tv_sticker_tools_name = 0x7f08062f;

  public static int tv_switch_dim_des = 0x7f080630;

  public static int tv_switch_dim_title = 0x7f080631;

  public static int tv_tab_his = 0x7f080632;

  public static int tv_tab_save = 0x7f080633;

  public static int tv_tab_tools_align_title = 0x7f080634;

  public static int tv_tab_tools_barcode = 0x7f080635;

  public static int tv_tab_tools_barcode_des_random = 0x7f080636;

  public static int tv_tab_tools_barcode_des_tips = 0x7f080637;

  public static int tv_tab_tools_barcode_des_tips2 = 0x7f080638;

  public static int tv_tab_tools_barcode_des_type = 0x7f080639;

  public static int tv_tab_tools_barcode_number_type = 0x7f08063a;

  public static int tv_tab_tools_barcode_title = 0x7f08063b;

  public static int tv_tab_tools_barcode_title_type = 0x7f08063c;

  public static int tv_tab_tools_barcode_type_text = 0x7f08063d;

  public static int tv_tab_tools_bg = 0x7f08063e;

  public static int tv_tab_tools_bg_des = 0x7f08063f;

  public static int tv_tab_tools_bg_title = 0x7f080640;

  public static int tv_tab_tools_frame = 0x7f080641;

  public static int tv_tab_tools_frame_title = 0x7f080642;

  public static int tv_tab_tools_graffiti = 0x7f080643;

  public static int tv_tab_tools_graffiti_size = 0x7f080644;

  public static int tv_tab_tools_graffiti_title = 0x7f080645;

  public static int tv_tab_tools_line = 0x7f080646;

  public static int tv_tab_tools_line_dashed_des = 0x7f080647;

  public static int tv_tab_tools_line_full_des = 0x7f080648;

  public static int tv_tab_tools_line_size = 0x7f080649;

  public static int tv_tab_tools_line_title = 0x7f08064a;

  public static int tv_tab_tools_line_title_thickness = 0x7f08064b;

  public static int tv_tab_tools_line_title_type = 0x7f08064c;

  public static int tv_tab_tools_pic = 0x7f08064d;

  public static int tv_tab_tools_qrcode = 0x7f08064e;

  public static int tv_tab_tools_qrcode_title = 0x7f08064f;

  public static int tv_tab_tools_sticker = 0x7f080650;

  public static int tv_tab_tools_sticker_title = 0x7f080651;

  public static int tv_tab_tools_template = 0x7f080652;

  public static int tv_tab_tools_template_title = 0x7f080653;

  public static int tv_tab_tools_text = 0x7f080654;

  public static int tv_tab_tools_text_style_font_des = 0x7f080655;

  public static int tv_tab_tools_text_style_font_size = 0x7f080656;

  public static int tv_tab_tools_text_style_line_des = 0x7f080657;

  public static int tv_tab_tools_text_style_line_size = 0x7f080658;

  public static int tv_tab_tools_text_style_size = 0x7f080659;

  public static int tv_tab_tools_text_title = 0x7f08065a;

  public static int tv_tab_tools_time = 0x7f08065b;

  public static int tv_tab_tools_time_title = 0x7f08065c;

  public static int tv_tab_tools_time_title_hour = 0x7f08065d;

  public static int tv_tab_tools_time_title_time = 0x7f08065e;

  public static int tv_tab_tools_time_title_type = 0x7f08065f;

  public static int tv_template_print_des = 0x7f080660;

  public static int tv_template_print_edit = 0x7f080661;

  public static int tv_template_print_title = 0x7f080662;

  public static int tv_template_print_type = 0x7f080663;

  public static int tv_template_tab_title = 0x7f080664;

  public static int tv_template_title = 0x7f080665;

  public static int tv_time_title = 0x7f080666;

  public static int tv_unauthorized_des = 0x7f080667;

  public static int tv_unauthorized_des2 = 0x7f080668;

  public static int tv_unauthorized_title = 0x7f080669;

  public static int tv_update_loading = 0x7f08066a;

  public static int tv_update_set_success = 0x7f08066b;

  public static int tv_update_set_success_hint = 0x7f08066c;

  public static int tv_update_title = 0x7f08066d;

  public static int tv_update_version_des_hint = 0x7f08066e;

  public static int tv_update_version_title = 0x7f08066f;

  public static int tv_update_version_title_current = 0x7f080670;

  public static int tv_user_info_area = 0x7f080671;

  public static int tv_user_info_birthday = 0x7f080672;

  public static int tv_user_info_export = 0x7f080673;

  public static int tv_user_info_icon = 0x7f080674;

  public static int tv_user_info_login = 0x7f080675;

  public static int tv_user_info_name = 0x7f080676;

  public static int tv_user_info_phone = 0x7f080677;

  public static int tv_user_info_sex = 0x7f080678;

  /**
   * userInfoDetailedListFragment (0x67e) and userInfoFragment (0x67f) sort before
   * user_avatar_image (0x680) because 'I' (0x49) is less than '_' (0x5f). Uppercase letters in a
   * name can therefore place it ahead of names that look alphabetically earlier.
   */
  public static int userInfoDetailedListFragment = 0x7f08067e;

  public static int userInfoFragment = 0x7f08067f;

  public static int user_avatar_image = 0x7f080680;

  public static int user_name_text = 0x7f080681;

  public static int user_points_text = 0x7f080682;

  /**
   * The v_ names run from 0x683 through 0x6b6 with no gaps, 52 values in all. They begin right
   * after user_points_text (0x682) because "v_" follows "user" in character order.
   */
  public static int v_bg = 0x7f080683;

  public static int v_ble_connect = 0x7f080684;

  public static int v_bottom = 0x7f080685;

  public static int v_bottom_space = 0x7f080686;

  public static int v_calibration_des10 = 0x7f080687;

  public static int v_des = 0x7f080688;

  public static int v_font_loading = 0x7f080689;

  public static int v_font_print = 0x7f08068a;

  public static int v_frame_line = 0x7f08068b;

  public static int v_frame_print = 0x7f08068c;

  public static int v_gender_body = 0x7f08068d;

  public static int v_gender_line = 0x7f08068e;

  public static int v_head_continue_bg = 0x7f08068f;

  public static int v_home_label_his = 0x7f080690;

  public static int v_home_printer = 0x7f080691;

  public static int v_home_printer_decorate_center = 0x7f080692;

  public static int v_info = 0x7f080693;

  public static int v_login_head_bg = 0x7f080694;

  public static int v_login_phone_country = 0x7f080695;

  public static int v_me_about = 0x7f080696;

  public static int v_me_about_body_line = 0x7f080697;

  public static int v_me_course = 0x7f080698;

  public static int v_me_offline = 0x7f080699;

  public static int v_offline_function_line = 0x7f08069a;

  public static int v_pic_empty = 0x7f08069b;

  public static int v_print_his_bg = 0x7f08069c;

  public static int v_print_his_icon = 0x7f08069d;

  public static int v_register_phone_country = 0x7f08069e;

  public static int v_setting_cancel = 0x7f08069f;

  public static int v_setting_course = 0x7f0806a0;

  public static int v_setting_try = 0x7f0806a1;

  public static int v_sticker_print = 0x7f0806a2;

  public static int v_tab_tools_align_empty = 0x7f0806a3;

  public static int v_tab_tools_barcode = 0x7f0806a4;

  public static int v_tab_tools_barcode_empty = 0x7f0806a5;

  public static int v_tab_tools_graffiti = 0x7f0806a6;

  public static int v_tab_tools_graffiti_body = 0x7f0806a7;

  public static int v_tab_tools_line = 0x7f0806a8;

  public static int v_tab_tools_qrcode_edit = 0x7f0806a9;

  public static int v_tab_tools_qrcode_empty = 0x7f0806aa;

  public static int v_tab_tools_text_edit = 0x7f0806ab;

  public static int v_tab_tools_text_edit_bulk = 0x7f0806ac;

  public static int v_tab_tools_text_empty = 0x7f0806ad;

  /**
   * v_tab_tools_text_move_bg_fa (0x6ae) and v_tab_tools_text_move_bg_ff (0x6af) differ only in
   * their last letter and are one apart. Each is still a separate id.
   */
  public static int v_tab_tools_text_move_bg_fa = 0x7f0806ae;

  public static int v_tab_tools_text_move_bg_ff = 0x7f0806af;

  public static int v_tab_tools_time = 0x7f0806b0;

  public static int v_template_collect_state = 0x7f0806b1;

  public static int v_template_icon = 0x7f0806b2;

  public static int v_template_line = 0x7f0806b3;

  public static int v_template_print = 0x7f0806b4;

  public static int v_template_print_icon = 0x7f0806b5;

  public static int v_user_info_course = 0x7f0806b6;

  /**
   * view_pager (0x6ba) sorts after every v_ name because 'i' is greater than '_'. vp_ (0x6c4
   * onward) and viewfinderView (0x6c1) fall after it for the same reason.
   */
  public static int view_pager = 0x7f0806ba;

  public static int viewfinderView = 0x7f0806c1;

  public static int vp_material_lib = 0x7f0806c4;

  public static int vp_record_his = 0x7f0806c5;

  public static int vp_tab_tools_frame = 0x7f0806c6;

  public static int vp_tab_tools_sticker = 0x7f0806c7;

  public static int vp_tab_tools_template = 0x7f0806c8;

  public static int webFragment = 0x7f0806c9;

  /**
   * year holds the largest value here, 0x7f0806d5. Its entry 0x06d5 is 1749, and its decimal form
   * is 2131230720 + 1749 = 2131232469. Every id in this class lies between 2131230740 and
   * 2131232469.
   */
  public static int year = 0x7f0806d5;

  /**
   * The private constructor stops other code from creating instances, so the class works only as a
   * holder for its static fields.
   */
  private R$id() {}
}
