/*
 * Holds animation resource ids as static int fields that are not final, so Java reads them at run
 * time instead of inlining them as constants.
 */
package com.valvotra.app.mvi;

public final class R$anim {
  public static int base_slide_right_in = 2130771980;

  public static int base_slide_right_out = 2130771981;

  public static int base_slide_up_in = 2130771982;

  public static int base_slide_up_out = 2130771983;

  public static int close_down = 2130771996;

  public static int close_enter = 2130771997;

  public static int close_exit = 2130771998;

  public static int dialog_in = 2130772003;

  public static int dialog_in_center = 2130772004;

  public static int dialog_out = 2130772005;

  public static int dialog_out_center = 2130772006;

  public static int open_enter = 2130772027;

  public static int open_exit = 2130772028;

  public static int open_up = 2130772029;

  /**
   * The private constructor blocks instances, so the fields are only reached statically.
   */
  private R$anim() {}
}
