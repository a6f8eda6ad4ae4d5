// Stand-in for the Flutter engine (no engine runs here; it renders nothing): io.flutter.plugin.common.StandardMessageCodec.
package io.flutter.plugin.common;

public class StandardMessageCodec implements MessageCodec<Object> {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
