/*
 * Reads and writes mock-server settings kept in the private SharedPreferences file
 * NetConstants.MOCK_PREFS_NAME. isMockEnabled gates the feature on AppConfig.debug and a stored
 * flag, while buildServiceUrl joins the stored base URL with a per-service path stored under one
 * of the NetConstants mock keys. Every method needs AppConfig.application to be set before it is
 * called.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.context.AppConfig;
import app.logger.AppLog;

public class MockHttpPrefs {

    public static boolean isMockEnabled() {
        // In non-debug builds the stored flag is never read, so mocking stays off whatever the
        // preferences hold.
        if (!AppConfig.debug) {
            return false;
        }
        SharedPreferences prefs = AppConfig.application.getSharedPreferences(
                NetConstants.MOCK_PREFS_NAME, Context.MODE_PRIVATE
        );
        return prefs.getBoolean(NetConstants.MOCK_ENABLE_KEY, false);
    }

    public static String getMockUrl() {
        SharedPreferences prefs = AppConfig.application.getSharedPreferences(
                NetConstants.MOCK_PREFS_NAME, Context.MODE_PRIVATE
        );
        // Returns the empty string, not null, when no base URL is stored; this method does not
        // check the debug flag.
        return prefs.getString(NetConstants.MOCK_URL_KEY, "");
    }

    // Joins the mock base url with the path stored under the given key; null when no path is stored
    public static String buildServiceUrl(String key) {
        String mockPath = getMockSetting(key);
        if (!TextUtils.isEmpty(mockPath)) {
            String baseUrl = getMockUrl();
            String serviceUrl;
            if (baseUrl != null && baseUrl.endsWith("/")) {
                serviceUrl = baseUrl + mockPath;
            } else {
                serviceUrl = baseUrl + "/" + mockPath;
            }
            AppLog.logDebug("service url is : " + serviceUrl);
            return serviceUrl;
        }
        return null;
    }

    public static String getMockSetting(String key) {
        SharedPreferences prefs = AppConfig.application.getSharedPreferences(
                NetConstants.MOCK_PREFS_NAME, Context.MODE_PRIVATE
        );
        return prefs.getString(key, "");
    }

    public static void setMockSetting(String key, String value) {
        // Null is stored as the empty string, which getMockSetting returns and buildServiceUrl
        // treats as no path; apply() writes asynchronously.
        if (value == null) {
            value = "";
        }
        AppConfig.application.getSharedPreferences(
                NetConstants.MOCK_PREFS_NAME, Context.MODE_PRIVATE
        ).edit().putString(key, value).apply();
    }
}
