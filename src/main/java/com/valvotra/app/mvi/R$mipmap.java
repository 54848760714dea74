/*
 * Gives the launcher icon ids in square and round form.
 */
package com.valvotra.app.mvi;

public final class R$mipmap {
  public static int ic_launcher = 2131623936;

  public static int ic_launcher_round = 2131623937;

  private R$mipmap() {}
}
