package com.evmeto.lib.dyrouter.api;

/**
 * Marker for a provider that lives with one context (a live room) and is built with that context.
 */
public interface IDYRouterLiveProvider {
}
