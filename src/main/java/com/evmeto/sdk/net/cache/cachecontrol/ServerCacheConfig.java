/*
 * Holds one parsed server cache configuration: the on switch, sample rate, header names, and ages
 * in seconds keyed by URI fragment.
 */
package com.evmeto.sdk.net.cache.cachecontrol;

import java.util.Map;
import java.util.Set;

public class ServerCacheConfig {
    private static final String TAG = "ServerCacheConfig";
    public boolean enabled;
    public int sampleRate;
    public Set<String> cacheControlKeys;
    public Map<String, Integer> cacheUriAgeMap;
}
