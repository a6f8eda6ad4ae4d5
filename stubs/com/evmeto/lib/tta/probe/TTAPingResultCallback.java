package com.evmeto.lib.tta.probe;

/**
 * Stand-in for the native TTA library's probe result callback (the library is not served; its
 * natives are never loaded here, so nothing calls back).
 */
public interface TTAPingResultCallback {
    void onPingResult(PingResult pingResult);
}
