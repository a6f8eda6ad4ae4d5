/*
 * Answers a getInfo call with one device or app value chosen by the "key" field of the params.
 * Parsing happens first, then a key lookup fills either a result string or an error message, and
 * one callback or one error goes back to the page through the bridge.
 */
package app.core;

import android.os.Build;

import java.util.ArrayList;

import app.protocol.AppEnv;

import org.json.JSONObject;

final class DeviceInfoTask implements Runnable {
    private final WebJsBridge host;
    private final String params;
    private final String action;
    private final String name;
    private final String sessionId;
    private final int callbackId;

    DeviceInfoTask(WebJsBridge host, String params, String action, String name, String sessionId, int callbackId) {
        this.host = host;
        this.params = params;
        this.action = action;
        this.name = name;
        this.sessionId = sessionId;
        this.callbackId = callbackId;
    }

    @Override
    public void run() {
        String key = null;
        // Parse failures are swallowed: if "key" is missing, key stays null and is reported below;
        // if only "simplot" fails to parse as an integer, key has already been assigned and is
        // kept.
        if (!ArgUtils.isEmpty(params)) {
            try {
                JSONObject jsonParams = new JSONObject(params);
                key = jsonParams.getString("key");
                Integer.valueOf(jsonParams.optString("simplot")).intValue();
            } catch (Exception e) {
            }
        }
        // data
        String ret = null;
        // 99 stays as the type for unsupported keys; each recognised key sets its own code.
        int type = 99;
        // error
        String errMsg = null;

        if (ArgUtils.isEmpty(key)) {
            Logger.log("js_test", "invoke " + action + ", argument key must be set");
            WebJsBridge.sendErrorOf(host, sessionId, callbackId, "invoke " + action + ", argument key must be set");
            return;
        }

        // Each branch catches its own exception, so a failing source turns into an error reply
        // instead of escaping the task.
        if (key.equals("guid")) {
            type = 1;

            try {
                CoreService m = ServiceLocator.getService(CoreService.class);
                ret = m.getGuid();
            } catch (Exception e) {
                errMsg = e.getMessage();
            }
        } else if (key.equals("android_os_build_model")) {
            type = 4;
            try {
                ret = DeviceInfo.getModel();
            } catch (Exception e) {
                errMsg = e.getMessage();
            }
        } else if (key.equals("android_os_build_version_release")) {
            type = 5;

            try {
                ret = Build.VERSION.RELEASE;
            } catch (Exception e) {
                errMsg = e.getMessage();
            }
        } else if (key.equals("lc")) {
            type = 3;
            try {
                ret = TextUtil.nullToEmpty(AppEnv.getProperty("lc"));
            } catch (Exception e) {
                errMsg = e.getMessage();
            }
        } else {
            errMsg = "unsupported key: " + key;
        }

        // An error message wins over any value; a null value is sent as an empty string, so a null
        // model string reaches the page as "".
        if (errMsg != null) {
            WebJsBridge.sendErrorOf(host, sessionId, callbackId, errMsg);
        } else {
            WebJsBridge.sendCallbackOf(host, sessionId, callbackId, ret == null ? "" : ret);
        }

        new ArrayList<Integer>().add(type);
    }
}
