package app.net.proxy;

/**
 * Hook around each created service; services are used as Retrofit creates them.
 */
public class ServiceFactoryHelper {
    public static <T> T wrap(Class<T> clazz, T service) {
        return service;
    }
}
