/*
 * A registry that maps names to caches. Each MemoryCache joins it when constructed and leaves it
 * when cleared. Lookups and changes lock the single shared instance.
 */
package image.cache;

import java.util.HashMap;

public class CacheManager {
    public HashMap<String, MemoryCache> caches = new HashMap<>();
    public static CacheManager instance;

    public static CacheManager getInstance() {


        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null) {
                    instance = new CacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null for an unknown name. The cast is unchecked, so a wrong type only fails where
     * the caller uses the result.
     */
    public synchronized <T extends MemoryCache> T getCache(String name) {
        if (caches.containsKey(name)) {
            return (T) caches.get(name);
        }
        return null;
    }

    public synchronized void putCache(String name, MemoryCache memoryCache) {
        // A second cache under a name that is already taken is ignored, so the first registration
        // wins.
        if (! caches.containsKey(name)) {
            caches.put(name, memoryCache);
        }
    }

    public synchronized void removeCache(String name) {

        caches.remove(name);
    }
    public int getSizeLimit() {
        return 0;
    }
}
