/*
 * Forwards OkHttp call events to SpeedAnalysis, one method per stage, keyed by the call. Only
 * callFailed passes the listener along, because it is the one event here that closes the record. A
 * normal end is reported by AnalysisInterceptor instead.
 */
package com.evmeto.lib.hawkeye.probe.speed;

import android.os.Build;

import androidx.annotation.RequiresApi;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class SpeedEventListener extends EventListener {

    /**
     * Receives the record when a call fails. Successful calls report through the interceptor's own
     * listener reference.
     */
    public AnalysisListener analysisListener;

    public SpeedEventListener(AnalysisListener analysisListener) {
        this.analysisListener = analysisListener;
    }

    @Override
    public void callStart(Call call) {
        // Must fire before the other events for the call, since it creates the record that they
        // update.
        SpeedAnalysis.onCallStart(call);
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        SpeedAnalysis.onDnsStart(call);
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        SpeedAnalysis.onDnsEnd(call);
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        SpeedAnalysis.onConnectFailed(call);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        // Stores the address being connected to as a numeric string. With several attempts, the
        // last one wins.
        SpeedAnalysis.onConnectStart(call, inetSocketAddress.getAddress().getHostAddress());
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        SpeedAnalysis.onConnectEnd(call);
    }


    @Override
    public void secureConnectStart(Call call) {
        SpeedAnalysis.onSecureConnectStart(call);
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        SpeedAnalysis.onSecureConnectEnd(call);
    }


    @Override
    public void callFailed(Call call, IOException ioe) {
        // The exception message becomes the record's error text.
        SpeedAnalysis.onCallFailed(call, ioe.getMessage(), analysisListener);
    }

    @Override
    public void requestHeadersStart(Call call) {
        SpeedAnalysis.onRequestHeadersStart(call);
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        SpeedAnalysis.onRequestHeadersEnd(call);
    }

    @Override
    public void responseHeadersStart(Call call) {
        SpeedAnalysis.onResponseHeadersStart(call);
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        SpeedAnalysis.onResponseHeadersEnd(call);
    }

    @Override
    public void requestBodyStart(Call call) {
        SpeedAnalysis.onRequestBodyStart(call);
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        SpeedAnalysis.onRequestBodyEnd(call);
    }

    @Override
    public void responseBodyStart(Call call) {
        SpeedAnalysis.onResponseBodyStart(call);
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        // Fires when the response body finishes reading. For this client that happens inside the
        // listener during onCallEnd, while the record still exists.
        SpeedAnalysis.onResponseBodyEnd(call);
    }

    /**
     * Left empty, because the record is closed and reported through SpeedAnalysis.onCallEnd from
     * AnalysisInterceptor.
     */
    @Override
    public void callEnd(Call call) {
    }

}
