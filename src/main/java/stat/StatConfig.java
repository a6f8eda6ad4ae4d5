/*
 * Parses a pipe-separated config string into an action code, a record code, a flag and a report
 * interval; missing trailing parts keep their defaults.
 */
package stat;

import android.text.TextUtils;

public class StatConfig {

    public String actionCode;

    public String prfCode;

    public boolean isPrimaryKey;

    public int interval;

    public StatConfig(String pConfig) {
        if (TextUtils.isEmpty(pConfig)) return;

        // For "ac|p1|1|300" this gives actionCode ac, prfCode p1, isPrimaryKey true and interval
        // 300; a flag other than "1" leaves isPrimaryKey false.
        String[] parts = pConfig.split("\\|");
        if (parts.length >= 1) {
            this.actionCode = parts[0];
        }
        if (parts.length >= 2) {
            this.prfCode = parts[1];
        }
        if (parts.length >= 3) {
            isPrimaryKey = "1".equals(parts[2]);
        }
        if (parts.length >= 4) {
            try {
                // A non-numeric interval stays 0, which DotReporter treats as reporting without
                // waiting.
                this.interval = Integer.valueOf(parts[3]);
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

    /**
     * Empty input or a missing flag part fails validation.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(actionCode)
                && !TextUtils.isEmpty(prfCode) && isPrimaryKey;
    }

    @Override
    public String toString() {
        return "{" +
                "actionCode='" + actionCode + '\'' +
                ", prfCode='" + prfCode + '\'' +
                ", isPrimaryKey='" + isPrimaryKey + '\'' +
                ", interval='" + interval + '\'' +
                '}';
    }
}
