/*
 * On Huawei or Honor devices, reaches the static sGestureBoostManager of
 * android.gestureboost.GestureBoostManager by reflection and nulls its mContext when that field
 * holds the given Context; other brands are untouched.
 */
package app.util;

import android.content.Context;

import com.evmeto.lib.utils.DYDeviceUtils;

import java.lang.reflect.Field;

public class GestureBoostWorkaround {

    public static void cleanupPlaceholder(Context self) {

    }

    /**
     * Drops the context held by the system GestureBoostManager on Huawei/Honor devices
     * when it is the given one.
     */
    public static void clearGestureBoostContext(Context self) {
        if("HUAWEI".equals(DYDeviceUtils.getDashedBrand()) || "HONOR".equals(DYDeviceUtils.getDashedBrand())) {
            // Any failure, such as the class or a field not existing on this build, is ignored.
            try {
                Class classType = Class.forName("android.gestureboost.GestureBoostManager");
                Object object =classType.getDeclaredField("sGestureBoostManager");
                Field field = (Field) object;

                field.setAccessible(true);
                // The argument to get is ignored for a static field.
                Object manager = field.get(classType);
                Field contextField = classType.getDeclaredField("mContext");
                contextField.setAccessible(true);
                Object contextVal = contextField.get(manager);
                // Identity check, so only this exact Context instance is cleared.
                if (contextVal == self) {
                    contextField.set(manager, null);
                }
            } catch (Exception e) {
            }
        }
    }
}
