/*
 * Decides whether the current data connection is NR (5G). It asks TelephonyManager for the network
 * type of the default data subscription. When that type is LTE, it also checks the ServiceState
 * text for an active NR state. Per-subscription calls are made by reflection and fall back to the
 * device-wide call when they fail or give nothing. Everything is gated by SecureControl, and
 * caught Throwables only print a stack trace. As a result, most failures end in "not NR" or leave
 * the type unchanged.
 */
package app.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.ServiceState;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class NetworkTypeUtil {
    public final static int NR_NETWORK_TYPE = 20;
    /**
     * API level 29 (Android Q); below it refineNetworkType returns its input unchanged.
     */
    public static final int API_Q = 29;
    // 获取当前基站类型是否为5G网络
    public static boolean isNrNetwork(Context mContext) {
        if (!SecureControl.getInstance().isEnabled()) {
            return false;
        }
        // mContext must be non-null. This lookup sits outside the try, so a null context throws
        // here.
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // 0 is NETWORK_TYPE_UNKNOWN, and below it signals that the reflective call gave nothing.
        int nrNetworkType = 0;
        try {
            int subId = getDataSubscriptionId();
            if (subId == SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
                nrNetworkType = tm.getNetworkType();
            } else {

                try {
                    // getDataNetworkType(int) is found by reflection and made accessible. Any
                    // failure leaves nrNetworkType at 0, which triggers the device-wide fallback.
                    Method mgetDataNetworkType = TelephonyManager.class.getDeclaredMethod("getDataNetworkType", int.class);
                    mgetDataNetworkType.setAccessible(true);
                    nrNetworkType = (Integer) mgetDataNetworkType.invoke(tm, subId);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                if (nrNetworkType == 0) {
                    nrNetworkType = tm.getNetworkType();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Only an LTE reading (13) goes on to the ServiceState check, which turns it into 20 when
        // an NR state is active. Other types are compared as they are.
        if (nrNetworkType == TelephonyManager.NETWORK_TYPE_LTE) {
            nrNetworkType = refineNetworkType(mContext, nrNetworkType);
        }
        // NR_NETWORK_TYPE matches TelephonyManager.NETWORK_TYPE_NR
        return nrNetworkType == NR_NETWORK_TYPE;
    }

    @SuppressLint("MissingPermission")
    public static int refineNetworkType(Context mContext, int networkType) {
        if (Build.VERSION.SDK_INT >= API_Q) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                ServiceState serviceState = null;
                // The same subscription lookup as in isNrNetwork is repeated here, so this method
                // also works when called on its own.
                int substationId = NetworkTypeUtil.getDataSubscriptionId();
                if (substationId == SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
                    serviceState = telephonyManager.getServiceState();
                } else {
                    try {
                        // getServiceStateForSubscriber(int) is found by reflection. A failure or a
                        // null result falls back to the default getServiceState.
                        Method mServiceState = TelephonyManager.class.getDeclaredMethod("getServiceStateForSubscriber", int.class);
                        mServiceState.setAccessible(true);
                        serviceState = (ServiceState)mServiceState.invoke(telephonyManager, substationId);

                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    if (serviceState == null) {
                        serviceState = telephonyManager.getServiceState();
                    }
                }

                // The NR state is matched against the text of ServiceState.toString(), not a typed
                // field.
                if (serviceState != null && isNrStateActive(serviceState.toString())) {
                    networkType = NR_NETWORK_TYPE;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return networkType;
    }

    public static int getDataSubscriptionId() {
        //SubscriptionManager.getDefaultDataSubscriptionId需要API 24+
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? SubscriptionManager.getDefaultDataSubscriptionId() : SubscriptionManager.INVALID_SUBSCRIPTION_ID;
    }

    public static boolean isNrStateActive(String serviceState) {
        // True if the text contains either nrState=NOT_RESTRICTED or nrState=CONNECTED; null or
        // empty text gives false.
        return !TextUtils.isEmpty(serviceState) && (serviceState.contains("nrState=NOT_RESTRICTED") || serviceState.contains("nrState=CONNECTED"));
    }
}
