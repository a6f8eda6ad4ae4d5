package com.evmeto.sdk.net.cache;

/**
 * Switch of the cache layer's detailed logging.
 */
public class CacheConst {
    public static boolean enabled;
}
