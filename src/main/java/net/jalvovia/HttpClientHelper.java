/*
 * Static helpers that issue asynchronous OkHttp requests through the client held by DotManager.
 * postForm sends a form-encoded POST with the given fields and headers, and get sends a plain GET;
 * both enqueue the caller's callback. cloneWithoutInterceptors derives a client that keeps the
 * original's configuration but drops its application interceptors.
 */
package net.jalvovia;

import androidx.annotation.RestrictTo;

import dot.DotManager;

import java.lang.ref.WeakReference;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * OkHttpclient 一些静态方法的工具类
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class HttpClientHelper {

    public static OkHttpClient client;

    public static OkHttpClient getClient() {
        return DotManager.getInstance().mOkHttpClient;
    }

    public static void postForm(String url, Map<String, String> map, Map<String, String> headermap, Callback callback) {
        WeakReference<Callback> weakReference = new WeakReference<>(callback);
        FormBody.Builder builder = new FormBody.Builder();
        // Both maps must be non-null, and OkHttp's form builder rejects null names or values.
        for (String key : map.keySet()) {
            builder.add(key, map.get(key));
        }

        Request.Builder headerBuilder = new Request.Builder().url(url).post(builder.build());

        for (String name : headermap.keySet()) {
            // header replaces any earlier value under the same name, so each header name is sent
            // once.
            headerBuilder.header(name, headermap.get(name));
        }
        Call call = getClient().newCall(headerBuilder.build());
        if (weakReference.get() != null) {
            call.enqueue(weakReference.get());
        }
    }

    public static void get(String url, Callback callback) {
        WeakReference<Callback> weakReference = new WeakReference<>(callback);

        Request request = new Request.Builder().url(url).build();
        Call call = getClient().newCall(request);
        if (weakReference.get() != null) call.enqueue(weakReference.get());
    }

    /**
     * 克隆一个新的client,不带拦截器
     */
    public static OkHttpClient cloneWithoutInterceptors(OkHttpClient client) {
        OkHttpClient.Builder builder = client.newBuilder();
        // Clearing affects only the builder's copy of the list. Network interceptors are kept.
        builder.interceptors().clear();
        return builder.build();
    }
}
