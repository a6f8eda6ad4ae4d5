package com.evmeto.lib.okserver.download;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

import app.config.OkHttpProvider;

/**
 * The debug-mode TLS settings of the download client: trust every certificate and host name
 * (the same as OkHttpProvider's debug client).
 */
public class SSLSocketClient {
    public static SSLSocketFactory getSslSocketFactory() {
        return OkHttpProvider.createTrustAllSslSocketFactory();
    }

    public static HostnameVerifier getHostnameVerifier() {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return true;
            }
        };
    }
}
