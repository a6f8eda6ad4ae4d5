package com.evmeto.lib.utils;

import app.util.KVStore;

/**
 * The older name of {@link KVStore}: the same named stores (MMKV where its native library loads,
 * else the SharedPreferences file of that name), under the factory and accessor names the older
 * callers use.
 */
public class DYKV extends KVStore {

    private DYKV(KVStore store) {
        super(store.spStore);
        this.mmkv = store.mmkv;
    }

    public static DYKV getInstance() {
        return getDefault();
    }

    public static DYKV getDefault() {
        return new DYKV(KVStore.getDefault());
    }

    public static DYKV getDefaultKV() {
        return getDefault();
    }

    public static DYKV getInstance(String id) {
        return new DYKV(KVStore.create(id));
    }

    public static DYKV getKV(String id) {
        return getInstance(id);
    }

    public static DYKV get(String id) {
        return getInstance(id);
    }

    public String getString(String key) {
        return getStringValue(key);
    }

    public void setInt(String key, int value) {
        putInt(key, value);
    }
}
