// Stand-in for the carrier free-flow ("king card") SDK's DeviceUtils (freeflow.core.DeviceUtils). No carrier service
// is reachable here, so the SIM is never a free-flow card and activation never succeeds: free flow stays inactive.
package freeflow.core;

import android.app.Application;

public class DeviceUtils {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static boolean isFreeFlowCard() {
        return false;
    }

    public static boolean isFreeFlowActive() {
        return false;
    }

    public static void activateFreeFlow() {
    }

    public static void onSimReady() {
    }
}
