/*
 * Runnable that performs one order check off the calling thread. It fetches the result for its
 * request; when that result succeeds and has an order id, it marks it state 1, stores it
 * serialized and passes it to KingCardManager. It then hands the result to the callback, if there
 * is one, and reports results with code 0. If an exception occurs before the callback, it is
 * printed and the callback is not called.
 */
package app.core;

import android.text.TextUtils;

import app.protocol.AccountInfo;
import app.protocol.ConfigKeys;

public final class OrderCheckTask implements Runnable {
    public final OrderCallback callback;
    public final SimOrderManager.OrderRequest request;
    
    public OrderCheckTask(SimOrderManager.OrderRequest req, OrderCallback cb) {
        this.request = req;
        this.callback = cb;
    }
    
    @Override
    public final void run() {
        try {
            AccountInfo result = SimOrderManager.getOrderFor(request);
            // Only code 0 with success and a non-empty order id is cached; every other result
            // still reaches the callback.
            if (result.code == 0 && result.success) {
                if (!TextUtils.isEmpty(result.orderId)) {
                    result.state = 1;
                    OrderStore.getInstance();
                    OrderStore.setCacheUpdated(true);
                    OrderStore.getInstance();
                    String serialized = OrderStore.serializeOrder(result);
                    if (!TextUtils.isEmpty(serialized)) {
                        OrderStore.getPrefs().putString(ConfigKeys.OrderKeys.orderCache, serialized);
                    }
                    KingCardManager.getInstance().onCheckResult(result);
                }
            }
            if (callback != null) {
                callback.onResult(result);
            }
            if (result.code == 0 && result.code == 0) {
                // An attempts count of 10 or more sets the last report flag.
                DrawableBitmapResourceFactory.reportOrder(result.success, result.detail.source, result.orderId, null, 2, result.attempts >= 10);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
