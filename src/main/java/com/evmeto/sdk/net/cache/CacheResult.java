package com.evmeto.sdk.net.cache;

import net.dralafen.FlaggedValue;

/**
 * A parsed result with the flag telling whether it came from the cache (the SDK's name for
 * FlaggedValue).
 */
public class CacheResult<T> extends FlaggedValue<T> {
    public CacheResult(boolean fromCache, T value) {
        super(fromCache, value);
    }
}
