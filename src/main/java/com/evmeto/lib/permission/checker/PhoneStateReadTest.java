/*
 * Judges phone-state access by reading device identifiers through TelephonyManager; exceptions
 * from those calls propagate out of check.
 */
package com.evmeto.lib.permission.checker;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 权限状态测试
 */

class PhoneStateReadTest implements PermissionTest {
    private Context context;


    PhoneStateReadTest(Context context) {
        this.context = context;
    }

    @Override
    public boolean check() throws Throwable {
        boolean result = false;
        // Devices without FEATURE_TELEPHONY, and phones whose type is 0
        // (TelephonyManager.PHONE_TYPE_NONE), count as granted.
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            result = true;
        } else {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            result = true;
            if (manager.getPhoneType() != 0) {
                // Otherwise true needs a non-empty device ID or subscriber ID; both empty or null
                // gives false.
                if (!TextUtils.isEmpty(manager.getDeviceId()) || !TextUtils.isEmpty(manager.getSubscriberId())) {
                    result = true;
                } else {
                    result = false;
                }
            }
        }
        return result;
    }

}
