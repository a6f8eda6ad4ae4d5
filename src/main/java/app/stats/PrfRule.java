/*
 * Parses a rule string of up to four pipe-separated parts: action code, prfCode, a primary flag
 * and an interval. Parts that are missing keep their defaults of null, false and 0.
 */
package app.stats;

import android.text.TextUtils;

public class PrfRule {
    public String actionCode;
    public String prfCode;
    public int interval;
    public boolean isPrimaryKey;

    public PrfRule(String data) {
        if (TextUtils.isEmpty(data)) return;
        // split takes a regex, so the pipe is escaped. Example: "a|b|1|500" gives actionCode "a",
        // prfCode "b", isPrimaryKey true and interval 500.
        String[] array = data.split("\\|");
        if (array.length >= 1) actionCode = array[0];
        if (array.length >= 2) prfCode = array[1];
        if (array.length >= 3) isPrimaryKey = "1".equals(array[2]);
        if (array.length >= 4) {
            try {
                // A non-numeric interval is logged, and interval stays 0.
                interval = Integer.valueOf(array[3]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getActionCode() {
        return actionCode;
    }

    public int getInterval() {
        return interval;
    }

    public String getPrfCode() {
        return prfCode;
    }

    public boolean isValid() {
        // A rule counts only if both codes are present and the flag is exactly "1"; StatsRecorder
        // ignores any other rule.
        return !TextUtils.isEmpty(actionCode) && !TextUtils.isEmpty(prfCode) && isPrimaryKey;
    }
    @Override
    public String toString() {
        return "{" + "actionCode='" + actionCode + '\'' + ", prfCode='" + prfCode + '\'' + ", isPrimaryKey='" + isPrimaryKey + '\'' + ", interval='" + interval + '\'' + '}';
    }
}
