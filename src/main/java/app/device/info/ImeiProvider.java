/*
 * Fetches the device ID through TelephonyManager.getDeviceId and returns "" when no telephony
 * service exists or the call throws. isSupported reports whether READ_PHONE_STATE is granted.
 * getInfo does not check that permission itself, so a missing grant only shows up as a caught
 * exception.
 */
package app.device.info;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import app.logger.AppLog;
import app.util.AppContextHolder;
import app.context.AppConfig;

import com.evmeto.lib.utils.secure.DYSecureApi;

@DYSecureApi(cacheType = 3)
public class ImeiProvider implements InfoProvider {
    @SuppressLint({"MissingPermission", "HardwareIds"})
    @Override
    public String getInfo() {
        String imei = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) AppContextHolder.getAppContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (null != telephonyManager) {
                // getDeviceId may itself return null, and that null is passed through unchanged
                // rather than turned into "".
                imei = telephonyManager.getDeviceId();
            }
        } catch (Exception e) {
            // The stack trace is logged only when AppConfig.debug is set, and the result falls
            // back to "" either way.
            if (AppConfig.debug) {
                AppLog.logError("ImeiInfo", Log.getStackTraceString(e));
            }
            imei = "";
        }
        return imei;
    }

    @Override
    public boolean isSupported() {
        return androidx.core.content.ContextCompat.checkSelfPermission(AppContextHolder.getAppContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }
}
