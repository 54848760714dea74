/*
 * Holds the integer id of the one container layout listed here.
 */
package com.valvotra.app.mvi;

public final class R$layout {
  public static int nav_container_fragment_layout = 2131427545;

  private R$layout() {}
}
