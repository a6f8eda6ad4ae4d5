package com.chad.library.adapter.base.util;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper 2.9 (BRVAH, JitPack only): thrown for a bad item provider.
 */
public class ItemProviderException extends IllegalArgumentException {
    public ItemProviderException(String message) {
        super(message);
    }
}
