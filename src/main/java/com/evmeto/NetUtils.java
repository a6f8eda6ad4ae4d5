/*
 * Returns the ConnectivityManager type of the active network. It returns -1 when there is no
 * context, no connectivity service, or no network connected or connecting, so the result never
 * equals TYPE_WIFI without a live network.
 */
package com.evmeto;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {
    public static int getNetworkType(Context context) {
        if (context == null) {
            return -1;
        }
        ConnectivityManager connec = (ConnectivityManager)
                context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connec == null) {
            return -1;
        }

        NetworkInfo networkInfo = connec.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
            return -1;
        }
        return networkInfo.getType();
    }
}
