/*
 * Holds the query keys left out of cache keys for downgrade caching, and converts them to and from
 * a semicolon-separated "key=value;" string.
 */
package downgrade2;

import android.text.TextUtils;

import app.logger.AppLog;

public class DowngradePolicy {
    private static final String TAG = "b";


    private String[] excludeKeys;

    public DowngradePolicy(String[] serviceDowngradeExcludeKeys) {
        this.excludeKeys = serviceDowngradeExcludeKeys;
    }

    public String[] getExcludeKeys() {
        return excludeKeys;
    }

    @Override
    public String toString() {
        // Example: keys {"a","b"} give
        // "_service_downgrade_policy;serviceDowngradeExcludeKeys=a,b;", and null keys give only
        // the prefix.
        StringBuilder sb = new StringBuilder("_service_downgrade_policy;");
        if (excludeKeys != null) {
            sb.append("serviceDowngradeExcludeKeys=" + TextUtils.join(",", excludeKeys));
            sb.append(";");
        }
        return sb.toString();
    }

    public void setExcludeKeys(String[] excludeKeys) {
        this.excludeKeys = excludeKeys;
    }

    /**
     * Returns null for null input or when parsing throws. Example:
     * "x;serviceDowngradeExcludeKeys=a,b;" skips "x", which has no '=', and yields keys {"a","b"};
     * the prefix written by toString is skipped the same way, so the string round-trips.
     */
    public static DowngradePolicy parse(String value) {
        if (value == null) {
            return null;
        }
        try {
            DowngradePolicy policy = new DowngradePolicy(null);
            String[] values = value.split(";");
            for (int i = 0; i < values.length; i++) {
                int index = values[i].indexOf('=');
                if (index >= 0) {
                    String key = values[i].substring(0, index);
                    String v = values[i].substring(index + 1);
                    if ("serviceDowngradeExcludeKeys".equals(key)) {
                        policy.setExcludeKeys(v.split(","));
                    }
                }
            }
            return policy;
        } catch (Exception e) {
            AppLog.logError(TAG, e.getMessage());
        }
        return null;
    }
}
