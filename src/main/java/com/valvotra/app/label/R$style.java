/*
 * Resource ids for the app's style and theme resources. Each is an int handed to Android APIs that
 * take a style id, such as a theme or a view's style attribute. The fields are static but not
 * final, so they are not compile-time constants and cannot be used as switch case labels. The
 * private constructor stops instantiation.
 */
package com.valvotra.app.label;

public final class R$style {
    public static int ActionBarStyle = 2131951616;
    public static int CustomHorizontalProgressBar = 2131951909;
    public static int CustomTabTextAppearance = 2131951910;
    /**
     * An underscore stands for a dot in the style's resource name, so CustomTabTextAppearance_Home
     * names CustomTabTextAppearance.Home. By Android's naming rule, that style inherits from
     * CustomTabTextAppearance unless it declares another parent.
     */
    public static int CustomTabTextAppearance_Home = 2131951911;
    public static int CustomTabTextAppearance_Selected = 2131951912;
    public static int CustomTabTextAppearance_Unselected = 2131951913;
    public static int FullScreenTheme = 2131951914;
    public static int MenuTextStyle = 2131951937;
    public static int NiftySlider_Base = 2131951938;
    public static int NoRippleBottomNavigationView = 2131951939;
    public static int NormalTheme = 2131951940;
    public static int SplashTheme = 2131952035;
    public static int Theme_Label = 2131952184;
    public static int ToolsTabLayout = 2131952376;
    public static int ToolsTabLayout_Home = 2131952377;
    public static int TransparentTheme = 2131952378;
    public static int Widget_NiftySlider = 2131952762;
    public static int bg = 2131952764;
    public static int empty_img = 2131952766;
    public static int ic_me_arrow = 2131952767;
    public static int iv_me_option = 2131952768;
    public static int style_device_tv_title = 2131952771;
    public static int style_label_edit_tools_iv = 2131952772;
    public static int style_label_edit_tools_tv = 2131952773;
    public static int style_material_hot_text = 2131952774;
    public static int style_material_hot_text_more = 2131952775;
    public static int style_tab_check_box_text = 2131952776;
    public static int style_tab_radio_button = 2131952777;
    public static int style_tab_radio_button_time = 2131952778;
    public static int style_tab_tools_check_box_i_and_t = 2131952779;
    public static int style_tab_tools_text_edit = 2131952780;
    public static int style_tools_tab_text_font_style = 2131952781;
    public static int switch_tools_style = 2131952782;
    public static int tv_me_option = 2131952783;
    public static int tv_user_info_des = 2131952784;
    public static int tv_user_info_title = 2131952785;
    public static int tweetDate = 2131952786;
    public static int tweetName = 2131952787;
    public static int tweetText = 2131952788;

    private R$style() {
    }
}
