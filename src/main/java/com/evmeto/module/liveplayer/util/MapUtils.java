/*
 * Builds mutable HashMap instances, either in one call from up to seven key-value pairs or step by
 * step through a single-use Builder. Every of overload goes through newMap, so each result is a
 * new HashMap the caller may keep changing. Keys are put in argument order, so a repeated key
 * keeps its last value.
 */
package com.evmeto.module.liveplayer.util;

import java.util.HashMap;
import java.util.Map;

public class MapUtils {

    public static <K, V> HashMap<K, V> newHashMap() {
        return new HashMap<K, V>();
    }

    /**
     * Returns the HashMap typed as Map; every of overload depends on this single creation point.
     */
    public static <K, V> Map<K, V> newMap() {
        return newHashMap();
    }

    /**
     * 1项
     */
    public static <K, V> Map<K, V> of(K k1, V v1) {
        Map<K, V> map = newMap();
        map.put(k1, v1);
        return map;
    }

    /**
     * 2项
     */
    public static <K, V> Map<K, V> of(K k1, V v1, K k2, V v2) {
        Map<K, V> map = newMap();
        // Entries are put left to right, so of("a", 1, "a", 2) yields a one-entry map holding a=2.
        map.put(k1, v1);
        map.put(k2, v2);
        return map;
    }

    /**
     * 3项
     */
    public static <K, V> Map<K, V> of(K k1, V v1, K k2, V v2, K k3, V v3) {
        Map<K, V> map = newMap();
        map.put(k1, v1);
        map.put(k2, v2);
        map.put(k3, v3);
        return map;
    }

    /**
     * 4项
     */
    public static <K, V> Map<K, V> of(K k1, V v1, K k2, V v2, K k3, V v3, K k4, V v4) {
        Map<K, V> map = newMap();
        map.put(k1, v1);
        map.put(k2, v2);
        map.put(k3, v3);
        map.put(k4, v4);
        return map;
    }

    /**
     * 5项
     */
    public static <K, V> Map<K, V> of(K k1, V v1, K k2, V v2, K k3, V v3, K k4, V v4, K k5, V v5) {
        Map<K, V> map = newMap();
        map.put(k1, v1);
        map.put(k2, v2);
        map.put(k3, v3);
        map.put(k4, v4);
        map.put(k5, v5);
        return map;
    }

    /**
     * 6项
     */
    public static <K, V> Map<K, V> of(K k1, V v1, K k2, V v2, K k3, V v3, K k4, V v4, K k5, V v5, K k6, V v6) {
        Map<K, V> map = newMap();
        map.put(k1, v1);
        map.put(k2, v2);
        map.put(k3, v3);
        map.put(k4, v4);
        map.put(k5, v5);
        map.put(k6, v6);
        return map;
    }

    /**
     * 7项
     */
    public static <K, V> Map<K, V> of(K k1, V v1, K k2, V v2, K k3, V v3, K k4, V v4, K k5, V v5, K k6, V v6, K k7, V v7) {
        Map<K, V> map = newMap();
        map.put(k1, v1);
        map.put(k2, v2);
        map.put(k3, v3);
        map.put(k4, v4);
        map.put(k5, v5);
        map.put(k6, v6);
        map.put(k7, v7);
        return map;
    }

    /**
     * builder
     */
    public final static class Builder<K, V> {

        private Map map;
        /**
         * Stays true until build is called; once it is false, both put and build throw
         * IllegalStateException, so one builder yields one map.
         */
        private boolean open;

        private Builder() {
            super();
            this.map = MapUtils.newHashMap();
            this.open = true;
        }

        /**
         * 添加一项
         */
        public Builder<K, V> put(K key, V value) {
            if (!open) {
                throw new IllegalStateException("Underlying map has already been built");
            }
            this.map.put(key, value);
            return this;
        }

        public Map<K, V> build() {
            if (!open) {
                throw new IllegalStateException("Underlying map has already been built");
            }
            open = false;
            // Returns the builder's own map; closing stops further puts through the builder, but
            // the caller can still change the returned map.
            return this.map;
        }

    }

    public static <K, V> Builder<K, V> builder() {
        // Each call makes a new open builder, which is the only way to get one since the
        // constructor is private.
        return new Builder<K, V>();
    }
}
