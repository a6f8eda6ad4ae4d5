/*
 * Reports whether the Wi-Fi network type is connected, as "1" when ConnectivityManager's TYPE_WIFI
 * entry is connected and "" otherwise.
 */
package app.device.info;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.util.AppContextHolder;

import com.evmeto.lib.utils.secure.DYSecureApi;

@DYSecureApi
public class MobileNetworkProvider implements InfoProvider {
    @Override
    public String getInfo() {
        ConnectivityManager connectivityManager = (ConnectivityManager) AppContextHolder.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null == connectivityManager) {
            return "";
        }
        // getNetworkInfo returns null when the device has no Wi-Fi network type, and that case is
        // treated like a disconnected one. These calls have no exception handling around them.
        NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetInfo == null) {
            return "";
        }
        boolean isConnected = wifiNetInfo.isConnected();
        return isConnected ? "1" : "";
    }

    @Override
    public boolean isSupported() {
        return true;
    }
}
