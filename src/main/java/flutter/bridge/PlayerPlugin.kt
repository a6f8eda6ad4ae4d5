/*
 * Registers a LivePlayerViewFactory for the player view type when attached to an engine, so
 * Flutter can embed native player views; detaching does nothing.
 */
package flutter.bridge

import flutter.host.LivePlayerViewFactory
import io.flutter.embedding.engine.plugins.FlutterPlugin

class PlayerPlugin : FlutterPlugin {

    private val viewType = "douyu_player"

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        binding.platformViewRegistry.registerViewFactory(viewType, LivePlayerViewFactory(binding.binaryMessenger))
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {

    }
}
