/*
 * Reads a device property from an InfoProvider. The DYSecureApi annotation on the provider's class
 * decides whether the value is read fresh, kept in the in-process SimpleCache, or persisted
 * through SecureConfigStore. getInfo is the entry point: it returns an empty string when the
 * provider is null or SecureControl is off. Otherwise it routes to one of three readers, each of
 * which falls back to the annotation's default when the provider is unsupported or yields nothing.
 * cacheFlags records which persisted keys the main process has already refreshed, so in the main
 * process a stored key is refetched once and then served from the store.
 */
package app.device;

import android.text.TextUtils;

import com.evmeto.lib.utils.secure.DYSecureApi;

import java.util.HashMap;
import java.util.Map;

import app.context.AppConfig;
import app.device.info.InfoProvider;
import app.util.AppInfoUtils;

public class DeviceInfoProvider {
    /**
     * Stored in place of an empty reading, so a cache entry can mean "read, but nothing" rather
     * than "never read". It is turned back into the default value before returning.
     */
    public static final String UNKNOWN_VALUE = "unknown";
    /**
     * Keys whose persisted value this process has refreshed. Only the main process adds to it, and
     * nothing here removes entries.
     */
    public static final Map<String, Boolean> cacheFlags = new HashMap<>();

    public static void markCached(String infoKey) {
        if (isMainProcess()) {
            cacheFlags.put(infoKey, true);
        }
    }

    /**
     * Synchronized on the class, so concurrent callers wait for one another and only one provider
     * read runs through this method at a time.
     */
    public static synchronized String getInfo(InfoProvider infoProvider) {
        if (infoProvider == null) {
            return "";
        }
        if (!SecureControl.getInstance().isEnabled()) {
            return "";
        }
        Class<? extends InfoProvider> itemClass = infoProvider.getClass();
        DYSecureApi secureApiAnnotation = itemClass.getAnnotation(DYSecureApi.class);
        if (secureApiAnnotation == null) {
            // Without the annotation the value is always read fresh, with an empty string as its
            // default.
            return readDirect(infoProvider, "");
        }
        int cacheType = secureApiAnnotation.cacheType();
        String defValue = secureApiAnnotation.defaultValue();
        // 3: persisted in the KV store, 2: kept in memory
        if (3 == cacheType) {
            // The provider's simple class name is the cache key in both cached paths.
            return readKvCached(infoProvider, itemClass.getSimpleName(), defValue);
        }
        if (2 == cacheType) {
            return readPrefCached(infoProvider, itemClass.getSimpleName(), defValue);
        }
        // Any cache type other than 2 or 3 falls through to a direct read using the annotation's
        // default.
        return readDirect(infoProvider, defValue);
    }

    public static boolean isNeedSyncFetch(String key) {
        // True only in the main process, and only until markCached has run for this key. That
        // forces one provider read, which rewrites the stored copy.
        return !Boolean.TRUE.equals(cacheFlags.get(key)) && isMainProcess();
    }

    public static boolean isMainProcess() {
        // Compares the application's declared process name with the running process name, so any
        // secondary process gets false.
        return TextUtils.equals(
                AppConfig.application.getApplicationInfo().processName,
                AppInfoUtils.getProcessName(AppConfig.application)
        );
    }

    public static String readDirect(InfoProvider infoProvider, String defVal) {
        if (!infoProvider.isSupported()) {
            return defVal;
        }
        String info = infoProvider.getInfo();
        return !TextUtils.isEmpty(info) ? info : defVal;
    }

    public static String readKvCached(InfoProvider infoProvider, String key, String defVal) {
        String info;
        if (!infoProvider.isSupported()) {
            return defVal;
        }
        // Both the default and the fallback are empty strings, so an absent key and a failed store
        // read look the same and both lead to a fresh fetch.
        String readFromKv = SecureConfigStore.read(key, "", "");
        // Example: with "abc" stored, a secondary process returns "abc" directly. In the main
        // process the first call refetches and rewrites the entry, and later calls return the
        // stored value.
        if (TextUtils.isEmpty(readFromKv) || isNeedSyncFetch(key)) {
            info = infoProvider.getInfo();
            markCached(key);
            // An empty reading is stored as UNKNOWN_VALUE, so a later call finds a non-empty entry
            // instead of fetching again.
            if (TextUtils.isEmpty(info)) {
                info = UNKNOWN_VALUE;
            }
            SecureConfigStore.write(key, info);
        } else {
            info = readFromKv;
        }
        // UNKNOWN_VALUE, whether just fetched or stored, comes back as defVal.
        return !UNKNOWN_VALUE.equals(info) ? info : defVal;
    }

    public static String readPrefCached(InfoProvider infoProvider, String key, String defVal) {
        String info;
        if (!infoProvider.isSupported()) {
            return defVal;
        }
        // Same scheme as readKvCached, but held only in SimpleCache for the life of the process
        // and with no main-process refresh. The first reading stays until the process ends.
        String readFromMem = SimpleCache.get(key, "");
        if (!TextUtils.isEmpty(readFromMem)) {
            info = readFromMem;
        } else {
            info = infoProvider.getInfo();
            if (TextUtils.isEmpty(info)) {
                info = UNKNOWN_VALUE;
            }
            SimpleCache.put(key, info);
        }
        return !UNKNOWN_VALUE.equals(info) ? info : defVal;
    }
}
