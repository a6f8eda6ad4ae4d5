/*
 * Static registry from class keys to stubs. getService calls create() on every lookup, so whether
 * callers share an object depends on the stub, and unregistered keys give null. Registering a key
 * again replaces its stub.
 */
package app.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceLocator {

    /**
     * ConcurrentHashMap lets register and getService run from different threads without extra
     * locking.
     */
    public static final Map<Class<?>, AbstractStub<?>> serviceMap = new ConcurrentHashMap<Class<?>, AbstractStub<?>>();

    public static volatile ServiceLocator instance;

    public static ServiceLocator getInstance() {
        if (instance == null) {
            synchronized (ServiceLocator.class) {
                if (instance == null) {
                    instance = new ServiceLocator();
                }
            }
        }
        return instance;
    }

    public static <T> void register(Class<T> clazz, AbstractStub<T> stub) {
        serviceMap.put(clazz, stub);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> clazz) {
        AbstractStub<T> stub = (AbstractStub<T>) serviceMap.get(clazz);
        if (stub == null) {
            return null;
        }
        return stub.create();
    }

}
