/*
 * Holds the process-wide OkHttp clients: a main client built by init with timeouts, cookies, a
 * connection pool, caching, auth and tracing interceptors, a secondary client derived from it, and
 * a lazily built tracking client with low concurrency. init must run before getClient, which
 * throws otherwise, and it builds each client only once, so later init calls change config and
 * debugEnabled but not the clients already made. HttpApi and ServiceFactory read the main client
 * through INSTANCE.
 */
package app.config;

import android.content.Context;
import android.util.Log;

import com.evmeto.lib.tta.TTANetHolder;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import app.log.Logger;
import app.logger.AppLog;
import app.net.AuthInterceptor;
import app.net.TimeoutInterceptor;
import app.net.TraceIdInterceptor;
import cookiejar.AppCookieJar;
import app.dalnevia.MetricsCallback;
import app.dalnevia.MetricsEventListener;
import httpdns.HttpDnsResolver;
import net.dralafen.CacheInterceptor;
import net.jalrenix.JsonParams;

public class OkHttpProvider {

    public static OkHttpProvider INSTANCE = new OkHttpProvider();

    /**
     * 10 × 1024 × 1024 = 10,485,760 bytes.
     */
    public static final int CACHE_SIZE_BYTES = 10 * 1024 * 1024;

    public OkHttpClient client;
    public OkHttpClient trackingClient;
    public OkHttpClient handler;
    public NetConfig config;
    public boolean debugEnabled = false;

    /**
     * Acts only in debug mode. It replaces client with a copy that has the extra interceptor; the
     * copy shares its dispatcher with the old client and with handler, so the limits of 2 apply to
     * all of them, and handler does not get the interceptor.
     */
    public void addNetworkInterceptor(Interceptor interceptor) {
        if (debugEnabled) {
            client = client.newBuilder()
                    .addNetworkInterceptor(interceptor)
                    .build();
            client.dispatcher().setMaxRequests(2);
            client.dispatcher().setMaxRequestsPerHost(2);
        }
    }

    /**
     * Passing null means a tracking client first built here has no trace-id interceptor or metrics
     * listener.
     */
    public OkHttpClient getTrackingClient(Context context) {
        return buildTrackingClient(context, null);
    }

    public OkHttpClient getClient() {
        if (client == null) {
            IllegalStateException illState = new IllegalStateException("call init() first!");
            if (AppLog.isEnabled()) {
                AppLog.logError("error", Log.getStackTraceString(illState));
            }
            throw illState;
        }
        return client;
    }

    public OkHttpClient buildTrackingClient(Context context,
                                            final MetricsCallback metricsConfig) {
        // Built once; later calls return the cached client and ignore their metricsConfig
        // argument.
        if (trackingClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            if (metricsConfig != null) {
                // A null context is only logged; the interceptor and listener still receive it.
                if (context == null) {
                    Logger.log(JsonParams.start("context", null)
                            .toJson());
                }
                builder.addInterceptor(new TraceIdInterceptor(context, metricsConfig));
                MetricsEventListener listener = new MetricsEventListener(context);
                listener.setListener(metricsConfig);
                builder.eventListener(listener);
            }

            if (config != null && config.useCustomDns) {
                builder.dns(HttpDnsResolver.getInstance());
            }

            trackingClient = builder.build();
            // At most two requests run at once, in total and per host.
            trackingClient.dispatcher().setMaxRequests(2);
            trackingClient.dispatcher().setMaxRequestsPerHost(2);
        }
        return trackingClient;
    }

    public OkHttpClient getSecondaryClient() {
        return handler;
    }

    public void init(Context context, boolean isDebug, NetConfig config) {
        // These fields are updated on every call, even when the clients below already exist.
        this.debugEnabled = isDebug;
        this.config = config;
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(config.connectTimeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(config.readTimeoutMs, TimeUnit.MILLISECONDS)
                .writeTimeout(config.writeTimeoutMs, TimeUnit.MILLISECONDS);
        MetricsEventListener listener = new MetricsEventListener(context);
        listener.setListener(config.trackingConfig);
        builder.eventListener(listener);
        // The custom resolver is used only when requested and TTANetHolder reports it is
        // initialized; otherwise OkHttp's system DNS is used.
        if (config.useCustomDns && TTANetHolder.isInitialized()) {
            builder.dns(HttpDnsResolver.getInstance());
        }
        builder.cookieJar(new AppCookieJar());
        // Keeps up to 20 idle connections, each for at most 5 minutes.
        builder.connectionPool(new ConnectionPool(20, 5, TimeUnit.MINUTES));
        // Application interceptors run in the order added: cache first, then timeout, auth and
        // trace id, so each later one sees the request as the earlier ones left it.
        builder.addInterceptor(CacheInterceptor.getInstance());
        builder.addInterceptor(new TimeoutInterceptor());
        builder.addInterceptor(new AuthInterceptor(config.appName, context));
        builder.addInterceptor(new TraceIdInterceptor(context, config.trackingConfig));
        // 调试模式：打印请求体
        if (isDebug) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLogger());
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            // As a network interceptor it logs the headers and bodies actually sent and received,
            // through HttpLogger.
            builder.addNetworkInterceptor(logging);
        }
        if (client == null) {
            client = builder.build();
            // Up to 8 concurrent requests overall, 2 per host.
            client.dispatcher().setMaxRequests(8);
            client.dispatcher().setMaxRequestsPerHost(2);
        }
        if (handler == null) {
            // newBuilder shares the dispatcher, pool and interceptors with client, so the limits
            // set on handler set the same dispatcher again.
            handler = client.newBuilder()
                    .build();
            handler.dispatcher().setMaxRequests(8);
            handler.dispatcher().setMaxRequestsPerHost(2);
        }
    }

    public static class TrustAllManager implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

    /**
     * Forwards each OkHttp log line to AppLog's default info log.
     */
    public static class HttpLogger implements HttpLoggingInterceptor.Logger {

        @Override
        public void log(String message) {
            AppLog.logInfoDefault(message);
        }
    }

    public static SSLSocketFactory createTrustAllSslSocketFactory() {
        SSLContext sSLContext;
        try {
            sSLContext = SSLContext.getInstance("TLS");
            TrustManager trustManager = new TrustAllManager();
            sSLContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            return sSLContext.getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        } catch (KeyManagementException e) {
            throw new AssertionError(e);
        }
    }

}
