// Stand-in for the Flutter engine (no engine runs here; it renders nothing): io.flutter.plugin.common.MethodChannel. With no Dart side, invokeMethod
// keeps its last call (lastInvoked) and a handler is called only by what calls it directly.
package io.flutter.plugin.common;

public class MethodChannel {
    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    private final BinaryMessenger messenger;
    private final String name;
    private MethodCallHandler handler;
    public MethodCall lastInvoked;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        this.handler = handler;
    }

    public void invokeMethod(String method, Object arguments) {
        lastInvoked = new MethodCall(method, arguments);
    }

    public void invokeMethod(String method, Object arguments, Result callback) {
        invokeMethod(method, arguments);
    }
}
