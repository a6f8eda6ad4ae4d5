/*
 * Reads the Wi-Fi MAC address with a reader chosen by SDK level. Below M it uses WifiInfo, on M it
 * reads the wlan0 sysfs file, and from N on it scans the network interfaces. getInfo passes "" as
 * the fallback to whichever reader it calls, and any exception that escapes also yields "".
 */
package app.device.info;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import app.logger.AppLog;
import app.util.AppContextHolder;
import app.context.AppConfig;

import com.evmeto.lib.utils.DYDeviceUtils;
import com.evmeto.lib.utils.secure.DYSecureApi;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * Android 不同版本获取方式：
 * 6.0 以下：直接获取
 * 6.0：通过读取文件获取
 * 7.0 及以上：通过接口getNetworkInterfaces获取
 */
@DYSecureApi(cacheType = 2, defaultValue = "02:00:00:00:00:00")
public class MacAddressProvider implements InfoProvider {

    @Override
    public String getInfo() {
        String mac = "";
        try {
            // For example, SDK 22 (below M, 23) takes the WifiInfo path, SDK 23 reads sysfs, and
            // SDK 24 or higher enumerates the interfaces.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                mac = MacAddressReader.getWifiMacAddress(AppContextHolder.getAppContext(), mac);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                mac = MacAddressReader.readSysfsMac(mac);
            } else {
                mac = MacAddressReader.readInterfaceMac(mac);
            }
        } catch (Exception e) {
            if (AppConfig.debug) {
                AppLog.logError("ImeiInfo", Log.getStackTraceString(e));
            }
            mac = "";
        }
        return mac;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    public static class MacAddressReader {

        /**
         * Returns the MAC from DYDeviceUtils.getWifiInfo, or defaultValue when that info is null,
         * the lookup throws, or the reported address is null or empty.
         */
        public static String getWifiMacAddress(Context context, String defaultValue) {
            String mac = defaultValue;
            WifiInfo wifiInfo;
            try {
                wifiInfo = DYDeviceUtils.getWifiInfo();
                if (wifiInfo == null) {
                    return defaultValue;
                }
            } catch (Exception e) {
                return defaultValue;
            }
            String wifiMacAddress = wifiInfo.getMacAddress();
            if (!TextUtils.isEmpty(wifiMacAddress)) {
                mac = wifiMacAddress;
            }
            return mac;
        }


        /**
         * Returns the first line of /sys/class/net/wlan0/address, or defaultValue if the file
         * cannot be opened or read. An empty file makes readLine return null, and that null is
         * returned.
         */
        public static String readSysfsMac(String defaultValue) {
            String mac = defaultValue;
            try {
                BufferedReader bufferedReader = new BufferedReader(new FileReader(new File("/sys/class/net/wlan0/address")));
                mac = bufferedReader.readLine();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return mac;
        }

        /**
         * Walks the network interfaces and acts only on the one named wlan0, compared
         * case-insensitively, and the first match decides the result. defaultValue comes back when
         * no interface matches, the match has no hardware address, or enumeration throws.
         */
        public static String readInterfaceMac(String defaultValue) {
            String mac = defaultValue;
            try {
                List<NetworkInterface> networkInterfaceList = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface networkInterface : networkInterfaceList) {
                    if (!networkInterface.getName().equalsIgnoreCase("wlan0")) continue;
                    byte[] macBytes = networkInterface.getHardwareAddress();
                    if (macBytes == null) {
                        return defaultValue;
                    }
                    StringBuilder res = new StringBuilder();
                    for (byte b : macBytes) {
                        res.append(String.format("", b));
                    }
                    if (res.length() > 0) {
                        res.deleteCharAt(res.length() - 1);
                    }
                    return res.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
                mac = defaultValue;
            }
            return mac;
        }
    }
}
