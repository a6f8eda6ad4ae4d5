/*
 * Sends asynchronous HTTP requests through one shared OkHttpClient, either as a GET, a form POST,
 * or a form POST with extra headers. Each method builds a Request, creates a Call from the shared
 * client and enqueues it. The response or failure arrives later on the given Callback instead of
 * being returned.
 */
package com.evmeto.sdk.dot.net;

import java.lang.ref.WeakReference;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * http请求
 */
public class DotHttpUtils {
    /**
     * Built on first use by getHttpClient and then reused by every request method here, so all
     * calls share one client and its connection pool.
     */
    private static OkHttpClient httpClient;

    private DotHttpUtils() {
    }

    /**
     * Double-checked locking: the outer null test skips the lock once the client exists, and the
     * inner test stops two threads that both saw null from each building a client.
     */
    public static OkHttpClient getHttpClient() {
        if (httpClient == null) {
            synchronized (DotHttpUtils.class) {
                if (httpClient == null) {
                    httpClient = new OkHttpClient.Builder().build();
                }
            }
        }
        return httpClient;
    }

    /**
     * 发起Get的网络请求
     *
     * @param url      请求地址
     * @param callback {@link HttpCallback}
     */
    public static void get(String url, Callback callback) {
        WeakReference<Callback> callbackWeakReference = new WeakReference<Callback>(callback);
        Request request = new Request.Builder().url(url).build();
        Call call = getHttpClient().newCall(request);
        if (callbackWeakReference.get() != null) {
            call.enqueue(callbackWeakReference.get());
        }
    }

    /**
     * 发起Post的网络请求（带参数的Post请求）
     *
     * @param url      请求地址
     * @param params   请求参数
     * @param callback {@link HttpCallback}
     */
    public static void postForm(String url, Map<String, String> params, Callback callback) {
        WeakReference<Callback> callbackWeakReference = new WeakReference<Callback>(callback);
        FormBody.Builder formBuilder = new FormBody.Builder();
        // Each map entry becomes one form field; a null params map throws here before any request
        // is made.
        for (String key : params.keySet()) {
            formBuilder.add(key, params.get(key));
        }
        Request request = new Request.Builder().url(url).post(formBuilder.build()).build();
        Call call = getHttpClient().newCall(request);
        if (callbackWeakReference.get() != null) {
            call.enqueue(callbackWeakReference.get());
        }
    }

    public static void postFormWithHeaders(String url, Map<String, String> params, Map<String, String> headers, Callback callback) {
        WeakReference<Callback> callbackWeakReference = new WeakReference<Callback>(callback);
        FormBody.Builder formBuilder = new FormBody.Builder();
        for (String key : params.keySet()) {
            formBuilder.add(key, params.get(key));
        }
        Request.Builder requestBuilder = new Request.Builder().url(url).post(formBuilder.build());
        // header() replaces any earlier value with the same name, so each map key yields one
        // header.
        for (String key : headers.keySet()) {
            requestBuilder.header(key, headers.get(key));
        }
        Request request = requestBuilder.build();
        Call call = getHttpClient().newCall(request);
        if (callbackWeakReference.get() != null) {
            call.enqueue(callbackWeakReference.get());
        }
    }
}
