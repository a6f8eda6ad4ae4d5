/*
 * Resolves service providers by interface name or by registered path, creating one instance per
 * provider class on demand, and injects fields into host objects through generated "$$Autowired"
 * classes. init must run first to store the application context. loadRoutes then fills
 * routeClasses either from a SharedPreferences JSON cache or by a ServiceLoader scan that also
 * rewrites the cache. All tables and caches are static maps in RouteRegistry shared by every
 * caller, and getInstance throws until init has run.
 */
package app.router;

import static app.router.RouteRegistry.failedInjections;
import static app.router.RouteRegistry.pathProviders;
import static app.router.RouteRegistry.providerInstances;
import static app.router.RouteRegistry.routeClasses;
import static app.router.RouteRegistry.syringeCache;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.evmeto.lib.elsatix.log.StepLog;
import com.evmeto.lib.dyrouter.api.IDYProvider;
import com.evmeto.lib.dyrouter.api.ISyringe;
import com.evmeto.lib.dyrouter.api.ThrowableCallback;
import com.evmeto.lib.dyrouter.api.utils.DebugUtils;
import com.evmeto.lib.dyrouter.api.utils.PackageUtils;
import com.evmeto.lib.dyrouter.api.utils.RouterLogger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.ServiceLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RouteFacade {
    private static final String TAG = "DYRouter";

    /**
     * initialized and instance are volatile so that the double-checked locking in getInstance
     * reads a fully published value across threads.
     */
    public static volatile boolean initialized = false;
    public static Context appContext;
    public static volatile RouteFacade instance;

    // 捕获初始化异常
    public static Exception cacheException;

    /**
     * 初始化
     *
     * @param application Application的context
     */
    public static void init(Application application) {
        // Only the first call stores the context; later calls are ignored even with a different
        // application.
        if (!initialized) {
            appContext = application;
            initialized = true;
        }
    }

    /**
     * 加载路由表
     */
    public static void loadRoutes() {
        boolean debugMode = DebugUtils.isDebugMode(appContext);
        boolean newVersion = PackageUtils.isNewVersion(appContext);
        // When DebugUtils reports debug mode or PackageUtils reports a new version, providers are
        // rescanned and the cache rewritten; otherwise the cached table is tried first.
        if (debugMode || newVersion) {
            // 加载后缓存信息
            loadRoutesFromSpi();
        } else {
            // 优先从缓存获取
            loadRoutesFromCache();
        }

        StepLog.logState(TAG, StepLog.STATE.SUCCESS, "route size = " + routeClasses.size());
    }

    /**
     * 从缓存初始化路由表（获取失败从SPI方式获取）
     */
    public static void loadRoutesFromCache() {
        StepLog.logState(TAG, StepLog.STATE.SUCCESS, "initFromCache");
        SharedPreferences sharedPreferences = appContext.getSharedPreferences("SP_DYROUTER_CACHE", Context.MODE_PRIVATE);
        try {
            JSONObject jsonObject = new JSONObject(sharedPreferences.getString("ROUTER_MAP", ""));
            JSONArray jsonArray = jsonObject.names();
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    String name = jsonArray.getString(i);
                    String className = jsonObject.getString(name);
                    StepLog.logState(TAG, StepLog.STATE.SUCCESS, "initFromCache put name " + name + "$$$$$$getClass " + className);
                    // A stored class name that can't be loaded throws ClassNotFoundException into
                    // the catch below.
                    routeClasses.put(name, (Class<? extends IDYProvider>) Class.forName(className));
                }
            }
        } catch (Exception e) {
            cacheException = e;
            // Any failure discards the entries read so far, so a partly read cache is not kept,
            // and the exception is kept for postCacheException.
            routeClasses.clear();
            StepLog.logState(TAG, StepLog.STATE.FAILED, "initFromCache exception " + e.getMessage());
        }

        // An empty table, whether from a failure or from an empty cache, falls back to the
        // ServiceLoader scan.
        if (routeClasses.isEmpty()) {
            loadRoutesFromSpi();
        }
    }

    /**
     * 从SPI方式加载路由表
     */
    public static void loadRoutesFromSpi() {
        StepLog.logState(TAG, StepLog.STATE.SUCCESS, "initFromSPI");
        ServiceLoader<IDYProvider> providerServiceLoader = ServiceLoader.load(IDYProvider.class);
        for (IDYProvider provider : providerServiceLoader) {
            // For each provider, each directly implemented interface that itself extends
            // IDYProvider or a supertype of it becomes a route key by its fully qualified name.
            // The key maps to the provider's concrete class. For example, a class implementing
            // IFooProvider, where IFooProvider extends IDYProvider, is stored under IFooProvider's
            // name.
            Type[] genericTypes = provider.getClass().getGenericInterfaces();
            for (Type genericType : genericTypes) {
                if (genericType instanceof Class) {
                    for (Type type : ((Class) genericType).getGenericInterfaces()) {
                        if (type instanceof Class && ((Class) type).isAssignableFrom(IDYProvider.class)) {
                            StepLog.logState(TAG, StepLog.STATE.SUCCESS, "initFromSPI put name " + ((Class) genericType).getName() + "$$$$$$getClass " + provider.getClass());
                            routeClasses.put(((Class) genericType).getName(), provider.getClass());
                        }
                    }
                }
            }
        }
        // Saving the freshly scanned table lets a later start without debug mode or a new version
        // load from the cache.
        saveRoutesToCache();
    }

    /**
     * 保存路由表信息到缓存
     */
    public static void saveRoutesToCache() {
        SharedPreferences sharedPreferences = appContext.getSharedPreferences("SP_DYROUTER_CACHE", Context.MODE_PRIVATE);
        JSONObject jsonObject = new JSONObject();
        for (Map.Entry<String, Class<? extends IDYProvider>> entry : routeClasses.entrySet()) {
            try {
                // A JSONException skips only that entry, and the rest of the table is still saved.
                jsonObject.put(entry.getKey(), entry.getValue().getName());
            } catch (JSONException e) {
                StepLog.logState(TAG, StepLog.STATE.FAILED, "saveCache exception " + e.getMessage());
            }
        }
        sharedPreferences.edit().putString("ROUTER_MAP", jsonObject.toString()).apply();
        // The version code is stored only when PackageUtils holds a nonzero value.
        if (PackageUtils.NEW_VERSION_CODE != 0) {
            sharedPreferences.edit().putInt("LAST_VERSION_CODE", PackageUtils.NEW_VERSION_CODE).apply();
        }
    }

    public void postCacheException(ThrowableCallback throwableCallback) {
        StepLog.logState(TAG, StepLog.STATE.SUCCESS, "postException callback = " + throwableCallback + "and initCacheException = " + cacheException);
        // Nothing happens unless both a callback and a recorded exception exist. The exception
        // isn't cleared, so each call reports it again.
        if (throwableCallback != null && cacheException != null) {
            throwableCallback.onException(cacheException);
        }
    }

    /**
     * 获取Provider单例
     */
    private Object createProvider(Class<? extends IDYProvider> providerClass) {
        // A null class, meaning an unknown route, yields null rather than throwing.
        if (providerClass == null) {
            return null;
        }
        // Provider classes need a public no-arg constructor. The first request creates the
        // instance and pools it in providerInstances, and later requests return the same object.
        // Any reflection failure becomes a RuntimeException that carries only the message.
        IDYProvider provider = providerInstances.get(providerClass);
        if (provider == null) {
            try {
                Constructor<? extends IDYProvider> constructor = providerClass.getConstructor();
                provider = constructor.newInstance();
                providerInstances.put(providerClass, provider);
            } catch (Exception e) {
                throw new RuntimeException("Init provider failed! " + e.getMessage());
            }
        }
        return provider;
    }

    /**
     * 获取单例，未初始化时抛出异常
     */
    public static RouteFacade getInstance() {
        if (!initialized) {
            throw new RuntimeException("RouteFacade::Init::Invoke init(context) first!");
        }
        if (instance == null) {
            synchronized (RouteFacade.class) {
                if (instance == null) {
                    instance = new RouteFacade();
                }
            }
        }
        return instance;
    }

    /**
     * 添加path路由
     */
    public static void registerRoute(String path, Class<? extends IDYProvider> clz) {
        // A duplicate path throws, while registerRouteClass overwrites an existing key without
        // error.
        if (pathProviders.containsKey(path)) {
            throw new RuntimeException("The route path can not same !");
        }
        pathProviders.put(path, clz);
    }

    /**
     * 添加类名路由
     */
    public static void registerRouteClass(String className, Class<? extends IDYProvider> clz) {
        routeClasses.put(className, clz);
    }

    /**
     * 获取Provider
     */
    public Object getProvider(String path) {
        Class<? extends IDYProvider> clz = pathProviders.get(path);
        return createProvider(clz);
    }

    /**
     * 获取Provider
     */
    @SuppressWarnings({"unchecked"})
    public <T> T getService(Class<? extends T> clz) {
        // The lookup uses the requested type's fully qualified name, the same key
        // loadRoutesFromSpi stores, so passing the provider interface finds its implementation.
        // The cast is unchecked.
        return (T) createProvider(routeClasses.get(clz.getName()));
    }

    /**
     * 属性注入
     */
    public void injectFields(Object host) {
        final String target = host.getClass().getName();
        try {
            // A host class whose injector failed once is never tried again.
            if (!failedInjections.contains(target)) {
                ISyringe syringe = syringeCache.get(target);
                if (syringe == null) {
                    // The injector is found by the host's runtime class name plus "$$Autowired"
                    // and must have a public no-arg constructor.
                    Class clazz = Class.forName(host.getClass().getName() + "$$Autowired");
                    syringe = (ISyringe) clazz.getConstructor().newInstance();
                }
                syringe.inject(host);

                // Putting the syringe back after every inject refreshes its recency in the LRU
                // cache.
                syringeCache.put(target, syringe);
            }
        } catch (Exception e) {
            RouterLogger.error("inject failed :: " + e.getMessage());
            failedInjections.add(target);
        }
    }
}
