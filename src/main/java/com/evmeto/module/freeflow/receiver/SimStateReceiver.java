/*
 * Listens for SIM state broadcasts, reads the current SIM state from TelephonyManager and logs it.
 * When the SIM is ready, it tells DeviceUtils so that free-flow logic can react.
 */
package com.evmeto.module.freeflow.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import app.logger.AppLog;

import freeflow.core.DeviceUtils;

public class SimStateReceiver extends BroadcastReceiver {

    public static final String TAG = "SimStateReceiver";

    public static final String ACTION_SIM_STATE_CHANGED = "android.intent.action.SIM_STATE_CHANGED";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if (ACTION_SIM_STATE_CHANGED.equals(intent.getAction())) {
            TelephonyManager manager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // getSystemService can return null, for example on a device without telephony, and in
            // that case nothing is logged or called.
            if (manager != null) {
                int simState = manager.getSimState();
                AppLog.logInfo(TAG, "Singlee Sim state changed :" + simState);
                // onSimReady runs only for SIM_STATE_READY. Every other state is just logged.
                if (simState == TelephonyManager.SIM_STATE_READY) {
                   DeviceUtils.onSimReady();
                }
            }
        }
    }


}
