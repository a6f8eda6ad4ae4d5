/*
 * Summarizes the strongest Wi-Fi networks from the latest scan results as "BSSID,level;" entries,
 * strongest first. getInfo sorts the list with sortByLevel, then takes at most three entries. It
 * returns "" for an empty or null list or on any exception.
 */
package app.device.info;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import app.util.AppContextHolder;

import com.evmeto.lib.utils.secure.DYSecureApi;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@DYSecureApi
public class WifiScanProvider implements InfoProvider {
    @Override
    public String getInfo() {
        StringBuilder res = new StringBuilder();
        try {
            WifiManager wifiManager = (WifiManager) AppContextHolder.getAppContext().getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            List<ScanResult> scanResults = wifiManager.getScanResults();
            if (null == scanResults || scanResults.isEmpty()) {
                return "";
            }
            sortByLevel(scanResults);
            // Five results at -40, -70, -55, -80 and -60 sort to -40, -55, -60, -70, -80, so the
            // first three are listed. With fewer than three results, all of them appear.
            for (int i = 0; i < Math.min(3, scanResults.size()); i++) {
                res.append(scanResults.get(i).BSSID).append(",").append(scanResults.get(i).level).append(";");
            }
            return res.toString();
        }catch (Exception e){
            return "";
        }
    }

    /**
     * 按信号强度降序排列
     */
    public static void sortByLevel(List<ScanResult> list) {
        Collections.sort(list, new Comparator<ScanResult>() {
            @Override
            public int compare(ScanResult lhs, ScanResult rhs) {
                // Subtracting lhs from rhs puts higher, less negative levels first: -50 sorts
                // before -70. The list is sorted in place.
                return (rhs.level - lhs.level);
            }
        });
    }

    @Override
    public boolean isSupported() {
        return true;
    }
}
