/*
 * Watches connectivity broadcasts and telephony call state for one Context and forwards them to
 * two optional callbacks. start registers a BroadcastReceiver for CONNECTIVITY_ACTION and a
 * PhoneStateListener for call state, and stop undoes both. Each registration is skipped while its
 * field is non-null, so repeated start calls register only once. stop clears the fields, so a
 * later start registers again. Listener fields are read when each event arrives, so they can be
 * set before or after start.
 */
package app.beldafen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import app.logger.AppLog;
import app.dalnevia.NetworkInfo2;

import store.ConfigStore;

import com.evmeto.lib.elsatix.log.StepLog;

/**
 * 网络状态监听类
 */

public class NetworkStateMonitor {

    /**
     * These are the values passed to NetworkStateListener.onNetworkChanged, and the receiver sends
     * only these three.
     */
    public static final int NETWORK_NONE = -1;      // 无网络
    public static final int NETWORK_WIFI = 0;       // 无线网络
    public static final int NETWORK_MOBILE = 1;     // 移动网络

    public Context context;
    public ConfigStore prefs;

    public NetworkStateListener networkListener;
    public CallStateListener callListener;
    public ConnectivityReceiver connectivityReceiver;
    public PhoneCallListener phoneCallListener;


    public NetworkStateMonitor(Context context) {
        this.context = context;
        prefs = new ConfigStore();
    }

    public void setNetworkListener(NetworkStateListener listener) {
        this.networkListener = listener;
    }

    public void setCallListener(CallStateListener callListener) {
        this.callListener = callListener;
    }

    /**
     * The receiver is registered on the constructor's Context, so stop must be called on this same
     * monitor to unregister it from that Context.
     */
    private void registerReceiver() {
        if (connectivityReceiver != null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        connectivityReceiver = new ConnectivityReceiver();
        context.registerReceiver(connectivityReceiver, filter);
    }

    private void registerPhoneListener() {
        if (phoneCallListener != null) {
            return;
        }

        phoneCallListener = new PhoneCallListener();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Only call-state changes are requested. The LISTEN_NONE call in unregisterPhoneListener
        // must pass this same listener instance, which is why it is kept in a field.
        tm.listen(phoneCallListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    private void unregisterPhoneListener() {
        if (phoneCallListener != null) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            tm.listen(phoneCallListener, PhoneStateListener.LISTEN_NONE);
            phoneCallListener = null;
        }
    }

    private void unregisterReceiver() {
        if (connectivityReceiver != null) {
            context.unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
    }

    public void stop() {
        unregisterReceiver();
        unregisterPhoneListener();
    }

    public void start() {
        registerReceiver();
        registerPhoneListener();
    }

    /**
     * 网络连接广播接收器
     */
    public class ConnectivityReceiver extends BroadcastReceiver {

        public ConnectivityReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // Skips the sticky broadcast that Android replays at registration. Without this,
                // the listener would also fire once at start for a network state that did not
                // change.
                if (isInitialStickyBroadcast()) {
                    return;
                }

                ConnectivityManager connectivityManager = (ConnectivityManager)
                        context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();

                // The network type name is logged for diagnostics before classifying, even when no
                // listener is set.
                StepLog.logMessage("NetworkChange", "Network Type = "
                        + NetworkInfo2.getNetworkTypeName(NetworkInfo2.getNetworkType(context)));
                // Any available network that is not Wi-Fi is reported as NETWORK_MOBILE, including
                // non-cellular types. A null or unavailable active network gives NETWORK_NONE.
                if (info != null && info.isAvailable()) {
                    if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                        if (networkListener != null) {
                            networkListener.onNetworkChanged(NETWORK_WIFI);
                        }
                    } else {
                        if (networkListener != null) {
                            networkListener.onNetworkChanged(NETWORK_MOBILE);
                        }
                    }
                } else {
                    if (networkListener != null) {
                        networkListener.onNetworkChanged(NETWORK_NONE);
                    }
                }
            }
        }
    }

    public interface NetworkStateListener {
        void onNetworkChanged(int networkState);
    }

    /**
     * 电话监听类
     */
    public class PhoneCallListener extends PhoneStateListener {
        /**
         * RINGING and OFFHOOK set this and IDLE clears it, so onCallEnded only follows a call that
         * was reported as started.
         */
        public boolean inCall;

        public PhoneCallListener() {
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                // An incoming call that is answered reports RINGING and then OFFHOOK, which calls
                // onCallStarted twice, so implementations must tolerate repeats.
                case TelephonyManager.CALL_STATE_RINGING:
                    AppLog.logInfo(PhoneCallListener.class.getSimpleName(), "Quinlan CALL_STATE_RINGING");
                    inCall = true;
                    if (callListener != null) {
                        callListener.onCallStarted();
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    AppLog.logInfo(PhoneCallListener.class.getSimpleName(), "Quinlan CALL_STATE_OFFHOOK");
                    inCall = true;
                    if (callListener != null) {
                        callListener.onCallStarted();
                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    // An IDLE with no earlier RINGING or OFFHOOK is dropped without logging or a
                    // callback. An example is the idle state reported when listening begins.
                    if (!inCall) {
                        return;
                    }
                    AppLog.logInfo(PhoneCallListener.class.getSimpleName(), "Quinlan CALL_STATE_IDLE");
                    inCall = false;
                    if (callListener != null) {
                        callListener.onCallEnded();
                    }
                    break;
                default:
                    break;
            }
        }

    }

    public interface CallStateListener {
        void onCallEnded();

        void onCallStarted();
    }
}
