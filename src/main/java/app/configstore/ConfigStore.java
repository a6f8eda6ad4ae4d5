package app.configstore;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.lang.reflect.Type;

import app.config.ConfigCallback;
import app.config.ConfigListener;
import app.context.AppConfig;
import common.JsonParser;

/**
 * The startup-config cache: each config key's raw value, and beside it the version it came with.
 */
public class ConfigStore {

    private static final String PREFS = "config_init_cache";
    private static final String VERSION_SUFFIX = "_version";

    public int currentGroup;

    private SharedPreferences prefs() {
        return AppConfig.application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void setCurrentGroup(int group) {
        this.currentGroup = group;
    }

    public String getString(String key) {
        return prefs().getString(key, null);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /** The version stored with the key's value. */
    public String getCachedString(String key) {
        return prefs().getString(key + VERSION_SUFFIX, null);
    }

    public void putCacheString(String key, String version) {
        prefs().edit().putString(key + VERSION_SUFFIX, version).apply();
    }

    public void putStringWithListener(String key, String value, ConfigListener listener) {
        boolean saved = prefs().edit().putString(key, value).commit();
        if (listener != null) {
            listener.onSaved(saved);
        }
    }

    /** Hands the key's stored value, parsed into the type, to the callback. */
    public <T> void putTyped(String key, ConfigCallback<T> callback, Type type) {
        String raw = getString(key);
        T value = TextUtils.isEmpty(raw) ? null : JsonParser.<T>parse(raw, type);
        if (callback == null) {
            return;
        }
        if (value != null) {
            callback.onSuccess(value);
        } else {
            callback.onFailed();
        }
    }

    public void remove(String key) {
        prefs().edit().remove(key).remove(key + VERSION_SUFFIX).apply();
    }
}
