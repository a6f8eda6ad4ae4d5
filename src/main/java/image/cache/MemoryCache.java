/*
 * The base for named LRU caches keyed by file name. Subclasses set the byte budget and how each
 * entry is weighed. Constructing a cache registers it with CacheManager, and clear empties it and
 * removes that registration.
 */
package image.cache;

import android.text.TextUtils;
import android.util.LruCache;

public abstract class MemoryCache<T> {

    public LruCache<String, T> cache;

    public MemoryCache() {

        // This calls the subclass overrides getMaxSize and sizeOfEntry during construction, so
        // they cannot rely on subclass fields.
        cache = new LruCache<String, T>(getMaxSize()) {
            @Override
            public int sizeOf(String key, T value) {
                return sizeOfEntry(key, value);
            }
        };
        CacheManager.getInstance().putCache(getCacheName(), this);
    }

    public abstract int sizeOfEntry(String key, T value);

    public void clear() {

        cache.evictAll();
        CacheManager.getInstance().removeCache(getCacheName());
    }

    public void put(String fileName, T value) {

        // A null or empty key is silently dropped.
        if (TextUtils.isEmpty(fileName)) {
            return;
        }

        cache.put(fileName, value);
    }

    public T get(String fileName) {

        if (TextUtils.isEmpty(fileName)) {

            return null;
        }
        return cache.get(fileName);
    }

    /**
     * The default budget is 5242880, in the units that sizeOfEntry counts.
     */
    public int getMaxSize() {

        return 5 * 1024 * 1024;
    }
    public abstract String getCacheName();
}
