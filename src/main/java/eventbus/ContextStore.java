/*
 * Keeps one registry of shared objects per context, held in a static map keyed by the context's
 * hashCode. createStore must run for a context before register, registerAs or getInstance do
 * anything; without a store they drop the instance or return null. register files an object under
 * its exact runtime class, registerAs under a class the caller picks, and getInstance looks up by
 * exact class. removeStore discards the whole registry for that context.
 */
package eventbus;

import android.content.Context;

import java.util.HashMap;

public class ContextStore {

    public static HashMap<Integer, ContextStore> stores = new HashMap<>();
    public HashMap<Class, Object> instances = new HashMap<>();

    /**
     * Returns null for a null class, a missing store, or a class that differs from the stored key;
     * e.g. an object stored through register as a subclass is not found by asking for its
     * superclass.
     */
    public static <T> T getInstance(Context context, Class<T> clazz) {
        if (clazz == null) {
            return null;
        }

        ContextStore store = getStore(context);
        if (store == null) {
            return null;
        }

        return store.findByClass(clazz);
    }

    public static void createStore(Context context) {
        // 同一个 context 只创建一个容器
        if (getStore(context) == null) {
            ContextStore store = new ContextStore();

            stores.put(context.hashCode(), store);
        }
    }

    public static void removeStore(Context context) {
        if (context == null) {
            return;
        }

        stores.remove(context.hashCode());
    }

    public static void register(Context context, Object instance) {
        if (instance == null) {
            return;
        }

        ContextStore store = getStore(context);
        if (store != null) {
            store.putByInstance(instance);
        }
    }

    public static void registerAs(Context context, Class clazz, Object instance) {
        if (instance == null) {
            return;
        }

        if (clazz == null) {
            return;
        }

        ContextStore store = getStore(context);
        if (store != null) {
            store.putByClass(clazz, instance);
        }
    }

    public static ContextStore getStore(Context context) {
        if (context == null) {
            return null;
        }

        return stores.get(context.hashCode());
    }

    private <T> T findByClass(Class<T> clazz) {
        if (clazz == null) {
            return null;
        }

        return (T) instances.get(clazz);
    }

    private void putByInstance(Object instance) {
        if (instance == null) {
            return;
        }

        instances.put(instance.getClass(), instance);
    }

    private void putByClass(Class clazz, Object instance) {
        if (instance == null) {
            return;
        }

        if (clazz == null) {
            return;
        }

        instances.put(clazz, instance);
    }
}
