/*
 * Holds a table of named int values as public static fields of a class that cannot be instantiated
 * or extended; other code reads a value by naming its field, and nothing here computes, validates
 * or looks one up. Fields are listed in ascending order of name, compared character by character,
 * and their values rise strictly in that same order, so every value is distinct, though many
 * neighbors are separated by gaps. Because no field is final, none is a compile-time constant:
 * each read fetches the current field value at run time, any code can reassign it, and no field
 * can serve as a case label in a switch.
 */
package com.valvotra.app.label;

/**
 * Marked final so no subclass can add or hide fields; every member is static, so callers go
 * through the class name, as in R$drawable.ic_back, and the first read of any field runs class
 * initialization, which assigns all 520 fields in declaration order.
 */
public final class R$drawable {

    /**
     * Being private and never called inside the class, this constructor ensures no instance is
     * ever created; without it Java would supply an implicit public no-argument constructor and
     * allow instances that hold nothing.
     */
    private R$drawable() {
    }

    /**
     * Lowest value in the table; it and the next two fields take three consecutive values,
     * 2131165306 through 2131165308. All fields share the type int, so the compiler cannot tell
     * one from another: passing app_splash where app_splash_logo was meant compiles and simply
     * yields a different number.
     */
    public static int actionsheet_top_normal = 2131165306;
    public static int app_splash = 2131165307;
    public static int app_splash_logo = 2131165308;
    /**
     * The step from app_splash_logo at 2131165308 to this field at 2131165311 skips two values, so
     * code must never derive one field's value by adding an offset to another's; only the names
     * are reliable handles.
     */
    public static int bottom_navigation_selector_icon = 2131165311;
    public static int bottom_navigation_selector_text = 2131165312;
    public static int brvah_sample_footer_loading = 2131165313;
    public static int brvah_sample_footer_loading_progress = 2131165314;
    public static int bt_search_color_orange = 2131165315;
    public static int btn_add = 2131165316;
    public static int btn_ai = 2131165317;
    /**
     * Another gap: btn_ai holds 2131165317 and this field 2131165322, five apart. Because ordering
     * is by name, btn_default_color_orange_53 sorts before btn_default_color_orange_eaea, since
     * the digit 5 precedes the letter e.
     */
    public static int btn_default_color_fa_solid_8 = 2131165322;
    public static int btn_default_color_orange = 2131165323;
    public static int btn_default_color_orange_53 = 2131165324;
    public static int btn_default_color_orange_eaea = 2131165325;
    public static int btn_default_color_orange_f2 = 2131165326;
    public static int btn_default_color_orange_solid = 2131165327;
    public static int btn_default_color_orange_solid_8 = 2131165328;
    public static int btn_default_color_red_solid = 2131165329;
    /**
     * btn_default_color_red_solid ends at 2131165329 and this field starts at 2131165334, again a
     * gap, so the btn_ fields cannot be treated as one contiguous range.
     */
    public static int btn_toolbar_device_ib = 2131165334;
    public static int btn_tv_select_color = 2131165335;
    public static int btn_tv_select_color_53 = 2131165336;
    public static int btn_tv_select_color_53_def = 2131165337;
    public static int btn_tv_select_color_ae = 2131165338;
    public static int btn_tv_select_color_enable = 2131165339;
    public static int btn_tv_select_color_update = 2131165340;
    public static int cb_et_login_stroke = 2131165341;
    public static int cb_et_ps_view = 2131165342;
    /**
     * The four cb_layer_move_ fields hold consecutive values 2131165343 to 2131165346; their order
     * down, lock, lock_un, up follows the rule that a name comes just before any longer name it is
     * a prefix of, so cb_layer_move_lock precedes cb_layer_move_lock_un.
     */
    public static int cb_layer_move_down = 2131165343;
    public static int cb_layer_move_lock = 2131165344;
    public static int cb_layer_move_lock_un = 2131165345;
    public static int cb_layer_move_up = 2131165346;
    public static int cb_login_edit_tv_color_enabled = 2131165347;
    public static int cb_pic_filter_color = 2131165348;
    public static int cb_print_his_select = 2131165349;
    public static int cb_recommend_color_orange = 2131165350;
    public static int cb_recommend_color_orange_ed = 2131165351;
    public static int cb_tab_barcode_style_bottom = 2131165352;
    public static int cb_tab_barcode_style_center = 2131165353;
    public static int cb_tab_barcode_style_top = 2131165354;
    public static int cb_tab_barcode_style_unfold = 2131165355;
    public static int cb_tab_edit_tv_color = 2131165356;
    public static int cb_tab_edit_tv_color_align = 2131165357;
    public static int cb_tab_edit_tv_color_check = 2131165358;
    public static int cb_tab_edit_tv_color_check_3b = 2131165359;
    public static int cb_tab_graffiti_style_brush = 2131165360;
    public static int cb_tab_graffiti_style_eraser = 2131165361;
    public static int cb_tab_graffiti_style_restore = 2131165362;
    public static int cb_tab_graffiti_style_rev = 2131165363;
    public static int cb_tab_qrcode_style_scan = 2131165364;
    public static int cb_tab_qrcode_style_text = 2131165365;
    public static int cb_tab_qrcode_style_url = 2131165366;
    /**
     * Six cb_tab_text_bg_ fields run from 2131165367 to 2131165372; cb_tab_text_bg_top_center
     * follows cb_tab_text_bg_top because the shorter prefix name sorts first.
     */
    public static int cb_tab_text_bg_bottom = 2131165367;
    public static int cb_tab_text_bg_center = 2131165368;
    public static int cb_tab_text_bg_left = 2131165369;
    public static int cb_tab_text_bg_right = 2131165370;
    public static int cb_tab_text_bg_top = 2131165371;
    public static int cb_tab_text_bg_top_center = 2131165372;
    public static int cb_tab_text_font_bold = 2131165373;
    public static int cb_tab_text_font_italic = 2131165374;
    public static int cb_tab_text_font_underline = 2131165375;
    public static int cb_tab_text_style_center = 2131165376;
    public static int cb_tab_text_style_hor = 2131165377;
    public static int cb_tab_text_style_left = 2131165378;
    public static int cb_tab_text_style_rad = 2131165379;
    public static int cb_tab_text_style_right = 2131165380;
    public static int cb_tab_text_style_ver = 2131165381;
    public static int cb_template_print_state = 2131165382;
    public static int circle = 2131165383;
    public static int cloors = 2131165384;
    /**
     * custom_hor_progress_drawable at 2131165386 and deli_logo at 2131165388 each follow a skipped
     * value, and dev_ge230 then jumps to 2131165394.
     */
    public static int custom_hor_progress_drawable = 2131165386;
    public static int deli_logo = 2131165388;
    public static int dev_ge230 = 2131165394;
    public static int dev_hy301 = 2131165395;
    public static int dev_printer_def = 2131165396;
    /**
     * The dev_q fields show that digits are compared as characters, not numbers: dev_q10 holds
     * 2131165398, below dev_q2 at 2131165401, and dev_q10_pro at 2131165399 comes before dev_q1a
     * at 2131165400 because 0 precedes a. The numbers inside these names therefore say nothing
     * about the order of their values.
     */
    public static int dev_q1 = 2131165397;
    public static int dev_q10 = 2131165398;
    public static int dev_q10_pro = 2131165399;
    public static int dev_q1a = 2131165400;
    public static int dev_q2 = 2131165401;
    public static int dev_q20 = 2131165402;
    public static int dev_q3 = 2131165403;
    public static int dev_q5 = 2131165404;
    /**
     * empty_icon at 2131165405 starts a run of 37 consecutive values that continues without a
     * break through ic_align_top_light at 2131165441.
     */
    public static int empty_icon = 2131165405;
    public static int flashlight_off = 2131165406;
    public static int flashlight_on = 2131165407;
    public static int gif_guide_delete = 2131165408;
    public static int gif_guide_introduction = 2131165409;
    public static int gif_guide_scale = 2131165410;
    public static int halo_background = 2131165411;
    public static int ib_cable_preview = 2131165412;
    public static int ib_element_copy = 2131165413;
    public static int ib_element_del = 2131165414;
    public static int ib_element_direction_preview = 2131165415;
    public static int ib_element_mirror = 2131165416;
    public static int ib_element_reset = 2131165417;
    public static int ib_element_rotate = 2131165418;
    public static int ib_head_arrows = 2131165419;
    public static int ib_tab_text_font_add = 2131165420;
    public static int ib_tab_text_font_minus = 2131165421;
    /**
     * Names with a digit right after ic_ come before ic_add because digits precede letters; among
     * them ic_16_9 sorts before ic_3_4 since 1 precedes 3, giving 2131165422 and 2131165424.
     */
    public static int ic_16_9_default = 2131165422;
    public static int ic_16_9_light = 2131165423;
    public static int ic_3_4_default = 2131165424;
    public static int ic_3_4_light = 2131165425;
    public static int ic_4_3_default = 2131165426;
    public static int ic_4_3_light = 2131165427;
    public static int ic_9_16_default = 2131165428;
    public static int ic_9_16_light = 2131165429;
    public static int ic_add = 2131165430;
    public static int ic_add_grey = 2131165431;
    public static int ic_add_home = 2131165432;
    public static int ic_add_home_label = 2131165433;
    public static int ic_add_label = 2131165434;
    public static int ic_add_offline = 2131165435;
    /**
     * ic_add_s at 2131165436 precedes ic_addup at 2131165437: at the seventh character the
     * underscore precedes u, the same rule that later puts img_biaoqian2 before img_biaoqian_1.
     */
    public static int ic_add_s = 2131165436;
    public static int ic_addup = 2131165437;
    public static int ic_align_top_bottom_default = 2131165438;
    public static int ic_align_top_bottom_light = 2131165439;
    public static int ic_align_top_default = 2131165440;
    public static int ic_align_top_light = 2131165441;
    /**
     * ic_back at 2131165443 follows ic_align_top_light at 2131165441, so 2131165442 belongs to no
     * field in this table.
     */
    public static int ic_back = 2131165443;
    public static int ic_back_grey = 2131165444;
    public static int ic_back_light = 2131165445;
    public static int ic_back_login = 2131165446;
    public static int ic_barcode = 2131165447;
    public static int ic_biaoqian_me = 2131165448;
    public static int ic_bluetooth = 2131165449;
    public static int ic_bold_default = 2131165450;
    public static int ic_bold_light = 2131165451;
    public static int ic_bottom_justify_default = 2131165452;
    public static int ic_bottom_justify_light = 2131165453;
    public static int ic_brush_default = 2131165454;
    public static int ic_brush_light = 2131165455;
    public static int ic_calibration = 2131165456;
    public static int ic_call = 2131165457;
    /**
     * ic_call holds 2131165457 and this field 2131165464, a gap of seven values with no field
     * between them.
     */
    public static int ic_cancellation = 2131165464;
    public static int ic_canvasrotation_transverse = 2131165465;
    public static int ic_canvasrotation_vertical = 2131165466;
    public static int ic_center_aligned_default = 2131165467;
    public static int ic_center_aligned_light = 2131165468;
    public static int ic_centre_default = 2131165469;
    public static int ic_centre_hide = 2131165470;
    public static int ic_centre_light = 2131165471;
    /**
     * The ic_clip_ fields resume at 2131165473 after ic_centre_light at 2131165471; within them
     * the ratio-named fields sort before free and original because digits precede letters.
     */
    public static int ic_clip_16_9 = 2131165473;
    public static int ic_clip_3_4 = 2131165474;
    public static int ic_clip_4_3 = 2131165475;
    public static int ic_clip_9_16 = 2131165476;
    public static int ic_clip_free = 2131165477;
    public static int ic_clip_original = 2131165478;
    public static int ic_close = 2131165480;
    public static int ic_code = 2131165481;
    public static int ic_collect_btn_n = 2131165484;
    public static int ic_collect_btn_s = 2131165485;
    public static int ic_collect_def = 2131165486;
    public static int ic_collect_s = 2131165487;
    public static int ic_connected = 2131165488;
    public static int ic_copy = 2131165489;
    public static int ic_copy_s = 2131165490;
    public static int ic_customer_service = 2131165491;
    public static int ic_dayinjiguore = 2131165492;
    public static int ic_def_head_portrait = 2131165493;
    public static int ic_default = 2131165494;
    public static int ic_del = 2131165495;
    public static int ic_del_his = 2131165496;
    public static int ic_delete = 2131165497;
    public static int ic_delete_all = 2131165498;
    public static int ic_delete_et = 2131165499;
    public static int ic_delete_s = 2131165500;
    public static int ic_dengpao = 2131165501;
    public static int ic_determine = 2131165502;
    public static int ic_dianchi = 2131165503;
    public static int ic_disconnected = 2131165504;
    public static int ic_display = 2131165505;
    public static int ic_display_n = 2131165506;
    public static int ic_down = 2131165507;
    public static int ic_down_2 = 2131165508;
    public static int ic_down_2_s = 2131165509;
    public static int ic_download = 2131165510;
    public static int ic_draw = 2131165511;
    public static int ic_edit = 2131165512;
    public static int ic_edit_his = 2131165513;
    public static int ic_edit_icon = 2131165514;
    public static int ic_edit_offline = 2131165515;
    public static int ic_enter = 2131165516;
    public static int ic_expand = 2131165518;
    public static int ic_export = 2131165519;
    public static int ic_fangzhibudang = 2131165520;
    public static int ic_favorites = 2131165521;
    public static int ic_feedback = 2131165522;
    public static int ic_font_def = 2131165523;
    public static int ic_font_zhbtt = 2131165524;
    public static int ic_frame = 2131165525;
    /**
     * The fifteen ic_frame_character_ fields span 2131165526 to 2131165540 with no gaps, but in
     * name order 1, 10 to 15, then 2 to 9. Taking ic_frame_character_1 as a base, 2131165526 plus
     * 1 gives 2131165527, which is ic_frame_character_10, not _2; ic_frame_character_2 is
     * 2131165533, one above ic_frame_character_15, so the value for suffix n cannot be computed as
     * base plus n.
     */
    public static int ic_frame_character_1 = 2131165526;
    public static int ic_frame_character_10 = 2131165527;
    public static int ic_frame_character_11 = 2131165528;
    public static int ic_frame_character_12 = 2131165529;
    public static int ic_frame_character_13 = 2131165530;
    public static int ic_frame_character_14 = 2131165531;
    public static int ic_frame_character_15 = 2131165532;
    public static int ic_frame_character_2 = 2131165533;
    public static int ic_frame_character_3 = 2131165534;
    public static int ic_frame_character_4 = 2131165535;
    public static int ic_frame_character_5 = 2131165536;
    public static int ic_frame_character_6 = 2131165537;
    public static int ic_frame_character_7 = 2131165538;
    public static int ic_frame_character_8 = 2131165539;
    public static int ic_frame_character_9 = 2131165540;
    public static int ic_free_default = 2131165541;
    public static int ic_free_light = 2131165542;
    public static int ic_graffiti = 2131165543;
    public static int ic_guide_home_his = 2131165544;
    public static int ic_hardware = 2131165545;
    public static int ic_horizontal_default = 2131165546;
    public static int ic_horizontal_light = 2131165547;
    public static int ic_italic_default = 2131165548;
    public static int ic_italic_light = 2131165549;
    public static int ic_jiaozhun = 2131165550;
    public static int ic_kaigai = 2131165551;
    public static int ic_kaixin = 2131165552;
    public static int ic_kazhi = 2131165553;
    public static int ic_labelingmachine = 2131165555;
    /**
     * ic_largesize at 2131165556 and ic_launcher_background at 2131165557 are adjacent, then
     * ic_left_2 at 2131165560 skips two values.
     */
    public static int ic_largesize = 2131165556;
    public static int ic_launcher_background = 2131165557;
    public static int ic_left_2 = 2131165560;
    public static int ic_left_2_s = 2131165561;
    public static int ic_left_default = 2131165562;
    public static int ic_left_hide = 2131165563;
    public static int ic_left_justifying_default = 2131165564;
    public static int ic_left_justifying_light = 2131165565;
    public static int ic_left_light = 2131165566;
    public static int ic_line = 2131165567;
    public static int ic_link = 2131165568;
    public static int ic_link_light = 2131165569;
    public static int ic_lock = 2131165570;
    public static int ic_lock_light_p = 2131165571;
    public static int ic_lock_un_d = 2131165572;
    public static int ic_lock_un_s = 2131165573;
    public static int ic_login_head = 2131165574;
    public static int ic_logo = 2131165575;
    public static int ic_logo_round = 2131165576;
    /**
     * ic_logo_round at 2131165576 is followed by ic_men at 2131165580, and ic_mirror_image_n at
     * 2131165582 by ic_muban_me at 2131165587, so gaps occur even between neighbors that share a
     * first letter.
     */
    public static int ic_men = 2131165580;
    public static int ic_mirror_image = 2131165581;
    public static int ic_mirror_image_n = 2131165582;
    public static int ic_muban_me = 2131165587;
    public static int ic_newbuilt = 2131165588;
    public static int ic_next = 2131165589;
    public static int ic_nextlayer = 2131165590;
    public static int ic_nextlayer_light = 2131165591;
    public static int ic_original_proportion_default_default = 2131165592;
    public static int ic_original_proportion_light = 2131165593;
    public static int ic_paixun = 2131165594;
    public static int ic_parent = 2131165595;
    public static int ic_parent_light = 2131165596;
    public static int ic_perminssion_read = 2131165597;
    public static int ic_permission_ble = 2131165598;
    public static int ic_permission_camera = 2131165599;
    public static int ic_phone = 2131165600;
    public static int ic_photo = 2131165601;
    public static int ic_pic = 2131165602;
    public static int ic_pic_filter_1 = 2131165603;
    public static int ic_pic_filter_2 = 2131165604;
    public static int ic_pic_filter_3 = 2131165605;
    public static int ic_pic_filter_4 = 2131165606;
    public static int ic_pic_filter_5 = 2131165607;
    public static int ic_placeholder = 2131165608;
    /**
     * ic_placeholder_error is 2131165610, two above ic_placeholder, even though the two names sit
     * next to each other.
     */
    public static int ic_placeholder_error = 2131165610;
    public static int ic_position = 2131165611;
    public static int ic_preview = 2131165612;
    public static int ic_preview_01 = 2131165613;
    public static int ic_preview_02 = 2131165614;
    public static int ic_print_btn_2 = 2131165615;
    public static int ic_print_btn_2_s = 2131165616;
    public static int ic_print_his = 2131165617;
    public static int ic_print_offline = 2131165618;
    public static int ic_quezhi = 2131165619;
    public static int ic_radian_default = 2131165620;
    public static int ic_radian_light = 2131165621;
    public static int ic_random = 2131165622;
    public static int ic_record = 2131165623;
    public static int ic_reduce_grey = 2131165624;
    public static int ic_reduce_n = 2131165625;
    public static int ic_reduce_n_s = 2131165626;
    public static int ic_refresh = 2131165627;
    public static int ic_replace_photo = 2131165628;
    public static int ic_retract = 2131165629;
    public static int ic_rfid = 2131165630;
    public static int ic_right_2 = 2131165631;
    public static int ic_right_2_s = 2131165632;
    public static int ic_right_alignment_default = 2131165633;
    public static int ic_right_alignment_light = 2131165634;
    public static int ic_right_default = 2131165635;
    public static int ic_right_hide = 2131165636;
    public static int ic_right_light = 2131165637;
    public static int ic_rubber_default = 2131165638;
    public static int ic_rubber_light = 2131165639;
    public static int ic_sanjiao = 2131165640;
    public static int ic_save = 2131165641;
    public static int ic_scan = 2131165642;
    public static int ic_scan_light = 2131165643;
    public static int ic_search_ai = 2131165644;
    /**
     * ic_selected_n at 2131165646 follows ic_search_ai at 2131165644; ic_selected_n and
     * ic_selected_s, like other pairs differing only in their last letter, still hold different
     * values and cannot stand in for each other.
     */
    public static int ic_selected_n = 2131165646;
    public static int ic_selected_s = 2131165647;
    public static int ic_set = 2131165648;
    public static int ic_shou = 2131165649;
    public static int ic_shoushi = 2131165650;
    public static int ic_software = 2131165651;
    public static int ic_sousuo = 2131165652;
    public static int ic_start = 2131165653;
    public static int ic_sticker = 2131165654;
    /**
     * The twenty ic_sticker_cos_ fields take the unbroken run 2131165655 to 2131165674, ordered 1,
     * 10 to 19, 2, 20, 3 to 9; so ic_sticker_cos_2 is 2131165666, one above ic_sticker_cos_19, and
     * ic_sticker_cos_20 is 2131165667.
     */
    public static int ic_sticker_cos_1 = 2131165655;
    public static int ic_sticker_cos_10 = 2131165656;
    public static int ic_sticker_cos_11 = 2131165657;
    public static int ic_sticker_cos_12 = 2131165658;
    public static int ic_sticker_cos_13 = 2131165659;
    public static int ic_sticker_cos_14 = 2131165660;
    public static int ic_sticker_cos_15 = 2131165661;
    public static int ic_sticker_cos_16 = 2131165662;
    public static int ic_sticker_cos_17 = 2131165663;
    public static int ic_sticker_cos_18 = 2131165664;
    public static int ic_sticker_cos_19 = 2131165665;
    public static int ic_sticker_cos_2 = 2131165666;
    public static int ic_sticker_cos_20 = 2131165667;
    public static int ic_sticker_cos_3 = 2131165668;
    public static int ic_sticker_cos_4 = 2131165669;
    public static int ic_sticker_cos_5 = 2131165670;
    public static int ic_sticker_cos_6 = 2131165671;
    public static int ic_sticker_cos_7 = 2131165672;
    public static int ic_sticker_cos_8 = 2131165673;
    public static int ic_sticker_cos_9 = 2131165674;
    /**
     * The thirteen ic_sticker_meat_ fields continue directly at 2131165675 through 2131165687 in
     * the same name order, so ic_sticker_meat_2 is 2131165680, right after ic_sticker_meat_13.
     */
    public static int ic_sticker_meat_1 = 2131165675;
    public static int ic_sticker_meat_10 = 2131165676;
    public static int ic_sticker_meat_11 = 2131165677;
    public static int ic_sticker_meat_12 = 2131165678;
    public static int ic_sticker_meat_13 = 2131165679;
    public static int ic_sticker_meat_2 = 2131165680;
    public static int ic_sticker_meat_3 = 2131165681;
    public static int ic_sticker_meat_4 = 2131165682;
    public static int ic_sticker_meat_5 = 2131165683;
    public static int ic_sticker_meat_6 = 2131165684;
    public static int ic_sticker_meat_7 = 2131165685;
    public static int ic_sticker_meat_8 = 2131165686;
    public static int ic_sticker_meat_9 = 2131165687;
    /**
     * The eighteen ic_sticker_veg_ fields follow at 2131165688 through 2131165705; with the cos
     * and meat fields this gives 51 sticker fields in one unbroken span of 51 values, yet within
     * no group do the values follow the numeric suffixes.
     */
    public static int ic_sticker_veg_1 = 2131165688;
    public static int ic_sticker_veg_10 = 2131165689;
    public static int ic_sticker_veg_11 = 2131165690;
    public static int ic_sticker_veg_12 = 2131165691;
    public static int ic_sticker_veg_13 = 2131165692;
    public static int ic_sticker_veg_14 = 2131165693;
    public static int ic_sticker_veg_15 = 2131165694;
    public static int ic_sticker_veg_16 = 2131165695;
    public static int ic_sticker_veg_17 = 2131165696;
    public static int ic_sticker_veg_18 = 2131165697;
    public static int ic_sticker_veg_2 = 2131165698;
    public static int ic_sticker_veg_3 = 2131165699;
    public static int ic_sticker_veg_4 = 2131165700;
    public static int ic_sticker_veg_5 = 2131165701;
    public static int ic_sticker_veg_6 = 2131165702;
    public static int ic_sticker_veg_7 = 2131165703;
    public static int ic_sticker_veg_8 = 2131165704;
    public static int ic_sticker_veg_9 = 2131165705;
    public static int ic_suoding_2 = 2131165706;
    public static int ic_switch = 2131165707;
    public static int ic_template = 2131165708;
    public static int ic_text = 2131165709;
    public static int ic_text_big = 2131165710;
    public static int ic_text_eidt = 2131165711;
    public static int ic_text_eidt_light = 2131165712;
    public static int ic_text_small = 2131165713;
    public static int ic_time = 2131165714;
    public static int ic_toolbar_back = 2131165715;
    public static int ic_trumpet = 2131165716;
    public static int ic_tutorial = 2131165717;
    public static int ic_underline_default = 2131165718;
    public static int ic_underline_light = 2131165719;
    public static int ic_up_2 = 2131165720;
    public static int ic_up_2_s = 2131165721;
    public static int ic_vacancymap = 2131165722;
    public static int ic_vertical_default = 2131165723;
    public static int ic_vertical_light = 2131165724;
    public static int ic_we = 2131165725;
    public static int ic_weixin = 2131165726;
    public static int ic_withdraw = 2131165727;
    public static int ic_withdraw_grey = 2131165728;
    public static int ic_withdraw_light = 2131165729;
    public static int ic_women = 2131165730;
    /**
     * ic_word_01 through ic_word_03_light alternate with their _light names at 2131165731 to
     * 2131165736, since ic_word_01 sorts before ic_word_01_light, which sorts before ic_word_02.
     */
    public static int ic_word_01 = 2131165731;
    public static int ic_word_01_light = 2131165732;
    public static int ic_word_02 = 2131165733;
    public static int ic_word_02_light = 2131165734;
    public static int ic_word_03 = 2131165735;
    public static int ic_word_03_light = 2131165736;
    public static int ic_xian = 2131165737;
    public static int ic_xiao = 2131165738;
    public static int ic_xiaolian = 2131165739;
    /**
     * img at 2131165745 sits six above ic_xiaolian at 2131165739; it sorts after every ic_ name
     * because m follows c, and before img_biaoqian01 because it is a prefix of it.
     */
    public static int img = 2131165745;
    /**
     * Five img_biaoqian fields hold 2131165746 through 2131165750 in the order 01, 02, 03, 2, _1:
     * the digit 0 precedes 2, and every digit precedes the underscore, so img_biaoqian_1 comes
     * last despite its suffix.
     */
    public static int img_biaoqian01 = 2131165746;
    public static int img_biaoqian02 = 2131165747;
    public static int img_biaoqian03 = 2131165748;
    public static int img_biaoqian2 = 2131165749;
    public static int img_biaoqian_1 = 2131165750;
    public static int img_continuous_labels = 2131165751;
    public static int img_dashed_line = 2131165752;
    public static int img_dayin = 2131165753;
    public static int img_gap_labels = 2131165754;
    public static int img_home_next_01 = 2131165755;
    public static int img_home_next_02 = 2131165756;
    public static int img_home_next_03 = 2131165757;
    public static int img_horizontal = 2131165758;
    public static int img_jiaozhun_01 = 2131165759;
    public static int img_jiaozhun_02 = 2131165760;
    public static int img_jiaozhun_03 = 2131165761;
    public static int img_kuang = 2131165762;
    public static int img_manvas_z_s_def = 2131165763;
    public static int img_maoding = 2131165764;
    public static int img_muban = 2131165765;
    public static int img_placeholder_banner = 2131165766;
    public static int img_placeholder_shu = 2131165767;
    public static int img_placeholder_zheng = 2131165768;
    public static int img_printer = 2131165769;
    public static int img_shiyongjilu = 2131165770;
    public static int img_shoucang = 2131165771;
    public static int img_solid_line = 2131165772;
    public static int img_sousuo = 2131165773;
    public static int img_vertical = 2131165774;
    public static int img_wifi = 2131165775;
    public static int img_zhanweitu = 2131165776;
    /**
     * The four iv_tab_text_move_ fields, 2131165778 to 2131165781, are ordered down, left, right,
     * up by name alone.
     */
    public static int iv_tab_text_move_down = 2131165778;
    public static int iv_tab_text_move_left = 2131165779;
    public static int iv_tab_text_move_right = 2131165780;
    public static int iv_tab_text_move_up = 2131165781;
    /**
     * label0 at 2131165791 is ten above iv_tab_text_move_up, and it precedes label1 and
     * label_continuouspaper because digits precede the underscore.
     */
    public static int label0 = 2131165791;
    public static int label1 = 2131165792;
    public static int label_continuouspaper = 2131165793;
    public static int label_gappaper = 2131165794;
    /**
     * The largest gap in the table: label_gappaper holds 2131165794 and this field 2131165867,
     * seventy-three apart. Counting every gap, the values from 2131165306 to 2131165985 cover 680
     * numbers while the class declares 520 fields, so 160 numbers in that range match no field and
     * a value inside the range does not prove a field holds it.
     */
    public static int permission_description_popup_bg = 2131165867;
    public static int pop_batch_text = 2131165868;
    public static int pop_cable_preview = 2131165869;
    public static int progress_shape_rect_f2 = 2131165870;
    public static int progress_shape_rect_fa = 2131165871;
    public static int progress_web = 2131165872;
    public static int radio_button_tab_selected = 2131165873;
    public static int radio_button_tab_unselected = 2131165874;
    public static int radio_head_bg = 2131165875;
    public static int radio_head_bg_barcode = 2131165876;
    public static int radio_head_icon = 2131165877;
    public static int radio_head_icon_continue = 2131165878;
    public static int radio_head_tv_color = 2131165879;
    public static int radio_tab_edit_bg = 2131165880;
    public static int radio_tab_edit_bg_time = 2131165881;
    public static int radio_tab_edit_bg_time_press = 2131165882;
    public static int radio_tab_edit_tv_color = 2131165883;
    public static int radio_tab_edit_tv_color_time = 2131165884;
    public static int radio_tab_edit_tv_color_time_press = 2131165885;
    public static int sacn_back = 2131165886;
    public static int seekbar_progress_shape_rect_text = 2131165907;
    public static int seekbar_thumb_shape_ff = 2131165908;
    /**
     * shape_bg_gradient_color at 2131165914 begins the shape_ fields, which run to
     * shape_rect_white_r8_all at 2131165963, with a two-value gap after shape_progressbar_mini at
     * 2131165928.
     */
    public static int shape_bg_gradient_color = 2131165914;
    public static int shape_bg_gradient_color_home = 2131165915;
    public static int shape_bg_gradient_color_home_printer = 2131165916;
    public static int shape_bg_gradient_color_home_store = 2131165917;
    public static int shape_bg_gradient_color_label = 2131165918;
    public static int shape_bg_loading_dialog = 2131165919;
    public static int shape_guide_gradient_color = 2131165920;
    public static int shape_home_add_label = 2131165921;
    public static int shape_oval_f7 = 2131165922;
    public static int shape_oval_fa = 2131165923;
    public static int shape_oval_red = 2131165924;
    public static int shape_oval_red_12 = 2131165925;
    public static int shape_oval_tr = 2131165926;
    public static int shape_oval_white = 2131165927;
    public static int shape_progressbar_mini = 2131165928;
    public static int shape_rect_continue_r8 = 2131165931;
    public static int shape_rect_ea_r8_all_no_stroke = 2131165932;
    public static int shape_rect_ea_r8_all_stroke = 2131165933;
    public static int shape_rect_f2_r8 = 2131165934;
    public static int shape_rect_f2_r8_all = 2131165935;
    public static int shape_rect_gap_r8 = 2131165936;
    public static int shape_rect_gray_80_r8 = 2131165937;
    public static int shape_rect_gray_ea_r8 = 2131165938;
    public static int shape_rect_gray_ed_r8 = 2131165939;
    public static int shape_rect_gray_ed_r8_a60 = 2131165940;
    public static int shape_rect_gray_f2_r2 = 2131165941;
    public static int shape_rect_gray_fa = 2131165942;
    public static int shape_rect_gray_fa_login_enable = 2131165943;
    public static int shape_rect_gray_fa_login_et = 2131165944;
    public static int shape_rect_gray_fa_login_et_select = 2131165945;
    public static int shape_rect_gray_fa_r8 = 2131165946;
    public static int shape_rect_gray_fa_r8_a60 = 2131165947;
    public static int shape_rect_gray_fa_r8_log = 2131165948;
    public static int shape_rect_gray_fa_r8_select = 2131165949;
    public static int shape_rect_gray_fa_r8_white = 2131165950;
    public static int shape_rect_gray_fa_stroke = 2131165951;
    /**
     * shape_rect_grey106_alpha24_copy at 2131165953 sorts after every shape_rect_gray_ field
     * because a precedes e, and 2131165952 is skipped before it.
     */
    public static int shape_rect_grey106_alpha24_copy = 2131165953;
    public static int shape_rect_recommend = 2131165954;
    public static int shape_rect_tr = 2131165955;
    public static int shape_rect_update = 2131165956;
    public static int shape_rect_white_60_r8_all = 2131165957;
    /**
     * The white radius fields run r10, r10_all, r10_all_gradient, r20_all, r4_all, r8_all at
     * 2131165958 to 2131165963, so the digits in these names are again compared one character at a
     * time rather than as numbers.
     */
    public static int shape_rect_white_r10 = 2131165958;
    public static int shape_rect_white_r10_all = 2131165959;
    public static int shape_rect_white_r10_all_gradient = 2131165960;
    public static int shape_rect_white_r20_all = 2131165961;
    public static int shape_rect_white_r4_all = 2131165962;
    public static int shape_rect_white_r8_all = 2131165963;
    public static int splash_background = 2131165964;
    /**
     * The svg_ fields form three groups of three, home, material and me, each with animated, def
     * and select at consecutive values; svg_home_animated is 2131165965 and svg_me_select
     * 2131165973.
     */
    public static int svg_home_animated = 2131165965;
    public static int svg_home_def = 2131165966;
    public static int svg_home_select = 2131165967;
    public static int svg_material_animated = 2131165968;
    public static int svg_material_def = 2131165969;
    public static int svg_material_select = 2131165970;
    public static int svg_me_animated = 2131165971;
    public static int svg_me_def = 2131165972;
    public static int svg_me_select = 2131165973;
    public static int switch_track_color = 2131165974;
    public static int switch_track_color_2 = 2131165975;
    public static int switch_track_shape_ea = 2131165976;
    public static int switch_track_shape_f2 = 2131165977;
    public static int tab_indicator_background = 2131165978;
    /**
     * After tab_indicator_background at 2131165978 the values skip to 2131165983 here.
     */
    public static int tv_bt_color_enable_ae = 2131165983;
    public static int tv_head_edit_color_enable = 2131165984;
    /**
     * Highest value in the table, 2131165985; a new field whose name sorts after this one would
     * need a larger value to keep the rising order, though Java itself enforces neither that order
     * nor that values stay distinct.
     */
    public static int tv_head_edit_color_enable_ae = 2131165985;
}
