/*
 * Static helpers for order-check results: phone-number masking, the test KingCardManager uses to
 * decide on scheduling a retry, and a three-way error-code classification. Both code lookups
 * prefer a list from preferences and fall back to a built-in set only when that list is empty or
 * missing, so a configured list replaces the built-in one rather than extending it.
 */
package app.core;

import android.text.TextUtils;

import app.protocol.ConfigKeys.General;
import app.protocol.ConfigKeys.Internal;

public final class KingCardUtils {

    /**
     * Example: 13812345678 becomes 138****5678; empty or other-length input comes back unchanged.
     */
    public static String maskPhoneNum(String phoneNum) {
        if (TextUtils.isEmpty(phoneNum) || !(phoneNum.length() == 11)) {
            return phoneNum;
        }

        return phoneNum.substring(0, 3) + "****" + phoneNum.substring(7);
    }

    /**
     * Returns false for -1, for every code when the configured list is "off", and for codes in the
     * '#'-separated list, or in the built-in set when no list is configured. Example: list
     * "6032#-10001" with code -10001 gives false.
     */
    public static boolean shouldRetry(int errCode) {
        if (errCode == -1) {
            return false;
        }
        ConfigHelper2.refresh();
        String errs = ConfigHelper2.getPreferences().getString4(
                Internal.NO_RETRY_ERROR_CODES, null);

        if (!TextUtils.isEmpty(errs)) {
            if ("off".equals(errs)) {
                return false;
            }
        }

        if (!TextUtils.isEmpty(errs)) {
            String[] sarr = errs.split("#");
            if (sarr != null && sarr.length > 0) {
                // A non-numeric entry throws out of the loop; the catch falls through to true, so
                // entries after it are never checked.
                try {
                    for (String v : sarr) {
                        if (Integer.parseInt(v) == errCode) {
                            return false;
                        }
                    }
                } catch (Exception e) {
                }

            }
        } else {
            switch (errCode) {
            case -20006:
            case -20005:
            case -20013:
            case -20008:
            case -10001:
            case -10002:
            case -10010:
            case -10004:
                return false;
            default:
                break;
            }
        }

        return true;
    }

    /**
     * Returns 1 for a valid code, 2 for an invalid one, 0 otherwise. The valid list is checked
     * first, so a code in both gives 1; a non-numeric entry aborts the whole lookup with 0.
     */
    public static int classifyErrorCode(int code) {

        try {
            CacheService cache = ServiceLocator.getService(CacheService.class);

            PreferenceBackend pref = cache.getPreferences();

            String validErrors = pref.getString4(General.VALID_ERROR_CODES, null);

            if (!TextUtils.isEmpty(validErrors)) {

                String[] errorArr = validErrors.split(",");

                if (errorArr != null && errorArr.length > 0) {

                    for (String error : errorArr) {

                        int errorInt = Integer.parseInt(error);

                        if (errorInt == code) {
                            return 1;
                        }

                    }

                }

            } else {

                switch (code) {

                case 90063345:
                case 90155946:
                case 90350506:
                case 90601336:
                case 90626977:

                    return 1;
                default:
                    break;
                }

            }

            String invalidErrors = pref.getString4(General.INVALID_ERROR_CODES, null);

            if (!TextUtils.isEmpty(invalidErrors)) {

                String[] errorArr = invalidErrors.split(",");

                if (errorArr != null && errorArr.length > 0) {

                    for (String error : errorArr) {

                        int errorInt = Integer.parseInt(error);

                        if (errorInt == code) {
                            return 2;
                        }

                    }

                }

            } else {

                switch (code) {

                case 90273612:
                case 90332243:
                case 90350781:

                    return 2;
                default:
                    break;
                }

            }

        } catch (Throwable throwable) {

        }

        return 0;

    }
}
