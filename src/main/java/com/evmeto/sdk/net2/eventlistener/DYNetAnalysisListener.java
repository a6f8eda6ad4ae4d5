/*
 * Callback that receives one finished network measurement, on success or failure.
 */
package com.evmeto.sdk.net2.eventlistener;

public interface DYNetAnalysisListener {
    void onAnalysisFinished(DYNetworkInfo networkInfo);
}
