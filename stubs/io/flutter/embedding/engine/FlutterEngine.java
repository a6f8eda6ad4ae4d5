// Stand-in for the Flutter engine (no engine runs here; it renders nothing): io.flutter.embedding.engine.FlutterEngine. Plugins added are attached at
// once with a binding on this engine's messenger and platform-view registry; no Dart code runs.
package io.flutter.embedding.engine;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.systemchannels.LifecycleChannel;
import io.flutter.plugin.platform.PlatformViewRegistry;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final LifecycleChannel lifecycleChannel = new LifecycleChannel();
    private final PlatformViewRegistry platformViewRegistry = new PlatformViewRegistry();
    private final Map<Class<?>, FlutterPlugin> plugins = new LinkedHashMap<>();
    private final FlutterPlugin.FlutterPluginBinding binding;

    public FlutterEngine(Context context) {
        binding = new FlutterPlugin.FlutterPluginBinding(context.getApplicationContext(), dartExecutor, platformViewRegistry);
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public LifecycleChannel getLifecycleChannel() {
        return lifecycleChannel;
    }

    public PlatformViewRegistry getPlatformViewRegistry() {
        return platformViewRegistry;
    }

    public PluginRegistry getPlugins() {
        return new PluginRegistry() {
            @Override
            public void add(FlutterPlugin plugin) {
                if (!plugins.containsKey(plugin.getClass())) {
                    plugins.put(plugin.getClass(), plugin);
                    plugin.onAttachedToEngine(binding);
                }
            }

            @Override
            public boolean has(Class<? extends FlutterPlugin> pluginClass) {
                return plugins.containsKey(pluginClass);
            }
        };
    }

    public void destroy() {
        for (FlutterPlugin plugin : plugins.values()) {
            plugin.onDetachedFromEngine(binding);
        }
        plugins.clear();
    }
}
