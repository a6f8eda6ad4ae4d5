/*
 * Names the query parameters and policy fields shared by the caching code, plus a switch for
 * per-write cache logging.
 */
package net.dralafen;

public class CacheKeys {
    /**
     * Read by saveCache; logging also needs AppLog enabled.
     */
    public static boolean verboseLogging = false;

    public static final String CACHE_POLICY_PARAM = "_cache_policy";
    public static final String EXCLUDE_KEYS = "excludeKeys";
    public static final String EXPIRE_TIME = "expireTime";
    public static final String CACHE_TYPE = "cacheType";

    public static final String SERVICE_DOWNGRADE_POLICY = "_service_downgrade_policy";
    public static final String SERVICE_DOWNGRADE_EXCLUDE_KEYS = "serviceDowngradeExcludeKeys";
}
