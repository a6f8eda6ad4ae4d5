package app.config;

import android.text.TextUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicBoolean;

import app.config4.ValueStore;
import common.JsonParser;

/**
 * One startup-config item: its key, group and flags, its value in memory, and its raw value and
 * version kept in the bound store.
 */
public abstract class ConfigItem<T> {
    public String key;
    public String description;
    /** Packaged with the app, so it takes part in version control. */
    public boolean supportsVersion;
    public boolean isStatic;
    public boolean needRequest;
    public int group;
    public T value;
    public AtomicBoolean requesting = new AtomicBoolean(false);
    public ValueStore store;

    public ConfigItem bindStore(ValueStore store) {
        this.store = store;
        return this;
    }

    public ConfigItem setKey(String key) {
        this.key = key;
        return this;
    }

    public ConfigItem setDescription(String description) {
        this.description = description;
        return this;
    }

    public ConfigItem setPackaged(String packaged) {
        this.supportsVersion = Boolean.valueOf(packaged);
        return this;
    }

    public ConfigItem setStatic(String isStatic) {
        this.isStatic = Boolean.valueOf(isStatic);
        return this;
    }

    public ConfigItem setNeedRequest(String needRequest) {
        this.needRequest = Boolean.valueOf(needRequest);
        return this;
    }

    public ConfigItem setGroup(int group) {
        this.group = group;
        return this;
    }

    /** Fetches the latest value; the given version is the one to store with it. */
    public abstract void requestData(String version);

    /**
     * Called when a request ends, with whether it brought a new value; without one the item falls
     * back to its cached value.
     */
    public void setRequesting(boolean updated) {
        requesting.set(false);
        if (!updated) {
            loadCache(false);
        }
    }

    public void setValue(T value) {
        this.value = value;
    }

    public ConfigOptions getOptions() {
        return store == null ? null : store.getClient();
    }

    /** The version of the stored value, or null. */
    public String getVersion() {
        return store == null || TextUtils.isEmpty(key) ? null : store.getCachedString(key);
    }

    /** Keeps a fetched value: in memory, then its raw text and version in the store. */
    public boolean saveConfig(String version, T parsed, String raw) {
        if (parsed == null && raw == null) {
            return false;
        }
        setValue(parsed);
        if (store != null && !TextUtils.isEmpty(key)) {
            if (raw != null) {
                store.putString(key, raw);
            }
            if (version != null) {
                store.putCacheString(key, version);
            }
        }
        cacheDataToLocal(parsed, raw);
        return true;
    }

    public boolean applyValue(String version, T parsed, String raw) {
        return saveConfig(version, parsed, raw);
    }

    /**
     * Loads the stored value into memory; with force, the item also re-applies it locally.
     * False when nothing usable is stored.
     */
    public boolean loadCache(boolean force) {
        if (store == null || TextUtils.isEmpty(key)) {
            return false;
        }
        String raw = store.getString(key);
        if (TextUtils.isEmpty(raw)) {
            return false;
        }
        T parsed = JsonParser.parse(raw, getType());
        if (parsed == null) {
            return false;
        }
        setValue(parsed);
        if (force) {
            cacheDataToLocal(parsed, raw);
        }
        return true;
    }

    public void markFailed() {
        requesting.set(false);
    }

    /** Drops the stored value and version, then the item's own local copy. */
    public void clearCache() {
        if (store != null && !TextUtils.isEmpty(key)) {
            store.remove(key);
        }
        clearConfig();
    }

    /** Called when the server withdraws the item. */
    public void onReset() {
    }

    /** Lets an item keep a new value where its users read it. */
    public void cacheDataToLocal(T value, String data) {
    }

    /** Lets an item drop its local copy. */
    public void clearConfig() {
    }

    /** The value type, from the nearest parameterized superclass; Object when there is none. */
    public Type getType() {
        Class<?> cls = getClass();
        while (cls != null && cls != ConfigItem.class) {
            Type sup = cls.getGenericSuperclass();
            if (sup instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) sup).getActualTypeArguments()[0];
                return arg instanceof Class || arg instanceof ParameterizedType ? arg : Object.class;
            }
            cls = cls.getSuperclass();
        }
        return Object.class;
    }
}
