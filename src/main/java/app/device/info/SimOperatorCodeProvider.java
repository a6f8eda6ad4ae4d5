/*
 * Maps the SIM operator's numeric code to a short code string, "1", "2" or "3" for the recognized
 * codes and "0" for anything else.
 */
package app.device.info;

import android.content.Context;
import android.telephony.TelephonyManager;

import app.util.AppContextHolder;

import com.evmeto.lib.utils.secure.DYSecureApi;

@DYSecureApi(cacheType = 2, defaultValue = "0")
public class SimOperatorCodeProvider implements InfoProvider {
    @Override
    public String getInfo() {
        // "0" is also the result when getSimOperator returns null, when the code is unrecognized
        // (including an empty string), or when any exception is thrown, for example from a null
        // TelephonyManager.
        String operator = "0";
        try {
            TelephonyManager telManager = (TelephonyManager) AppContextHolder.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
            String iNumeric = telManager.getSimOperator();
            if (null == iNumeric) {
                return "0";
            }
            if (iNumeric.equals("46000") || iNumeric.equals("46002")) {
                // 中国移动
                operator = "1";
            } else if (iNumeric.equals("46001")) {
                // 中国联通
                operator = "2";
            } else if (iNumeric.equals("46003")) {
                // 中国电信
                operator = "3";
            }
        } catch (Exception e) {

        }
        return operator;
    }

    @Override
    public boolean isSupported() {
        return true;
    }
}
