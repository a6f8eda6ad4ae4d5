// Stand-in for the Flutter engine (no engine runs here; it renders nothing): io.flutter.embedding.engine.loader.FlutterLoader.
package io.flutter.embedding.engine.loader;

public class FlutterLoader {
    public String findAppBundlePath() {
        return "flutter_assets";
    }
}
