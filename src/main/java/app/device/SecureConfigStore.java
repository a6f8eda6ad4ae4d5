/*
 * Reads and writes string entries in one named KVStore map, obtained again on every call. Store
 * failures become return values or log lines instead of exceptions.
 */
package app.device;

import app.util.KVStore;

import app.logger.AppLog;

public class SecureConfigStore {
    public static final String MAP_NAME = "LibUtils_SecureControlConfigMap";
    public static final String KEY_SECURE_ENABLED = "kv_key_secure_control_enabled";

    public static String read(String key, String defVal, String fallback) {
        try {
            // defVal is returned for an absent key, fallback when the store throws
            // IllegalStateException, and an empty string for any other exception. SecureControl
            // passes ENABLED_VALUE as fallback, so that IllegalStateException case reads as
            // enabled.
            return KVStore.createWithId(MAP_NAME, 2).getString(key, defVal);
        } catch (IllegalStateException e) {
            AppLog.logInfo("SecureInfoCache", "readFromKv IllegalStateException error");
            return fallback;
        } catch (Exception e) {
            AppLog.logInfo("SecureInfoCache", "readFromKv Exception error");
            return "";
        }
    }

    public static void write(String key, String value) {
        try {
            // Write failures are logged and dropped, so the caller cannot tell whether the value
            // was saved.
            KVStore.createWithId(MAP_NAME, 2).encodeString(key, value);
        } catch (Exception e) {
            AppLog.logError("SecureInfoCache", "readFromKv error");
        }
    }
}
