// Stand-in for the Flutter engine (no engine runs here; it renders nothing): io.flutter.plugin.common.MessageCodec.
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
