/*
 * Returns the BSSID of the current Wi-Fi connection taken from DYDeviceUtils.getWifiInfo, or ""
 * when no info is available.
 */
package app.device.info;

import android.net.wifi.WifiInfo;
import android.text.TextUtils;

import com.evmeto.lib.utils.DYDeviceUtils;
import com.evmeto.lib.utils.secure.DYSecureApi;

@DYSecureApi
public class WifiBssidProvider implements InfoProvider {
    @Override
    public String getInfo() {
        String bssid = "";
        try {
            WifiInfo wifiInfo = DYDeviceUtils.getWifiInfo();
            if (null == wifiInfo) {
                return "";
            }
            bssid = wifiInfo.getBSSID();
        } catch (Exception e) {

        }
        // A null BSSID, or one left unset after an exception, becomes "", so callers never receive
        // null.
        if (TextUtils.isEmpty(bssid)) {
            bssid = "";
        }

        return bssid;
    }

    @Override
    public boolean isSupported() {
        return true;
    }
}
