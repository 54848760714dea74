// Stand-in for JPush's NotificationMessage (cn.jpush.android, not served): a notification as the
// receiver gets it; notificationExtras is the JSON the sender attached.
package cn.jpush.android.api;

public class NotificationMessage {
    public String notificationExtras;

    @Override
    public String toString() {
        return "NotificationMessage{notificationExtras=" + notificationExtras + "}";
    }
}
