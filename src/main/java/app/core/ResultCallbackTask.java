/*
 * Sends a JSON object to the page as a successful onCallback message on the main thread for
 * postCallbackResult. Unlike sendJsonResult, the caller's fields stay at the top level beside
 * sessionId, callbackId and err_msg instead of being nested under "ret".
 */
package app.core;

import org.json.JSONException;
import org.json.JSONObject;

final class ResultCallbackTask implements Runnable {

    private final JSONObject json;
    private final String sessionId;
    private final int callbackId;
    private final WebJsBridge.DoneListener listener;
    private final WebJsBridge host;

    ResultCallbackTask(WebJsBridge host, JSONObject result, String sessionId, int callbackId) {
        this.host = host;
        json = result;
        this.sessionId = sessionId;
        this.callbackId = callbackId;
        // The only constructor leaves listener null, so the onDone step at the end is skipped.
        listener = null;
    }

    @Override
    public void run() {
        try {
            // These puts change the caller's own object, so the same instance should not be reused
            // for another call.
            json.put("sessionId", "" + sessionId);
            json.put("callbackId", "" + callbackId);
            json.put("err_msg", "ok");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String content = String.format(
                "javascript:handleMessageFromTcs('onCallback', '%s')", json.toString().replace("'", "\\'"));
        if (content != null) {
            WebJsBridge.getHost(host).onMessage(content);
        }

        try {
            String var = "callbackId = " + callbackId + " content = " + content;
            Logger.log("js_test", "[doCallback Object]".concat(String.valueOf(ByteEncoder.encode(XorCodec.urlEncodeXor(var).getBytes()))));
        } catch (Throwable th) {
            th.printStackTrace();
        }
        if (listener != null)
            listener.onDone();
    }
}
