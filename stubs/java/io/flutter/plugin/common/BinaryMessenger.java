// Stand-in for the Flutter embedding's BinaryMessenger (io.flutter, not served): the link between the
// app's channels and the Dart side, carrying method calls as objects instead of encoded bytes.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Keeps the app's handler for calls that the Dart side makes on this channel (null removes it). */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Sends the app's call to the Dart side; its answer comes back through result. */
    void invokeMethod(String channel, MethodCall call, MethodChannel.Result result);
}
