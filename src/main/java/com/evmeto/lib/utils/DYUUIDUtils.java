package com.evmeto.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import app.context.AppConfig;

/**
 * The device's install id: a random UUID made on first use and kept in the app's preferences.
 */
public class DYUUIDUtils {
    private static final String SP_NAME = "dy_uuid";
    private static final String KEY_UUID = "uuid";
    private static String uuid;

    public static synchronized String getUUID() {
        if (uuid == null) {
            SharedPreferences sp = AppConfig.application.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            uuid = sp.getString(KEY_UUID, null);
            if (uuid == null) {
                uuid = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString(KEY_UUID, uuid).apply();
            }
        }
        return uuid;
    }

    public static String getUuid() {
        return getUUID();
    }
}
