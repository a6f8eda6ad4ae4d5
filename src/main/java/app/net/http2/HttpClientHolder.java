/*
 * Provides one lazily built OkHttpClient shared by static helpers that send GET, form POST, and
 * form POST with headers requests asynchronously. The first getClient call copies the reporting
 * singleton's client without its application interceptors when that singleton has a report
 * context, and otherwise builds a default client; later calls return the same instance. Each
 * helper builds a Request, makes a Call on that shared client and enqueues it with the caller's
 * Callback, so results arrive through onFailure or onResponse.
 */
package app.net.http2;

import jalbera.DotReporter;

import java.lang.ref.WeakReference;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 共享的 OkHttpClient，优先复用上报模块的客户端（去掉拦截器）
 */
public class HttpClientHolder {

    /**
     * Public and mutable: assigning it before the first getClient call replaces the client every
     * helper uses.
     */
    public static OkHttpClient client;

    public static OkHttpClient getClient() {
        // The outer check skips locking once the client exists; the inner check stops two threads
        // that both saw null from building two clients.
        if (client == null) {
            synchronized (HttpClientHolder.class) {
                if (client == null) {
                    if (DotReporter.getInstance().reportContext != null) {
                        client = cloneWithoutInterceptors(DotReporter.getInstance().reportContext.getHttpClient());
                    }
                    // Only still null when there was no report context, so a default client is
                    // built.
                    if (client == null) {
                        client = new OkHttpClient.Builder().build();
                    }
                }
            }
        }

        return client;
    }

    public static OkHttpClient cloneWithoutInterceptors(OkHttpClient okHttpClient) {
        OkHttpClient.Builder builder = okHttpClient.newBuilder();
        // interceptors() is the builder's own list, so clearing it drops application interceptors
        // from the copy while network interceptors, the connection pool and timeouts carry over.
        builder.interceptors().clear();
        return builder.build();
    }

    public static void get(String url, Callback appHtmlCallback) {
        WeakReference<Callback> mWeakRefCallback = new WeakReference<>(appHtmlCallback);
        final Request request = new Request.Builder().url(url).build();
        Call call = getClient().newCall(request);
        // The call is enqueued only while the weak reference still yields the callback.
        if (mWeakRefCallback.get() != null) {
            call.enqueue(mWeakRefCallback.get());
        }
    }

    public static void post(String url, Map<String, String> params, Callback appHtmlCallback) {
        WeakReference<Callback> mWeakRefCallback = new WeakReference<>(appHtmlCallback);
        FormBody.Builder builder = new FormBody.Builder();
        // Each map entry becomes one form field; a null params map throws before any call is made.
        for (String key : params.keySet()) {
            builder.add(key, params.get(key));
        }
        final Request request = new Request.Builder()
                .url(url)
                .post(builder.build())
                .build();
        Call call = getClient().newCall(request);
        if (mWeakRefCallback.get() != null) {
            call.enqueue(mWeakRefCallback.get());
        }
    }

    public static void postWithHeaders(String url, Map<String, String> params, Map<String, String> headers, Callback appHtmlCallback) {
        WeakReference<Callback> mWeakRefCallback = new WeakReference<>(appHtmlCallback);
        FormBody.Builder builder = new FormBody.Builder();
        for (String key : params.keySet()) {
            builder.add(key, params.get(key));
        }

        final Request.Builder builder01 = new Request.Builder().url(url).post(builder.build());
        for (String key : headers.keySet()) {
            // header replaces an earlier value with the same name instead of adding a second one.
            builder01.header(key, headers.get(key));
        }
        Call call = getClient().newCall(builder01.build());
        if (mWeakRefCallback.get() != null) {
            call.enqueue(mWeakRefCallback.get());
        }
    }
}
