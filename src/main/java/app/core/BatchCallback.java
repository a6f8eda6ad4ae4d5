/*
 * Runs a stored Runnable when a batch upload answers with sid 0. EventBatcher uses it to drop
 * events from its pending list only after a successful send.
 */
package app.core;

import app.protocol.ProtocolStruct;

/**
 * 批量上报的回调
 */
public final class BatchCallback implements ResponseCallback {
    /**
     * 批处理
     */
    public final EventBatcher batcher;
    /**
     * 回调
     */
    public final Runnable callback;
    /**
     * 构造函数
     */
    public BatchCallback(EventBatcher batcher, Runnable callback) {
        this.batcher = batcher;
        this.callback = callback;
    }
    /**
     * 上报结果
     */
    @Override
    public void onResult(int reqId, int sid, int state, ProtocolStruct response) {
        try {
            //结果为0时执行回调
            if (callback != null && sid == 0) {
                // Only sid 0 runs the callback. Any other sid leaves it unrun, so the batcher
                // keeps those events pending for a later flush.
                callback.run();
            }
        } catch (Throwable e) {
            // Errors thrown by the callback are printed and not passed back to the caller.
            e.printStackTrace();
        }
    }
}
