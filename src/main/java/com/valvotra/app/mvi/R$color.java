/*
 * Maps color resource names to integer ids, read as static fields on a class that cannot be
 * instantiated.
 */
package com.valvotra.app.mvi;

public final class R$color {
  public static int black = 2131034151;

  public static int purple_200 = 2131034922;

  public static int purple_500 = 2131034923;

  public static int purple_700 = 2131034924;

  public static int teal_200 = 2131034947;

  public static int teal_700 = 2131034948;

  public static int white = 2131034982;

  private R$color() {}
}
