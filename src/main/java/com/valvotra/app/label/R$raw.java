/*
 * Holds integer IDs for ten raw resource files, entries 0x00 to 0x09 under the prefix 0x7f11. Code
 * passes an ID to the resource system to read that raw file's contents.
 */
package com.valvotra.app.label;

public final class R$raw {
    public static int ble_connect = 0x7f110000;
    public static int ble_data = 0x7f110001;
    public static int ble_fail = 0x7f110002;
    public static int ble_success = 0x7f110003;
    public static int firmware_update = 0x7f110004;
    public static int home_shouye = 0x7f110005;
    public static int home_sucai = 0x7f110006;
    public static int home_wode = 0x7f110007;
    public static int loading = 0x7f110008;
    public static int template_collect = 0x7f110009;

    private R$raw() {
    }
}
