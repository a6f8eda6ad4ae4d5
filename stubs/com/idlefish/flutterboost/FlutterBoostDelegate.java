// Stand-in for FlutterBoost (no Flutter engine runs here; it renders nothing): com.idlefish.flutterboost.FlutterBoostDelegate.
package com.idlefish.flutterboost;

public interface FlutterBoostDelegate {
    void pushNativeRoute(FlutterBoostRouteOptions options);

    void pushFlutterRoute(FlutterBoostRouteOptions options);
}
