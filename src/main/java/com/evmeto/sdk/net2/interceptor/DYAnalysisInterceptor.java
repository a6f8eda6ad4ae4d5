/*
 * Interceptor that, while tracing is enabled, stamps each outgoing request with a freshly
 * generated x-dy-traceid header before passing it down the chain.
 */
package com.evmeto.sdk.net2.interceptor;

import android.content.Context;

import com.evmeto.sdk.net2.dyhttp.Interceptor;
import com.evmeto.sdk.net2.dyhttp.Request;
import com.evmeto.sdk.net2.dyhttp.Response;
import com.evmeto.sdk.net2.eventlistener.DYNetAnalysisListener;

import java.io.IOException;
import java.util.Random;

public class DYAnalysisInterceptor implements Interceptor {

    /**
     * One generator per interceptor; each request draws new digits from it.
     */
    private Random random = new Random();

    /**
     * Static, so the setting is shared by all interceptor instances.
     */
    private static boolean tracingEnabled = true;

    private Context context;
    private DYNetAnalysisListener analysisListener;

    public DYAnalysisInterceptor(Context context, DYNetAnalysisListener analysisListener) {
        this.context = context;
        this.analysisListener = analysisListener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        chain.connection();
        Request request = chain.request();
        if (tracingEnabled) {
            // The request is rebuilt rather than mutated, and the chain continues with the copy.
            request = request.newBuilder()
                    .header("x-dy-traceid", generateTraceId())
                    .build();
        }
        return chain.proceed(request);
    }

    /**
     * 生成 "16位十六进制:同一串:0:02" 加四位补零随机数的 trace id
     */
    private String generateTraceId() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            if (i == 0) {
                // The first digit comes from nextInt(8), so it is 0 to 7, which keeps the 16-digit
                // hex value below 2^63.
                sb.append(Integer.toHexString(random.nextInt(8)));
            } else {
                sb.append(Integer.toHexString(random.nextInt(16)));
            }
        }
        String traceStr = sb.toString();

        // The same 16 digits appear twice; the suffix is appended straight after "02" with no
        // separator.
        sb.append(":").append(traceStr).append(":0:02");
        String suffix = String.valueOf(random.nextInt(10000));
        int suffixLength = suffix.length();
        // A short suffix is left-padded, for example 42 becomes "0042", so the ID is always 42
        // characters long.
        if (suffixLength < 4) {
            for (int i = 0; i < (4 - suffixLength); i++) {
                sb.append("0");
            }
        }
        String traceId = sb.append(suffix).toString();
        return traceId;
    }
}
