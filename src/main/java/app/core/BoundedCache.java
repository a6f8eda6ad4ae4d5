/*
 * Map capped at 200 entries that, when full, drops the entry inserted earliest before adding the
 * new one.
 */
package app.core;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

public final class BoundedCache<K, V> {

    public int maxSize = -1;
    
    public LinkedHashMap<K, V> map = new LinkedHashMap<>();

    public BoundedCache() {
        this.maxSize = 200;
    }

    public final V get(K k) {
        return map.get(k);
    }

    public final V put(K k, V v) {
        // Evict the oldest entry once the limit is reached
        if (map.size() >= maxSize) {
            Set<K> keySet = map.keySet();
            if (keySet != null) {
                Iterator<K> it = keySet.iterator();
                // LinkedHashMap keeps insertion order and get does not reorder it, so the first
                // key is the oldest insertion; at 200 entries a new put removes it and the size
                // stays 200.
                K firstKey = it.next();
                map.remove(firstKey);
            }
        }
        return map.put(k, v);
    }
}
