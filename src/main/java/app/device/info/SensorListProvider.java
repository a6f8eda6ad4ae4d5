/*
 * Lists every sensor the device reports as name and vendor pairs, returning "" when there is no
 * sensor service or no sensors.
 */
package app.device.info;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import app.util.AppContextHolder;

import com.evmeto.lib.utils.secure.DYSecureApi;

import java.util.List;

@DYSecureApi(cacheType = 3)
public class SensorListProvider implements InfoProvider {

    @Override
    public String getInfo() {
        SensorManager sensorManager = (SensorManager) AppContextHolder.getAppContext()
                .getSystemService(Context.SENSOR_SERVICE);
        if (null == sensorManager) {
            return "";
        }
        // TYPE_ALL requests sensors of every type, and the calls here have no exception handling.
        List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ALL);
        if (null == sensors || sensors.isEmpty()) {
            return "";
        }
        StringBuilder res = new StringBuilder();
        // Each sensor adds "name,vendor;", so two sensors A and B give "A,V1;B,V2;", with a
        // trailing semicolon.
        for (Sensor sensor : sensors) {
            res.append(sensor.getName()).append(",").append(sensor.getVendor()).append(";");
        }
        return res.toString();
    }

    @Override
    public boolean isSupported() {
        return true;
    }
}
