package com.evmeto.pelsatia.injection;

import java.util.HashMap;

/**
 * One parsed "key@=value/" message: string values, or PelsaTia[] for nested lists.
 */
public class PelsaTia extends HashMap<String, Object> {

    public static final String KEY_TYPE = "type";

    public String getType() {
        return getString(KEY_TYPE, "");
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        Object value = get(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    public int getInt(String key) {
        try {
            return Integer.parseInt(getString(key, "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key, "").trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public float getFloat(String key) {
        try {
            return Float.parseFloat(getString(key, "").trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    public double getDouble(String key) {
        try {
            return Double.parseDouble(getString(key, "").trim());
        } catch (NumberFormatException e) {
            return 0d;
        }
    }

    public PelsaTia[] getArray(String key) {
        Object value = get(key);
        return value instanceof PelsaTia[] ? (PelsaTia[]) value : null;
    }
}
