/*
 * Probes body-sensor access by registering and at once unregistering a no-op listener on the
 * default heart-rate sensor; if nothing throws, the result is true.
 */
package com.evmeto.lib.permission.checker;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

class SensorsTest implements PermissionTest {
    private static final SensorEventListener SENSOR_LISTENER = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };
    private Context context;

    SensorsTest(Context context) {
        this.context = context;
    }

    @Override
    public boolean check() throws Throwable {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        try {
            // The boolean from registerListener is not checked, so only a thrown exception counts
            // as failure.
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_HEART_RATE);
            sensorManager.registerListener(SENSOR_LISTENER, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            sensorManager.unregisterListener(SENSOR_LISTENER, sensor);
            return true;
        } catch (Throwable e) {
        }
        // After a throw, devices without FEATURE_SENSOR_HEART_RATE still count as granted; devices
        // with it give false.
        return !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_HEART_RATE);
    }
}
