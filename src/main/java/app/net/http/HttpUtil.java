/*
 * Sends GET and form-encoded POST requests asynchronously through one lazily created OkHttpClient
 * that every method shares. Each method builds a Request, creates a Call from getClient() and
 * enqueues it. The result therefore arrives later on the given Callback, which can be an
 * HttpCallback, and nothing is returned to or blocks the caller.
 */
package app.net.http;

import java.lang.ref.WeakReference;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 网络访问工具类。底层基于OKHttp。
 */
public class HttpUtil {

    public static OkHttpClient client;

    /**
     * 获取OkHttpClient，单例模式
     *
     * @return OkHttpClient
     */
    public static OkHttpClient getClient() {
        // The outer check skips locking once the client exists; the inner check stops two threads
        // that both saw null from each building their own client.
        if (client == null) {
            synchronized (HttpUtil.class) {
                if (client == null) {
                    client = new OkHttpClient.Builder()
                            .build();
                }
            }
        }
        return client;
    }

    /**
     * 发送Get请求
     * @param url 地址
     * @param callback 回调
     */
    public static void get(String url, Callback callback){
        // The request is enqueued only if the weak reference still yields the callback; otherwise
        // it is built but never sent.
        WeakReference<Callback> callbackRef = new WeakReference<>(callback);
        Request request = new Request.Builder()
                .url(url)
                .build();
        Call c = getClient().newCall(request);
        if (callbackRef.get() != null) {
            c.enqueue(callbackRef.get());
        }
    }

    /**
     * Post请求，参数放在body中
     * @param url 地址
     * @param params 参数
     * @param callback 回调
     */
    public static void post(String url, Map<String, String> params, Callback callback){
        WeakReference<Callback> callbackRef = new WeakReference<>(callback);
        FormBody.Builder builder = new FormBody.Builder();
        // params must be non-null; each entry becomes one url-encoded form field, e.g. {"id":"7"}
        // sends the body id=7.
        for (String key : params.keySet()) {
            builder.add(key, params.get(key));
        }
        Request request = new Request.Builder()
                .url(url)
                .post(builder.build())
                .build();
        Call c = getClient().newCall(request);
        if (callbackRef.get() != null) {
            c.enqueue(callbackRef.get());
        }
    }

    /**
     * Post请求，参数放在body中，并加入Header
     * @param url 地址
     * @param params 参数
     * @param headers Header
     * @param callback 回调
     */
    public static void postWithHeaders(String url, Map<String, String> params, Map<String, String> headers, Callback callback){
        WeakReference<Callback> callbackRef = new WeakReference<>(callback);
        FormBody.Builder builder = new FormBody.Builder();
        for (String key : params.keySet()) {
            builder.add(key, params.get(key));
        }
        Request.Builder reqBuilder = new Request.Builder()
                .url(url)
                .post(builder.build());
        // headers must be non-null too; header() replaces any earlier value under the same name
        // rather than adding a second one.
        for(String key:headers.keySet()) {
            reqBuilder.header(key, headers.get(key));
        }
        Call c = getClient().newCall(reqBuilder.build());
        if (callbackRef.get() != null) {
            c.enqueue(callbackRef.get());
        }
    }
}
