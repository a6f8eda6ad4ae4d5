/*
 * Returns the raw SIM operator code from TelephonyManager.getSimOperator, or "" when the service
 * is missing or the call throws. isSupported reports whether READ_PHONE_STATE is granted, but
 * getInfo does not consult it.
 */
package app.device.info;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import app.logger.AppLog;
import app.util.AppContextHolder;
import app.context.AppConfig;

import com.evmeto.lib.utils.secure.DYSecureApi;

@DYSecureApi
public class SimOperatorProvider implements InfoProvider {

    @Override
    public String getInfo() {
        String simOperator = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) AppContextHolder.getAppContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (null != telephonyManager) {
                simOperator = telephonyManager.getSimOperator();
            }
        } catch (Exception e) {
            // The stack trace is logged only when AppConfig.debug is set, and the result falls
            // back to "" in every case.
            if (AppConfig.debug) {
                AppLog.logError("ImsiInfo", Log.getStackTraceString(e));
            }
            simOperator = "";
        }
        return simOperator;
    }

    @Override
    public boolean isSupported() {
        return androidx.core.content.ContextCompat.checkSelfPermission(AppContextHolder.getAppContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }
}
