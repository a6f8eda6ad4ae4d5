/*
 * Builds mutable HashMap instances, either in one call with one to seven key-value pairs or step
 * by step through MapBuilder. Every factory goes through newMap, which delegates to newHashMap, so
 * changing the map type there changes it for all of them. Pairs are put in argument order, so a
 * repeated key keeps the value of its last occurrence.
 */
package app.player.util;

import java.util.HashMap;
import java.util.Map;

public class MapUtils {
    public static <K, V> Map<K, V> of(K key, V value) {
        Map<K, V> result = newMap();
        result.put(key, value);
        return result;
    }

    public static <K, V> HashMap<K, V> newHashMap(){
        return new HashMap<K, V>();
    }

    public static <K, V> Map<K, V> newMap(){
        return newHashMap();
    }

    /**
     * Example with a duplicate key: of("a", 1, "a", 2) puts 1, then overwrites it with 2, and
     * returns a map of size one.
     */
    public static <K, V> Map<K, V> of(K key1, V value1, K key2, V value2) {
        Map<K, V> result = newMap();
        result.put(key1, value1);
        result.put(key2, value2);
        return result;
    }

    public static <K, V> Map<K, V> of(K key1, V value1, K key2, V value2, K key3, V value3) {
        Map<K, V> result = newMap();
        result.put(key1, value1);
        result.put(key2, value2);
        result.put(key3, value3);
        return result;
    }

    public static <K, V> Map<K, V> of(K key1, V value1, K key2, V value2, K key3, V value3, K key4, V value4) {
        Map<K, V> result = newMap();
        result.put(key1, value1);
        result.put(key2, value2);
        result.put(key3, value3);
        result.put(key4, value4);
        return result;
    }

    public static <K, V> Map<K, V> of(K key1, V value1, K key2, V value2, K key3, V value3, K key4, V value4, K key5, V value5) {
        Map<K, V> result = newMap();
        result.put(key1, value1);
        result.put(key2, value2);
        result.put(key3, value3);
        result.put(key4, value4);
        result.put(key5, value5);
        return result;
    }

    public static <K, V> Map<K, V> of(K key1, V value1, K key2, V value2, K key3, V value3, K key4, V value4, K key5, V value5, K key6, V value6) {
        Map<K, V> result = newMap();
        result.put(key1, value1);
        result.put(key2, value2);
        result.put(key3, value3);
        result.put(key4, value4);
        result.put(key5, value5);
        result.put(key6, value6);
        return result;
    }

    public static <K, V> Map<K, V> of(K key1, V value1, K key2, V value2, K key3, V value3, K key4, V value4, K key5, V value5, K key6, V value6, K key7, V value7) {
        Map<K, V> result = newMap();
        result.put(key1, value1);
        result.put(key2, value2);
        result.put(key3, value3);
        result.put(key4, value4);
        result.put(key5, value5);
        result.put(key6, value6);
        result.put(key7, value7);
        return result;
    }

    public static <K, V> MapBuilder<K, V> builder(){
        return new MapBuilder<K, V>();
    }

    /**
     * Collects entries into one HashMap and hands out that same instance on build. After build the
     * builder is closed, so any later put or second build throws IllegalStateException.
     */
    public static final class MapBuilder<K, V> {

        /**
         * Holds the entries; build returns this very object, not a copy.
         */
        public Map map = newHashMap();

        // true while the builder is still open for puts
        public boolean built = true;

        public MapBuilder<K, V> put(K k, V v) {
            // The open flag is checked before every insert, so a put after build fails instead of
            // altering the map already returned.
            if (!built) {
                throw new IllegalStateException("Underlying map has already been built");
            } else {
                map.put(k, v);
                return this;
            }
        }

        public Map<K, V> build() {
            if (!built) {
                throw new IllegalStateException("Underlying map has already been built");
            } else {
                // Closing before returning makes build single-use; a second call hits the check
                // above and throws.
                built = false;
                return map;
            }
        }
    }
}
