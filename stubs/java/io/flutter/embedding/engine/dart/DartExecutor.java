// Stand-in for the Flutter embedding's DartExecutor (io.flutter, not served): no Dart code runs here.
// It keeps the app's channel handlers; dispatchFromDart plays the Dart side's call into them, and the
// app's own calls to Dart are answered notImplemented, as Flutter does when Dart handles no such call.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    /** No Dart code to start here. */
    public void executeDartEntrypoint(DartEntrypoint entrypoint) {
    }

    /** The engine is going away: its channels are dropped. */
    public void onDetachedFromJNI() {
        handlers.clear();
    }

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void invokeMethod(String channel, MethodCall call, MethodChannel.Result result) {
        if (result != null) {
            result.notImplemented();
        }
    }

    /** What the Dart side does when it calls the app: the channel's handler answers through result. */
    public void dispatchFromDart(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onMethodCall(call, result);
        }
    }

    public static class DartEntrypoint {
        public static DartEntrypoint createDefault() {
            return new DartEntrypoint();
        }
    }
}
