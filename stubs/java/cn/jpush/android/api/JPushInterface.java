// Stand-in for JPush's JPushInterface (cn.jpush.android, not served): no push connection here; it keeps
// the alias the app sets, and names the broadcast that JPushMessageReceiver turns into a tap.
package cn.jpush.android.api;

import android.content.Context;

public final class JPushInterface {
    /** A tapped notification, carrying its extras (JSON) under EXTRA_EXTRA. */
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    /** The alias pushes are addressed to, or null. */
    public static volatile String alias;

    private JPushInterface() {
    }

    /** Starts the SDK; with no push connection here there is nothing to start. */
    public static void init(Context context) {
    }

    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
    }

    public static void deleteAlias(Context context, int sequence) {
        alias = null;
    }
}
