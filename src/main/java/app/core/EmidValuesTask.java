/*
 * Joins the "values" array of the params into one comma-separated string and stores it as the path
 * of an emid item via ItemStore, then answers 0. postStringEmid posts it to the work thread.
 */
package app.core;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

final class EmidValuesTask implements Runnable {
    private final WebJsBridge host;
    private final String params;
    private final String action;
    private final String sessionId;
    private final int callbackId;

    EmidValuesTask(WebJsBridge host, String params, String action, String sessionId, int callbackId) {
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

            // getInt and getJSONArray throw when emid or values is missing, which ends in the
            // error callback below.
            int emid = obj.getInt("emid");
            JSONArray arr = obj.getJSONArray("values");

            String path = null;
            int len = arr.length();
            // Values are joined in order with no escaping; ["a","b","c"] gives "a,b,c", and a
            // comma inside a value cannot be told apart from a separator.
            for (int i = 0; i < len; i++) {
                if (path == null)
                    path = arr.getString(i);
                else
                    path = path + "," + arr.getString(i);
            }

            // An empty array leaves path null, and a non-positive emid also ends the task, in both
            // cases with no reply.
            if (emid <= 0 || TextUtils.isEmpty(path)) {
                return;
            }

            ItemStore store = ServiceLocator.getService(ItemStore.class);
            store.setPath(emid, path);
            WebJsBridge.sendCallbackOf(host, sessionId, callbackId, 0);
        } catch (Throwable th) {
            WebJsBridge.sendErrorOf(host, sessionId, callbackId, "invoke " + action + "exception: " + th.getMessage());
            return;
        }
    }
}
