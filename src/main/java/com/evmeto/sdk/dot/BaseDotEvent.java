package com.evmeto.sdk.dot;

import com.evmeto.sdk.dot.net.DotHttpUtils;
import com.evmeto.sdk.dot.net.HttpCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Batching uploader. Dots queue in getDots(), at most one batch of up to getBatchSize() is in
 * flight at a time, and a failed batch goes back to the queue.
 */
public abstract class BaseDotEvent {

    public static final int TYPE_COMMON = 0;
    public static final int TYPE_PIVOTAL = 1;
    public static final int TYPE_EDGE = 2;
    public static final int TYPE_LOCAL_EDGE = 3;
    /**
     * Set when a batch starts. Cleared when a callback finds nothing more to send, or when the
     * request fails.
     */
    protected boolean uploading;
    /**
     * Set by addDotAndUpload or setForceUpload. A success callback clears it only once the queue
     * is empty.
     */
    protected boolean forceUpload;

    /**
     * 添加数据，会忽略批量发送条件并触发上传。
     *
     * @param dot 上报的数据对象
     */
    public void addDotAndUpload(Dot dot) {
        forceUpload = true;
        addDot(dot);
    }

    /**
     * 添加数据，添加完自动判断是否超过批量发送数量，并触发发送动作
     * 在上传中不会触发上传。
     *
     * @param dot 上报的数据对象
     */
    public void addDot(Dot dot) {
        getDots().add(dot);
        if (!uploading) {
            // uploading is set before upload(), so dots added during the request only join the
            // queue.
            if (forceUpload || getDots().size() >= getBatchSize()) {
                uploading = true;
                upload();
            }
        }
    }

    /**
     * 将内存中保留的dots列表按照batchSize开始发送
     */
    public void upload() {
        // Does not check uploading. Callers must know no batch is in flight; flushIfIdle adds that
        // check.
        uploadPending(false);
    }

    /**
     * 如果当前没有正在上传的任务，则发送本地积攒的数据
     * 如果正在上传中，则不操作
     */
    public void flushIfIdle() {
        if (uploading) {
            return;
        }
        uploadPending(false);
    }

    /**
     * 将内存中保留的dots列表按照batchSize开始发送
     *
     * @param reportEventOnEmpty 全部上传完成后是否上报事件
     */
    public void uploadPending(boolean reportEventOnEmpty) {
        if (getDots().isEmpty()) {
            uploading = false;
            return;
        }
        List<Dot> subDots = new ArrayList<>();
        // Takes the oldest dots first. For example, 25 queued with a batch size of 10 sends dots
        // 0–9 and leaves 15.
        for (int i = 0; i < getDots().size() && subDots.size() < getBatchSize(); i++) {
            List<Dot> pendingDots = getDots();
            // The size is read again on each pass, so the copy stops early if the list shrinks
            // meanwhile.
            if (pendingDots == null || pendingDots.size() <= i) {
                uploading = false;
                return;
            }
            subDots.add(pendingDots.get(i));
        }

        if (subDots.size() == 0) {
            uploading = false;
            return;
        }

        uploading = true;
        try {
            // A removal failure is ignored and the batch is still sent.
            getDots().removeAll(subDots);
        } catch (Exception e) {

        }

        try {
            uploadBatch(subDots, reportEventOnEmpty);
        } catch (RuntimeException e) {
            getDots().addAll(0, subDots);
            uploading = false;
            throw e;
        }

    }

    /**
     * 上传一批数据。
     *
     * @param dots 当前需要上传的数据对象集合
     * @param reportEventOnEmpty 全部上传完成后是否上报事件
     */
    public void uploadBatch(final List<Dot> dots, final boolean reportEventOnEmpty) {
        String tag = "";
        // Each dot type logs under its own tag. TYPE_EDGE and any unlisted type fall to the edge
        // tag.
        if (getDotType() == TYPE_COMMON) {
            tag = "dy_dot_upload";
        } else if (getDotType() == TYPE_PIVOTAL) {
            tag = "dy_pivotal_dot_upload";
        } else if (getDotType() == TYPE_LOCAL_EDGE) {
            tag = "dy_local_edge_dot_upload";
        } else {
            tag = "dy_edge_dot_upload";
        }
        final String finalTag = tag;
        HttpCallback httpCallback = new HttpCallback() {

            @Override
            public void onSuccess() {
                // Per-dot success details are logged only when an upload URL is set.
                if (getUploadUrl() != null) {
                    getDotInterface().logMessage(finalTag, "upload success start");
                    for (int i = 0; i < dots.size(); i++) {
                        Dot dot = dots.get(i);
                        getDotInterface().logMessage(finalTag, "dot [tag] = " + dot.getAc() + " [ext] = " + dot.getE() + " [ct_code] = " + dot.getCt() + " [pro_code] = " + dot.getPro());
                    }
                    getDotInterface().logMessage(finalTag, "upload success end");
                }
                // After a success, an empty queue ends forcing and may report an event. A short
                // queue waits unless forcing is on. Otherwise the next batch goes out with
                // uploading still true.
                if (getDots().isEmpty()) {
                    forceUpload = false;
                    uploading = false;
                    if (reportEventOnEmpty) {
                        getDotInterface().reportEvent(new HashMap<Integer, Object>());
                    }
                } else if (getDots().size() < getBatchSize() && !forceUpload) {
                    uploading = false;
                } else {
                    // Chained batches carry reportEventOnEmpty on, so the event is reported
                    // when the queue finally empties.
                    BaseDotEvent.this.uploadPending(reportEventOnEmpty);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // Failed dots are appended after any dots added during the request, so queue order
                // changes.
                getDots().addAll(dots);
                getDotInterface().logMessage(finalTag, "upload onFailure");
                uploading = false;
            }
        };

        String multi = buildUploadBody(dots);

        Map<String, String> params = new HashMap<>();
        params.put("multi", multi);
        params.put("v", "2.0");

        Map<String, String> headers = new HashMap<>();
        headers.put("User-Device", getDeviceInfo());
        DotHttpUtils.postFormWithHeaders(getUploadUrl(), params, headers, httpCallback);

    }

    /**
     * 强制设置是否立即上传数据
     *
     * @param enable true 则不等触发批次数量要求，立即上传
     */
    public void setForceUpload(boolean enable) {
        // Enabling it while idle flushes at once, even below batch size. Disabling it only affects
        // later checks.
        this.forceUpload = enable;
        if (forceUpload && !uploading) {
            this.upload();
        }
    }

    public abstract String getUploadUrl();

    public abstract int getDotType();

    public abstract int getBatchSize();

    public abstract DotInterface getDotInterface();

    public abstract String getDeviceInfo();

    public abstract List<Dot> getDots();

    public abstract String buildUploadBody(List<Dot> dots);
}
