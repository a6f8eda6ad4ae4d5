/*
 * Returns the WifiManager's Wi-Fi state constant as a decimal string, or "" when no application
 * context is available.
 */
package app.device.info;

import android.content.Context;
import android.net.wifi.WifiManager;

import app.util.AppContextHolder;

/**
 * WiFi 状态值
 */
public class WifiStateProvider implements InfoProvider {
    @Override
    public String getInfo() {
        Context context = AppContextHolder.getAppContext();
        if (context == null) {
            return "";
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The number is one of WifiManager's WIFI_STATE_* values, such as WIFI_STATE_ENABLED.
        return String.valueOf(wifiManager.getWifiState());
    }

    @Override
    public boolean isSupported() {
        return true;
    }
}
