// Stand-in for the Flutter engine (no engine runs here; it renders nothing): io.flutter.plugin.common.MethodCall.
package io.flutter.plugin.common;

public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }
}
