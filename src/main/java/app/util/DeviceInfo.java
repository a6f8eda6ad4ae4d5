package app.util;

import android.text.TextUtils;

import com.evmeto.lib.utils.DYDeviceUtils;
import com.evmeto.lib.utils.DYUUIDUtils;

/**
 * The device as the server knows it: the device id the server registered (kept in memory once the
 * registrar sets it; until then the install id, which the log SDK needs from the first start), the
 * IMEI behind the privacy gate, and a short description of the phone.
 */
public class DeviceInfo {

    private static volatile String deviceId = "";

    public static void setDeviceId(String id) {
        deviceId = id == null ? "" : id;
    }

    public static String getDeviceId() {
        return TextUtils.isEmpty(deviceId) ? DYUUIDUtils.getUUID() : deviceId;
    }

    public static String getDid() {
        return deviceId;
    }

    public static String getUid() {
        return deviceId;
    }

    public static String getImei() {
        return DYDeviceUtils.getImei();
    }

    public static String getDeviceModel() {
        return app.device.DeviceInfo.getModel();
    }

    /** Push tags of this device: its brand and model. */
    public static String getTags() {
        return app.device.DeviceInfo.getBrand() + "," + app.device.DeviceInfo.getModel();
    }

    /** "android|<os version>|<model>|<device id>". */
    public static String getDeviceInfo() {
        return "android|" + app.device.DeviceInfo.getRelease() + "|" + app.device.DeviceInfo.getModel()
                + "|" + (TextUtils.isEmpty(deviceId) ? "" : deviceId);
    }
}
