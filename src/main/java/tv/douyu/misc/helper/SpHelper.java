package tv.douyu.misc.helper;

import android.content.Context;
import android.content.SharedPreferences;

import store.ConfigStore;

/**
 * The older name of the app's SharedPreferences store: it is {@link ConfigStore} (same files, same
 * default "Config" name), with the editor and read forms the older callers use.
 */
public class SpHelper extends ConfigStore {

    public SpHelper() {
        super();
    }

    public SpHelper(String name) {
        super(name);
    }

    public SpHelper(Context context, String name) {
        super(context, name);
    }

    public SharedPreferences.Editor edit() {
        return getSharedPreferences().edit();
    }

    public SharedPreferences.Editor getEditor() {
        return edit();
    }

    public String readString(String key) {
        return getString(key);
    }
}
