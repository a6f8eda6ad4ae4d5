package bn;

import android.content.Context;
import android.content.SharedPreferences;

import app.context.AppConfig;

/**
 * A named key/value store on the application's SharedPreferences.
 */
public class ConfigStore {

    private final SharedPreferences prefs;

    public ConfigStore(String name) {
        prefs = AppConfig.application.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void put(String key, String value) {
        putString(key, value);
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    public void clear() {
        prefs.edit().clear().apply();
    }
}
