/*
 * On devices whose manufacturer is reported as HUAWEI or HONOR, detaches a given Context from the
 * static GestureBoostManager singleton by reflection, so that singleton no longer keeps the
 * Context reachable; releaseContext does nothing.
 */
package com.evmeto.lib.utils;

import android.content.Context;

import java.lang.reflect.Field;

public class DYMemoryLeakUtil {

    public static void releaseContext(Context context) {
    }

    public static void clearGestureBoostLeak(Context context) {
        if ("HUAWEI".equals(DYDeviceUtils.getManufacturer()) || "HONOR".equals(DYDeviceUtils.getManufacturer())) {
            try {
                Class<?> gestureManagerClz = Class.forName("android.gestureboost.GestureBoostManager");
                Field instanceField = gestureManagerClz.getDeclaredField("sGestureBoostManager");
                instanceField.setAccessible(true);
                // sGestureBoostManager is read as a static field, so the object passed to get is
                // ignored.
                Object instance = instanceField.get(gestureManagerClz);
                Field contextField = gestureManagerClz.getDeclaredField("mContext");
                contextField.setAccessible(true);
                // Clears the field only when it holds this exact context (an identity comparison);
                // any reflection failure, such as the class being absent, is silently ignored.
                if(contextField.get(instance) == context){
                    contextField.set(instance, null);
                }
            } catch (Exception e) {
            }
        }
    }
}
