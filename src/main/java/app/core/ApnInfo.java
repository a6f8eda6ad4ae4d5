/*
 * Builds a one-time snapshot of the active data connection and stores it in static fields:
 * connection kind and type, a normalized APN name with its index, the system proxy settings and a
 * numeric radio-network code. refreshApn does all the work under the class lock and sets
 * initialized at the end. Every later call returns at once, so the fields keep describing the
 * first connection seen. getNetworkCode is the last step of refreshApn and can also be called on
 * its own. The static initializer sets the values readers see before the first refresh.
 */
package app.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.telephony.TelephonyManager;

public class ApnInfo {

    // 1 WAP/NET, 2 3G, 3 WIFI, 4 其他
    public static byte apnKind;
    // 0 其他, 1 NET, 2 WAP, 4 WIFI
    public static int apnType;
    /**
     * Normalized APN name: one of the recognized substrings, "unknown" on Wi-Fi, or left unchanged
     * when nothing matches.
     */
    public static String apnName;
    /**
     * Index of the matched APN substring, from 0 to 8 in the order refreshApn tests them; 9 on
     * Wi-Fi and by default.
     */
    public static byte apnCode;
    /**
     * Result of getNetworkCode for the connection seen by refreshApn; 22 until the first refresh.
     */
    public static int networkCode;
    /**
     * System default proxy host, trimmed; set only on non-Wi-Fi connections whose apnType was 0 or
     * 2 before the proxy check.
     */
    public static String proxyHost;
    // 代理端口
    public static int proxyPort;
    /**
     * True only when a non-blank default proxy host was found, and then apnType is forced to 2.
     */
    public static boolean proxyEnabled;
    // 代理模式
    public static byte proxyMode;

    /**
     * Set once refreshApn finishes; refreshApn returns early while it is true, so the snapshot is
     * never refreshed unless something clears this flag.
     */
    public static boolean initialized = false;

    static {
        apnKind = 4;
        apnType = 4;
        apnName = "unknown";
        apnCode = 9;
        networkCode = 22;
        proxyPort = 80;
    }

