/*
 * Adds a random trace header to each outgoing request while the static switch is on. After the
 * rest of the chain returns, it passes the call and its response to DYNetworkInfoAnalysis and
 * returns the response unchanged.
 */
package com.evmeto.sdk.net.interceptor;

import android.content.Context;

import com.evmeto.sdk.net.eventlistener.AnalysisListener;
import com.evmeto.sdk.net.eventlistener.DYNetworkInfoAnalysis;

import java.io.IOException;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 拦截器
 */
public class AnalysisInterceptor implements Interceptor {
    private Context context;
    private AnalysisListener listener;
    private Random random = new Random();

    private static boolean traceEnabled = true;


    public AnalysisInterceptor(Context context, AnalysisListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Call mCall = chain.call();
        Request request = chain.request();
        if (traceEnabled) {
            request = request.newBuilder()
                    .addHeader("x-dy-traceid", generateTraceId())
                    .build();
        }
        Response response = chain.proceed(request);
        // The response is recorded against the Call taken before proceeding, once every later
        // interceptor has run.
        DYNetworkInfoAnalysis.recordResponse(mCall, response);

        return response;
    }

    /**
     * Builds a 16-hex-digit id, then returns the id, a colon, the same id, then :0:02 followed by
     * a four-digit sequence. For example, id 3fa0c1d2e4b5a697 and sequence 42 give
     * 3fa0c1d2e4b5a697:3fa0c1d2e4b5a697:0:020042.
     */
    private String generateTraceId() {
        StringBuilder traceIdSB = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            if (i == 0) {
                //保证byte第一bit位为0
                traceIdSB.append(Integer.toHexString(random.nextInt(8)));
            } else {
                traceIdSB.append(Integer.toHexString(random.nextInt(16)));
            }
        }
        String traceId = traceIdSB.toString();
        traceIdSB.append(":").append(traceId).append(":0:02");

        String seq = String.valueOf(random.nextInt(10000));
        final int count = seq.length();
        // Left-pads the sequence with zeros, so 7 becomes 0007 and 9999 stays as it is.
        if (count < 4) {
            for (int i = 0; i < 4 - count; ++i) {
                traceIdSB.append("0");
            }
        }
        traceIdSB.append(seq);
        return traceIdSB.toString();
    }
}
