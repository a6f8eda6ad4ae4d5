/*
 * Reports whether the active network is available, returning "1" if it is and "" if it is not.
 */
package app.device.info;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.util.AppContextHolder;

import com.evmeto.lib.utils.secure.DYSecureApi;

@DYSecureApi
public class NetworkAvailableProvider implements InfoProvider {
    @Override
    public String getInfo() {
        // The result starts as "1" and is cleared only when the check runs and fails. If an
        // exception is thrown before that point, "1" is returned.
        String active = "1";
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) AppContextHolder.getAppContext().getSystemService(Context.
                    CONNECTIVITY_SERVICE);

            if (null == connectivityManager) {
                return "";
            }
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // A null active network, meaning there is no default network, counts as unavailable.
            boolean isActive = networkInfo != null && networkInfo.isAvailable();
            if (!isActive)
                active = "";

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return active;
    }

    @Override
    public boolean isSupported() {
        return true;
    }
}
