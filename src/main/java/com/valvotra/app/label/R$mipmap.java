/*
 * Holds integer IDs for the launcher icon and its round variant, 0x7f0e0000 and 0x7f0e0001.
 */
package com.valvotra.app.label;

public final class R$mipmap {
    public static int ic_launcher = 0x7f0e0000;
    public static int ic_launcher_round = 0x7f0e0001;

    private R$mipmap() {
    }
}
