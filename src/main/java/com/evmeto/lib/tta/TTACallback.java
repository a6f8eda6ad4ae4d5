/*
 * Receives an asynchronous request's outcome: success with protocol, status, stats and body, an
 * I/O error, or download progress.
 */
package com.evmeto.lib.tta;

import java.io.IOException;
import java.util.Map;

public interface TTACallback {
    void onSucceeded(String protocol, int httpCode, String dnsTime, Map<String, String> stats, byte[] body);

    void onError(IOException e);

    void onBody(long downloaded, long total);
}
