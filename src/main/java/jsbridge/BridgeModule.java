/*
 * Entry point for one named bridge module: each module owns a registry and dispatches calls to it
 * under its module name. In debug builds, `invoke` first logs the call and its parameters. It then
 * wraps the caller's callback in a `LoggingCallback`, so results are logged before they are passed
 * on.
 */
package jsbridge;

import android.content.Context;
import android.util.Log;

import app.context.AppConfig;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;

import java.util.Map;

public abstract class BridgeModule {
    public static final String TAG = "DYBridgeLog";
    public static final String EVENT_ID_KEY = "eventId";

    public BridgeRegistry registry;

    public abstract String getModuleName();

    public BridgeModule() {
        registry = new BridgeRegistry();
    }

    /**
     * Returns whatever the dispatched method returned, or null when the class or method is not
     * found, the call fails, or an interceptor takes it.
     */
    public Object invoke(Context context, String className, String type, Map params, final BridgeCallback callback) {
        if (AppConfig.debug) {
            logStart(className, type, params, callback);
            LoggingCallback loggingCallback = new LoggingCallback(getModuleName(),className,type,callback);
            return registry.call(getModuleName(), className, type, context, params, loggingCallback);
        } else {
            return registry.call(getModuleName(), className, type, context, params, callback);
        }
    }

    public BridgeRegistry getRegistry() {
        return registry;
    }


    public void logStart(String className, String methodName, Map params, final BridgeCallback callback){
        if (!AppConfig.debug){
            return;
        }

        // Calls to the debug-view logging method are not logged again here.
        if ("logOnDebugView".equals(methodName)){
            return;
        }

        //过滤context
        SimplePropertyPreFilter filter = new SimplePropertyPreFilter();
        // The "context" property is left out of the printed parameters; a serialized Android
        // context would flood the log.
        filter.getExcludes().add("context");


        StringBuilder sb = new StringBuilder();
        sb.append("(").append(getModuleName()).append(")").append(" ");
        sb.append(className).append(".").append(methodName);
        sb.append(" Start: ");
        sb.append(JSON.toJSONString(params,filter, SerializerFeature.PrettyFormat));
        Log.i(TAG,sb.toString());
    }
}
