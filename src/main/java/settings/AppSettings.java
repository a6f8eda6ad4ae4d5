/*
 * Singleton holding player preferences in a ConfigStore named Config. Each setter writes one key,
 * and each getter reads that key with a default. The defaults are true for hard decode, background
 * play and float play, false for 4G play and the decode preference, and 1.0 for the point rand
 * value.
 */
package settings;

import store.ConfigStore;

public class AppSettings {

    public static final String CONFIG_NAME = "Config";

    public ConfigStore store;

    public static AppSettings instance;

    public static final String KEY_HARD_DECODE = "hard_decode";

    public static final String KEY_PLAY_IN_4G = "play_in_4g";

    public static final String KEY_PLAY_IN_BACKGROUND = "play_in_background";

    public static final String KEY_PLAY_IN_FLOAT = "play_in_float";

    public static final String KEY_DECODE_PREFERENCE = "decode_preference";

    public static final String KEY_POINT_RAND = "point_rand";

    public static final String KEY_LIVE_REC_SWITCH = "kv_key_live_rec_switch";

    public AppSettings() {
        store = new ConfigStore(CONFIG_NAME);
    }

    /**
     * Created on the first call; later calls return the same instance and the same store.
     */
    public static AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    public void setHardDecode(boolean enable) {
        store.putBoolean(KEY_HARD_DECODE, enable);
    }

    public void setPlayIn4g(boolean enable) {
        store.putBoolean(KEY_PLAY_IN_4G, enable);
    }

    public boolean isHardDecode() {
        return store.getBoolean(KEY_HARD_DECODE, true);
    }

    public boolean isPlayIn4g() {
        return store.getBoolean(KEY_PLAY_IN_4G, false);
    }

    public boolean isPlayInBackground() {
        return store.getBoolean(KEY_PLAY_IN_BACKGROUND, true);
    }

    public boolean isPlayInFloat() {
        return store.getBoolean(KEY_PLAY_IN_FLOAT, true);
    }

    /**
     * No method here stores false for this key, so once enabled, isDecodePreference keeps
     * returning true.
     */
    public void enableDecodePreference() {
        store.putBoolean(KEY_DECODE_PREFERENCE, true);
    }

    public void setPointRand(float rand) {
        store.putFloat(KEY_POINT_RAND, rand);
    }

    public boolean isDecodePreference() {
        return store.getBoolean(KEY_DECODE_PREFERENCE, false);
    }

    public void setPlayInBackground(boolean enable) {
        store.putBoolean(KEY_PLAY_IN_BACKGROUND, enable);
    }

    public void setPlayInFloat(boolean enable) {
        store.putBoolean(KEY_PLAY_IN_FLOAT, enable);
    }

    /**
     * Returns the value boxed as a Float, or 1.0 when the key is unset.
     */
    public Float getPointRand() {
        return store.getFloat(KEY_POINT_RAND, 1.0f);
    }
}
