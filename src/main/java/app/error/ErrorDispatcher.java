package app.error;

import app.config.ServiceFactory;
import app.network.HostMatcher;

/**
 * Creates Retrofit services whose failures go to the registered error handler
 * (NetInitializer.registerErrorHandler). The services are ServiceFactory's.
 */
public class ErrorDispatcher {
    public static HostMatcher errorHandler;

    public static void setErrorHandler(HostMatcher errorHandler) {
        ErrorDispatcher.errorHandler = errorHandler;
    }

    public static <T> T create(Class<T> clazz) {
        return ServiceFactory.createService(clazz);
    }

    public static <T> T getService(Class<T> clazz) {
        return create(clazz);
    }
}
