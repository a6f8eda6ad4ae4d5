package com.evmeto.pelsatia.injection;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One decoded danmu message: its "key@=value" entries in order, each value a string or, for a
 * nested list, a PelsaTia array.
 */
public class PelsaTia {

    private final Map<String, Object> entries = new LinkedHashMap<>();

    public void put(String key, Object value) {
        entries.put(key, value);
    }

    public Object get(String key) {
        return entries.get(key);
    }

    public int size() {
        return entries.size();
    }

    /** The message type, the "type" entry; "" when there is none. */
    public String getType() {
        return getString("type", "");
    }

    /** The entry as text, or null when the message has no such key. */
    public String getString(String key) {
        Object value = entries.get(key);
        return value == null ? null : String.valueOf(value);
    }

    public String getString(String key, String defaultValue) {
        String value = getString(key);
        return value == null ? defaultValue : value;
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

    /** The nested list under the key, or null when the entry is missing or plain text. */
    public PelsaTia[] getArray(String key) {
        Object value = entries.get(key);
        return value instanceof PelsaTia[] ? (PelsaTia[]) value : null;
    }

    @Override
    public String toString() {
        return entries.toString();
    }
}
