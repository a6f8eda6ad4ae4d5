package app.player.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evmeto.lib.utils.DYNetUtils;

import app.player.config.DecodeConfig;
import freeflow.core.DeviceUtils;
import elsatix.LogUtils;

public class FreeFlowHelper {

    /**
     * Wi-Fi always counts as free. On mobile data it counts as free with a free-flow card, or when
     * the setting or DecodeConfig.mobilePlayAllowed is on. When disconnected the result is false.
     */
    public static boolean isFreeFlow() {
        if (DYNetUtils.isWifi()) {
            return true;
        }

        if (DYNetUtils.isConnected() && !DYNetUtils.isWifi()) {
            if (!DeviceUtils.isFreeFlowCard()) {
                if (ModuleNavigator.isSettingOn()) {
                    return true;
                }
                if (DecodeConfig.mobilePlayAllowed) {
                    return true;
                }
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * True only on a connected non-Wi-Fi network with no free-flow card and with both the setting
     * and DecodeConfig.mobilePlayAllowed off. This makes it the complement of isFreeFlow while on mobile
     * data.
     */
    public static boolean isMobileDataOnly() {
        if (DYNetUtils.isConnected() && !DYNetUtils.isWifi()) {
            if (!DeviceUtils.isFreeFlowCard()) {
                if (!ModuleNavigator.isSettingOn() && !DecodeConfig.mobilePlayAllowed) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the string "1" or "0", not a boolean.
     */
    public static String getFreeFlowFlag(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        String isWangkaFlag = "0";
        // A null active network, such as when offline, leaves the flag at "0".
        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.getType() != ConnectivityManager.TYPE_WIFI && DeviceUtils.isFreeFlowCard()) {
            isWangkaFlag = "1";
        }
        LogUtils.logInfo("free_flow_sdk", "isWangkaFlag: " + isWangkaFlag);
        return isWangkaFlag;
    }

}
