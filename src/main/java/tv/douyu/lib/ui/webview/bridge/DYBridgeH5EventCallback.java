/*
 * Returns results of event-style bridge calls through the same guard-then-sendCallback pattern as
 * the invoke callback, but with isEvent true, so the script tags them 'event'. An empty callbackId
 * is logged and yields false. There is no onErrorWithData override here.
 */
package tv.douyu.lib.ui.webview.bridge;

import android.text.TextUtils;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.orhanobut.logger.MasterLog;

public class DYBridgeH5EventCallback extends DYAbstractH5Callback {

    DYBridgeH5EventCallback(WebView webView, String callback) {
        super(webView, callback);
    }

    @Override
    public boolean onSuccess(JSONObject data) {
        if (TextUtils.isEmpty(callbackId)) {
            MasterLog.infoWithTag("callback is null,return");
            return false;
        }
        return sendCallback(true, codeUnknown, "", data);
    }

    @Override
    public boolean onSuccessWithMessage(JSONObject data, String msg) {
        if (TextUtils.isEmpty(callbackId)) {
            MasterLog.infoWithTag("callback is null,return");
            return false;
        }
        return sendCallback(true, codeUnknown, msg, data);
    }

    @Override
    public boolean onError(int status, String msg) {
        if (TextUtils.isEmpty(callbackId)) {
            MasterLog.infoWithTag("callback is null,return");
            return false;
        }
        // The empty String data is written as an empty quoted literal.
        return sendCallback(true, status, msg, "");
    }
}
