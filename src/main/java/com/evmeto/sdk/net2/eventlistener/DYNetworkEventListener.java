/*
 * Hooks call lifecycle events to drive the measurement pipeline: callStart opens a record, and
 * callEnd or callFailed close it and hand the result to the listener. The record is kept in the
 * static map inside DYNetworkInfoAnalysis, keyed by the Call object.
 */
package com.evmeto.sdk.net2.eventlistener;

import android.content.Context;

import com.evmeto.sdk.net.DYHostAPI;
import com.evmeto.sdk.net2.dyhttp.Call;
import com.evmeto.sdk.net2.dyhttp.EventListener;
import com.evmeto.sdk.net2.dyhttp.Request;
import com.evmeto.sdk.net2.dyhttp.Response;

import java.io.IOException;

public class DYNetworkEventListener extends EventListener {
    private Context context;
    private DYNetAnalysisListener analysisListener;

    public DYNetworkEventListener(Context context) {
        this.context = context;
    }

    /**
     * May be left null; records are still built and closed, but nobody is notified.
     */
    public void setAnalysisListener(DYNetAnalysisListener analysisListener) {
        this.analysisListener = analysisListener;
    }

    @Override
    public void callStart(Call call) {
        // The full URL string is matched by substring, so a reporting host anywhere in the URL,
        // including the query, suppresses analysis.
        String url = call.request().url().toString();
        // Requests to reporting hosts are not analysed
        if (url.contains(DYHostAPI.DOT_HOST) || url.contains(DYHostAPI.LOG_HOST)) {
            return;
        }
        if (url.contains(DYHostAPI.APM_HOST) || url.contains(DYHostAPI.STATISTICS_HOST)) {
            return;
        }
        if (url.contains(DYHostAPI.CRASH_REPORT_HOST) || url.contains("https://report.example")) {
            return;
        }
        // Skipped calls have no pending record, so the later callEnd or callFailed finds nothing
        // and returns early.
        DYNetworkInfoAnalysis.startAnalysis(call);
    }

    @Override
    public void callEnd(Call call, Request request, Response response) {
        // Runs for every call, including skipped ones; the analysis side ignores calls it never
        // started.
        DYNetworkInfoAnalysis.finishAnalysis(call, request, response, context, analysisListener);
    }

    @Override
    public void callFailed(Call call, IOException exception) {
        DYNetworkInfoAnalysis.failAnalysis(call, exception, context, analysisListener);
    }
}
