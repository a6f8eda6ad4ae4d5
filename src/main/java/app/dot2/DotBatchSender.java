/*
 * Queues analytics dots and posts them to an endpoint in batches of at most ten, with one request
 * in flight at a time. addDot, flush, flushForced and trySend all feed trySend, which cuts the
 * head of pendingDots and hands it to sendBatch. The request callback then either sends the next
 * batch or stops. The sending and forceFlush flags carry that state across callbacks; of these
 * methods only trySend is synchronized.
 */
package app.dot2;

import android.text.TextUtils;

import com.evmeto.dot.sdk.Dot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.net.http.HttpCallback;
import app.net.http.HttpUtil;
import app.stats2.StatsInfoProvider;

public abstract class DotBatchSender{
    /**
     * Batch cap and trigger size: a forced drain of 25 pending dots posts 10, then 10, then 5,
     * while unforced sends wait until 10 are queued.
     */
    public static final int MAX_BATCH_SIZE = 10;
    // 待发送的点
    public List<Dot> pendingDots = new ArrayList<>();
    public StatsInfoProvider provider;
    public String endpoint;
    /**
     * Set from sendBatch until its callback runs; while it is true, trySend and addDot start
     * nothing.
     */
    public boolean sending;
    /**
     * Written by each trySend that gets past its empty checks, even one that then returns because
     * a batch is in flight, so a later unforced call ends a forced drain after the current batch.
     */
    public boolean forceFlush;

    public DotBatchSender(StatsInfoProvider provider) {
        this.provider = provider;
    }

    /**
     * Whether a dot of this action goes through this sender; every action does unless a subclass
     * keeps a list.
     */
    public boolean isAllowed(String type) {
        return true;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    /**
     * Sends an empty payload when no provider is set.
     */
    private String buildPayload(List<Dot> dots) {
        // 生成上报信息
        return provider != null ? provider.serialize(dots) : "";
    }

    private String getDeviceInfo() {
        return provider != null ? provider.getAppKey() : "";
    }

    private void sendBatch(final List<Dot> dots) {
        sending = true;

        String payload = buildPayload(dots);
        // 上报数据
        Map<String, String> map = new HashMap<String, String>();
        map.put("multi", payload);
        map.put("v", "2.0");

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("User-Device", getDeviceInfo());

        HttpUtil.postWithHeaders(endpoint, map, headers, new HttpCallback() {
            @Override
            public void onSuccess() {
                // 上报完毕
                if (pendingDots.isEmpty()) {
                    forceFlush = false;
                    sending = false;
                }
                // 积攒达到上报批次，继续上报
                // 全量上报，继续上报直到没有待上报数据
                else if (pendingDots.size() >= MAX_BATCH_SIZE || forceFlush) {
                    // Cleared before calling trySend, because trySend returns early while sending
                    // is true.
                    sending = false;
                    trySend(forceFlush);
                }
                // 其他情况什么都不干等待下个trySend调用
                else {
                    sending = false;
                }
            }

            @Override
            public void onError(int code, String message) {
                // 上报错误
                sending = false;
                // 重新添加进待发队列
                pendingDots.addAll(dots);
            }
        });
    }

    /**
     * Always queues the dot, but sends at once only for a real-time dot once the queue holds at
     * least ten and nothing is in flight.
     */
    public void addDot(Dot dot, boolean realTime) {
        pendingDots.add(dot);
        if (realTime && !sending && pendingDots.size() >= MAX_BATCH_SIZE) {
            trySend(false);
        }
    }

    public void flush() {
        trySend(false);
    }

    public void flushForced() {
        trySend(true);
    }

    public synchronized void trySend(boolean forced) {
        if (TextUtils.isEmpty(endpoint) || pendingDots.isEmpty()) {
            return;
        }
        // 记录需要全量上报
        forceFlush = forced;
        // 等待上次上报结束
        if (sending) {
            return;
        }
        // 全量上报
        // 增量上报，等待达到上报批次
        if (forced || pendingDots.size() >= MAX_BATCH_SIZE) {
            List<Dot> batches = new ArrayList<>();
            try {
                batches.addAll(pendingDots.subList(0, Math.min(MAX_BATCH_SIZE, pendingDots.size())));
                // 移除待上报数据
                pendingDots.removeAll(batches);
                // 发送这批上报
                sendBatch(batches);
            } catch (Exception e) {
                // 忽略异常
                sending = false;
                // 重新添加进待发队列
                pendingDots.removeAll(batches);
                // Puts the batch back at the head so order is kept; a failed request in onError
                // instead appends its dots at the tail and waits for the next trySend.
                pendingDots.addAll(0, batches);
            }
        }
    }
}
