/*
 * Process-wide in-memory string map with a caller-supplied default for absent keys. The HashMap
 * has no synchronization of its own, and nothing here removes entries.
 */
package app.device;

import java.util.HashMap;
import java.util.Map;

public class SimpleCache {
    public static final Map<String, String> store = new HashMap<>();

    public static String get(String key, String defVal) {
        String value = store.get(key);
        return value == null ? defVal : value;
    }

    public static void put(String key, String value) {
        store.put(key, value);
    }
}
