package com.evmeto.sdk.net.eventlistener;

/**
 * Receives the connect address and the finished timing record of each analysed OkHttp call.
 */
public interface AnalysisListener {
    void onConnectIp(String requestUrl, String ip);

    void onAnalysisFinished(NetworkInfo networkInfo);
}
