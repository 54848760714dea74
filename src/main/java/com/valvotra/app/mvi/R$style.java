/*
 * Holds the integer id of the app's single theme style.
 */
package com.valvotra.app.mvi;

public final class R$style {
  public static int Theme_Label = 2131952184;

  private R$style() {}
}
