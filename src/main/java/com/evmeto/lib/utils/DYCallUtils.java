/*
 * Reads the phone's call state through the system TelephonyManager, obtained from
 * DYLibUtilsConfig's context, and lets callers subscribe to call-state changes.
 * registerCallStateListener wraps the caller's OnCallStateChangeListener in a PhoneStateAdapter,
 * stores that adapter on the listener and passes it to listen. unregisterCallStateListener takes
 * the stored adapter back out to stop listening, so it needs the same listener object that was
 * registered.
 */
package com.evmeto.lib.utils;

import android.app.Service;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * 描述：手机来电状态监听
 */
public class DYCallUtils {

    /**
     * These codes are the library's own and do not match TelephonyManager's state values, so
     * compare results of getCallStateCode against these constants, not the platform ones.
     */
    public static final int CALL_STATE_IDLE = 1;
    public static final int CALL_STATE_RINGING = 3;
    public static final int CALL_STATE_OFFHOOK = 2;

    /**
     * Translates the platform state into the codes above, so ringing gives 3; any state outside
     * the three known ones falls back to the idle code 1.
     */
    public static int getCallStateCode() {
        switch (((TelephonyManager) DYLibUtilsConfig.getContext().getSystemService(Service.TELEPHONY_SERVICE))
                .getCallState()) {
            case TelephonyManager.CALL_STATE_IDLE:
                return CALL_STATE_IDLE;
            case TelephonyManager.CALL_STATE_RINGING:
                return CALL_STATE_RINGING;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                return CALL_STATE_OFFHOOK;
            default:
                return CALL_STATE_IDLE;
        }
    }

    /**
     * Both ringing and off-hook count as being in a call; only idle returns false.
     */
    public static boolean isInCall() {
        return ((TelephonyManager) DYLibUtilsConfig.getContext().getSystemService(Service.TELEPHONY_SERVICE))
                .getCallState() != TelephonyManager.CALL_STATE_IDLE;
    }

    public static void registerCallStateListener(OnCallStateChangeListener callStateChangeListener) {
        PhoneStateAdapter phoneStateAdapter = new PhoneStateAdapter(callStateChangeListener);
        TelephonyManager telephonyManager = (TelephonyManager) DYLibUtilsConfig.getContext().getSystemService
                (Service.TELEPHONY_SERVICE);
        // The adapter is kept on the listener because stopping with LISTEN_NONE must pass the same
        // PhoneStateListener instance that was registered.
        callStateChangeListener.phoneStateAdapter = phoneStateAdapter;
        telephonyManager.listen(phoneStateAdapter, PhoneStateListener.LISTEN_CALL_STATE);
    }

    public static void unregisterCallStateListener(OnCallStateChangeListener callStateChangeListener) {
        // A listener that was never registered has no adapter, so the call does nothing.
        if (callStateChangeListener.phoneStateAdapter != null) {
            TelephonyManager telephonyManager = (TelephonyManager) DYLibUtilsConfig.getContext().getSystemService
                    (Service.TELEPHONY_SERVICE);
            telephonyManager.listen(callStateChangeListener.phoneStateAdapter, PhoneStateListener.LISTEN_NONE);
        }
    }

    /**
     * Subclasses override only the callbacks they need, and the others do nothing. The
     * package-private adapter field is filled in by registerCallStateListener.
     */
    public static abstract class OnCallStateChangeListener {
        PhoneStateAdapter phoneStateAdapter = null;

        public void onCallIdle() {}

        public void onCallRinging() {}

        public void onCallOffhook() {}
    }

    private static class PhoneStateAdapter extends PhoneStateListener {
        public OnCallStateChangeListener listener;

        public PhoneStateAdapter(OnCallStateChangeListener listener) {
            this.listener = listener;
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            // Any state other than the three handled here is ignored without a callback.
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    listener.onCallIdle();
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    listener.onCallRinging();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    listener.onCallOffhook();
                    break;
            }
        }
    }
}
