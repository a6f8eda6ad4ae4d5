/*
 * Lets a single request override the connect, read and write timeouts through three custom headers
 * that hold milliseconds. The headers are removed before the request goes on.
 */
package com.evmeto.sdk.net.interceptor;

import com.evmeto.sdk.net.business.DyNetworkBusinessManager;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 超时设置
 */
public class TimeoutInterceptor implements Interceptor {

    //获取到chain后，判断header是否设置了超时时间，如果设置了，使用对应的超时时间。
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        try {
            // A missing header or a value of 0 keeps the chain's current timeout.
            int customConnect = request.header("custom_connect_timeout") != null ? Integer.valueOf(request.header("custom_connect_timeout")) : 0;
            int customRead = request.header("custom_read_timeout") != null ? Integer.valueOf(request.header("custom_read_timeout")) : 0;
            int customWrite = request.header("custom_write_timeout") != null ? Integer.valueOf(request.header("custom_write_timeout")) : 0;

            // Each override returns a new Chain, so the variable is reassigned for the later
            // overrides and for proceed.
            if (customConnect != 0) {
                chain = chain.withConnectTimeout(customConnect, TimeUnit.MILLISECONDS);
            }
            if (customRead != 0) {
                chain = chain.withReadTimeout(customRead, TimeUnit.MILLISECONDS);
            }
            if (customWrite != 0) {
                chain = chain.withWriteTimeout(customWrite, TimeUnit.MILLISECONDS);
            }

        } catch (NumberFormatException ex) {
            // A value that does not parse as an int is reported, and no override is applied, since
            // all three are parsed before any is set. The request still proceeds with the chain's
            // existing timeouts.
            DyNetworkBusinessManager.notifyLogUpload("设置的超时时间格式不对 == " + ex.getMessage());
        }
        return chain.proceed(request.newBuilder()
                .removeHeader("custom_connect_timeout")
                .removeHeader("custom_read_timeout")
                .removeHeader("custom_write_timeout")
                .build());
    }
}
