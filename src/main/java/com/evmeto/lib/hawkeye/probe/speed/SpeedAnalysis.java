/*
 * Collects per-call network timings from OkHttp events in a shared static map keyed by Call.
 * onCallStart must come first, because it creates the record, and each other stage method does
 * nothing for a call without one. Start methods stamp the wall-clock time in milliseconds. End
 * methods stamp it again and store end minus start as that stage's duration. onCallEnd and
 * onCallFailed close the record, pass it to the listener and remove it from the map.
 */
package com.evmeto.lib.hawkeye.probe.speed;

import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Response;

public class SpeedAnalysis {

    /**
     * Shared by every client and thread, hence the concurrent map. An entry lives from onCallStart
     * until onCallEnd or onCallFailed removes it.
     */
    public static ConcurrentHashMap<Call, NetworkInfo> cache = new ConcurrentHashMap<>();

    public static void onDnsStart(Call call) {
        NetworkInfo networkInfo = cache.get(call);
        if (networkInfo != null) {
            networkInfo.setDnsStartTime(System.currentTimeMillis());
        }
    }

    public static void onDnsEnd(Call call) {
        NetworkInfo networkInfo = cache.get(call);
        if (networkInfo != null) {
            networkInfo.setDnsEndTime(System.currentTimeMillis());
            // Example: a DNS start stamped at 1000 and an end at 1035 give a DNS time of 35.
            networkInfo.setDnsTime(networkInfo.getDnsEndTime() - networkInfo.getDnsStartTime());
        }
    }

    /**
     * Stamps the failure time and error message and reports the record, but only if both the
     * record and the listener exist.
     */
    public static void onCallFailed(Call call, String message, AnalysisListener analysisListener) {
        NetworkInfo networkInfo = cache.get(call);
        // Removed before reporting, so any later stage event for this call finds no record and is
        // ignored.
        cache.remove(call);
        if (networkInfo != null) {
            networkInfo.setCallFailedTime(System.currentTimeMillis());
            networkInfo.setError(message);
            if (analysisListener != null) {
                analysisListener.analysisNetworkInfo(networkInfo);
            }
        }
    }

    public static void onCallEnd(Call call, Response response, AnalysisListener analysisListener) {
        NetworkInfo networkInfo = cache.get(call);
        if (networkInfo != null) {
            networkInfo.setCallEndTime(System.currentTimeMillis());
            // The total is taken when this method runs, before the listener sees the record. It
            // therefore excludes any body reading the listener does.
            networkInfo.setCallTime(networkInfo.getCallEndTime() - networkInfo.getCallStartTime());
            networkInfo.setResponse(response);
            if (analysisListener != null) {
                analysisListener.analysisNetworkInfo(networkInfo);
            }
        }
        // Removed after the listener, so the body read by the listener still records its end.
        cache.remove(call);
    }

    public static void onCallStart(Call call) {
        // A fresh record replaces any earlier one stored for the same call.
        NetworkInfo networkInfo = new NetworkInfo();
        networkInfo.setCallStartTime(System.currentTimeMillis());
        cache.put(call, networkInfo);
    }

    public static void onConnectFailed(Call call) {
        NetworkInfo networkInfo = cache.get(call);
        if (networkInfo != null) {
            networkInfo.setConnectFailedTime(System.currentTimeMillis());
        }
    }

    public static void onConnectStart(Call call, String host) {
        NetworkInfo networkInfo = cache.get(call);
        if (networkInfo != null) {
            // Each connection attempt overwrites the TCP start and the IP, so after a retry the
            // record reflects the last attempt.
            networkInfo.setTcpStartTime(System.currentTimeMillis());
            networkInfo.setConnectIP(host);
        }
    }

    public static void onConnectEnd(Call call) {
        NetworkInfo networkInfo = cache.get(call);
        if (networkInfo != null) {
            networkInfo.setTcpEndTime(System.currentTimeMillis());
            networkInfo.setTcpTime(networkInfo.getTcpEndTime() - networkInfo.getTcpStartTime());
        }
    }

    public static void onSecureConnectStart(Call call) {
        NetworkInfo networkInfo = cache.get(call);
        if (networkInfo != null) {
            networkInfo.setSslStartTime(System.currentTimeMillis());
        }
    }

    public static void onSecureConnectEnd(Call call) {
        NetworkInfo networkInfo = cache.get(call);
        if (networkInfo != null) {
            networkInfo.setSslEndTime(System.currentTimeMillis());
            networkInfo.setSslTime(networkInfo.getSslEndTime() - networkInfo.getSslStartTime());
        }
    }

    public static void onRequestHeadersStart(Call call) {
        NetworkInfo networkInfo = cache.get(call);
        if (networkInfo != null) {
            networkInfo.setRequestHeadersStartTime(System.currentTimeMillis());
        }
    }

    public static void onRequestHeadersEnd(Call call) {
        NetworkInfo networkInfo = cache.get(call);
        if (networkInfo != null) {
            networkInfo.setRequestHeadersEndTime(System.currentTimeMillis());
            networkInfo.setRequestHeadersTime(networkInfo.getRequestHeadersEndTime() - networkInfo.getRequestHeadersStartTime());
        }
    }

    public static void onResponseHeadersStart(Call call) {
        NetworkInfo networkInfo = cache.get(call);
        if (networkInfo != null) {
            networkInfo.setResponseHeadersStartTime(System.currentTimeMillis());
        }
    }

    public static void onResponseHeadersEnd(Call call) {
        NetworkInfo networkInfo = cache.get(call);
        if (networkInfo != null) {
            networkInfo.setResponseHeadersEndTime(System.currentTimeMillis());
            // SpeedAnalysisListener reports this duration as the first-byte time.
            networkInfo.setResponseHeadersTime(networkInfo.getResponseHeadersEndTime() - networkInfo.getResponseHeadersStartTime());
        }
    }

    public static void onRequestBodyStart(Call call) {
        NetworkInfo networkInfo = cache.get(call);
        if (networkInfo != null) {
            networkInfo.setRequestBodyStartTime(System.currentTimeMillis());
        }
    }

    public static void onRequestBodyEnd(Call call) {
        NetworkInfo networkInfo = cache.get(call);
        if (networkInfo != null) {
            networkInfo.setRequestBodyEndTime(System.currentTimeMillis());
            networkInfo.setRequestBodyTime(networkInfo.getRequestBodyEndTime() - networkInfo.getRequestBodyStartTime());
        }
    }

    public static void onResponseBodyStart(Call call) {
        NetworkInfo networkInfo = cache.get(call);
        if (networkInfo != null) {
            networkInfo.setResponseBodyStartTime(System.currentTimeMillis());
        }
    }

    public static void onResponseBodyEnd(Call call) {
        NetworkInfo networkInfo = cache.get(call);
        if (networkInfo != null) {
            networkInfo.setResponseBodyEndTime(System.currentTimeMillis());
            // Filled only if the body is read while the record is still in the map, as happens
            // when the listener reads it inside onCallEnd.
            networkInfo.setResponseBodyTime(networkInfo.getResponseBodyEndTime() - networkInfo.getResponseBodyStartTime());
        }
    }

}
