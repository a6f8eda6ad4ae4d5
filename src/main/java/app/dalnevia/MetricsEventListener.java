/*
 * Bridges OkHttp's per-call event stream to MetricsRecorder. Each lifecycle callback forwards the
 * Call, plus any byte count, headers or address it carries, to a static recorder method that
 * stamps the matching phase. Only callStart creates a record, so for a call skipped there every
 * later forward does nothing, except that connectStart still notifies the callback. The Context
 * and the optional MetricsCallback are held here and passed to the steps that need them: connect
 * start, response headers and failure.
 */
package app.dalnevia;

import android.content.Context;

import androidx.annotation.Nullable;

import app.config.ApiConfig;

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

public class MetricsEventListener  extends  EventListener{
    /**
     * May stay null until setListener runs; the recorder checks for null before each callback.
     */
    public MetricsCallback listener;
    public Context context;
    public MetricsEventListener(Context context) {
        this.context = context;
    }
    public void setListener(MetricsCallback listener) {
        this.listener = listener;
    }
    @Override
    public void callFailed(Call call, IOException ioe) {
        MetricsRecorder.failCall(call, ioe, context, listener);
    }
    @Override
    public void callStart(Call call) {
        // Matching is by substring, so any URL that contains one of these values anywhere is
        // excluded and never gets a record.
        String url = call.request().url().toString();
        // Calls to these endpoints are not measured
        if (url.contains(ApiConfig.DOT_COUNTER_URL) || url.contains(ApiConfig.VOD_STREAM_URL) ||
                url.contains(ApiConfig.MAPM_COLLECT_URL) || url.contains(ApiConfig.APM_PERFORM_URL) ||
                url.contains(ApiConfig.APM_CONFIG_URL) || url.contains("https://uact.example")) {
            return;
        }
        MetricsRecorder.startCall(call);
    }
    /**
     * Left empty: on success, this listener neither stamps an end time nor removes the call's
     * entry from MetricsRecorder.activeCalls.
     */
    @Override
    public void callEnd(Call call) {

    }
    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, @Nullable Proxy proxy, @Nullable Protocol protocol) {
        MetricsRecorder.endConnect(call);
    }
    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, @Nullable Proxy proxy, @Nullable Protocol protocol, @Nullable IOException ioe) {
        MetricsRecorder.failConnect(call);
    }
    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        // Fires even for excluded calls, because the recorder notifies the callback whether or not
        // a record exists.
        MetricsRecorder.startConnect(call, inetSocketAddress.toString(), listener);
    }
    @Override
    public void dnsEnd(Call call, String str, @Nullable List<InetAddress> inetAddressList) {
        MetricsRecorder.endDns(call, inetAddressList);
    }
    @Override
    public void dnsStart(Call call, String str) {
        MetricsRecorder.startDns(call);
    }
    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        MetricsRecorder.endRequestBody(call, byteCount);
    }
    @Override
    public void requestBodyStart(Call call) {
        MetricsRecorder.startRequestBody(call);
    }
    @Override
    public void requestHeadersEnd(Call call, Request request) {
        MetricsRecorder.endRequestHeaders(call, request.headers());
    }
    @Override
    public void requestHeadersStart(Call call) {
        MetricsRecorder.startRequestHeaders(call);
    }
    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        MetricsRecorder.endResponseBody(call, byteCount);
    }
    @Override
    public void responseBodyStart(Call call) {
        MetricsRecorder.startResponseBody(call);
    }
    @Override
    public void responseHeadersEnd(Call call, Response response) {
        // The URL comes from response.request(), which can differ from call.request() after
        // redirects. It replaces the URL stored at call start.
        MetricsRecorder.endResponseHeaders(call, response.code(), response.headers(), response.request().url().toString(), context);
    }
    @Override
    public void responseHeadersStart(Call call) {
        MetricsRecorder.startResponseHeaders(call);
    }
    @Override
    public void secureConnectEnd(Call call, @Nullable Handshake handshake) {
        MetricsRecorder.endSecureConnect(call);
    }
    @Override
    public void secureConnectStart(Call call) {
        MetricsRecorder.startSecureConnect(call);
    }
}
