/*
 * Reads and writes mock HTTP settings in the private sp_mock_http preferences file. It also
 * composes each mock service URL from one shared base URL plus a per-service path value.
 */
package com.evmeto.sdk.net;

import android.content.Context;
import android.text.TextUtils;

import com.evmeto.lib.base.DYEnvConfig;
import com.orhanobut.logger.MasterLog;

public class DYNetMockUtils {
    public static boolean isMockEnabled() {
        // Mocking is off unless DYEnvConfig.debug is true and the stored enable flag is set.
        return DYEnvConfig.debug && DYEnvConfig.application.getSharedPreferences("sp_mock_http", Context.MODE_PRIVATE).getBoolean("sp_key_mock_http_enable", false);
    }

    public static String getMockBaseUrl() {
        return DYEnvConfig.application.getSharedPreferences("sp_mock_http", Context.MODE_PRIVATE)
                .getString("sp_key_mock_http_url", "");
    }

    public static String getMockValue(String key) {
        return DYEnvConfig.application.getSharedPreferences("sp_mock_http", Context.MODE_PRIVATE)
                .getString(key, "");
    }

    public static void setMockValue(String key, String value) {
        // A null is stored as an empty string, which getMockServiceUrl treats as no mock for that
        // key.
        value = value == null ? "" : value;
        DYEnvConfig.application.getSharedPreferences("sp_mock_http", Context.MODE_PRIVATE)
                .edit()
                .putString(key, value)
                .apply();
    }

    public static String getMockServiceUrl(String key) {
        String value = DYNetMockUtils.getMockValue(key);
        // An empty or missing path returns null, and callers test for that case with
        // TextUtils.isEmpty.
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        String baseUrl = DYNetMockUtils.getMockBaseUrl();
        // Exactly one slash joins base and value: base B/ or base B with value v both give B/v. An
        // empty base gives /v.
        if (baseUrl != null && baseUrl.endsWith("/")) {
            baseUrl = baseUrl + value;
        } else {
            baseUrl = baseUrl + "/" + value;
        }
        MasterLog.infoWithTag("service url is : " + baseUrl);
        return baseUrl;
    }
}
