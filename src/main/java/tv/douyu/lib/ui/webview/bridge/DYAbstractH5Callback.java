/*
 * Sends a bridge result back into a web page by building a "javascript:DYBridge.__callback(...)"
 * string on the computation scheduler and evaluating it on the Android main thread. The WebView is
 * held weakly. sendCallback returns false if the view is already gone, and the main-thread step
 * skips evaluation if the view disappears in between. String arguments are quoted and escaped by
 * appendJsString, Serializable data is written as fastjson JSON, and anything else is appended
 * through its toString.
 */
package tv.douyu.lib.ui.webview.bridge;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.evmeto.lib.base.DYEnvConfig;
import com.evmeto.lib.bridge.DYBridgeCallback;

import java.io.Serializable;
import java.lang.ref.WeakReference;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public abstract class DYAbstractH5Callback extends DYBridgeCallback {
    String callbackId;
    /**
     * Weak, so a pending callback does not keep the WebView alive; it is read once before
     * scheduling and again on the main thread.
     */
    WeakReference<WebView> webViewRef;

    DYAbstractH5Callback(WebView webView, String callback) {
        this.callbackId = callback;
        this.webViewRef = new WeakReference<>(webView);
    }

    /**
     * Returns true once the work is scheduled, not when the script runs; failures on either thread
     * reach the error action, which prints them only in debug builds. Example: callbackId "cb1",
     * isEvent false, status 0, msg "", data "x" gives
     * javascript:DYBridge.__callback('cb1','invoke',0,'','x');
     */
    boolean sendCallback(final boolean isEvent, final int status, final String msg, final Object data) {
        WebView webView = webViewRef.get();
        if (webView == null) {
            return false;
        }
        final String fromFuncEvent = isEvent ? "event" : "invoke";   // 是否是事件的回调
        Observable.just(data)
                .subscribeOn(Schedulers.computation())
                .map(new Func1<Object, String>() {
                    @Override
                    public String call(Object param) {
                        StringBuilder sb = new StringBuilder("javascript:DYBridge.__callback(");
                        appendJsString(sb, callbackId);
                        sb.append(",")
                                .append("'").append(fromFuncEvent).append("'").append(",").append(status).append(",");
                        appendJsString(sb, msg);
                        sb.append(",");

                        // The String test must precede the Serializable one, because String is
                        // itself Serializable and would otherwise be written as unescaped JSON.
                        if (param instanceof String) {
                            appendJsString(sb, param);
                        } else if (param instanceof Serializable) {
                            sb.append(JSON.toJSONString(param));
                        } else {
                            // A null param appends the bare word null; other non-Serializable
                            // objects appear unquoted as their toString.
                            sb.append(param);
                        }
                        sb.append(");");
                        return sb.toString();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        // The view may have been collected between scheduling and delivery on the
                        // main thread.
                        WebView wv = webViewRef.get();
                        if (wv != null) {
                            wv.evaluateJavascript(s, new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                    // 忽略执行结果
                                }
                            });
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (DYEnvConfig.isDebug) {
                            throwable.printStackTrace();
                        }
                    }
                });
        return true;
    }

    private static void appendJsString(StringBuilder sb, Object value) {
        String s = String.valueOf(value);
        sb.append('\'');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < 0x20 || c == '\'' || c == '"' || c == '\\' || c == '<' || c == '>'
                    || c == 0x2028 || c == 0x2029) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        sb.append('\'');
    }
}
