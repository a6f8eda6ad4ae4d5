/*
 * Key-value storage for script code, kept in a KVStore opened under MMAP_ID. get, set and remove
 * each check for a non-empty key, open the store with KVStore.create and act on that one key.
 * Values are always stored as strings, so get only ever returns strings.
 */
package com.evmeto.module.bridge;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import jsbridge.BaseBridge;
import jsbridge.BridgeCallback;

import app.util.KVStore;

import java.util.Map;

public class Storage extends BaseBridge {
    /**
     * All three methods share this store id, so changing it hides every value already stored under
     * the old one.
     */
    public static final String MMAP_ID = "flutter_bridge_kv";

    public static void get(Context context, Map params, BridgeCallback callback) {
        String key = (String)params.get("key");
        if (TextUtils.isEmpty(key)) {
            callback.onError(BridgeCallback.CODE_PARAMS_NOT_FOUND, "key");
            return;
        }

        KVStore kvStore = KVStore.create(MMAP_ID);

        JSONObject ret = new JSONObject();

        // The value is whatever getStringValue returns for the key, including when the key was
        // never set.
        ret.put("value", kvStore.getStringValue(key));
        callback.onSuccess(ret);

    }

    public static void set(Context context, Map params, BridgeCallback callback) {
        String key = (String)params.get("key");
        if (TextUtils.isEmpty(key)) {
            callback.onError(BridgeCallback.CODE_PARAMS_NOT_FOUND, "key");
            return;
        }

        Object value = params.get("value");
//        flutter 传入的value是多类型的
        KVStore kvStore = KVStore.create(MMAP_ID);

        // Numbers and booleans are stored as String.valueOf text, for example 3 becomes "3", 2.5
        // becomes "2.5" and true becomes "true". Values of other types, and null, are not stored,
        // but success is still reported.
        if (value instanceof String) {
            kvStore.encodeString(key, (String)value);
        } else if (value instanceof Number || value instanceof Boolean) {
            kvStore.encodeString(key, String.valueOf(value));
        }

        callback.onSuccess(null);
    }

    public static void remove(Context context, Map params, BridgeCallback callback) {
        String key = (String)params.get("key");
        if (TextUtils.isEmpty(key)) {
            callback.onError(BridgeCallback.CODE_PARAMS_NOT_FOUND, "key");
            return;
        }

        KVStore kvStore = KVStore.create(MMAP_ID);

        kvStore.remove(key);

        callback.onSuccess(null);
    }

}
