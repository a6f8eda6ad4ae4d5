package flutter;

import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;

/**
 * Opens Flutter pages through FlutterBoost's delegate (flutter.boost.FlutterBoostInitializer).
 */
public class FlutterNavigator {

    private static final FlutterNavigator INSTANCE = new FlutterNavigator();

    public static FlutterNavigator getInstance() {
        return INSTANCE;
    }

    public void openPage(FlutterPageParams params) {
        FlutterBoost.instance().getDelegate()
                .pushFlutterRoute(new FlutterBoostRouteOptions(params.pageName, params.arguments, null));
    }
}
