/*
 * Holds one request's caching rule and converts it to and from the semicolon-separated text
 * carried in the _cache_policy parameter. The rule is a cache type, an expiry in milliseconds, and
 * the parameter names left out of the cache key.
 */
package net.dralafen;

import android.text.TextUtils;

import app.logger.AppLog;

/**
 * 缓存策略类
 */
public class CachePolicy {
    public static final String LOG_TAG = "c";
    /**
     * Type codes read by the is* checks; 0, the default when no type is given, matches none of
     * them.
     */
    public static final int TYPE_NETWORK_FIRST = 1;
    public static final int TYPE_CACHE_FIRST = 2;
    public static final int TYPE_NETWORK_ONLY = 3;
    public static final int TYPE_CACHE_ONLY = 4;
    public String[] excludeKeys;
    public long expireTime;
    public int cacheType;

    public CachePolicy(int cacheType, String[] excludedKeys, long expireTime) {
        this.cacheType = cacheType;
        this.excludeKeys = excludedKeys;
        this.expireTime = expireTime;
    }

    public CachePolicy() {
    }

    /**
     * Shallow copy: the excludeKeys array is shared, so the as* variants keep the same array as
     * the original.
     */
    private CachePolicy copy() {
        CachePolicy copy = new CachePolicy();
        copy.cacheType = this.cacheType;
        copy.excludeKeys = this.excludeKeys;
        copy.expireTime = this.expireTime;
        return copy;
    }

    /**
     * Returns a new policy; the receiver keeps its own type.
     */
    public CachePolicy asCacheOnly() {
        return copy().setCacheType(CachePolicy.TYPE_CACHE_ONLY);
    }

    public CachePolicy asNetworkOnly() {
        return copy().setCacheType(CachePolicy.TYPE_NETWORK_ONLY);
    }

    public String[] getExcludeKeys() {
        return excludeKeys;
    }

    /**
     * The setters change this object and return it for chaining.
     */
    public CachePolicy setExcludeKeys(String[] excludeKeys) {
        this.excludeKeys = excludeKeys;
        return this;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public CachePolicy setExpireTime(long expireTime) {
        this.expireTime = expireTime;
        return this;
    }

    public int getCacheType() {
        return cacheType;
    }

    public boolean isCacheFirst() {
        return cacheType == TYPE_CACHE_FIRST;
    }

    public boolean isNetworkFirst() {
        return cacheType == TYPE_NETWORK_FIRST;
    }

    public boolean isCacheOnly() {
        return cacheType == TYPE_CACHE_ONLY;
    }

    public boolean isNetworkOnly() {
        return cacheType == TYPE_NETWORK_ONLY;
    }

    public CachePolicy setCacheType(int cacheType) {
        this.cacheType = cacheType;
        return this;
    }

    /**
     * Reads name=value segments split on ';'. For example,
     * cacheType=2;expireTime=60000;excludeKeys=t,sign gives type 2, expiry 60000 and exclusions
     * [t, sign]. Segments without '=' and unknown names are skipped, and absent fields stay 0 or
     * null. A number that fails to parse is logged and the method returns null.
     */
    public static CachePolicy parse(String cachePolicyString) {
        if (cachePolicyString == null) {
            return null;
        }
        try {
            CachePolicy result = new CachePolicy();
            String[] parts = cachePolicyString.split(";");
            for (int i = 0; i < parts.length; i++) {
                String name, value;
                int p = parts[i].indexOf('=');
                if (p < 0) continue;
                name = parts[i].substring(0, p);
                value = parts[i].substring(p + 1);
                if (name.equals(CacheKeys.EXCLUDE_KEYS)) {
                    result.setExcludeKeys(value.split(","));
                } else if (name.equals(CacheKeys.EXPIRE_TIME)) {
                    result.setExpireTime(Long.parseLong(value));
                } else if (name.equals(CacheKeys.CACHE_TYPE)) {
                    result.setCacheType(Integer.parseInt(value));
                }
            }
            return result;
        } catch (Exception e) {
            AppLog.logMessage(LOG_TAG, e.getMessage(), e);
        }
        return null;
    }

    /**
     * Starts with the parameter name as a bare segment, which parse skips because it has no '=',
     * so the output parses back. excludeKeys is left out when null.
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(CacheKeys.CACHE_POLICY_PARAM).append(";");

        if (excludeKeys != null) {
            stringBuilder.append(CacheKeys.EXCLUDE_KEYS + "=" + TextUtils.join(",", excludeKeys)).append(";");
        }
        stringBuilder.append(CacheKeys.EXPIRE_TIME + "=" + expireTime).append(";");
        stringBuilder.append(CacheKeys.CACHE_TYPE + "=" + cacheType).append(";");
        return stringBuilder.toString();
    }

}
