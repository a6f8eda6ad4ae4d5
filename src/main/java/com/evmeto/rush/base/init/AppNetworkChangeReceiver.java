package com.evmeto.rush.base.init;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * Registered by AppInitManager once startup has run; notes each change of the network connection.
 */
public class AppNetworkChangeReceiver extends BroadcastReceiver {

    private static final String TAG = "NetworkChange";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        Log.i(TAG, info != null && info.isConnected() ? "connected: " + info.getTypeName() : "disconnected");
    }
}
