package jsbridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.webview.JsDomainWhiteList;

/**
 * The "DYBridge" object a page calls: dispatchInvocation/dispatchEvent(bridge, method, json, callbackId) run the
 * bridge class's method and the result goes back to the page as
 * {@code DYBridge.__callback(callbackId, 'invoke'|'event', code, msg, data)}. Methods that hand out the user's
 * credentials answer only pages on the white-listed hosts.
 */
public class JsBridge extends BridgeModule {
    public static final String KEY_CONTEXT = "context";

    /** Only pages on white-listed hosts may call these. */
    private static final List<String> PROTECTED = Arrays.asList(
            "getToken", "getUserInfo", "getLongToken", "appInfo", "sendLocalCppMsg", "startVerify");

    private final WeakReference<WebView> webViewRef;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String url;

    public JsBridge(WebView webView, String url) {
        this.webViewRef = new WeakReference<>(webView);
        this.url = url;
    }

    @Override
    public String getModuleName() {
        return "H5";
    }

    /**
     * The page moved on: the white-list check follows the page now shown.
     */
    public void onLoadUrl(String url) {
        this.url = url;
    }

    @JavascriptInterface
    public String dispatchInvocation(String bridgeName, String methodName, String json, String callbackId) {
        BridgeCallback callback = new PageCallback(callbackId, false);
        Map params = parse(json, callback);
        if (params == null || !allowed(methodName, callback)) {
            return null;
        }
        Object result = invoke(findContext(), bridgeName, methodName, params, callback);
        if (result instanceof Serializable || result instanceof Parcelable) {
            return JSON.toJSONString(result);
        }
        return String.valueOf(result);
    }

    @JavascriptInterface
    public void dispatchEvent(String bridgeName, String eventName, String json, String callbackId) {
        BridgeCallback callback = new PageCallback(callbackId, true);
        Map params = parse(json, callback);
        if (params == null || !allowed(eventName, callback)) {
            return;
        }
        invoke(findContext(), bridgeName, eventName, params, callback);
    }

    private Map parse(String json, BridgeCallback callback) {
        Map params;
        try {
            params = TextUtils.isEmpty(json) ? new HashMap() : JSON.parseObject(json, Map.class);
        } catch (Exception e) {
            callback.onError(BridgeCallback.CODE_PARAMS_JSON, e.getMessage());
            return null;
        }
        if (params == null) {
            params = new HashMap();
        }
        WebView webView = webViewRef.get();
        if (webView != null) {
            params.put(KEY_CONTEXT, webView);
        }
        return params;
    }

    private boolean allowed(String methodName, BridgeCallback callback) {
        if (PROTECTED.contains(methodName) && !JsDomainWhiteList.isUrlAllowed(url)) {
            callback.onError(BridgeCallback.CODE_PERMISSION, "url不在白名单");
            return false;
        }
        return true;
    }

    /**
     * Bridge methods get the activity that shows the page.
     */
    private Context findContext() {
        WebView webView = webViewRef.get();
        Context context = webView == null ? null : webView.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context != null ? context : (webView == null ? null : webView.getContext());
    }

    /**
     * Sends one reply to the page; an empty callback id has no handler on the page, so nothing is sent.
     */
    private class PageCallback extends BridgeCallback {
        private final String callbackId;
        private final boolean event;

        PageCallback(String callbackId, boolean event) {
            this.callbackId = callbackId;
            this.event = event;
        }

        @Override
        public boolean onSuccess(JSONObject result) {
            return send(CODE_OK, "", result);
        }

        @Override
        public boolean onSuccessWithMessage(JSONObject result, String msg) {
            return send(CODE_OK, msg, result);
        }

        @Override
        public boolean onError(int errorCode, String msg) {
            return send(errorCode, msg, "");
        }

        @Override
        public boolean onErrorWithResult(int errorCode, String msg, JSONObject result) {
            return send(errorCode, msg, result);
        }

        private boolean send(int code, String msg, Object data) {
            if (TextUtils.isEmpty(callbackId) || webViewRef.get() == null) {
                return false;
            }
            StringBuilder sb = new StringBuilder("javascript:DYBridge.__callback(");
            appendJsString(sb, callbackId);
            sb.append(",'").append(event ? "event" : "invoke").append("',").append(code).append(",");
            appendJsString(sb, msg);
            sb.append(",");
            if (data instanceof String) {
                appendJsString(sb, data);
            } else {
                sb.append(data == null ? "null" : JSON.toJSONString(data));
            }
            sb.append(");");
            final String script = sb.toString();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    WebView webView = webViewRef.get();
                    if (webView != null) {
                        webView.evaluateJavascript(script, null);
                    }
                }
            });
            return true;
        }
    }

    private static void appendJsString(StringBuilder sb, Object value) {
        String s = String.valueOf(value);
        sb.append('\'');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < 0x20 || c == '\'' || c == '"' || c == '\\' || c == '<' || c == '>' || c == 0x2028 || c == 0x2029) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        sb.append('\'');
    }
}
