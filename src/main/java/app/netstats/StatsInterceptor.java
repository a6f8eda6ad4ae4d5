/*
 * Hooks the HTTP call lifecycle to NetMonitor. callStart begins tracking, and callEnd and
 * callFailed close it, passing the stored context and callback.
 */
package app.netstats;

import android.content.Context;

import app.config.ApiConfig;

import app.http.Call;
import app.http.CallListener;
import app.http.HttpRequest;
import app.http.HttpResponse;

import java.io.IOException;

public class StatsInterceptor extends CallListener {

    public StatsCallback callback;

    public Context context;

    public StatsInterceptor(Context context) {
        this.context = context;
    }

    /**
     * The callback is read each time a call ends, so one set late still covers calls already in
     * flight.
     */
    public void setCallback(StatsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void callStart(Call call) {
        // Calls to these addresses are matched by substring and never begun. NetMonitor therefore
        // finds no entry for them at the end and reports nothing.
        String url = call.request().url().toString();
        // 以下地址的请求不做统计
        if (!url.contains(ApiConfig.DOT_COUNTER_URL) && !url.contains(ApiConfig.VOD_STREAM_URL) && !url.contains(ApiConfig.MAPM_COLLECT_URL) && !url.contains(ApiConfig.APM_PERFORM_URL) && !url.contains(ApiConfig.APM_CONFIG_URL)
                && !url.contains("https://uact.example")
                ) {
            NetMonitor.begin(call);
        }
    }

    @Override
    public void callEnd(Call call, HttpRequest request, HttpResponse response) {
        NetMonitor.finish(call, request, response, context, callback);
    }

    @Override
    public void callFailed(Call call, IOException e) {
        NetMonitor.fail(call, e, context, callback);
    }
}
