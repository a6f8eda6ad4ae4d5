/*
 * Reads the line-1 phone number from TelephonyManager and returns "" when the service is missing
 * or the call throws. A null number from getLine1Number is returned as is. isSupported checks the
 * permissions that call needs, which differ by SDK level.
 */
package app.device.info;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import app.logger.AppLog;
import app.util.AppContextHolder;
import app.context.AppConfig;

import com.evmeto.lib.utils.secure.DYSecureApi;

@DYSecureApi(cacheType = 2)
public class PhoneNumberProvider implements InfoProvider {
    @SuppressLint({"MissingPermission", "HardwareIds"})
    @Override
    public String getInfo() {
        String line1Number = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) AppContextHolder.getAppContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (null != telephonyManager) {
                line1Number = telephonyManager.getLine1Number();
            }
        } catch (Exception e) {
            // The error is logged only when AppConfig.debug is set, and the result is reset to ""
            // either way.
            if (AppConfig.debug) {
                AppLog.logError("PhoneNumInfo", Log.getStackTraceString(e));
            }
            line1Number = "";
        }
        return line1Number;
    }

    @Override
    public boolean isSupported() {
        boolean hasPermission;
        Context context = AppContextHolder.getAppContext();
        // From Android O (API 26) both READ_PHONE_NUMBERS and READ_PHONE_STATE must be granted. On
        // older versions, which lack READ_PHONE_NUMBERS, READ_PHONE_STATE alone is enough.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            hasPermission = androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_NUMBERS) == PackageManager.PERMISSION_GRANTED
                    && androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        } else {
            hasPermission = androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        }
        return hasPermission;
    }
}
