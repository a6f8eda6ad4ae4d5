package com.evmeto.lib.tta.probe;

/**
 * Gets the result of a native probe, on a native thread.
 */
public interface TTAPingResultCallback {
    void onPingResult(PingResult pingResult);
}
