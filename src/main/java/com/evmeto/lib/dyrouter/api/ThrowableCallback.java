package com.evmeto.lib.dyrouter.api;

/**
 * Receives the exception kept from loading the cached route table.
 */
public interface ThrowableCallback {
    void onException(Exception e);
}
