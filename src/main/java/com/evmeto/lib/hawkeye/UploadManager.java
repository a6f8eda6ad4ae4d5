/*
 * Base for per-type uploaders that post buffered data as a form request and can poll on a
 * schedule. Subclasses supply the period, start delay, type and upload gate. start schedules a
 * repeating task that asks Hawkeye to upload this type, and upload sends one POST and clears that
 * type's buffered list.
 */
package com.evmeto.lib.hawkeye;

import android.text.TextUtils;

import app.context.AppConfig;

import com.evmeto.lib.hawkeye.log.HawkeyeLog;
import com.evmeto.lib.hawkeye.okhttp.OkHttpClientManager;
import com.evmeto.lib.hawkeye.utils.HawkeyeUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.Util;

import app.workmanager.NamedTask;
import app.workmanager.Cancelable;
import app.workmanager.WorkManagerProvider;

public abstract class UploadManager {

    /**
     * Handle of the repeating task from start, used by cancel and restart; it stays null until
     * start schedules something.
     */
    public Cancelable timerFuture;

    //轮询间隔
    public abstract long period();

    public abstract boolean canUpload();

    public abstract long delayTime();

    public abstract int type();

    public void cancel() {//取消定时器
        if (timerFuture != null) {
            timerFuture.cancel();
        }
    }

    public void restart() {
        try {
            timerFuture.cancel();
            start();
        } catch (Exception e) {

        }
    }

    /**
     * 定时上报数据
     */
    public void start() {
        try {
            // A period of 0 means nothing is scheduled, and timerFuture keeps its previous value.
            if (period() == 0) {//间隔为0不上报
                return;
            }
            timerFuture = WorkManagerProvider.withContext(AppConfig.application).postRepeating(new NamedTask("UploadManager") {
                @Override
                public void doWork() {
                    Hawkeye.getInstance().upload(UploadManager.this.type());
                }
            }, delayTime(), period());
        } catch (Exception e) {
            HawkeyeLog.d("Hawkeye", "start failed: " + e.getMessage());
        }

    }

    /**
     * 直接上传的数据接口
     */
    public synchronized void upload(final String multi, final String com, final boolean isTimeUpload) {
        // Fetched before the try so the finally clears it on every path: empty multi, upload not
        // allowed, an exception, or after the request is queued. Those items are discarded whether
        // or not anything was sent.
        final List bufferedItems = Hawkeye.getInstance().get(type()).getList();
        try {
            if (TextUtils.isEmpty(multi)) {
                HawkeyeLog.d("Hawkeye", "multi type " + type() + " is empty");
                return;
            }
            // A timed upload bypasses canUpload; any other call needs canUpload to return true.
            if (isTimeUpload || canUpload()) {
                Request.Builder builder = new Request.Builder();

                FormBody.Builder formBuilder = new FormBody.Builder();
                formBuilder.add("com", com);
                formBuilder.add("multi", multi);
                formBuilder.add("v", "2.0");

                Request request = builder
                        .url(url())
                        .post(formBuilder.build())
                        .build();
                // enqueue returns at once and the callbacks only log; the response is closed to
                // release its connection.
                OkHttpClientManager.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        HawkeyeLog.d("Hawkeye", "onFailure: " + type() + "======" + e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        HawkeyeLog.d("Hawkeye", "onResponse: " + type() + "======" + response);
                        Util.closeQuietly(response);
                    }
                });
            } else {
                HawkeyeLog.d("Hawkeye", "not upload and type dbg is " + type() + "====" + AnalysisRuleManager.isWhiteDid());
                return;
            }
        } catch (Exception e) {
            HawkeyeLog.d("Hawkeye", "Exception e " + e.getMessage());
        } finally {
            bufferedItems.clear();
        }
    }

    public String url() {
        return HawkeyeUtils.getCommonUploadUrl();
    }

}
