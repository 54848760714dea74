/*
 * Holds view and tag resource ids as static int fields, used to find views in layouts or to key
 * tags stored on views.
 */
package com.valvotra.app.mvi;

public final class R$id {
  public static int click_debounce_action = 2131231159;

  public static int click_time_stamp = 2131231160;

  public static int container = 2131231174;

  public static int nav_host_fragment_container = 2131231716;

  public static int navigation_bar_view = 2131231724;

  public static int navigation_height_live_data = 2131231726;

  public static int status_bar_view = 2131232022;

  private R$id() {}
}
