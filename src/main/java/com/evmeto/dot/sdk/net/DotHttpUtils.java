/*
 * Static helpers that send asynchronous GET and form-encoded POST requests through one lazily
 * built, shared OkHttpClient. Each method builds a Request, creates a Call on the shared client
 * and enqueues it, so results arrive later on the given Callback rather than being returned.
 */
package com.evmeto.dot.sdk.net;

import java.lang.ref.WeakReference;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class DotHttpUtils {

    private static OkHttpClient client;

    private DotHttpUtils() {
    }

    /**
     * Built on first use; the second null check inside the lock keeps two racing threads from both
     * building a client.
     */
    public static OkHttpClient getClient() {
        if (client == null) {
            synchronized (DotHttpUtils.class) {
                if (client == null) {
                    client = new OkHttpClient.Builder().build();
                }
            }
        }
        return client;
    }

    public static void get(String url, Callback callback) {
        WeakReference<Callback> callbackRef = new WeakReference<Callback>(callback);

        final Request request = new Request.Builder().url(url).build();
        final Call call = getClient().newCall(request);
        // With a null callback the call is never enqueued, so no request is sent.
        if (callbackRef.get() != null) {
            call.enqueue(callbackRef.get());
        }
    }

    public static void post(String url, Map<String, String> params, Callback callback) {
        WeakReference<Callback> callbackRef = new WeakReference<Callback>(callback);

        FormBody.Builder builder = new FormBody.Builder();
        // params must be non-null; each entry becomes one form field, e.g. {a=1, b=2} gives the
        // body a=1&b=2, in the map's iteration order.
        for (String key : params.keySet()) {
            builder.add(key, params.get(key));
        }
        Request request = new Request.Builder()
                .url(url)
                .post(builder.build())
                .build();
        Call call = getClient().newCall(request);
        if (callbackRef.get() != null) {
            call.enqueue(callbackRef.get());
        }
    }

    public static void postWithHeaders(String url, Map<String, String> params, Map<String, String> headers, Callback callback) {

        WeakReference<Callback> callbackRef = new WeakReference<Callback>(callback);

        FormBody.Builder builder = new FormBody.Builder();
        for (String key : params.keySet()) {
            builder.add(key, params.get(key));
        }
        Request.Builder requestBuilder = new Request.Builder()
                .url(url)
                .post(builder.build());
        // header() replaces any earlier value under the same name, so each key ends up with one
        // value; headers must be non-null.
        for (String key : headers.keySet()) {
            requestBuilder.header(key, headers.get(key));
        }

        Call call = getClient().newCall(requestBuilder.build());
        if (callbackRef.get() != null) {
            call.enqueue(callbackRef.get());
        }
    }


}
