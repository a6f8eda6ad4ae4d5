/*
 * Reports whether Wi-Fi is switched on, as "1" or "", using the WifiManager taken from the
 * application context.
 */
package app.device.info;

import android.content.Context;
import android.net.wifi.WifiManager;

import app.util.AppContextHolder;

import com.evmeto.lib.utils.secure.DYSecureApi;

@DYSecureApi
public class WifiEnabledProvider implements InfoProvider {
    @Override
    public String getInfo() {
        Context context = AppContextHolder.getAppContext();
        if (context == null) {
            return "";
        }
        // isWifiEnabled reflects whether the radio is turned on, not whether a network is
        // connected.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        boolean isWifiEnabled = wifiManager.isWifiEnabled();
        return isWifiEnabled ? "1" : "";
    }

    @Override
    public boolean isSupported() {
        return true;
    }
}
