package flutter.boost

import android.app.Application
import com.idlefish.flutterboost.containers.FlutterBoostActivity
import flutter.bridge.NativeBridgePlugin
import flutter.bridge.PlayerPlugin
import io.flutter.embedding.android.FlutterActivityLaunchConfigs
import tj.i0_2
import tj.j0_2
import tj.l0_2
import yk.a_2

object FlutterBoostInitializer {
    fun init(app: Application) {
        // registers the page navigator and the engine plugin callback
        i0_2.g().a(
            app, FlutterBoostNavigator(),
            EnginePluginRegister
        )
    }

    class FlutterBoostNavigator : j0_2 {
        // opens the requested page in a transparent cached-engine container
        override fun a(options: l0_2) {
            // The intent is built on the same i0_2.g().a() context that starts it.
            val intent = FlutterBoostActivity.CachedEngineIntentBuilder(FlutterBoostActivity::class.java)
                .a(FlutterActivityLaunchConfigs.BackgroundMode.transparent)
                .a(false)
                .a(options.e())
                .b(options.c())
                .a(options.a())
                .a(i0_2.g().a())
            i0_2.g().a().startActivity(intent)
        }

        override fun b(options: l0_2) {
        }
    }

    object EnginePluginRegister : i0_2.c_2 {
        /**
         * A null engine, or a null result from p(), skips plugin registration.
         */
        override fun a(engine: a_2?) {
            engine?.p()?.run {
                // Both plugins are added to every engine this callback receives.
                a(NativeBridgePlugin())
                a(PlayerPlugin())
            }
        }
    }
}
