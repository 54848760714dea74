/*
 * Gives drawable resource ids, such as image placeholder and error icons, as static integer
 * fields.
 */
package com.valvotra.app.mvi;

public final class R$drawable {
  public static int ic_coil_error = 2131165482;

  public static int ic_coil_placeholder = 2131165483;

  public static int ic_launcher_background = 2131165557;

  public static int ic_launcher_foreground = 2131165558;

  private R$drawable() {}
}
