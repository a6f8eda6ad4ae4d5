/*
 * Returns results of invoke-style bridge calls. Each override logs and returns false when
 * callbackId is empty; otherwise it forwards to sendCallback with isEvent false. Success paths
 * report codeUnknown as the status with an empty or given message, while error paths pass the
 * caller's status.
 */
package tv.douyu.lib.ui.webview.bridge;

import android.text.TextUtils;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.orhanobut.logger.MasterLog;

public class DYBridgeH5Callback extends DYAbstractH5Callback {

    DYBridgeH5Callback(WebView webView, String callback) {
        super(webView, callback);
    }

    @Override
    public boolean onSuccess(JSONObject data) {
        if (TextUtils.isEmpty(callbackId)) {
            MasterLog.infoWithTag("callback is null,return");
            return false;
        }
        // The boolean result comes from sendCallback and only means the script was scheduled.
        return sendCallback(false, codeUnknown, "", data);
    }

    @Override
    public boolean onSuccessWithMessage(JSONObject data, String msg) {
        if (TextUtils.isEmpty(callbackId)) {
            MasterLog.infoWithTag("callback is null,return");
            return false;
        }
        return sendCallback(false, codeUnknown, msg, data);
    }

    @Override
    public boolean onError(int status, String msg) {
        if (TextUtils.isEmpty(callbackId)) {
            MasterLog.infoWithTag("callback is null,return");
            return false;
        }
        // Sends the empty String as data, which the String branch writes as an empty quoted
        // literal.
        return sendCallback(false, status, msg, "");
    }
    @Override
    public boolean onErrorWithData(int status, String msg,JSONObject errorObj) {
        if (TextUtils.isEmpty(callbackId)) {
            MasterLog.infoWithTag("callback is null,return");
            return false;
        }
        // Unlike onError, the error object is passed through and written as JSON.
        return sendCallback(false, status, msg, errorObj);
    }
}
