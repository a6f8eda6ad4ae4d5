/*
 * Collects dots in memory and uploads them as JSON form posts in batches of up to 30, with one
 * upload in flight at a time. The upload callback clears the in-flight flag, and after a success
 * it sends the next batch if 30 or more dots have queued meanwhile. The pending list can also be
 * written to and read back from shared preferences, so unsent dots carry over between app
 * sessions.
 */
package com.evmeto.sdk.dot2;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evmeto.lib.utils.DYListUtils;
import com.evmeto.sdk.dot.DotInterface;
import com.evmeto.sdk.dot.net.DotHttpUtils;
import com.evmeto.sdk.dot.net.HttpCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.douyu.misc.helper.SpHelper;

class DotFlow implements Dot.EventId, Dot.Type {
    private static final int MAX_CACHE_SIZE = 100;
    private static final String CACHE_KEY = "new_dot_cache";
    //打点列表
    private List<Dot> pending;
    //持有引用
    private DotInterface dotInterface;
    //前一个记录的打点
    private Dot lastDot;
    //批次大小
    private final int batchSize = 30;
    //超时
    private final int timeoutMs = 10 * 1000;
    //是否在上传了？
    private boolean uploading = false;

    DotFlow(@NonNull DotInterface di) {
        this.dotInterface = di;
        pending = new ArrayList<>();
    }

    public void addDot(Dot dot) {
        if (!shouldSample()) {
            return;
        }
        //设置了此标志位时，带上前一个记录打点的ac
        if ((dot.t & 4) == 4) {
            dot.pac = lastDot == null ? null : lastDot.ac;
        }
        //事件类型为1或2时，记录为前一个打点
        if (dot.e == 1 || dot.e == 2) {
            lastDot = dot;
        }
        pending.add(dot);
        // With batchSize 30, the 30th pending dot starts a flush; dots added during an upload wait
        // for a later flush.
        if (pending.size() >= batchSize) {
            flushBatch();
        }
    }

    private boolean shouldSample() {
        return Math.random() < 1.0f;
    }

    private void flushBatch() {
        if (uploading) {
            return;
        }
        if (pending.isEmpty()) {
            return;
        }
        // Takes at most batchSize dots from the front, so with 35 pending the first 30 are sent
        // and 5 stay pending.
        List<Dot> sended = new ArrayList<>();
        for (int i = 0; i < pending.size() && sended.size() < batchSize; i++) {
            sended.add(pending.get(i));
        }
        if (sended.size() == 0) {
            return;
        }
        try {
            pending.removeAll(sended);
        } catch (Exception e) {
        }
        upload(sended);
    }

    void upload(List<Dot> dots) {
        uploading = true;
        Map<String, String> params = new HashMap<>();
        final String json = JSON.toJSONString(dots);
        params.put("m", json);
        params.put("v", "1.5");
        HttpCallback callback = new HttpCallback() {

            @Override
            public void onSuccess() {
                dotInterface.logMessage(DYPointManager.logTag, "upload success: " + json);
                uploading = false;
                if (pending.size() >= batchSize) {
                    flushBatch();
                }
            }

            @Override
            public void onError(int code, String message) {
                dotInterface.logMessage(DYPointManager.logTag, "upload onFailure: " + code + ", msg:" + message);
                uploading = false;
            }
        };
        // The target URL comes from getSessionId, and no extra headers are sent.
        DotHttpUtils.postFormWithHeaders(dotInterface.getSessionId(), params, new HashMap<String, String>(), callback);
        dotInterface.logMessage(DYPointManager.logTag, "start upload: " + json);
    }

    public void persistCache() {
        // Nothing is written when more than 100 dots are pending, so the previously saved cache
        // stays as it was.
        if (pending == null || pending.size() > MAX_CACHE_SIZE) {
            return;
        }
        try {
            String data = JSON.toJSONString(pending);
            SpHelper spHelper = new SpHelper();
            spHelper.putString(CACHE_KEY, data);
        } catch (Throwable e) {
        }
    }

    public void restoreCache() {
        List<Dot> dots = readCache();
        if (DYListUtils.isNotEmpty(dots)) {
            if (pending == null) {
                return;
            }
            // Cached dots replace, rather than join, whatever is pending at this moment.
            pending.clear();
            pending.addAll(dots);
            if (pending.size() >= batchSize) {
                flushBatch();
            }
        }
    }

    private List<Dot> readCache() {
        SpHelper spHelper = new SpHelper();
        String data = spHelper.getString(CACHE_KEY);
        // A missing cache and unparsable data both give null, and restoreCache then leaves pending
        // unchanged.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            List<Dot> dots = JSON.parseArray(data, Dot.class);
            return dots;
        } catch (Exception e) {
            return null;
        }
    }
}
