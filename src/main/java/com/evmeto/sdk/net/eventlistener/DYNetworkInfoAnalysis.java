package com.evmeto.sdk.net.eventlistener;

import android.content.Context;

import com.evmeto.sdk.net2.eventlistener.DYTelephonyManager;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Response;

/**
 * Keeps one NetworkInfo per analysed call, from callStart to callEnd or callFailed.
 */
public class DYNetworkInfoAnalysis {
    private static final Map<Call, NetworkInfo> pending = new ConcurrentHashMap<>();

    public static NetworkInfo startAnalysis(Call call) {
        NetworkInfo info = new NetworkInfo();
        HttpUrl url = call.request().url();
        info.url = url.toString();
        info.host = url.host();
        info.path = url.encodedPath();
        info.callStartTime = System.currentTimeMillis();
        pending.put(call, info);
        return info;
    }

    public static NetworkInfo get(Call call) {
        return pending.get(call);
    }

    /** Records the response the interceptor chain returned for this call. */
    public static void recordResponse(Call call, Response response) {
        NetworkInfo info = pending.get(call);
        if (info == null || response == null) {
            return;
        }
        info.response = response;
        info.code = response.code();
        info.responseCode = response.code();
        info.responseHeaders = response.headers();
        info.requestHeaders = response.request().headers();
        Response prior = response.priorResponse();
        if (prior != null) {
            info.redirectUrl = response.request().url().toString();
        }
    }

    public static void finishAnalysis(Call call, Context context, AnalysisListener listener) {
        NetworkInfo info = pending.remove(call);
        if (info == null) {
            return;
        }
        info.callEndTime = System.currentTimeMillis();
        info.callDuration = info.callEndTime - info.callStartTime;
        info.networkType = DYTelephonyManager.getNetworkTypeForUrl(context, info.url);
        if (listener != null) {
            listener.onAnalysisFinished(info);
        }
    }

    public static void failAnalysis(Call call, IOException exception, Context context, AnalysisListener listener) {
        NetworkInfo info = pending.remove(call);
        if (info == null) {
            return;
        }
        info.callFailedTime = System.currentTimeMillis();
        info.callDuration = info.callFailedTime - info.callStartTime;
        info.errorMessage = exception.getMessage();
        info.networkType = DYTelephonyManager.getNetworkTypeForUrl(context, info.url);
        if (listener != null) {
            listener.onAnalysisFinished(info);
        }
    }
}
