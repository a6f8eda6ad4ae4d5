package com.evmeto.lib.location.core;

/**
 * Told of each fix of a LocationRequest, or why there is none (codes as in
 * LocationConstants.ErrorCode).
 */
public interface LocationListener {

    void onLocationChanged(Location location);

    void onLocationFailed(int code, String message);
}
