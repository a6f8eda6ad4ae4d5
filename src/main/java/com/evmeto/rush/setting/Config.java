/*
 * Keeps playback and decoding preferences in a SpHelper store named by TAG. They are exposed
 * through one lazily created shared instance. Each getter supplies its own default when its key
 * was never written.
 */
package com.evmeto.rush.setting;

import tv.douyu.misc.helper.SpHelper;

public class Config {

    private static final String TAG = "Config";

    private static final String KEY_HARD_DECODE = "hard_decode";
    private static final String KEY_DECODE_PREFERENCE = "decode_preference";
    private static final String KEY_PLAY_IN_BACKGROUND = "play_in_background";
    private static final String KEY_PLAY_IN_FLOAT = "play_in_float";
    private static final String KEY_PLAY_IN_4G = "play_in_4g";
    private static final String KEY_POINT_RAND = "point_rand";

    /**
     * Created on the first getInstance call and reused afterwards, so every caller reads and
     * writes the same SpHelper store.
     */
    private static Config instance;

    private SpHelper sp;

    public static Config getInstance() {
        if (instance == null) {
            instance = new Config();
        }
        return instance;
    }

    private Config() {
        sp = new SpHelper(TAG);
    }

    public boolean isPlayIn4g() {
        // Returns false until setPlayIn4g(true) has stored a value.
        return sp.getBoolean(KEY_PLAY_IN_4G, false);
    }

    public void setPlayIn4g(boolean result) {
        sp.putBoolean(KEY_PLAY_IN_4G, result);
    }

    public void setHardDecode(boolean b){
        sp.putBoolean(KEY_HARD_DECODE, b);
    }

    public boolean isHardDecode ()
    {
        // Unlike the other decode flag, this one defaults to true when nothing was stored.
        return sp.getBoolean(KEY_HARD_DECODE, true);
    }

    /**
     * Takes no argument and can only store true; nothing in this class writes false back, so once
     * this is called isDecodePreference stays true.
     */
    public void setDecodePreference ()
    {
        sp.putBoolean(KEY_DECODE_PREFERENCE, true);
    }

    public boolean isDecodePreference ()
    {
        return sp.getBoolean(KEY_DECODE_PREFERENCE, false);
    }


    public boolean isPlayInBackground() {

        return sp.getBoolean(KEY_PLAY_IN_BACKGROUND, true);
    }

    public void setPlayInBackground(boolean boo) {
        sp.putBoolean(KEY_PLAY_IN_BACKGROUND, boo);
    }

    public boolean isPlayInFloat() {
        return sp.getBoolean(KEY_PLAY_IN_FLOAT, true);
    }

    public void setPlayInFloat(boolean boo) {
        sp.putBoolean(KEY_PLAY_IN_FLOAT, boo);
    }

    public void setPointRand(float point_rand) {
        sp.putFloat(KEY_POINT_RAND, point_rand);
    }

    public Float getPointRand() {
        // Returns 1 when no value has been stored.
        return sp.getFloat(KEY_POINT_RAND, 1f);
    }

}
