// Stand-in for the Flutter engine (no engine runs here; it renders nothing): io.flutter.embedding.android.FlutterActivityLaunchConfigs.
package io.flutter.embedding.android;

public class FlutterActivityLaunchConfigs {
    public enum BackgroundMode {opaque, transparent}
}
