/*
 * Opens the system package installer for an APK file path sent by the page and answers 0 once the
 * install screen has been started; postInstallApp runs it on the work thread.
 */
package app.core;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

import app.protocol.AppEnv;

import org.json.JSONObject;

final class InstallApkTask implements Runnable {
    private final WebJsBridge host;
    private final String action;
    private final String params;
    private final String sessionId;
    private final int callbackId;

    InstallApkTask(WebJsBridge host, String action, String sessionId, int callbackId, String params) {
        this.host = host;
        this.action = action;
        this.sessionId = sessionId;
        this.callbackId = callbackId;
        this.params = params;
    }

    @Override
    public void run() {
        try {
            // checkParams has already queued the error callback when it returns false.
            if (!WebJsBridge.checkParams(host, sessionId, callbackId, params)) {
                return;
            }
            String filePath = null;
            // A parse failure is ignored here; filePath then stays null and the empty check below
            // reports err_msg_err_params.
            try {
                JSONObject jsonParams = new JSONObject(params);
                filePath = jsonParams.optString("filePath");
                jsonParams.optString("packagename");
            } catch (Exception e) {
            }

            if (TextUtils.isEmpty(filePath)) {
                WebJsBridge.sendErrorOf(host, sessionId, callbackId, "err_msg_err_params");
                return;
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a context that
                // is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The APK MIME type routes the file to the platform's package installer.
                intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
                AppEnv.getContext().startActivity(intent);
            }
            WebJsBridge.sendCallbackOf(host, sessionId, callbackId, 0);
        } catch (Throwable th) {
            // Failures such as no activity handling the intent are only printed, and no reply is
            // sent.
            th.printStackTrace();
        }
    }
}
