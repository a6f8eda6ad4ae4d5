package com.evmeto.lib.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.util.AppContextHolder;

/**
 * Network state of the device from ConnectivityManager: connected or not, Wi-Fi or mobile, and the
 * network type as "WIFI", "5G", "4G", "3G", "2G", "UNKNOWN" or "NONE". Listeners hear each
 * connectivity change.
 */
public class DYNetUtils {

    public static final String NETWORK_WIFI = "WIFI";
    public static final String NETWORK_5G = "5G";
    public static final String NETWORK_4G = "4G";
    public static final String NETWORK_3G = "3G";
    public static final String NETWORK_2G = "2G";
    public static final String NETWORK_UNKNOWN = "UNKNOWN";
    public static final String NETWORK_NONE = "NONE";

    public interface NetworkStatusListener {
        void onNetworkChanged();

        void onNetworkLost();

        void onNetworkRestored();
    }

    private static final List<NetworkStatusListener> listeners = new CopyOnWriteArrayList<>();
    private static BroadcastReceiver receiver;
    private static boolean lastConnected;

    private static NetworkInfo activeNetwork() {
        Context context = AppContextHolder.getAppContext();
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isConnected() {
        return isNetworkAvailable();
    }

    public static boolean isNetworkConnected() {
        return isNetworkAvailable();
    }

    public static boolean isNetAvailable() {
        return isNetworkAvailable();
    }

    public static boolean hasNetwork() {
        return isNetworkAvailable();
    }

    public static boolean hasNet() {
        return isNetworkAvailable();
    }

    public static boolean isWifi() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static String getNetworkType() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_UNKNOWN;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_NR:
                return NETWORK_5G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_4G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_2G;
            default:
                return NETWORK_UNKNOWN;
        }
    }

    public static String getNetworkTypeName() {
        NetworkInfo info = activeNetwork();
        return info == null ? NETWORK_NONE : info.getTypeName();
    }

    /**
     * Adds a listener; the first one registers a connectivity receiver on the application context.
     */
    public static synchronized void addNetworkListener(NetworkStatusListener listener) {
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        if (receiver == null && AppContextHolder.getAppContext() != null) {
            lastConnected = isNetworkAvailable();
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Losing the network, getting it back, and a change between connections are
                    // told apart.
                    boolean connected = isNetworkAvailable();
                    boolean wasConnected = lastConnected;
                    lastConnected = connected;
                    for (NetworkStatusListener l : listeners) {
                        if (!connected) {
                            l.onNetworkLost();
                        } else if (!wasConnected) {
                            l.onNetworkRestored();
                        } else {
                            l.onNetworkChanged();
                        }
                    }
                }
            };
            AppContextHolder.getAppContext().registerReceiver(receiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /**
     * Removes a listener; when none remain, the connectivity receiver is unregistered.
     */
    public static synchronized void removeNetworkListener(NetworkStatusListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty() && receiver != null && AppContextHolder.getAppContext() != null) {
            AppContextHolder.getAppContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
