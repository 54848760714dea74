// Stand-in for JPush's JPushMessage (cn.jpush.android, not served): the answer to a tag or alias
// operation; the app only hands it on to the receiver's base class.
package cn.jpush.android.api;

public class JPushMessage {
}
