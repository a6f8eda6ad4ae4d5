/*
 * Wires the networking layer from one NetConfig: registers the loggers, copies settings into
 * NetGlobals, sets the debug mode and builds both HTTP client providers. init must run before any
 * ServiceFactory or HttpApi call, because OkHttpProvider.getClient throws until it has.
 */
package app.config;

import android.content.Context;

import app.error.ErrorDispatcher;
import app.log.Logger;
import app.network.HostMatcher;
import app.network.HttpClientProvider;

public class NetInitializer {

    public static ParamProvider paramProvider;

    public static void init(Context context, boolean isDebug, NetConfig config) {
        // A null context or config returns silently, leaving the clients unbuilt so later requests
        // fail in getClient.
        if (context == null || config == null) {
            return;
        }

        Logger.setReporter(config.errorLogger);
        Logger.register(2, config.infoLogger);
        Logger.register(1, config.traceLogger);
        Logger.register(4, config.debugLogger);

        paramProvider = config.paramProvider;
        NetGlobals.sysId = config.sysId;
        NetGlobals.clientType = config.clientType;
        NetGlobals.versionCode = config.versionCode;
        NetGlobals.retryCount = config.retryCount;
        NetGlobals.cacheExpiryMs = config.cacheExpiryMs;

        ApiConfig.setDebugMode(isDebug);

        HttpClientProvider.INSTANCE.init(context.getApplicationContext(), isDebug, config);
        OkHttpProvider.INSTANCE.init(context.getApplicationContext(), isDebug, config);
    }

    public static void registerErrorHandler(HostMatcher task) {
        // ServiceFactory reads this handler when each service is created, so services built
        // earlier keep the handler they had.
        ServiceFactory.setErrorHandler(task);
        ErrorDispatcher.setErrorHandler(task);
    }
}
