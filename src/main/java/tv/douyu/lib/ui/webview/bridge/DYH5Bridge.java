/*
 * Exposes two JavaScript entry points through which a page calls into native bridges by bridge
 * name, method or event name, JSON arguments and a callback id. Each entry point parses the JSON
 * into a Map and rejects listed sensitive names unless the current url passes
 * WebUtils.isUrlAllowed. It then routes through call, which adds the WebView under "context" and
 * resolves an Activity before delegating to DYBridge. Invocations also return a synchronous String
 * result, while asynchronous results travel through the callback objects into the page.
 */
package tv.douyu.lib.ui.webview.bridge;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.evmeto.lib.base.DYEnvConfig;
import com.evmeto.lib.bridge.DYBridge;
import com.evmeto.lib.bridge.DYBridgeCallback;
import com.evmeto.lib.elsatix.log.StepLog;
import com.evmeto.lib.utils.DYActivityUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.douyu.lib.ui.webview.WebUtils;

public class DYH5Bridge extends DYBridge {
    public static final String KEY_CONTEXT = "context";

    private WebView webView;

    /**
     * Only names in this list get the url check; any other method or event name is dispatched
     * whatever the url.
     */
    List<String> whiteList;

    /**
     * The allowlist check reads whatever was last set by the constructor or setUrl.
     */
    private String url;

    public DYH5Bridge(WebView webView, String url) {
        this.webView = webView;
        this.url = url;
        initWhiteList();
    }

    private void initWhiteList() {
        whiteList = new ArrayList<>();
        whiteList.add("getToken");
        whiteList.add("getUserInfo");
        whiteList.add("getLongToken");
        whiteList.add("appInfo");
        whiteList.add("sendLocalCppMsg");
        whiteList.add("startVerify");
    }

    @JavascriptInterface
    public String dispatchInvocation(String bridgeName, String methodName, String json, String callback) {
        DYBridgeCallback cb = new DYBridgeH5Callback(webView, callback);
        Map map;
        try {
            map = JSON.parseObject(json, Map.class);
        } catch (Exception e) {
            cb.onError(DYBridgeCallback.codeFirst, e.getMessage());
            if (DYEnvConfig.isDebug) {
                e.printStackTrace();
            }
            return null;
        }

        // Rejected calls get codeThird, which separates them from the codeFirst parse errors.
        if (whiteList.contains(methodName) && !WebUtils.isUrlAllowed(url)) {
            StepLog.log("WebLog", "白名单验证不通过：" + url);
            cb.onError(DYBridgeCallback.codeThird, "url不在白名单");
            return null;
        }
        Object result = call(webView.getContext(), bridgeName, methodName, map, cb);
        // Example: a String result is Serializable, so "ok" returns as the JSON text "\"ok\"". A
        // null result matches neither type and returns the text null.
        if (result instanceof Serializable || result instanceof Parcelable) {
            return JSON.toJSONString(result);
        } else {
            return String.valueOf(result);
        }
    }

    @Override
    public Object call(Context context, String bridgeName, String methodName, Map map, DYBridgeCallback callback) {
        if (map == null) {
            map = new HashMap<>();
        }
        // Any exception from put is printed in debug builds only, and the call continues without
        // the context entry.
        try {
            map.put(KEY_CONTEXT, webView);
        } catch (Exception e) {
            if (DYEnvConfig.isDebug) {
                e.printStackTrace();
            }
        }
        // DYBridge receives the Activity that DYActivityUtils.findActivity derives from a
        // non-Activity context, such as a wrapper.
        if (!(context instanceof Activity)) {
            context = DYActivityUtils.findActivity(context);
        }
        return super.call(context, bridgeName, methodName, map, callback);
    }

    @JavascriptInterface
    public void dispatchEvent(String bridgeName, String eventName, String json, String callback) {
        // Events use the event-tagged callback, and whatever call returns is discarded.
        DYBridgeCallback cb = new DYBridgeH5EventCallback(webView, callback);
        Map map;
        try {
            map = JSON.parseObject(json, Map.class);
        } catch (Exception e) {
            cb.onError(DYBridgeCallback.codeFirst, e.getMessage());
            if (DYEnvConfig.isDebug) {
                e.printStackTrace();
            }
            return;
        }

        if (whiteList.contains(eventName) && !WebUtils.isUrlAllowed(url)) {
            StepLog.log("WebLog", "白名单验证不通过：" + url);
            cb.onError(DYBridgeCallback.codeThird, "url不在白名单");
            return;
        }

        call(webView.getContext(), bridgeName, eventName, map, cb);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getBridgeName() {
        return "H5";
    }

}
