package com.evmeto.lib.dyrouter.api;

/**
 * Marker for a module provider that DYRouter hands out by its interface name.
 */
public interface IDYProvider {
}
