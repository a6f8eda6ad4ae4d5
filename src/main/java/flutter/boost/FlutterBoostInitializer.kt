package flutter.boost

import android.app.Application
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.FlutterBoostDelegate
import com.idlefish.flutterboost.FlutterBoostRouteOptions
import com.idlefish.flutterboost.containers.FlutterBoostActivity
import flutter.bridge.DYBridgePlugin
import flutter.bridge.PlayerPlugin
import io.flutter.embedding.android.FlutterActivityLaunchConfigs
import io.flutter.embedding.engine.FlutterEngine

object FlutterBoostInitializer {
    fun init(app: Application) {
        // registers the page navigator and the engine plugin callback
        FlutterBoost.instance().setup(
            app, FlutterBoostNavigator(),
            EnginePluginRegister
        )
    }

    class FlutterBoostNavigator : FlutterBoostDelegate {
        // opens the requested page in a transparent cached-engine container
        override fun pushFlutterRoute(options: FlutterBoostRouteOptions) {
            // The intent is built on the same currentActivity() context that starts it.
            val intent = FlutterBoostActivity.CachedEngineIntentBuilder(FlutterBoostActivity::class.java)
                .backgroundMode(FlutterActivityLaunchConfigs.BackgroundMode.transparent)
                .destroyEngineWithActivity(false)
                .uniqueId(options.uniqueId())
                .url(options.pageName())
                .urlParams(options.arguments())
                .build(FlutterBoost.instance().currentActivity())
            FlutterBoost.instance().currentActivity().startActivity(intent)
        }

        override fun pushNativeRoute(options: FlutterBoostRouteOptions) {
        }
    }

    object EnginePluginRegister : FlutterBoost.Callback {
        /**
         * A null engine, or a null result from getPlugins(), skips plugin registration.
         */
        override fun onStart(engine: FlutterEngine?) {
            engine?.plugins?.run {
                // Both plugins are added to every engine this callback receives.
                add(DYBridgePlugin())
                add(PlayerPlugin())
            }
        }
    }
}
