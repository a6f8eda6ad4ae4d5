/*
 * Stores a progress code for an emid item through ItemStore and answers the page with 0;
 * postActionEmid runs it on the work thread.
 */
package app.core;

import org.json.JSONObject;

final class EmidActionTask implements Runnable {
    private final WebJsBridge host;
    private final String params;
    private final String action;
    private final String sessionId;
    private final int callbackId;

    EmidActionTask(WebJsBridge host, String params, String action, String sessionId, int callbackId) {
        this.host = host;
        this.params = params;
        this.action = action;
        this.sessionId = sessionId;
        this.callbackId = callbackId;
    }

    @Override
    public void run() {
        try {
            if (params == null) {
                WebJsBridge.sendErrorOf(host, sessionId, callbackId, "check_arg:params is null");
                return;
            }
            JSONObject obj = new JSONObject(params);
            
            // optInt yields 0 for a missing or non-numeric emid, and errCode defaults to 0 the
            // same way.
            int emid = obj.optInt("emid");
            int errCode = obj.optInt("errCode", 0);
            // A non-positive emid ends the task without sending any reply.
            if (emid <= 0) {
                return;
            }

            ItemStore store = ServiceLocator.getService(ItemStore.class);
            store.setProgress(emid, errCode);
            WebJsBridge.sendCallbackOf(host, sessionId, callbackId, 0);
        } catch (Throwable th) {
            // Anything thrown, including bad JSON or a failing store, becomes an error callback.
            WebJsBridge.sendErrorOf(host, sessionId, callbackId, "invoke " + action + "exception: " + th.getMessage());
        }
    }
}
