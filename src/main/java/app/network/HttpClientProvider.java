package app.network;

import android.content.Context;

import app.config.NetConfig;

/**
 * Holder of the native (TTANet) HTTP client. The native client is not built in this app, so
 * every request goes through OkHttpProvider's OkHttp client and getClient() stays null.
 */
public class HttpClientProvider {
    public static HttpClientProvider INSTANCE = new HttpClientProvider();

    private Object client;

    public void init(Context context, boolean isDebug, NetConfig config) {
    }

    public Object getClient() {
        return client;
    }
}
