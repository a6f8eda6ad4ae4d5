/*
 * Holds the router's shared static state: route tables keyed by path and by interface name, live
 * providers, the provider instance pool, and the injector caches that RouteFacade reads and
 * writes.
 */
package app.router;

import android.util.LruCache;

import com.evmeto.lib.dyrouter.api.IDYProvider;
import com.evmeto.lib.dyrouter.api.IDYRouterLiveProvider;
import com.evmeto.lib.dyrouter.api.ISyringe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RouteRegistry {

    // key：路由path
    public static Map<String, Class<? extends IDYProvider>> pathProviders = new HashMap<>();

    // key：路由类名
    public static Map<String, Class<? extends IDYProvider>> routeClasses = new HashMap<>();

    public static Map<String, Class<? extends IDYRouterLiveProvider>> liveProviders = new HashMap<>();

    // Provider单例池
    public static Map<Class, IDYProvider> providerInstances = new HashMap<>();

    // 属性注入器缓存，key：宿主类名
    public static LruCache<String, ISyringe> syringeCache = new LruCache<>(66);
    // 注入失败的宿主类名
    public static List<String> failedInjections = new ArrayList<>();

}
