package com.evmeto.lib.location.core;

/**
 * Stops the location updates that a listener was registered for.
 */
public interface RemoveLocationListenerAction {

    void stopLocation(LocationListener listener);
}
