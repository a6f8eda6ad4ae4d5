/*
 * Classifies the device's active connection into a small integer code and reads a carrier label
 * from the SIM's subscriber ID. Connectivity and telephony system services supply the raw data.
 * getNetworkTypeName turns a code back into a label, and every lookup falls back to a default
 * value rather than throwing.
 */
package com.evmeto.sdk.net2.eventlistener;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import androidx.core.app.ActivityCompat;
import android.telephony.TelephonyManager;

import com.evmeto.sdk.net.business.DyNetworkBusinessManager;
import com.evmeto.sdk.net.utils.LogFormatUtils;

public class DYTelephonyManager {

    /**
     * These codes, 0 to 5, are what the type lookups return and what getNetworkTypeName names.
     */
    private static final int UNKNOWN = 0;
    private static final int WIFI = 1;
    private static final int NETWORK_2G = 2;
    private static final int NETWORK_3G = 3;
    private static final int NETWORK_4G = 4;
    private static final int NETWORK_OTHER = 5;


    public static int getNetworkType(Context context) {
        // A null URL only affects the log message written when the context is null.
        return getNetworkTypeForUrl(context, null);
    }

    /**
     * @param url     请求的url
     */
    public static int getNetworkTypeForUrl(Context context, String url) {
        if (context == null) {
            // A null context is reported through the log upload, including the URL, and then gives
            // 0, which equals UNKNOWN.
            DyNetworkBusinessManager.notifyLogUpload(LogFormatUtils.logField("state", "failed")
                    .put("msg", "getNetworkType url = " + url)
                    .toJsonString());
            return 0;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return UNKNOWN;
        }
        NetworkInfo netInfo = null;
        try {
            // The call may throw, for example when permission is missing; netInfo then stays null
            // and the result is UNKNOWN.
            netInfo = cm.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (netInfo != null) {
            if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return WIFI;
            }
            if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return getMobileNetworkGeneration(context);
            }
            // Active connections that are neither Wi-Fi nor mobile, such as ethernet, return
            // NETWORK_OTHER.
            return NETWORK_OTHER;
        }
        return UNKNOWN;
    }

    /**
     * Groups the telephony network type into 2G, 3G or 4G. Both a missing manager and an unlisted
     * type give NETWORK_OTHER.
     */
    public static int getMobileNetworkGeneration(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return NETWORK_OTHER;
        }
        switch (tm.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            // Raw numeric type codes are grouped alongside the named constants in the same way.
            case 11:
            case 16:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case 12:
            case 14:
            case 15:
            case 17:
                return NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case 18:
                return NETWORK_4G;

        }
        return NETWORK_OTHER;
    }

    /**
     * Returns the fallback message when the manager is null, the permission is missing, the
     * subscriber ID is null, or anything throws.
     */
    public static String getCarrierName(Context context) {
        try {
            TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
            if (telephonyManager == null) {
                return "没有获取到sim卡信息";
            }
            // A result of 0 means the permission is granted; any other result returns the
            // fallback.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != 0) {
                return "没有获取到sim卡信息";
            }
            String imsi = telephonyManager.getSubscriberId();
            if (imsi == null) {
                return "没有获取到sim卡信息";
            }
            // Matching is by prefix only; a subscriber ID beginning with 46002, for example, gives
            // the first label.
            if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
                return "中国移动";
            } else if (imsi.startsWith("46001") || imsi.startsWith("46006")) {
                return "中国联通";
            } else if (imsi.startsWith("46003")) {
                return "中国电信";
            }
            // An ID with an unrecognised prefix returns an empty string, which is distinct from
            // the fallback message.
            return "";
        } catch (Exception e) {
            return "没有获取到sim卡信息";
        }

    }

    /**
     * Reverse of the constants: 3 gives "NETWORK_3G", and any code outside 0 to 5, such as 7,
     * gives an empty string.
     */
    public static String getNetworkTypeName(int networkType) {
        String networkTypeName = "";
        switch (networkType) {
            case UNKNOWN:
                networkTypeName = "UNKNOWN";
                break;
            case WIFI:
                networkTypeName = "WIFI";
                break;
            case NETWORK_2G:
                networkTypeName = "NETWORK_2G";
                break;
            case NETWORK_3G:
                networkTypeName = "NETWORK_3G";
                break;
            case NETWORK_4G:
                networkTypeName = "NETWORK_4G";
                break;
            case NETWORK_OTHER:
                networkTypeName = "NETWORK_OTHER";
                break;
        }
        return networkTypeName;
    }


}
