package com.evmeto.sdk.dot;

import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.evmeto.lib.base.DYEnvConfig;
import com.evmeto.lib.elsatix.log.StepLog;
import com.evmeto.lib.utils.DYAppUtils;
import com.evmeto.lib.utils.DYBackgroundLooper;
import com.evmeto.sdk.dot.net.DotHttpUtils;
import com.evmeto.sdk.dot.net.HttpCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Queues performance dots on the shared background looper. Because batchSize is 1, each upload
 * carries a single dot.
 */
public class ApmPointManager {

    private static ApmPointManager instance;

    private DotInterface dotInterface;

    private boolean forceUpload;
    private boolean uploading;

    /**
     * With a value of 1, every added dot meets the batch condition and starts an upload unless one
     * is already running.
     */
    private final int batchSize = 1;

    private List<Dot> pendingDots;

    private Handler handler;

    private static final String PERFORMANCE_TAG = "player_performance_dot";


    private ApmPointManager() {
        pendingDots = new ArrayList<>();
        handler = new Handler(DYBackgroundLooper.getInstance().getLooper());
    }

    public static synchronized ApmPointManager getInstance() {
        if (instance == null) {
            instance = new ApmPointManager();
        }
        return instance;
    }

    public void setDotInterface(DotInterface dotInterface) {
        this.dotInterface = dotInterface;
    }

    /**
     * Queue changes from addDot happen on the background handler. setForceUploadEnable runs on the
     * caller's thread instead.
     */
    public void addDot(final Dot dot) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                handleDot(dot);
            }
        });
    }

    private void handleDot(Dot dot) {
        if (dot == null) {
            return;
        }
        // If the dot's extra value cannot be parsed, it keeps its original content without "avn".
        // Only debug builds print the error.
        try {
            JSONObject jsonObject = JSONObject.parseObject(dot.getE());
            jsonObject.put("avn", String.valueOf(DYAppUtils.getVersionCode()));
            dot.setE(jsonObject.toJSONString());
        } catch (Exception e) {
            if (DYEnvConfig.debug) {
                e.printStackTrace();
            }
        }
        // dotInterface must be set before the first dot arrives, or this call throws on the
        // background thread.
        dot.setI(dotInterface.getUserId()).
                setD(dotInterface.getDeviceId()).
                setAv(dotInterface.getAppVersion()).
                setPc("").setPt("0").setOct("0")
                .setNet(dotInterface.getNetworkType())
                .setUp(PointManager.getInstance().getUp()).setDur("");

        pendingDots.add(dot);
        //使用StepLog记录
        StepLog.log(PERFORMANCE_TAG, JSONObject.toJSONString(dot));
        // Dots added while a request is in flight stay queued; the success callback drains them.
        if (!uploading && (forceUpload || pendingDots.size() >= batchSize)) {
            flushBatch();
        }
    }

    private void flushBatch() {
        if (pendingDots.isEmpty()) {
            return;
        }

        List<Dot> uploadDots = new ArrayList<>();
        for (int i = 0; i < pendingDots.size() && uploadDots.size() < batchSize; i++) {
            uploadDots.add(pendingDots.get(i));
        }

        if (uploadDots.size() == 0) {
            return;
        }

        try {
            pendingDots.removeAll(uploadDots);
        } catch (Exception e) {
            // 移除失败时忽略
        }

        upload(uploadDots);
    }

    public void upload(final List<Dot> dots) {
        // uploading stays true until a callback clears it. On error the batch is not re-queued.
        uploading = true;
        HttpCallback httpCallback = new HttpCallback() {

            @Override
            public void onSuccess() {
                // Sends one batch per successful response until the queue is empty, or until it
                // holds fewer than batchSize dots while forcing is off.
                if (pendingDots.isEmpty()) {
                    forceUpload = false;
                    uploading = false;
                } else if (pendingDots.size() < batchSize && !forceUpload) {
                    uploading = false;
                } else {
                    flushBatch();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                uploading = false;
            }
        };

        String multi = dotInterface.encodeDots(dots);

        Map<String, String> params = new HashMap<>();
        params.put("multi", multi);
        params.put("v", "2.0");

        Map<String, String> headers = new HashMap<>();
        headers.put("User-Device", dotInterface.getDeviceInfo());
        DotHttpUtils.postFormWithHeaders(dotInterface.getApmUploadUrl(), params, headers, httpCallback);
    }

    /**
     * Logs through dotInterface first, so it must already be set.
     */
    public void setForceUploadEnable(boolean enable) {
        dotInterface.logMessage("dy_amp_dot", "setForceUploadEnable enable:" + enable);
        this.forceUpload = enable;
        if (forceUpload && !uploading) {
            flushBatch();
        }
    }
}
