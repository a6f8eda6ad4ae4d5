/*
 * Lets a request run through the rest of the OkHttp chain. It then hands the call and its response
 * to SpeedAnalysis, which finalizes the timings and reports them to the listener.
 */
package com.evmeto.lib.hawkeye.probe.speed;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.Response;

public class AnalysisInterceptor implements Interceptor {

    public AnalysisListener analysisListener;

    public AnalysisInterceptor(AnalysisListener analysisListener) {
        this.analysisListener = analysisListener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Call call = chain.call();
        Response response = chain.proceed(chain.request());
        SpeedAnalysis.onCallEnd(call,response, analysisListener);
        return response;
    }

}
