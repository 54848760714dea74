/*
 * Maps string resource names, mostly error messages for network and parsing failures, to integer
 * ids. Callers look up text through these ids, so the text itself lives in resources.
 */
package com.valvotra.app.mvi;

public final class R$string {
  public static int app_name = 2131886230;

  public static int error_307 = 2131886366;

  public static int error_403 = 2131886367;

  public static int error_404 = 2131886368;

  public static int error_500 = 2131886369;

  public static int error_other = 2131886372;

  public static int net_error = 2131886497;

  public static int net_unknown_host = 2131886498;

  public static int parse_error = 2131886499;

  public static int time_out_error = 2131886541;

  public static int unknown_error = 2131886543;

  private R$string() {}
}
