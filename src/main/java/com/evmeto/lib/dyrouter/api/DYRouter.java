package com.evmeto.lib.dyrouter.api;

import android.app.Application;
import android.content.Context;

import com.evmeto.lib.dyrouter.api.utils.RouterLogger;

import app.router.RouteFacade;

public final class DYRouter {

    public static volatile DYRouter instance;
    public static volatile boolean hasInit;
    public static final String TAG = "DYRouter";


    /**
     * Throws until init has finished. instance is volatile so the double-checked creation below is
     * seen fully built by other threads.
     */
    public static DYRouter getInstance() {
        if (!hasInit) {
            throw new RuntimeException("DYRouter::Init::Invoke init(context) first!");
        }

        if (instance == null) {
            synchronized (DYRouter.class) {
                if (instance == null) {
                    instance = new DYRouter();
                }
            }
        }
        return instance;
    }

    /**
     * hasInit is set only after initCache and RouteFacade.init both return, so a throw in either leaves it
     * false and a later init runs everything again.
     */
    public static void init(Application application) {
        if (!hasInit) {
            RouterLogger.info(TAG + " start");

            initCache();

            RouteFacade.init(application);

            RouterLogger.info(TAG + " init end");

            hasInit = true;
        }
    }


    /**
     * 初始化对应容器
     */
    @Deprecated
    public static void initCache() {
        //provider 初始化
        // Each implementation is loaded by name on its own. A class that is missing from the build is
        // not registered, so navigation() gives null for its interface, as for any unknown provider.
        addNameRoute("com.evmeto.module.base.provider.IModuleAppProvider", "com.evmeto.rush.DYAppProvider");
        addNameRoute("com.evmeto.module.base.provider.IModuleRankProvider", "com.evmeto.module.rank.DYRankProvider");
        addNameRoute("com.evmeto.module.base.provider.IModulePushProvider", "com.evmeto.sdk.RenneVoProvider");
        addNameRoute("com.evmeto.module.base.provider.IModuleSearchProvider", "com.evmeto.module.search.DYSearchProvider");
        addNameRoute("com.evmeto.module.base.provider.IModuleFreeFlowProvider", "com.evmeto.module.freeflow.FreeFlowProvider");
        addNameRoute("com.evmeto.module.base.provider.IModuleFollowProvider", "com.evmeto.follow.DYFollowProvider");
        addNameRoute("com.evmeto.module.base.provider.IModuleWebProvider", "com.evmeto.module.webview.DYWebProvider");
        addNameRoute("com.evmeto.module.base.provider.IModuleSettingsProvider", "com.evmeto.rush.setting.DYSettingProvider");
        addNameRoute("com.evmeto.module.base.provider.IModuleFlutterProvider", "com.evmeto.module.flutter.ModuleFlutterProvider");
        addNameRoute("com.evmeto.module.base.provider.IModuleUserProvider", "com.evmeto.module.user.DYUserProvider");
        addNameRoute("com.evmeto.module.base.provider.IModuleMoneyProvider", "com.evmeto.module.money.DYMoneyProvider");
        addNameRoute("com.evmeto.module.base.provider.IModuleListProvider", "com.evmeto.rush.roomlist.DYModuleListProvider");
        addNameRoute("com.evmeto.module.base.provider.IModuleHistoryProvider", "com.evmeto.rush.roomlist.DYHistoryProvider");
        addNameRoute("com.evmeto.module.base.provider.IModuleDanmuProvider", "com.evmeto.liveplayer.danmu.ModuleDanmuProvider");
        addNameRoute("com.evmeto.module.base.provider.IModuleLiveProvider", "com.evmeto.module.liveplayer.DYLivePlayerProvider");
        addNameRoute("com.evmeto.module.base.provider.IModulePaymentProvider", "com.evmeto.module.payment.DYPaymentProvider");
    }

    @SuppressWarnings("unchecked")
    private static void addNameRoute(String name, String className) {
        try {
            addNameRoute(name, (Class<? extends IDYProvider>) Class.forName(className));
        } catch (ClassNotFoundException e) {
            RouterLogger.info(TAG + " no provider " + className);
        }
    }

    /**
     * 注册路由life
     *
     * @param context   容器
     * @param subInterface 路由的对应的具体类
     */
    public static boolean registerLive(Context context, Class<? extends IDYRouterLiveProvider> subInterface) {
        // Calls getInstance, so this throws before init. Returns true only when a facade exists
        // for the context and the provider was built.
        return getInstance().navigationLive(context, subInterface) != null;
    }

    /**
     * 删除对应路由live
     *
     * @param context 容器
     */
    public static void releaseLive(Context context) {
        // Unlike registerLive, this does not need init to have run.
        RouterLiveFacade.release(context);
    }

    /**
     * 注册路由,不太建议使用
     * @deprecated
     * @param name  路由名称
     * @param clazz 路由的对应的具体类
     */
    @Deprecated
    public static void addNameRoute(String name, Class<? extends IDYProvider> clazz) {
        RouteFacade.registerRouteClass(name, clazz);
    }

    /**
     * 注册路由,不太建议使用
     * @deprecated
     * @param path  路由名称
     * @param clazz 路由的对应的具体类
     */
    @Deprecated
    public static void addPathRoute(String path, Class<? extends IDYProvider> clazz) {
        RouteFacade.registerRoute(path, clazz);
    }

    /**
     * 注册路由,不太建议使用
     * @deprecated
     * @param name  路由名称
     * @param clazz 路由的对应的具体类
     */
    @Deprecated
    public static void addLiveRoute(String name, Class<? extends IDYRouterLiveProvider> clazz) {
        RouterLiveFacade.addLiveRoute(name, clazz);
    }


    /**
     * 使用方法{@value //Provider title = DYRouter.getInstance().navigation(IModuleSettingsProvider.class);}
     * 获取路由对应的实现类
     *
     * @param subInterface class
     * @return provider
     */
    public <T> T navigation(Class<? extends T> subInterface) {
        return RouteFacade.getInstance().getService(subInterface);

    }


    public <T> T navigationLive(Context context, Class<? extends T> subInterface) {
        RouterLiveFacade facade = RouterLiveFacade.getInstance(context);
        // The facade is null only for a null context.
        return facade != null ? facade.navigation(context, subInterface) : null;
    }

    /**
     * inject
     *
     * @param target
     */
    @Deprecated
    public void inject(Object target) {
        RouteFacade.getInstance().injectFields(target);
    }

    @Deprecated
    public Object navigation(String path) {
        return RouteFacade.getInstance().getProvider(path);
    }

    /**
     * postException invoke
     *
     */
    public void postException(ThrowableCallback cb) {
        RouteFacade.getInstance().postCacheException(cb);
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the checked exception escapes undeclared. The
        // return type lets callers write "throw sneakyThrow(e)".
        throw (T) thrown;
    }
}
