/*
 * Owns the shared OkHttp clients of the network layer. init builds baseClient with timeouts, an
 * event listener, optional HTTP DNS, cookies, a connection pool and the interceptor chain, then
 * derives mainClient from it. Both are created only once; later init calls update loggingEnabled
 * but leave existing clients alone. buildAnalysisClient lazily builds a separate small client.
 * addNetworkInterceptor replaces baseClient in debug mode, so callers that already hold the old
 * client keep it. getBaseClient throws until init has run.
 */
package com.evmeto.sdk.net;

import android.content.Context;
import android.util.Log;

import com.evmeto.sdk.net.business.DyNetworkBusinessManager;
import com.evmeto.sdk.net.cookie.SimpleCookieJar;
import com.evmeto.sdk.net.eventlistener.AnalysisListener;
import com.evmeto.sdk.net.eventlistener.DYNetworkEventListener;
import com.evmeto.sdk.net.interceptor.AnalysisInterceptor;
import com.evmeto.sdk.net.interceptor.RequestInterceptor;
import com.evmeto.sdk.net.interceptor.TimeoutInterceptor;
import com.evmeto.sdk.net.utils.LogFormatUtils;
import com.orhanobut.logger.MasterLog;

import httpdns.HttpDnsResolver;
import net.dralafen.CacheInterceptor;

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

public class OkHttpClientProvider {

    public static OkHttpClientProvider INSTANCE = new OkHttpClientProvider();
    private OkHttpClient baseClient;
    /**
     * Public and mutable, and null until init has run.
     */
    public OkHttpClient mainClient;

    private OkHttpClient analysisClient;

    private static final int CACHE_SIZE = 10 * 1024 * 1024;

    /**
     * Set from the debug flag in init; addNetworkInterceptor does nothing while it is false.
     */
    private boolean loggingEnabled = false;

    private OkHttpClientProvider() {

    }

    public OkHttpClient getAnalysisClient(Context context) {
        return buildAnalysisClient(context, null);
    }

    /**
     * The first call fixes the client, and the listener and context of later calls are ignored. So
     * if getAnalysisClient runs first, the client has no analysis interceptor or event listener.
     * With a listener but a null context, the null is reported through the log-upload callback and
     * the client is still built. Without a context the system DNS is used. The check is not
     * synchronized.
     */
    public OkHttpClient buildAnalysisClient(Context context, AnalysisListener analysisListener) {
        if (analysisClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            if (analysisListener != null) {
                if (context == null) {
                    DyNetworkBusinessManager
                            .notifyLogUpload(LogFormatUtils.logField("context", null).toJsonString());
                }
                builder.addInterceptor(new AnalysisInterceptor(context, analysisListener));
                DYNetworkEventListener eventListener = new DYNetworkEventListener(context);
                eventListener.setAnalysisListener(analysisListener);
                builder.eventListener(eventListener);
            }
            if (context != null) {
                builder.dns(HttpDnsResolver.getInstance());
            }

            analysisClient = builder.build();
            // Limits this client to two concurrent requests in total and per host; further async
            // calls wait in the dispatcher queue.
            analysisClient.dispatcher().setMaxRequests(2);
            analysisClient.dispatcher().setMaxRequestsPerHost(2);
        }
        return analysisClient;
    }

    public OkHttpClient getMainClient() {
        return mainClient;
    }

