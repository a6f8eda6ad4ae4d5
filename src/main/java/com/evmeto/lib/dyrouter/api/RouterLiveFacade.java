/*
 * Keeps one facade per Activity and, inside each facade, one lazily built live provider per
 * implementation class. getInstance unwraps the Context to its Activity and keys the facade on
 * that Activity's hashCode. navigation maps an interface to its registered class through
 * RouteRegistry.liveProviders by name, and navigationToObject builds that class through its
 * Context constructor on first use and caches it. release removes the facade and clears its cache,
 * but it keys on the given context's own hashCode without unwrapping it.
 */
package com.evmeto.lib.dyrouter.api;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import app.context.AppConfig;

import com.evmeto.lib.elsatix.log.StepLog;
import com.evmeto.lib.dyrouter.api.utils.RouterLogger;

import java.lang.reflect.Constructor;
import java.util.HashMap;

import app.router.RouteRegistry;

/**
 * 所有直播中的router live 使用 需要外部在当前context 的 生命周期onDestory() 中调用 release
 * DYRouter.releaseLive(context);
 * 使用的参数必须为activity来执行release操作
 */
public class RouterLiveFacade {

    /**
     * Keyed by the hashCode of the resolved Activity, or of the raw context when no Activity is
     * found outside debug; entries stay until release.
     */
    public static HashMap<Integer, RouterLiveFacade> mPolymerMaps = new HashMap<>();
    /**
     * Per-facade cache from implementation class to its single instance.
     */
    public HashMap<Class, IDYRouterLiveProvider> routerImplMaps = new HashMap<>();

    public static void addLiveRoute(String name, Class<? extends IDYRouterLiveProvider> clazz) {
        RouteRegistry.liveProviders.put(name, clazz);
    }

    public static Activity getActivityFromContext(Context context) {
        if (null == context) {
            return null;
        }
        // Walks base contexts of wrappers until an Activity turns up; a context that is not a
        // wrapper ends the walk with null.
        if (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            } else {
                return getActivityFromContext(((ContextWrapper) context).getBaseContext());
            }
        }
        return null;
    }

    public static RouterLiveFacade getInstance(Context context) {
        if (null == context) {

            return null;
        }

        Activity activity =  getActivityFromContext(context);

        // Falls back to the raw context, so non-debug builds still get a facade, keyed by that
        // context.
        context = activity != null ? activity : context;

        int key = context.hashCode();

        RouterLiveFacade target = mPolymerMaps.get(key);

        if (null == target) {

            // Debug builds log the stack and fail hard when no Activity is reachable.
            if (activity == null && AppConfig.debug ) {

                StepLog.logState("DYRouter", StepLog.STATE.FAILED,"checkContext fail : "+ Log.getStackTraceString(new Throwable()));

                //在测试包和debug包中 ，进行异常提醒
                throw new Error("context非法，无法获取路由对象，请检查传入的context！！！");

            }

            synchronized (RouterLiveFacade.class) {

                // Re-read under the lock so that two threads racing past the first check share one
                // facade.
                target = mPolymerMaps.get(key);

                if (null == target) {
                    target = new RouterLiveFacade();
                    mPolymerMaps.put(key, target);
                }
            }
        }
        return target;
    }


    /**
     * live 对应的对象只有在使用后才初始化
     *
     * @param classes
     * @return
     */
    private IDYRouterLiveProvider navigationToObject(Context context, Class<? extends IDYRouterLiveProvider> classes) {

        // classes is null when the interface name was never registered, so unknown interfaces give
        // null here.
        if (null == classes || context == null) {
            return null;
        }
        IDYRouterLiveProvider objs = routerImplMaps.get(classes);

        // The first request for this class in this facade needs a public constructor taking
        // Context; any reflective failure becomes a RuntimeException wrapping the cause.
        if (null == objs) {
            try {
                Constructor<? extends IDYRouterLiveProvider> constructor = classes.getConstructor(Context.class);

                objs = constructor.newInstance(context);

                routerImplMaps.put(classes, objs);

            } catch (Exception e) {
                throw new RuntimeException("Init provider failed! ", e);
            }
        }

        return objs;
    }


    public static void release(Context context) {
        if (context == null) {
            return;
        }

        // Uses the context's own hash without unwrapping, so a wrapper passed here misses the
        // entry stored under its Activity.
        RouterLiveFacade facade = mPolymerMaps.remove(context.hashCode());


        if (null != facade) {
            try {
                facade.routerImplMaps.clear();

            } catch (Exception e) {
                RouterLogger.error("release liveFacade failed :: " + e.getMessage());

            }
        }


    }

    /**
     * 路由地址转为对应对象
     *
     * @param subInterface
     * @param <T>
     * @return
     */
    public <T> T navigation(Context context, Class<? extends T> subInterface) {

        if (context == null) {
            return null;
        }

        // Looks up by the interface's fully qualified name, matching the keys put by addLiveRoute.
        Class<? extends IDYRouterLiveProvider> classes = RouteRegistry.liveProviders.get(subInterface.getName());

        if (classes == null) {
           RouterLogger.info("DYRouter navigationLive " + subInterface.getName() + " not finded subInterface");
        }

        // Unchecked cast; a registered class that does not implement T fails at the caller's
        // assignment.
        return (T) navigationToObject(context, classes);
    }

}
