/*
 * Exposes Build properties through getters that return an empty value (or 0) while SecureControl
 * reports the flag off. Otherwise each getter reads its property once and keeps it in a public
 * static field. The fields act as a per-process cache shared by all callers. Because they are
 * public, any code can preset or overwrite them, and the getters then return that value. Every
 * getter checks SecureControl on each call, so an already cached value stops being returned as
 * soon as the flag is off.
 */
package app.device;

import android.os.Build;
import android.text.TextUtils;

public class DeviceInfo {
    /**
     * Cached copies of Build values, each filled lazily by its matching getter; null or empty
     * means not read yet.
     */
    public static String brand;
    public static String manufacturer;
    public static String model;
    public static String release;
    public static String cpuAbi;
    public static String cpuAbi2;
    public static String device;
    public static String fingerprint;
    public static String product;
    public static String radioVersion;
    public static String sdkVersion;
    /**
     * Zero means not read yet. The getter can rely on this because a real API level is never zero.
     */
    public static int sdkInt;

    public static String getBrand() {
        // The flag is checked before the cache is looked at, so even a brand cached earlier is
        // hidden while the flag is off.
        if (!SecureControl.getInstance().isEnabled()) {
            return "";
        }
        // TextUtils.isEmpty treats both null and an empty string as unread, so a property that
        // Build reports as empty is read again on every call.
        if (TextUtils.isEmpty(DeviceInfo.brand)) {
            DeviceInfo.brand = Build.BRAND;
        }
        return DeviceInfo.brand;
    }

    public static String getManufacturer() {
        if (!SecureControl.getInstance().isEnabled()) {
            return "";
        }
        if (TextUtils.isEmpty(DeviceInfo.manufacturer)) {
            DeviceInfo.manufacturer = Build.MANUFACTURER;
        }
        return DeviceInfo.manufacturer;
    }

    public static String getModel() {
        if (!SecureControl.getInstance().isEnabled()) {
            return "";
        }
        if (TextUtils.isEmpty(DeviceInfo.model)) {
            DeviceInfo.model = Build.MODEL;
        }
        return DeviceInfo.model;
    }

    public static String getRelease() {
        if (!SecureControl.getInstance().isEnabled()) {
            return "";
        }
        if (TextUtils.isEmpty(DeviceInfo.release)) {
            DeviceInfo.release = Build.VERSION.RELEASE;
        }
        return DeviceInfo.release;
    }

    public static String getCpuAbi() {
        if (!SecureControl.getInstance().isEnabled()) {
            return "";
        }
        if (TextUtils.isEmpty(DeviceInfo.cpuAbi)) {
            DeviceInfo.cpuAbi = Build.CPU_ABI;
        }
        return DeviceInfo.cpuAbi;
    }

    public static String getCpuAbi2() {
        if (!SecureControl.getInstance().isEnabled()) {
            return "";
        }
        if (TextUtils.isEmpty(DeviceInfo.cpuAbi2)) {
            DeviceInfo.cpuAbi2 = Build.CPU_ABI2;
        }
        return DeviceInfo.cpuAbi2;
    }

    public static String getDevice() {
        if (!SecureControl.getInstance().isEnabled()) {
            return "";
        }
        if (TextUtils.isEmpty(DeviceInfo.device)) {
            DeviceInfo.device = Build.DEVICE;
        }
        return DeviceInfo.device;
    }

    public static String getFingerprint() {
        if (!SecureControl.getInstance().isEnabled()) {
            return "";
        }
        if (TextUtils.isEmpty(DeviceInfo.fingerprint)) {
            DeviceInfo.fingerprint = Build.FINGERPRINT;
        }
        return DeviceInfo.fingerprint;
    }

    public static String getProduct() {
        if (!SecureControl.getInstance().isEnabled()) {
            return "";
        }
        if (TextUtils.isEmpty(DeviceInfo.product)) {
            DeviceInfo.product = Build.PRODUCT;
        }
        return DeviceInfo.product;
    }

    public static String getRadioVersion() {
        if (!SecureControl.getInstance().isEnabled()) {
            return "";
        }
        if (TextUtils.isEmpty(DeviceInfo.radioVersion)) {
            // Unlike the other values, this one comes from a method call that may return null. A
            // null result leaves the field empty, so the call is repeated next time.
            DeviceInfo.radioVersion = Build.getRadioVersion();
        }
        return DeviceInfo.radioVersion;
    }

    public static String getSdkVersion() {
        if (!SecureControl.getInstance().isEnabled()) {
            return "";
        }
        if (TextUtils.isEmpty(DeviceInfo.sdkVersion)) {
            // VERSION.SDK is the API level as a string; getSdkInt below caches the integer SDK_INT
            // separately.
            DeviceInfo.sdkVersion = Build.VERSION.SDK;
        }
        return DeviceInfo.sdkVersion;
    }

    public static int getSdkInt() {
        if (!SecureControl.getInstance().isEnabled()) {
            // 0 is lower than any real API level, so a check such as getSdkInt() >= 24 fails while
            // the flag is off.
            return 0;
        }
        if (DeviceInfo.sdkInt == 0) {
            DeviceInfo.sdkInt = Build.VERSION.SDK_INT;
        }
        return DeviceInfo.sdkInt;
    }
}
