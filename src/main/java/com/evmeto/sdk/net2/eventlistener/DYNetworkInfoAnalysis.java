/*
 * Tracks each call from start to completion and turns it into one DYNetworkInfo. startAnalysis
 * stores a new record in a static map keyed by Call. Exactly one of finishAnalysis or failAnalysis
 * later removes that record, fills it in and notifies the listener. Calls that were never started,
 * because their host was filtered out, produce no callback.
 */
package com.evmeto.sdk.net2.eventlistener;

import android.content.Context;

import app.util.NumberUtils;
import com.evmeto.sdk.net2.dyhttp.Call;
import com.evmeto.sdk.net2.dyhttp.Request;
import com.evmeto.sdk.net2.dyhttp.RequestBody;
import com.evmeto.sdk.net2.dyhttp.Response;
import com.evmeto.sdk.net2.dyhttp.ResponseBody;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DYNetworkInfoAnalysis {
    /**
     * Static, so it is shared by every listener instance. Being a ConcurrentHashMap, it lets puts
     * and removes from concurrent calls proceed without outside locking.
     */
    private static final ConcurrentHashMap<Call, DYNetworkInfo> pendingRequests = new ConcurrentHashMap<>();

    public static void startAnalysis(Call call) {
        DYNetworkInfo networkInfo = new DYNetworkInfo();
        networkInfo.setStartTime(System.currentTimeMillis());
        networkInfo.setUrl(call.request().url().toString());
        // A second start for the same Call replaces the earlier record.
        pendingRequests.put(call, networkInfo);
    }

    public static void finishAnalysis(Call call, Request request, Response response, Context context,
            DYNetAnalysisListener targetListener) {
        DYNetworkInfo networkInfo = pendingRequests.get(call);
        // The record is removed before the null checks, so the entry is dropped even when no
        // callback follows.
        pendingRequests.remove(call);
        if (networkInfo == null || response == null) {
            return;
        }
        // This must come before fillFromMap, which overwrites callTime when metrics are present.
        networkInfo.setCallTime(System.currentTimeMillis());
        Map<String, String> extraInfo = response.metrics();
        fillFromMap(networkInfo, extraInfo);
        networkInfo.setRequestHeaders(request.headers());
        networkInfo.setRequestHeaderLine(request.headers().toString());
        // This reads the URL after fillFromMap, so it uses the metrics map's url entry when the
        // map is non-empty.
        networkInfo.setNetworkType(DYTelephonyManager.getNetworkTypeForUrl(context, networkInfo.getUrl()));
        networkInfo.setOperatorName(DYTelephonyManager.getCarrierName(context));
        networkInfo.setResponseHeaders(response.headers());
        networkInfo.setResponse(response);
        RequestBody requestBody = call.request().body();
        try {
            if (null != requestBody) {
                // If contentLength throws, the stack trace is printed and bytes sent stays unset.
                long len = requestBody.contentLength();
                // Lengths above Integer.MAX_VALUE wrap to a wrong value in this cast.
                networkInfo.setBytesSent((int) len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        ResponseBody responseBody = response.body();
        if (responseBody != null) {
            networkInfo.setBytesReceived((int) responseBody.contentLength());
        }
        if (targetListener != null) {
            targetListener.onAnalysisFinished(networkInfo);
        }
    }

    public static void failAnalysis(Call call, IOException exception, Context context,
            DYNetAnalysisListener targetListener) {
        DYNetworkInfo networkInfo = pendingRequests.get(call);
        pendingRequests.remove(call);
        if (networkInfo == null) {
            return;
        }
        // On failure there are no metrics, so dnsTime records the wall-clock time of the failure.
        networkInfo.setDnsTime(System.currentTimeMillis());
        networkInfo.setNetworkType(DYTelephonyManager.getNetworkTypeForUrl(context, networkInfo.getUrl()));
        networkInfo.setOperatorName(DYTelephonyManager.getCarrierName(context));
        networkInfo.setErrorMessage(exception.getMessage());
        if (targetListener != null) {
            targetListener.onAnalysisFinished(networkInfo);
        }
    }

    private static void fillFromMap(DYNetworkInfo networkInfo, Map<String, String> extraInfo) {
        // A null or empty map leaves every timing field unchanged.
        if (extraInfo == null || extraInfo.size() <= 0) {
            return;
        }
        networkInfo.setTlsTime(NumberUtils.parseInt(extraInfo.get("TLSTime")));
        networkInfo.setDnsTime(NumberUtils.parseInt(extraInfo.get("DNSTime")));
        networkInfo.setCallTime(NumberUtils.parseInt(extraInfo.get("callTime")));
        networkInfo.setTcpTime(NumberUtils.parseInt(extraInfo.get("TCPTime")));
        networkInfo.setRequestTime(NumberUtils.parseInt(extraInfo.get("requestTime")));
        networkInfo.setStatusCode(NumberUtils.parseInt(extraInfo.get("status_code")));
        networkInfo.setFirstPackTime(NumberUtils.parseInt(extraInfo.get("firstPackTime")));
        networkInfo.setResponseTime(NumberUtils.parseInt(extraInfo.get("responseTime")));
        networkInfo.setIpAddress(extraInfo.get("ip_address"));
        // Map.get returns null for a missing key, so a non-empty map without a url entry clears
        // the URL.
        networkInfo.setUrl(extraInfo.get("url"));
    }
}
