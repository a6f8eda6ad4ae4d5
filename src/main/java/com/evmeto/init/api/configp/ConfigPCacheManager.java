/*
 * Holds one process-wide map from key to object, created lazily on first use through the holder
 * class. put ignores null data or an empty key, and get casts the stored object to whatever type
 * the caller assigns it to, so a wrong type fails at that assignment.
 */
package com.evmeto.init.api.configp;

import androidx.annotation.Nullable;
import android.text.TextUtils;

import java.util.HashMap;

public class ConfigPCacheManager {
    private HashMap<String, Object> cache;


    private static class LazyHolder{
        private static final ConfigPCacheManager INSTANCE = new ConfigPCacheManager();
    }

    protected static ConfigPCacheManager getInstance(){
        return LazyHolder.INSTANCE;
    }

    private ConfigPCacheManager() {
        cache = new HashMap<>();
    }

    public static void put(String key, Object data) {
        if (data == null || TextUtils.isEmpty(key)) {
            return;
        }
        getInstance().store(key, data);
    }

    @Nullable
    public static <T> T get(String key) {
        return getInstance().fetch(key);
    }

    private void store(String key, Object data) {
        cache.put(key, data);
    }

    @SuppressWarnings("unchecked")
    private <T> T fetch(String key) {
        return (T) cache.get(key);
    }
}
