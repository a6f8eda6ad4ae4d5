/*
 * Launches either the fixed package behind WebJsBridge.launchQQSecure (action gotoQQSecure) or the
 * package named in the params, then answers through sendIntResult so the hosting activity can
 * optionally close afterwards. postLaunchApp posts it to the work thread.
 */
package app.core;

import android.content.Intent;
import android.text.TextUtils;

import app.protocol.AppEnv;

import org.json.JSONException;
import org.json.JSONObject;

final class LaunchAppTask implements Runnable {
    private final WebJsBridge host;
    private final String action;
    private final String params;
    private final String sessionId;
    private final int callbackId;

    LaunchAppTask(WebJsBridge host, String action, String params, String sessionId, int callbackId) {
        this.host = host;
        this.action = action;
        this.params = params;
        this.sessionId = sessionId;
        this.callbackId = callbackId;
    }

    @Override
    public void run() {
        boolean appSecure = "gotoQQSecure".equals(action);
        String.valueOf(WebJsBridge.getApiIds(host).get(action));
        PackageUtils.report();
        if (params == null) {
            WebJsBridge.sendErrorOf(host, sessionId, callbackId, "check_arg:params is null");
            return;
        }
        String arg1 = "";
        String arg2 = "";
        int int1;
        int int2;
        boolean finishSelf;
        int viewId;
        String pkg;
        try {
            JSONObject obj = new JSONObject(params);
            // viewId is the one required field: a missing or non-integer value throws to the outer
            // catch and ends the call with a parse error, while every other field falls back to
            // "", 0 or false.
            viewId = obj.getInt("viewId");
            try {
                arg1 = obj.getString("str1");
            } catch (JSONException jx3) {
            }
            try {
                arg2 = obj.getString("str2");
            } catch (JSONException jx3) {
            }
            try {
                int1 = obj.getInt("int1");
            } catch (JSONException jx3) {
                int1 = 0;
            }
            try {
                int2 = obj.getInt("int2");
            } catch (JSONException jx3) {
                int2 = 0;
            }
            try {
                pkg = obj.getString("pkg");
            } catch (JSONException jx2) {
                pkg = "";
            }
            try {
                finishSelf = obj.getBoolean("finishSelf");
            } catch (JSONException jx2) {
                finishSelf = false;
            }
        } catch (JSONException e) {
            WebJsBridge.sendErrorOf(host, sessionId, callbackId, "invoke " + action + ", parse arguments exception: " + e.getMessage());
            return;
        }
        int status = -1;
        // launchQQSecure returns 0 after starting, -1 when the fixed package has no launch intent,
        // and -2 for viewId -1.
        if (appSecure) {
            status = WebJsBridge.launchQQSecure(viewId, arg1, arg2, int1, int2);
            if (status != 0) {
                WebJsBridge.sendErrorOf(host, sessionId, callbackId, "not installed");
            }
        } else {
            // On the package route a missing pkg is reported with the same params-null message.
            if (TextUtils.isEmpty(pkg)) {
                WebJsBridge.sendErrorOf(host, sessionId, callbackId, "check_arg:params is null");
                return;
            }
            // Launch given package
            Intent intent = AppEnv.getContext().getPackageManager().getLaunchIntentForPackage(pkg);
            if (intent == null) {
                WebJsBridge.sendErrorOf(host, sessionId, callbackId, "not installed");
                return;
            }
            AppEnv.getContext().startActivity(intent);
            status = 0;
        }
        // The delay is 0 when viewId is -1 and 2000 ms otherwise; with finishSelf true,
        // FinishActivityCallback finishes the hosting activity that long after the reply is
        // delivered, so viewId 5 with finishSelf true closes it about two seconds later.
        WebJsBridge.sendIntResult(host,
                sessionId,
                callbackId,
                status,
                finishSelf,
                (viewId == -1) ? 0 : (2 * 1000)
        );
    }
}
