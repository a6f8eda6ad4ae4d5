package routing;

import routecallback.RouteCallback;

/**
 * Holds the route callback the app registers at ad SDK start; ad jumps read it back (null before then).
 */
public class RouteRegistry {
    private static RouteCallback callback;

    public static void register(RouteCallback routeCallback) {
        callback = routeCallback;
    }

    public static RouteCallback get() {
        return callback;
    }
}
