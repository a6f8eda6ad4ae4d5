/*
 * Starts another app for a launch3rdApp call, either through an intent action the page names or
 * through a package that must be installed and, when a signature is given, must match it. Optional
 * fields are read one by one with missing ones left null, the action route is tried first, and a
 * successful start is answered with 0 while each rejected case returns its own error message.
 * JsInvokeTask posts it to the work thread.
 */
package app.core;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

final class LaunchThirdAppTask implements Runnable {
    private final WebJsBridge host;
    private final String params;
    private final String action;
    private final String sessionId;
    private final int callbackId;

    LaunchThirdAppTask(WebJsBridge host, String params, String action, String sessionId, int callbackId) {
        this.host = host;
        this.params = params;
        this.action = action;
        this.sessionId = sessionId;
        this.callbackId = callbackId;
    }

    @Override
    public void run() {
        if (ArgUtils.isEmpty(params)) {
            WebJsBridge.sendErrorOf(host, sessionId, callbackId, "check_arg:params is null");
            return;
        }
        try {
            // The local params shadows the field; parsing this.params is the only step whose
            // JSONException reaches the parse-error catch at the end.
            JSONObject params = null;
            String pkgName = null;
            String signature = null;
            String activity = null;
            String launchParam = null;
            String actionName = null;
            String scheme = null;
            int tipType = 0;
            String tipMsg = null;
            params = new JSONObject(this.params);
            // Each optional field is read with getString and a caught JSONException, so a missing
            // key leaves it null.
            try {
                pkgName = params.getString("pkgName");
            } catch (JSONException jx2) {
                pkgName = null;
            }

            try {
                signature = params.getString("signature");
            } catch (JSONException jx2) {
                signature = null;
            }
            try {
                activity = params.getString("activity");
            } catch (JSONException jx2) {
                activity = null;
            }
            try {
                launchParam = params.getString("param");
            } catch (JSONException jx2) {
                launchParam = null;
            }
            try {
                actionName = params.getString("action");
            } catch (JSONException jx2) {
                actionName = null;
            }
            try {
                scheme = params.getString("url");
            } catch (JSONException jx2) {
            }
            // optInt gives 0 and optString gives "" when tipType or tipMsg is missing, so no toast
            // shows by default.
            tipType = params.optInt("tipType");
            params.optInt("tipTime");
            tipMsg = params.optString("tipMsg");
            Intent intent = null;
            String logString = null;
            // When an action is given it takes priority: pkgName, signature and activity are
            // ignored and no installed-package check is made, and url becomes the intent's data
            // Uri when present.
            if (actionName != null) {
                logString = "1300" + "_action:" + actionName;
                if (!ArgUtils.isEmpty(scheme)) {
                    intent = new Intent(actionName, Uri.parse(scheme));
                } else {
                    intent = new Intent(actionName);
                }
                if (!ArgUtils.isEmpty(launchParam)) {
                    intent.putExtra("param", launchParam);
                }
                // The activity is started from the application context, so FLAG_ACTIVITY_NEW_TASK
                // is needed.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                WebJsBridge.getContext(host).getApplicationContext().startActivity(intent);
            } else {
                // Checks run in order: pkgName must be set, the package must be installed, and the
                // signature must match only when one was supplied.
                if (ArgUtils.isEmpty(pkgName)) {
                    WebJsBridge.sendErrorOf(host, sessionId, callbackId, "bad argument, action or pkgName must be set");
                    return;
                }
                if (!PackageUtils.isInstalled(pkgName)) {
                    WebJsBridge.sendErrorOf(host, sessionId, callbackId, "app not installed!");
                    return;
                }
                if (!ArgUtils.isEmpty(signature) && !PackageUtils.checkSignature(pkgName, signature)) {
                    WebJsBridge.sendErrorOf(host, sessionId, callbackId, "signature not match!");
                    return;
                }
                // A named activity gives an explicit component without checking that it exists; an
                // absent one makes startActivity throw, which the general catch below reports.
                if (!ArgUtils.isEmpty(activity)) {
                    logString = "1300_" + pkgName + "_" + activity;

                    intent = new Intent();
                    intent.setClassName(pkgName, activity);
                } else {
                    logString = "1300_" + pkgName;

                    // Without an activity the package's launcher intent is used, which is null for
                    // packages with no launcher entry.
                    intent = WebJsBridge.getContext(host).getPackageManager().getLaunchIntentForPackage(pkgName);
                    if (intent == null) {
                        WebJsBridge.sendErrorOf(host, sessionId, callbackId, "app launch intent not found!");
                        return;
                    }
                }
                if (!ArgUtils.isEmpty(launchParam)) {
                    intent.putExtra("param", launchParam);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                WebJsBridge.getContext(host).getApplicationContext().startActivity(intent);

                // The tip applies only to the package route: tipType 1 with a non-empty tipMsg
                // shows a short toast, and -1 or any other value shows nothing.
                if (!TextUtils.isEmpty(tipMsg) && tipType != -1) {
                    new StringBuilder().append(logString).append("_").append(tipType);
                    if (tipType == 1) {
                        Toast.makeText(WebJsBridge.getContext(host), tipMsg, Toast.LENGTH_SHORT).show();
                    }
                }
            }
            WebJsBridge.sendCallbackOf(host, sessionId, callbackId, 0);
        } catch (JSONException e) {
            WebJsBridge.sendErrorOf(host, sessionId, callbackId, "invoke " + action + ", parse arguments exception: " + e.getMessage());
            return;
        } catch (Throwable th) {
            WebJsBridge.sendErrorOf(host, sessionId, callbackId, "invoke " + action + ", exception: " + th.getMessage());
            return;
        }
    }
}
