package com.evmeto.lib.hawkeye.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Small device facts the probe config requests carry.
 */
public class CommonUtils {

    /**
     * The SIM operator code (MCC+MNC, e.g. "46000"), or "" when there is no SIM or it can't be read.
     */
    public static String getOperator() {
        try {
            TelephonyManager tm = (TelephonyManager) HawkeyeUtils.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            String operator = tm == null ? null : tm.getSimOperator();
            return operator == null ? "" : operator;
        } catch (Exception e) {
            return "";
        }
    }
}
