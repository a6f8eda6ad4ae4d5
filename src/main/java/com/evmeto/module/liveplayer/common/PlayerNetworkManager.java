/*
 * Watches connectivity changes and phone call state for the player and turns them into simple
 * callbacks. startMonitoring registers a connectivity broadcast receiver and a call-state
 * listener, each at most once, and stopMonitoring removes both. The listener setters can be called
 * at any time, because every callback checks for null first. Network changes are reported as one
 * of the NETWORK_* codes, and calls as start or end events.
 */
package com.evmeto.module.liveplayer.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.evmeto.lib.elsatix.log.StepLog;
import com.evmeto.sdk.net.eventlistener.DYTelephonyManager;
import com.orhanobut.logger.MasterLog;

import tv.douyu.misc.helper.SpHelper;

/**
 * Desction:网络与通话监听管理器
 */
public class PlayerNetworkManager {

    /**
     * Codes passed to onNetworkChanged: no usable network, Wi-Fi, or any other available network
     * type.
     */
    public static final int NETWORK_NONE = -1;
    public static final int NETWORK_WIFI = 0;
    public static final int NETWORK_MOBILE = 1;

    private OnPlayerCallListener callListener;
    /**
     * Used both to register the receiver and to look up system services. The receiver stays
     * registered until stopMonitoring, so that call should be paired with startMonitoring.
     */
    private Context context;

    private SpHelper spHelper;
    private PlayerNetworkManager.OnPlayerNetworkListener networkListener;
    private PlayerNetworkManager.NetworkConnectChangedReceiver connectReceiver;
    private PlayerNetworkManager.MyPhoneStateListener phoneStateListener;

    public PlayerNetworkManager(Context context) {
        this.context = context;
        spHelper = new SpHelper();
    }

    public void startMonitoring() {
        registerNetworkReceiver();
        registerPhoneListener();
    }

    public void stopMonitoring() {
        unregisterNetworkReceiver();
        unregisterPhoneListener();
    }

    public void setNetworkListener(PlayerNetworkManager.OnPlayerNetworkListener networkListener) {
        this.networkListener = networkListener;
    }

    public void setCallListener(OnPlayerCallListener callListener) {
        this.callListener = callListener;
    }

    /*
     * 注册网络监听
     */
    private void registerNetworkReceiver() {

        // A non-null receiver means it is already registered, so repeated calls do not register it
        // twice.
        if (connectReceiver != null)
            return;

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        connectReceiver = new PlayerNetworkManager.NetworkConnectChangedReceiver();
        context.registerReceiver(connectReceiver, filter);
    }

    private void unregisterNetworkReceiver() {
        if (connectReceiver != null) {
            // Clearing the field lets a later startMonitoring register again and keeps a second
            // stop from unregistering twice, which Android rejects with an exception.
            context.unregisterReceiver(connectReceiver);
            connectReceiver = null;
        }
    }

    private void registerPhoneListener() {

        if (phoneStateListener != null)
            return;

        phoneStateListener = new PlayerNetworkManager.MyPhoneStateListener();
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // LISTEN_CALL_STATE makes the system deliver call-state changes to onCallStateChanged.
        manager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

    }

    private void unregisterPhoneListener() {

        if (phoneStateListener != null) {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // LISTEN_NONE stops all callbacks to this listener instance.
            manager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            phoneStateListener = null;
        }

    }

    public interface OnPlayerNetworkListener {
        void onNetworkChanged(int state);
    }

    public interface OnPlayerCallListener {
        void onCallStart();

        void onCallEnd();
    }

    private class NetworkConnectChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (android.net.ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // The sticky broadcast that arrives right at registration is skipped, so listeners
                // hear only changes made after monitoring starts.
                if (isInitialStickyBroadcast()) {
                    return;
                }

                android.net.ConnectivityManager connectivityManager = (android.net.ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                StepLog.info("NetworkChange", "Network Type = " + DYTelephonyManager.networkTypeName(DYTelephonyManager.getNetworkType(context)));
                // Any available type other than Wi-Fi is reported as NETWORK_MOBILE; a missing or
                // unavailable active network is reported as NETWORK_NONE.
                if (info != null && info.isAvailable()) {
                    if (info.getType() == android.net.ConnectivityManager.TYPE_WIFI) {
                        if (networkListener != null)
                            networkListener.onNetworkChanged(NETWORK_WIFI);
                    } else {
                        if (networkListener != null)
                            networkListener.onNetworkChanged(NETWORK_MOBILE);
                    }
                } else {
                    if (networkListener != null)
                        networkListener.onNetworkChanged(NETWORK_NONE);
                }
            }
        }
    }

    private class MyPhoneStateListener extends PhoneStateListener {

        /**
         * Set on ringing or off-hook and cleared on idle, so idle produces onCallEnd only after a
         * call has started.
         */
        private boolean inCall;

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                //挂断
                case TelephonyManager.CALL_STATE_IDLE:
                    // An idle state with no earlier ring or off-hook is ignored, such as the state
                    // reported when listening begins.
                    if (!inCall)
                        return;

                    MasterLog.info(getClass().getSimpleName(), "Rowan CALL_STATE_IDLE");
                    inCall = false;

                    if (callListener != null)
                        callListener.onCallEnd();
                    break;

                //响铃
                case TelephonyManager.CALL_STATE_RINGING:
                    MasterLog.info(getClass().getSimpleName(), "Rowan CALL_STATE_RINGING");
                    inCall = true;

                    if (callListener != null)
                        callListener.onCallStart();
                    break;

                //接听
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    MasterLog.info(getClass().getSimpleName(), "Rowan CALL_STATE_OFFHOOK");
                    // A call that rings and is then answered fires onCallStart twice, once for
                    // each state.
                    inCall = true;

                    if (callListener != null)
                        callListener.onCallStart();
                    break;
            }
        }

    }

}
