/*
 * Looks up the current network type code on the work thread and sends it as {"networkType": code}
 * through postCallbackResult, which adds the session fields on the main thread.
 */
package app.core;

import app.protocol.AppEnv;

import org.json.JSONException;
import org.json.JSONObject;

final class NetworkTypeTask implements Runnable {
    private final WebJsBridge host;
    private final String action;
    private final String sessionId;
    private final int callbackId;

    NetworkTypeTask(WebJsBridge host, String action, String sessionId, int callbackId) {
        this.host = host;
        this.action = action;
        this.sessionId = sessionId;
        this.callbackId = callbackId;
    }

    @Override
    public void run() {
        int ret = NetworkUtils.getNetworkType(AppEnv.getContext(), DeviceInfo.getSdkVersion());
        try {
            JSONObject result = new JSONObject();
            result.put("networkType", ret);
            WebJsBridge.postCallbackResult(host, sessionId, callbackId, result);
        } catch (JSONException e) {
            // Only a put failure reaches here; the lookup itself sits outside the try.
            WebJsBridge.sendErrorOf(host, sessionId, callbackId, e.getMessage());
        }
    }
}
