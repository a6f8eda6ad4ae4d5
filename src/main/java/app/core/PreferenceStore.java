/*
 * Key-value settings contract with string reads and writes, integer reads, flag checks, key
 * removal and presence tests; put and remove answer with booleans.
 */
package app.core;

public interface PreferenceStore {
    int getInt(String key);
    String getString(String key, String defVal);
    boolean checkFlag(String key, int flag);
    boolean removeKey(String key);
    boolean putString(String key, String value);
    boolean containsKey(String key);
}
