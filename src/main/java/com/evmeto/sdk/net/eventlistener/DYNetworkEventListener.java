package com.evmeto.sdk.net.eventlistener;

import android.content.Context;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Times each OkHttp call's phases into its NetworkInfo and hands the finished record, and the
 * connected address, to the AnalysisListener.
 */
public class DYNetworkEventListener extends EventListener {
    private final Context context;
    private AnalysisListener analysisListener;
    /** Per call: the start times of its phases (DNS, connect, TLS, request headers/body, response headers/body). */
    private final Map<Call, long[]> starts = new ConcurrentHashMap<>();
    private static final int DNS = 0, CONNECT = 1, SECURE = 2, REQUEST_HEADERS = 3, REQUEST_BODY = 4,
            RESPONSE_HEADERS = 5, RESPONSE_BODY = 6;

    public DYNetworkEventListener(Context context) {
        this.context = context;
    }

    public void setAnalysisListener(AnalysisListener analysisListener) {
        this.analysisListener = analysisListener;
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    private void mark(Call call, int phase) {
        long[] t = starts.get(call);
        if (t != null) {
            t[phase] = now();
        }
    }

    private long since(Call call, int phase) {
        long[] t = starts.get(call);
        return t == null ? 0 : now() - t[phase];
    }

    @Override
    public void callStart(Call call) {
        starts.put(call, new long[7]);
        DYNetworkInfoAnalysis.startAnalysis(call);
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        mark(call, DNS);
        NetworkInfo info = DYNetworkInfoAnalysis.get(call);
        if (info != null) {
            info.dnsStartTime = now();
        }
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> addresses) {
        NetworkInfo info = DYNetworkInfoAnalysis.get(call);
        if (info != null) {
            info.dnsDuration = since(call, DNS);
            if (!addresses.isEmpty()) {
                info.resolvedIp = addresses.get(0).getHostAddress();
            }
        }
    }

    @Override
    public void connectStart(Call call, InetSocketAddress address, Proxy proxy) {
        mark(call, CONNECT);
    }

    @Override
    public void secureConnectStart(Call call) {
        mark(call, SECURE);
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        NetworkInfo info = DYNetworkInfoAnalysis.get(call);
        if (info != null) {
            info.secureConnectDuration = since(call, SECURE);
        }
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress address, Proxy proxy, Protocol protocol) {
        NetworkInfo info = DYNetworkInfoAnalysis.get(call);
        String ip = address.getAddress() != null ? address.getAddress().getHostAddress() : address.getHostString();
        if (info != null) {
            info.connectDuration = since(call, CONNECT);
            info.connectAddress = ip;
            info.serverAddress = ip + ":" + address.getPort();
        }
        if (analysisListener != null) {
            analysisListener.onConnectIp(call.request().url().toString(), ip);
        }
    }

    @Override
    public void requestHeadersStart(Call call) {
        mark(call, REQUEST_HEADERS);
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        NetworkInfo info = DYNetworkInfoAnalysis.get(call);
        if (info != null) {
            info.requestHeadersDuration = since(call, REQUEST_HEADERS);
            info.requestDuration = info.requestHeadersDuration;
        }
    }

    @Override
    public void requestBodyStart(Call call) {
        mark(call, REQUEST_BODY);
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        NetworkInfo info = DYNetworkInfoAnalysis.get(call);
        if (info != null) {
            info.requestBodyDuration = since(call, REQUEST_BODY);
            info.requestDuration = info.requestHeadersDuration + info.requestBodyDuration;
        }
    }

    @Override
    public void responseHeadersStart(Call call) {
        mark(call, RESPONSE_HEADERS);
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        NetworkInfo info = DYNetworkInfoAnalysis.get(call);
        if (info != null) {
            info.responseHeadersDuration = since(call, RESPONSE_HEADERS);
            info.firstPackDuration = info.responseHeadersDuration;
        }
    }

    @Override
    public void responseBodyStart(Call call) {
        mark(call, RESPONSE_BODY);
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        NetworkInfo info = DYNetworkInfoAnalysis.get(call);
        if (info != null) {
            info.responseBodyDuration = since(call, RESPONSE_BODY);
            info.readBodyDuration = info.responseBodyDuration;
            info.responseDuration = info.responseHeadersDuration + info.responseBodyDuration;
            info.size = byteCount;
        }
    }

    @Override
    public void callEnd(Call call) {
        starts.remove(call);
        DYNetworkInfoAnalysis.finishAnalysis(call, context, analysisListener);
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        starts.remove(call);
        DYNetworkInfoAnalysis.failAnalysis(call, ioe, context, analysisListener);
    }
}
