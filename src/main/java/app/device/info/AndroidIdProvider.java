/*
 * Reads the device's Settings.Secure ANDROID_ID through the application content resolver held by
 * AppConfig. It returns "" if the lookup throws, and isSupported always returns true.
 */
package app.device.info;

import android.annotation.SuppressLint;
import android.provider.Settings;

import app.context.AppConfig;

import com.evmeto.lib.utils.secure.DYSecureApi;

@DYSecureApi(cacheType = 3)
public class AndroidIdProvider implements InfoProvider {
    @SuppressLint("HardwareIds")
    @Override
    public String getInfo() {
        try {
            return Settings.Secure.getString(AppConfig.application.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public boolean isSupported() {
        return true;
    }
}
