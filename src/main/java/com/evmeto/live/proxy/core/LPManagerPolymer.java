/*
 * Keeps one object registry per Context in a static, process-wide map found through
 * context.hashCode(). registerContext must run first: for an unregistered context, addObject and
 * addObjectForClass do nothing and getObject returns null. Each registry keys objects by class and
 * holds one object per key. unregisterContext drops a registry together with everything in it.
 */
package com.evmeto.live.proxy.core;

import android.content.Context;

import java.util.HashMap;

public class LPManagerPolymer {

    /**
     * Keyed by hashCode rather than by the Context, so two contexts with equal hash codes share
     * one registry.
     */
    private static HashMap<Integer, LPManagerPolymer> polymers = new HashMap<>();

    /**
     * One object per class key; storing again under the same key replaces the earlier object.
     */
    private HashMap<Class, Object> objects = new HashMap<>();

    private LPManagerPolymer() {
    }

    public static void registerContext(Context context) {
        // A second registration of the same context keeps the existing registry and its objects.
        if (findPolymer(context) == null) {
            polymers.put(context.hashCode(), new LPManagerPolymer());
        }
    }

    public static void unregisterContext(Context context) {
        if (context == null) {
            return;
        }
        polymers.remove(context.hashCode());
    }

    @SuppressWarnings("unchecked")
    public static <T> T getObject(Context context, Class<T> clazz) {
        if (clazz == null) {
            return null;
        }
        LPManagerPolymer polymer = LPManagerPolymer.findPolymer(context);
        if (polymer == null) {
            return null;
        }
        return polymer.findObject(clazz);
    }

    /**
     * Keys by the object's runtime class: an instance of B extending A is found by
     * getObject(context, B.class) but not by A.class. Use addObjectForClass to choose the key.
     */
    public static void addObject(Context context, Object object) {
        if (object == null) {
            return;
        }

        LPManagerPolymer polymer = findPolymer(context);
        if (polymer != null) {
            polymer.storeObject(object);
        }
    }


    public static void addObjectForClass(Context context, Class clazz, Object object) {
        if (object == null) {
            return;
        }
        if (clazz == null) {
            return;
        }
        LPManagerPolymer polymer = findPolymer(context);
        if (polymer != null) {
            polymer.storeObjectForClass(clazz, object);
        }
    }

    private static LPManagerPolymer findPolymer(Context context) {
        // A null context never has a registry, so every public method treats it as unregistered.
        if (context == null) {
            return null;
        }
        return polymers.get(context.hashCode());
    }

    @SuppressWarnings("unchecked")
    private <T> T findObject(Class<T> clazz) {
        if (clazz == null) {
            return null;
        }
        return (T) objects.get(clazz);
    }

    private void storeObject(Object o) {
        if (o == null) {
            return;
        }
        objects.put(o.getClass(), o);
    }

    private void storeObjectForClass(Class clazz, Object o) {
        if (o == null) {
            return;
        }
        if (clazz == null) {
            return;
        }
        objects.put(clazz, o);
    }
}
