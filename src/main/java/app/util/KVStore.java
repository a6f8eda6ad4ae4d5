/*
 * Wraps a key-value store that writes either to MMKV or, where MMKV cannot be used, to a
 * ConfigStore, and offers one set of typed put, get, remove and query calls over both. init must
 * run first. It initialises MMKV under the app's files directory and records in the static
 * mmkvLoaded flag whether the native library loaded. Each factory and each instance method
 * re-checks isMmkvSupported, which combines that flag with an SDK level above 19, and routes the
 * call to the mmkv field or the spStore field. Each constructor sets only one of the two fields,
 * so the backend an instance was built with must still match isMmkvSupported when its methods run.
 */
package app.util;

import android.content.Context;

import androidx.annotation.NonNull;

import app.context.AppConfig;
import store.ConfigStore;
import com.evmeto.lib.utils.DYDeviceUtils;
import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVLogLevel;
import app.nativelib.NativeLibLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class KVStore {

    /**
     * TYPE_MMKV is the value create passes to createWithId, which hands it unchanged to
     * MMKV.mmkvWithID as the mode argument.
     */
    public static final int TYPE_MMKV = 1;
    public static final int TYPE_SP = 2;

    /**
     * Ids used by getDefault: the first names the MMKV instance and the second names the
     * ConfigStore, so the two backends use different ids.
     */
    public static final String DEFAULT_MAP_ID = "DY_DEFAULT_MAPID";
    public static final String DEFAULT_SP_ID = "DY_DEFAULT_SP_ID";

    /**
     * Set only by the MMKV constructor; it stays null on instances built over a ConfigStore.
     */
    public MMKV mmkv;

    /**
     * Written only by init. It stays false until initMmkv returns normally, so before init every
     * factory builds a ConfigStore-backed store.
     */
    private static boolean mmkvLoaded;

    // 版本兼容
    public ConfigStore spStore;

    /**
     * Must run before any factory or instance call. The MMKV root is the app's files directory
     * plus "/mmkv".
     */
    public static void init(@NonNull Context context) {
        final String root = context.getFilesDir().getAbsolutePath() + "/mmkv";

        try {
            initMmkv(root, context);
        } catch (UnsatisfiedLinkError e) {
            // MMKV's native library is not there (a JVM host): every store takes the ConfigStore path.
            mmkvLoaded = false;
            return;
        }
        // Reached only when initMmkv returned, so an UnsatisfiedLinkError leaves the flag false.
        mmkvLoaded = true;

        // Release builds turn MMKV logging off; debug builds keep the library's default level.
        if (!AppConfig.debug) {
            MMKV.setLogLevel(MMKVLogLevel.LevelNone);
        }
    }

    private static void initMmkv(String root, @NonNull Context context) {
        // At SDK 19 or below, native libraries are loaded through NativeLibLoader instead of
        // MMKV's own loader. isMmkvSupported still reports false at these levels, so such stores
        // use ConfigStore anyway.
        if (DYDeviceUtils.getSdkVersion() <= 19) {
            // API 19 及以下使用自己的 so 加载方式
            MMKV.initialize(root, new MMKV.LibLoader() {
                @Override
                public void loadLibrary(String libName) {
                    NativeLibLoader.loadLibrary(libName);
                }
            });
        } else {
            MMKV.initialize(root);
        }
    }

    /**
     * 获取id取值的store
     *
     * @param id   非空
     * @param type MMKV 模式
     */
    public static KVStore createWithId(String id, int type) {
        // On the MMKV path, type is passed through as the MMKV mode; on the fallback path it is
        // ignored and id names the ConfigStore.
        if (isMmkvSupported()) {
            return new KVStore(MMKV.mmkvWithID(id, type));
        } else {
            return new KVStore(new ConfigStore(id));
        }
    }

    /**
     * 默认构造器
     */
    public static KVStore getDefault() {
        // Chooses the id that belongs to the active backend, then builds the store through create.
        if (isMmkvSupported()) {
            return create(DEFAULT_MAP_ID);
        } else {
            return create(DEFAULT_SP_ID);
        }
    }

    public static boolean isMmkvSupported() {
        // True only when init loaded MMKV and the SDK is above 19. For example, SDK 19 with a
        // loaded library still returns false.
        if (mmkvLoaded && DYDeviceUtils.getSdkVersion() > 19) { // API 19 以上使用 mmkv
            return true;
        }

        return false;
    }

    public static KVStore create(String id) {
        // Same as createWithId with TYPE_MMKV on the MMKV path; otherwise id names a new
        // ConfigStore.
        if (isMmkvSupported()) {
            return createWithId(id, TYPE_MMKV);
        } else {
            return new KVStore(new ConfigStore(id));
        }
    }

    public KVStore(MMKV mmkv) {
        this.mmkv = mmkv;
    }

    public KVStore(ConfigStore configStore) {
        this.spStore = configStore;
    }

    //-------------------Encode 操作---------------------------
    //只存值 无返回值

    public void encodeBoolean(String key, boolean value) {
        // Every encode and put method writes through whichever backend isMmkvSupported picks at
        // call time. The put methods further down do the same work as their encode counterparts.
        if (isMmkvSupported()) {
            mmkv.encode(key, value);
        } else {
            spStore.putBoolean(key, value);
        }
    }

    public void encodeInt(String key, int value) {
        if (isMmkvSupported()) {
            mmkv.encode(key, value);
        } else {
            spStore.putInt(key, value);
        }
    }

    public void encodeLong(String key, long value) {
        if (isMmkvSupported()) {
            mmkv.encode(key, value);
        } else {
            spStore.putLong(key, value);
        }
    }

    public void encodeString(String key, String value) {
        if (isMmkvSupported()) {
            mmkv.encode(key, value);
        } else {
            spStore.putString(key, value);
        }
    }

    public void encodeFloat(String key, float value) {
        if (isMmkvSupported()) {
            mmkv.encode(key, value);
        } else {
            spStore.putFloat(key, value);
        }
    }

    public void encodeStringSet(String key, Set<String> values) {
        if (isMmkvSupported()) {
            mmkv.encode(key, values);
        } else {
            spStore.putStringSet(key, values);
        }
    }

    /**
     * With no default given, a missing key returns whatever the backend's own default is.
     */
    public int getInt(String key) {
        if (isMmkvSupported()) {
            return mmkv.decodeInt(key);
        }
        return spStore.getInt(key);
    }

    /**
     * On the fallback path the count comes from getAllKeys, which copies every key out of getAll.
     */
    public long getCount() {
        if (isMmkvSupported()) {
            return mmkv.count();
        }
        return getAllKeys().length;
    }

    public int getInt(String key, int defaultValue) {
        if (isMmkvSupported()) {
            return mmkv.decodeInt(key, defaultValue);
        }
        return spStore.getInt(key, defaultValue);
    }

    public boolean getBoolean(String key) {
        if (isMmkvSupported()) {
            // The MMKV path passes false as the value for a missing key.
            return mmkv.decodeBool(key, false);
        }
        return spStore.getBoolean(key);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        if (isMmkvSupported()) {
            return mmkv.decodeBool(key, defaultValue);
        }
        return spStore.getBoolean(key, defaultValue);
    }

    public long getLong(String key) {
        if (isMmkvSupported()) {
            return mmkv.decodeLong(key);
        }
        return spStore.getLong(key);
    }

    public long getLong(String key, long defaultValue) {
        if (isMmkvSupported()) {
            return mmkv.decodeLong(key, defaultValue);
        }
        return spStore.getLong(key, defaultValue);
    }

    public float getFloat(String key) {
        if (isMmkvSupported()) {
            return mmkv.decodeFloat(key);
        }
        return spStore.getFloat(key);
    }

    public float getFloat(String key, float defaultValue) {
        if (isMmkvSupported()) {
            return mmkv.decodeFloat(key, defaultValue);
        }
        return spStore.getFloat(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        if (isMmkvSupported()) {
            return mmkv.decodeString(key, defaultValue);
        }
        return spStore.getString(key, defaultValue);
    }

    /**
     * The MMKV path uses decodeString without a default, so a missing key yields that library's
     * own default.
     */
    public String getStringValue(String key) {
        if (isMmkvSupported()) {
            return mmkv.decodeString(key);
        }

        return spStore.getString(key);
    }

    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        if (isMmkvSupported()) {
            return mmkv.getStringSet(key, defaultValue);
        }
        return spStore.getStringSet(key, defaultValue);
    }

    public Set<String> getStringSet(String key) {
        if (isMmkvSupported()) {
            // A fresh empty HashSet is the default, so a missing key gives an empty set on the
            // MMKV path.
            return mmkv.getStringSet(key, new HashSet<String>());
        }
        return spStore.getStringSet(key);
    }

    public long getTotalSize() {
        if (isMmkvSupported()) {
            return mmkv.totalSize();
        }
        // The ConfigStore path has no size measure here and always reports 0.
        return 0;
    }

    //----------------------删除操作--------------------------------------
    public void remove(String key) {
        if (isMmkvSupported()) {
            mmkv.removeValueForKey(key);
        } else {
            spStore.remove(key);
        }
    }

    public void clearAll() {
        if (isMmkvSupported()) {
            // The return keeps the MMKV path from reaching spStore, which is null on MMKV-backed
            // instances.
            mmkv.clearAll();
            return;

        }
        spStore.clear();
    }

    //--------------------判断逻辑----------------------------------------
    public boolean containsKey(String key) {
        if (isMmkvSupported()) {
            return mmkv.containsKey(key);
        }
        return spStore.contains(key);
    }

    public String[] getAllKeys() {
        if (isMmkvSupported()) {
            return mmkv.allKeys();
        }
        // Keys are copied from getAll into a list. A null map gives an empty array, not null.
        Map<String, ?> map = spStore.getAll();
        List<String> list = new ArrayList<>();

        if (map != null) {
            list.addAll(map.keySet());
        }

        return list.toArray(new String[list.size()]);
    }

    //------------------------其余内部别名操作-----------------------------------------

    public void putInt(String key, int value) {
        if (isMmkvSupported()) {
            mmkv.encode(key, value);
        } else {
            spStore.putInt(key, value);
        }
    }

    public void putBoolean(String key, boolean value) {
        if (isMmkvSupported()) {
            mmkv.encode(key, value);
        } else {
            spStore.putBoolean(key, value);
        }
    }

    public void putString(String key, String value) {
        if (isMmkvSupported()) {
            mmkv.encode(key, value);
        } else {
            spStore.putString(key, value);
        }
    }

    public void putStringSet(String key, Set<String> values) {
        if (isMmkvSupported()){
            mmkv.encode(key,values);
        } else {
            spStore.putStringSet(key,values);
        }
    }

    public void putLong(String key, long value) {
        if (isMmkvSupported()) {
            mmkv.encode(key, value);
        } else {
            spStore.putLong(key, value);
        }
    }

    public void putFloat(String key, float value) {
        if (isMmkvSupported()) {
            mmkv.encode(key, value);
        } else {
            spStore.putFloat(key, value);
        }
    }

}