    /**
     * 需先调用init方法，方可使用client
     *
     * @param context       Context
     * @param debug         是否debug模式
     * @param configParam netConfigParam
     */
    public void init(Context context, boolean debug, SdkNetConfigParam configParam) {
        loggingEnabled = debug;
        // Timeouts come from the config in milliseconds, 10 000 each by default, which is 10
        // seconds.
        OkHttpClient.Builder builder =
                new OkHttpClient.Builder().connectTimeout(configParam.connectTimeout,
                        TimeUnit.MILLISECONDS).readTimeout(configParam.readTimeout,
                        TimeUnit.MILLISECONDS).writeTimeout(configParam.writeTimeout,
                        TimeUnit.MILLISECONDS);
        //OkHttp事件监听
        DYNetworkEventListener eventListener = new DYNetworkEventListener(context);
        eventListener.setAnalysisListener(configParam.analysisListener);
        builder.eventListener(eventListener);

        //设置dns
        if (configParam.dnsEnabled && context != null) {
            builder.dns(HttpDnsResolver.getInstance());
        }
        //cookie
        builder.cookieJar(new SimpleCookieJar());
        // Keeps up to 20 idle connections, each for at most 5 minutes.
        builder.connectionPool(new ConnectionPool(20, 5, TimeUnit.MINUTES));

        //拦截器
        builder.addInterceptor(CacheInterceptor.getInstance());
        builder.addInterceptor(new TimeoutInterceptor());
        builder.addInterceptor(new RequestInterceptor(configParam.appVersion, context));
        builder.addInterceptor(new AnalysisInterceptor(context, configParam.analysisListener));
        //debug模式下打印网络层日志
        if (debug) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new DYHttpLogger());
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addNetworkInterceptor(logging);
        }

        // The builder above is always assembled, but only the first init turns it into a client.
        if (baseClient == null) {
            baseClient = builder.build();
            baseClient.dispatcher().setMaxRequests(8);
            baseClient.dispatcher().setMaxRequestsPerHost(2);
        }

        if (mainClient == null) {
            // newBuilder shares the dispatcher and connection pool with baseClient, so these
            // limits are set on the same dispatcher object that both clients use.
            mainClient = baseClient.newBuilder().build();
            mainClient.dispatcher().setMaxRequests(8);
            mainClient.dispatcher().setMaxRequestsPerHost(2);
        }
    }

    /**
     * debug模式下为baseClient添加网络拦截器
     *
     * @param networkInterceptor
     */
    public void addNetworkInterceptor(Interceptor networkInterceptor) {
        // Does nothing unless init ran with debug true; baseClient is then non-null.
        if (loggingEnabled) {
            // The rebuilt client keeps the shared dispatcher, so the following lines lower the
            // total limit from 8 to 2 for baseClient and mainClient alike.
            baseClient = baseClient.newBuilder().addNetworkInterceptor(networkInterceptor).build();
            baseClient.dispatcher().setMaxRequests(2);
            baseClient.dispatcher().setMaxRequestsPerHost(2);
        }
    }


    /**
     * Routes OkHttp logging output to MasterLog.info.
     */
    private static class DYHttpLogger implements HttpLoggingInterceptor.Logger {
        @Override
        public void log(String message) {
            MasterLog.info(message);
        }
    }

    /**
     * 伪造的TrustManager类
     * 读取证书链时,不封装任何证书,即不做检验
     */
    private static class MyTrustManager1 implements X509TrustManager {

        /**
         * 方法: checkClientTrusted
         * 功能：检查客户端的证书，若不信任该证书则抛出异常
         * 参数：chain - 客户端证书数据
         * authType - 客户端证书的授权类型
         * 例外：CertificateException - 若客户端证书不被信任抛出该异常(本例中表示接受所有证书，故不抛出异常)
         */
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws
                CertificateException {
        }

        /**
         * 方法: checkServerTrusted
         * 功能：检查服务器端的证书，若不信任该证书同样抛出异常
         * 由于不会抛出异常，客户端就会信任服务器端的证书
         * 参数：chain - 服务器端证书数据
         * authType - 服务器端证书的授权类型
         * 例外：CertificateException - 若服务器端证书不被信任抛出该异常(本例中表示接受所有证书，故不抛出异常)
         */
        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws
                CertificateException {
        }

        /**
         * 方法: getAcceptedIssuers
         * 功能：返回受信任的X509证书数组
         */
        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }


    /**
     * 创建一个信任所有证书的ssl socket 工厂
     */
    private static SSLSocketFactory createTrustAllSocketFactory() {
        try {
            SSLContext sslContext = null;
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{new MyTrustManager1()}, new SecureRandom
                    ());
            return sslContext.getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        } catch (KeyManagementException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Logs the stack trace when MasterLog is enabled, then throws, so every caller depends on init
     * having run.
     */
    public OkHttpClient getBaseClient() {
        if (baseClient == null) {
            IllegalStateException stateException = new IllegalStateException("call init() first!");
            if (MasterLog.isEnabled()) {
                MasterLog.error("error", Log.getStackTraceString(stateException));
            }
            throw stateException;
        }
        return baseClient;
    }
}