    /**
     * Maps the connection to a code: null info gives 0, Wi-Fi gives 1, and mobile gives a code
     * from the telephony network type. Any other connection type, or a missing TelephonyManager,
     * leaves 0. An exception returns whatever code had been set before it.
     */
    public static int getNetworkCode(Context context, NetworkInfo networkInfo) {
        int ncode = 0;
        try {
            if (networkInfo == null) {
                ncode = 0;
            } else {
                if (ConnectivityManager.TYPE_WIFI == networkInfo.getType()) {
                    ncode = 1;
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    TelephonyManager telephonyManager = (TelephonyManager) context
                            .getSystemService(Context.TELEPHONY_SERVICE);
                    if (telephonyManager != null) {
                        switch (telephonyManager.getNetworkType()) {
                            // Unknown and unlisted network types both give 22, the same value as
                            // the static default.
                            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                                ncode = 22;
                                break;

                            case TelephonyManager.NETWORK_TYPE_GPRS:
                                ncode = 2;
                                break;
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                                ncode = 3;
                                break;
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                                ncode = 4;
                                break;
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                                ncode = 8;
                                break;
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                ncode = 9;
                                break;
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                ncode = 10;
                                break;
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                                ncode = 11;
                                break;
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                                ncode = 5;
                                break;
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                                ncode = 6;
                                break;
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                                ncode = 7;
                                break;
                            case TelephonyManager.NETWORK_TYPE_IDEN:
                                ncode = 12;
                                break;
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                ncode = 13;
                                break;

                            // 4G网络
                            case TelephonyManager.NETWORK_TYPE_LTE:
                                ncode = 14;
                                break;
                            case TelephonyManager.NETWORK_TYPE_EHRPD:
                                ncode = 15;
                                break;
                            case TelephonyManager.NETWORK_TYPE_HSPAP:
                                ncode = 16;
                                break;
                            case TelephonyManager.NETWORK_TYPE_GSM:
                                ncode = 17;
                                break;
                            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                                ncode = 18;
                                break;
                            case TelephonyManager.NETWORK_TYPE_IWLAN:
                                ncode = 19;
                                break;
                            // Raw type values 19 and 20 have no named constant here and map to 20
                            // and 21.
                            case 19:
                                ncode = 20;
                                break;
                            case 20:
                                ncode = 21;
                                break;
                            default:
                                ncode = 22;
                                break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ncode;
    }

    /**
     * Fills every static field from the active network, holding the class lock so two threads
     * cannot interleave their writes. Example: an extra-info string " CMWAP" becomes "cmwap",
     * which gives apnCode 0, apnKind 1 and apnType 2. If the default proxy host is then empty,
     * apnType drops to 1 and proxyEnabled stays false.
     */
    public static void refreshApn(Context cxt) {
        synchronized (ApnInfo.class) {
            if (initialized) {
                return;
            }
            NetworkInfo networkInfo = null;
            // This local shadows the static apnName, so the static field is written as
            // ApnInfo.apnName below.
            String apnName = null;
            try {
                // A NullPointerException here leaves networkInfo null. The method then goes on
                // with type -1 and no APN name, which leads to apnType 0 and the proxy check.
                networkInfo = ConnectivityUtils.getActiveNetworkInfo();
            } catch (NullPointerException npe) {
            }
            // -1 matches no connectivity type, so a missing network takes the non-Wi-Fi branch.
            int type = -1;
            try {
                apnType = 0;
                apnKind = 4;
                if (networkInfo != null) {
                    type = networkInfo.getType();
                    apnName = networkInfo.getExtraInfo();
                    if (apnName == null) {
                        apnType = 0;
                    } else {
                        // Trimming and lowercasing let the substring tests below match regardless
                        // of spacing or case.
                        apnName = apnName.trim();
                        apnName = apnName.toLowerCase();
                    }
                }

                if (type == ConnectivityManager.TYPE_WIFI) {
                    apnType = 4;
                    proxyEnabled = false;
                    apnKind = 3;
                    ApnInfo.apnName = "unknown";
                    apnCode = 9;
                } else {
                    if (apnName != null) {
                        // The first matching substring wins. If none matches, ApnInfo.apnName and
                        // apnCode keep the static defaults they held.
                        if (apnName.contains("cmwap")) {
                            ApnInfo.apnName = "cmwap";
                            apnCode = 0;
                        } else if (apnName.contains("cmnet")) {
                            ApnInfo.apnName = "cmnet";
                            apnCode = 1;
                        } else if (apnName.contains("3gwap")) {
                            ApnInfo.apnName = "3gwap";
                            apnCode = 2;
                        } else if (apnName.contains("3gnet")) {
                            ApnInfo.apnName = "3gnet";
                            apnCode = 3;
                        } else if (apnName.contains("uniwap")) {
                            ApnInfo.apnName = "uniwap";
                            apnCode = 4;
                        } else if (apnName.contains("uninet")) {
                            ApnInfo.apnName = "uninet";
                            apnCode = 5;
                        } else if (apnName.contains("ctwap")) {
                            ApnInfo.apnName = "ctwap";
                            apnCode = 6;
                        } else if (apnName.contains("ctnet")) {
                            ApnInfo.apnName = "ctnet";
                            apnCode = 7;
                        } else if (apnName.contains("#777")) {
                            ApnInfo.apnName = "#777";
                            apnCode = 8;
                        }
                    }
                    // 处理几种常见APN
                    if (apnName != null) {
                        // The wap names give type 2 and the net names give type 1. Only "3gwap",
                        // "3gnet" and "ctnet" raise apnKind to 2, and "#777" gives kind 2 with
                        // type 0.
                        if (apnName.contains("cmwap") || apnName.contains("uniwap") || apnName.contains("3gwap")
                                || apnName.contains("ctwap")) {
                            apnKind = 1;
                            if (apnName.contains("3gwap")) {
                                apnKind = 2;
                            }
                            apnType = 2;
                        } else if (apnName.contains("cmnet") || apnName.contains("uninet") || apnName.contains("3gnet")
                                || apnName.contains("ctnet")) {
                            apnKind = 1;
                            if (apnName.contains("3gnet") || apnName.contains("ctnet")) {
                                apnKind = 2;
                            }
                            apnType = 1;
                        } else if (apnName.contains("#777")) {
                            apnKind = 2;
                            apnType = 0;
                        } else {
                            apnType = 0;
                        }
                    } else {
                        apnType = 0;
                    }
                    // 处理Proxy
                    proxyEnabled = false;
                    // Types 2 and 0 are settled by the system proxy. A blank host turns the
                    // connection into type 1, and any host makes it type 2 with proxyEnabled set.
                    // Type 1 connections skip this check and keep the previous proxy host and
                    // port.
                    if (apnType == 2 || apnType == 0) {
                        proxyHost = Proxy.getDefaultHost();
                        proxyPort = Proxy.getDefaultPort();
                        if (proxyHost != null) {
                            proxyHost = proxyHost.trim();
                        }
                        if (proxyHost == null || "".equals(proxyHost)) {
                            // 说明不是代理
                            proxyEnabled = false;
                            apnType = 1;
                        } else {
                            proxyEnabled = true;
                            apnType = 2;
                            // proxyMode is 1 only for this exact host string and 0 for every other
                            // host.
                            if ("10.0.0.200".equals(proxyHost)) {
                                proxyMode = 1;
                            } else {
                                proxyMode = 0;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This runs outside the try, so networkCode is still set when the APN parsing throws.
            networkCode = getNetworkCode(cxt, networkInfo);
            initialized = true;
        }
    }
}
