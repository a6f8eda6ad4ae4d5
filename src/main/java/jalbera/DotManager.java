/*
 * Queues performance dots on a background thread and posts them to the presenter's report URL, one
 * dot per request. postDot hands each dot to a Handler on the shared background looper. There
 * queueDot stamps version, device, network and user fields on the dot, logs it and adds it to the
 * lock-guarded pending list. flushBatch then takes the head dot and starts uploadDots, whose
 * success callback chains to the next dot. setPresenter must be called first, since without a
 * presenter dots are ignored and uploads never start.
 */
package jalbera;

import android.os.Handler;

import app.context.AppConfig;
import app.net.http2.HttpClientHolder;
import app.net.http2.JsonCallback;
import app.util.AppInfoUtils;
import app.util.BackgroundThread;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evmeto.lib.elsatix.log.StepLog;
import com.evmeto.sdk.dot.Dot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 打点管理类
 */
public class DotManager {

    /**
     * Lazy singleton, created under the class lock in getInstance.
     */
    public static DotManager instance;

    public Handler handler;

    public DotManager() {
        //内部使用后台线程来处理打点上传
        handler = new Handler(BackgroundThread.getInstance().getLooper());
    }


    public static synchronized DotManager getInstance() {
        if (null == instance) {
            instance = new DotManager();
        }
        return instance;
    }

    //提供用户的所有打点必须的数据
    public DotEnvironment presenter;

    public void setPresenter(DotEnvironment presenter) {
        this.presenter = presenter;
    }

    public boolean uploading;
    public boolean forceUpload;
    /**
     * With a batch size of 1, every queued dot triggers a flush when no upload is running;
     * forceUpload only matters for dots left behind while an upload was running.
     */
    public final int maxBatch = 1;

    public List<Dot> pending = new ArrayList<>();

    //用于性能打点的独立tag
    public static final String PERFORMANCE_TAG = "player_performance_dot";

    public final Object lock = new Object();

    /**
     * 在后台线程记录打点
     */
    public void postDot(final Dot dot) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                queueDot(dot);
            }
        });
    }

    /**
     * 记录数据并打印到日志
     *
     * @param dot 打点实例
     */
    private void queueDot(Dot dot) {
        if (null == dot || null == presenter) return;
        try {
            JSONObject jsonObject = JSON.parseObject(dot.getE());
            // Adds the app version code as "avn" inside the dot's ext JSON; if that fails, the dot
            // is still queued with its ext unchanged.
            jsonObject.put("avn", String.valueOf(AppInfoUtils.getVersionCode()));
            dot.setE(jsonObject.toJSONString());
        } catch (Exception e) {
            if (AppConfig.debug)
                e.printStackTrace();
        }
        // These setters overwrite whatever the caller put in these fields.
        dot.setI(presenter.getInstanceId())
                .setD(presenter.getDeviceId())
                .setAv(presenter.getAppVersion())
                .setPc("")
                .setPt("0")
                .setOct("0")
                .setNet(presenter.getNetType())
                .setUp(DotReporter.getInstance().getUniqueId())
                .setDur("");

        synchronized (lock) {
            pending.add(dot);
        }
        //记录
        StepLog.logMessage(PERFORMANCE_TAG, JSON.toJSONString(dot));

        if (!uploading && (forceUpload || pending.size() >= maxBatch)) {
            flushBatch();
        }
    }


    /**
     * 批量上传数据
     *
     * @param data 数据集合
     */
    public void uploadDots(final List<Dot> data) {
        if (null == presenter) return;
        // Set before the request so that dots queued meanwhile wait for the callback instead of
        // starting another upload.
        uploading = true;
        JsonCallback uploadBandwidthAction = new JsonCallback() {

            @Override
            public void onSuccess() {
                if (pending.isEmpty()) {
                    forceUpload = false;
                    uploading = false;
                } else if (pending.size() < maxBatch && !forceUpload) {
                    uploading = false;
                } else {
                    flushBatch();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // The batch is not re-added on error; clearing the flag lets the next queued dot
                // or a forced flush resume sending.
                uploading = false;
            }
        };
        Map<String, String> params = new HashMap<>();
        String serializeStr = presenter.serializeDots(data);
        params.put("multi", serializeStr);
        params.put("v", "2.0");

        Map<String, String> headers = new HashMap<>();
        headers.put("User-Device", presenter.getUserDevice());
        HttpClientHolder.postWithHeaders(presenter.getReportUrl(), params, headers, uploadBandwidthAction);
    }

    /** A "tag|page" dot from a room screen, which the tag-dot manager (evbevex.DotManager) reports. */
    public void postReport(String tag) {
        evbevex.DotManager.getInstance().postReport(tag);
    }

    public void postReportWithData(String tag, String e) {
        evbevex.DotManager.getInstance().postReportWithData(tag, e);
    }

    /**
     * 设置立即上传标记
     */
    public void setForceUploadEnable(boolean enable) {
        // The change is recorded through the presenter under "dy_amp_dot" before it takes effect;
        // turning it on while idle sends the queue head at once.
        if (presenter != null) {
            //存打点上传的输入
            presenter.saveKeyValue("dy_amp_dot", "setForceUploadEnable enable:" + enable);
        }

        forceUpload = enable;
        if (forceUpload && !uploading) {
            flushBatch();
        }
    }

    /**
     * 开始分批次上传
     */
    private void flushBatch() {
        // The pending list is read and trimmed under the lock, and uploadDots is called while the
        // lock is still held, so a concurrent queueDot waits until the request has been started.
        synchronized (lock) {
            if (pending.isEmpty()) return;

            List<Dot> currentDots = new ArrayList<>();
            for (int i = 0; i < pending.size() && currentDots.size() < maxBatch; i++) {
                currentDots.add(pending.get(i));
            }
            if (currentDots.size() == 0)
                return;
            try {
                // Any exception from removeAll is ignored, and the batch is still uploaded.
                pending.removeAll(currentDots);
            } catch (Exception ex) {
            }

            uploadDots(currentDots);
        }
    }
}
