/*
 * Decides whether playback may use the current network and whether to warn about mobile data. On
 * Wi-Fi, playback is allowed and no warning is shown. On a connected mobile network, playback is
 * allowed and the warning suppressed if free flow is on, the settings provider flag is set, or
 * LPConst.mobileNetAllowed is true. With no connection both methods return false, so they are
 * opposites only while connected.
 */
package com.evmeto.module.liveplayer.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evmeto.lib.utils.DYNetUtils;
import com.evmeto.module.liveplayer.util.constant.LPConst;
import com.evmeto.sdk.freeflow.FreeFlowHandler;

public class PlayerUtils {

    public static boolean isFreeFlowAvailable() {
        if (DYNetUtils.isWifi()) {
            return true;
        }
        // Wi-Fi has already returned, so this only adds the connection check, and a disconnected
        // device falls through to false.
        boolean isMobileNet = DYNetUtils.isConnected() && !DYNetUtils.isWifi();
        if(isMobileNet){
            if(FreeFlowHandler.isFreeFlow()) {
                return true;
            }
            if(ProviderUtil.isSettingEnabled()){
                return true;
            }
            if(LPConst.mobileNetAllowed){
                return true;
            }
        }
        return false;
    }

    public static boolean shouldShowDataWarning() {
        boolean isMobileNet = DYNetUtils.isConnected() && !DYNetUtils.isWifi();
        if (isMobileNet) {
            boolean isFreeFlow = FreeFlowHandler.isFreeFlow();
            if (isFreeFlow) {
                return false;
            }
            boolean isSettingDataWarning = ProviderUtil.isSettingEnabled();
            if (isSettingDataWarning) {
                return false;
            }
            if (LPConst.mobileNetAllowed) {
                return false;
            }
            return true;
        }
        return false;
    }

    public static String getFreeFlowStatus(Context context) {
        // Reads the active network directly rather than through DYNetUtils. A null network, an
        // unavailable one, or Wi-Fi (type 1 is TYPE_WIFI) leaves "0", and only a non-Wi-Fi network
        // with free flow gives "1".
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService("connectivity");
        String freeFlowStatus = "0";

        NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.getType() != 1) {
            if (FreeFlowHandler.isFreeFlow()) {
                freeFlowStatus = "1";
            }

        }

        return freeFlowStatus;
    }

}
