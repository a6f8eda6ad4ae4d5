/*
 * Dispatches bridge calls by class simple name and method name to static methods taking (Context,
 * Map, BridgeCallback). It looks first in a process-wide list of built-in classes, loaded by name
 * when this class initializes, then in classes registered on this instance. `call` fills in
 * default parameters and callback and, in debug builds, lets an interceptor take the request
 * first. It turns thrown exceptions into CODE_UNKNOWN and logs the elapsed time. Lookup and
 * invocation errors reach the caller only through the callback's error codes.
 */
package jsbridge;

import android.content.Context;

import app.context.AppConfig;
import app.logger.AppLog;

import com.evmeto.lib.elsatix.log.StepLog;

import request.RequestFilterRegistry;
import request.RequestParams;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BridgeRegistry {

    public static final String BRIDGE_TAG = "bridge";

    /**
     * Volatile so a debug interceptor installed from any thread is seen by the next `call`, which
     * reads it once into a local.
     */
    public static volatile RequestFilterRegistry interceptor;


    public static String[] BUILT_IN_CLASS_NAMES = new String[] {
            "com.evmeto.module.bridge.User",
            "com.evmeto.module.bridge.Tracker",
            "com.evmeto.module.bridge.App",
            "com.evmeto.module.bridge.File",
            "com.evmeto.module.bridge.Push",
            "com.evmeto.module.bridge.Request",
            "com.evmeto.module.bridge.Room",
            "com.evmeto.module.bridge.Router",
            "com.evmeto.module.bridge.Share",
            "com.evmeto.module.bridge.Storage",
            "com.evmeto.module.bridge.System",
            "com.evmeto.module.bridge.Toast",
            "com.evmeto.module.bridge.User",
            "com.evmeto.module.bridge.WebView",
            "com.evmeto.module.bridge.Log",
            "com.evmeto.module.bridge.SDK",
            "com.evmeto.module.bridge.UI",
            "com.evmeto.module.bridge.Ad",
            "com.evmeto.module.bridge.Follow",
            "com.evmeto.module.bridge.Search",
            "com.evmeto.module.bridge.Activity",
            "com.evmeto.module.bridge.Shopping",
            "com.evmeto.module.bridge.LianMai",
            "com.evmeto.module.bridge.Security",
            "com.evmeto.module.bridge.VideoPublish",
            "com.evmeto.module.bridge.BjCommon",
            "com.evmeto.module.bridge.Game",
            "com.evmeto.module.bridge.HearthstoneCard"
    };

    public static List<Class> builtInClasses = new ArrayList<Class>();

    public List<Class> registeredClasses;

    static {
        // Names that cannot be loaded in this build are skipped, so the list holds only classes
        // present at run time.
        for (int i = 0; i < BUILT_IN_CLASS_NAMES.length; i++) {
            try {
                Class clazz = Class.forName(BUILT_IN_CLASS_NAMES[i]);
                builtInClasses.add(clazz);
            } catch (ClassNotFoundException e) {
                if (AppConfig.debug){
                    e.printStackTrace();
                }
            }
        }
    }

    public BridgeRegistry() {
        registeredClasses = new ArrayList<Class>();
    }

    public void register(Class clazz){
        // Duplicates are rejected so each class appears once in the per-instance list.
        if (registeredClasses.contains(clazz)){
            AppLog.logObject(clazz,"is registered already");
            return;
        }
        registeredClasses.add(clazz);
    }

    public void unregister(Class clazz){
        registeredClasses.remove(clazz);
    }

    /**
     * 查找并分派方法
     */
    private Object findAndInvoke(String name,String className, String type, Context context, Map params, BridgeCallback callback){
        // Built-in classes are searched first, so a registered class sharing a simple name with a
        // built-in one is never reached.
        for (int i = 0; i < builtInClasses.size(); i++) {
            Class clazz = builtInClasses.get(i);
            if (clazz.getSimpleName().equals(className)) {
                MethodResult result = invokeMethod(clazz, type, context, params, callback);
                // The first class whose name matches ends the search even if its method is
                // missing; `invokeMethod` has already sent the error to the callback.
                return result.success ? result.result : null;
            }
        }

        for (int i = 0; i < registeredClasses.size(); i++) {
            Class clazz = registeredClasses.get(i);
            if (clazz.getSimpleName().equals(className)){
                MethodResult result = invokeMethod(clazz, type, context, params, callback);
                return result.success?result.result:null;
            }
        }
        callback.onError(BridgeCallback.CODE_NO_CLASS, "");
        AppLog.logMessage("bridge error:",name,className,type,params);
        return null;
    }

    /**
     * Replaces the whole shared list for every registry instance, including the one filled by the
     * static block.
     */
    public static void setBuiltInClasses(List<Class> simpleUtilsList) {
        builtInClasses = simpleUtilsList;
    }

    public static void setInterceptor(RequestFilterRegistry interceptor) {
        BridgeRegistry.interceptor = interceptor;
    }

    public Object call(String name, String className, String type, Context context, Map params, BridgeCallback callback) {

        long start = System.currentTimeMillis();

        // Defaults ensure the bridged method and the error paths below never see a null map or
        // callback.
        if (params == null){
            params = new HashMap();
        }

        if (callback == null){
            callback = new DefaultCallback();
        }

        Object ret = null;

        try {
            if (!AppConfig.debug){
                ret = findAndInvoke(name,className,type,context,params,callback);
            }else {
                RequestFilterRegistry i = interceptor;
                RequestParams request = new RequestParams(name, className, type, context, params, callback);
                // If the interceptor matches the request, no method is invoked and null is
                // returned.
                if (i == null || !i.matchesRequest(request)) {
                    ret = findAndInvoke(request.name, request.path, request.type, request.context, request.params, request.callback);
                }
            }
        }catch (Exception ex){
            if (AppConfig.debug){
                ex.printStackTrace();
            }

            if (callback!= null){
                // Covers exceptions thrown outside `invokeMethod`'s own catches, such as an
                // IllegalArgumentException from invoking an instance method with a Class as
                // receiver.
                callback.onError(BridgeCallback.CODE_UNKNOWN,ex.getMessage());
            }
        }


        long end = System.currentTimeMillis();
        AppLog.logObject("Bridge",className,"method",type,"time",(end - start));
        return ret;
    }

    public static MethodResult invokeMethod(Class clazz, String methodName, Context context, Map params, BridgeCallback callback) {
        MethodResult ret = new MethodResult();
        try {
            // Only public methods with exactly this parameter list match; overloads with other
            // signatures cause NoSuchMethodException.
            Method method = clazz.getMethod(methodName, Context.class, Map.class, BridgeCallback.class);
            // The Class object is passed as receiver, which reflection ignores for static methods,
            // so bridged methods must be static.
            Object result = method.invoke(clazz, context, params, callback);
            ret.success = true;
            ret.result = result;
        } catch (IllegalAccessException e) {
            logFailure(clazz, methodName, params, e);
            callback.onError(BridgeCallback.CODE_INVOKE, "");
            ret.success = false;
        } catch (InvocationTargetException e) {
            logFailure(clazz, methodName, params, e);
            callback.onError(BridgeCallback.CODE_INVOKE, "");
            ret.success = false;
        } catch (NoSuchMethodException e) {
            logFailure(clazz, methodName, params, e);
            callback.onError(BridgeCallback.CODE_NO_METHOD, "");
            ret.success = false;
        }
        return ret;
    }

    public static void logFailure(Class clazz, String methodName, Map params, Exception e) {
        // Debug builds print the stack trace; release builds record class, method, parameters and
        // message through StepLog instead.
        if (AppConfig.debug) {
            e.printStackTrace();
        } else {
            //logger
            StepLog.logMessage(BRIDGE_TAG, clazz + " " + methodName + " " + (params == null ? "null" : params.toString()));
            StepLog.logMessage(BRIDGE_TAG, e.getMessage());
        }
    }
}
