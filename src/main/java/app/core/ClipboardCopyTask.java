/*
 * Copies the info_value field of the call's JSON params to the system clipboard, shows a short
 * toast and answers the page with 1. postCopyToClipboard rejects empty params first and then posts
 * this task to the work thread.
 */
package app.core;

import android.content.Context;
import android.text.ClipboardManager;

import org.json.JSONObject;

final class ClipboardCopyTask implements Runnable {
    private final WebJsBridge host;
    private final String params;
    private final String action;
    private final String sessionId;
    private final int callbackId;

    ClipboardCopyTask(WebJsBridge host, String params, String action, String sessionId, int callbackId) {
        this.host = host;
        this.params = params;
        this.action = action;
        this.sessionId = sessionId;
        this.callbackId = callbackId;
    }

    @Override
    public void run() {
        try {
            JSONObject obj = new JSONObject(params);
            String info_value = obj.optString("info_value");
            if (info_value == null) {
                info_value = "";
            }

            // The CLIPBOARD_SERVICE object is cast to the older android.text.ClipboardManager,
            // whose setText the newer clipboard class inherits.
            ClipboardManager cm = (ClipboardManager) WebJsBridge.getContext(host).getSystemService(
                    Context.CLIPBOARD_SERVICE);
            // With no clipboard service the copy and the toast are skipped, but the success
            // callback below is still sent.
            if (cm != null) {
                cm.setText(info_value);
                WebJsBridge.showToast(host, "已拷贝");
            }
            WebJsBridge.sendCallbackOf(host, sessionId, callbackId, 1);
            new StringBuilder().append(String.valueOf(WebJsBridge.getApiIds(host).get("copy2Clipboard"))).append("_").append(info_value);
            PackageUtils.report();
        } catch (Exception e) {
            // Malformed params JSON lands here and becomes an error callback naming the action.
            WebJsBridge.sendErrorOf(host, sessionId, callbackId, "invoke " + action + "exception: " + e.getMessage());
        }
    }
}
