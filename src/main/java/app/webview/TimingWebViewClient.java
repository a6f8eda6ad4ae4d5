/*
 * Extends a caching WebViewClient to report page-load metrics and load errors as TimingBean
 * objects to ProgressWebView.sSharedHelper. When a page finishes, it computes a prepare time from
 * the ProgressWebView timestamps. It then reads performance.timing as JSON through
 * evaluateJavascript and forwards the parsed bean. Load errors produce a bean holding only the
 * error code and URL: below API 23 the older callback sends it, and from API 23 the request-based
 * one does. If the renderer process goes away, the WebView is detached and destroyed.
 */
package app.webview;

import android.graphics.Bitmap;
import android.os.Build;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.evmeto.lib.elsatix.log.StepLog;

import tv.douyu.lib.ui.webview.ProgressWebView;
import tv.douyu.lib.ui.webview.TimingBean;

import webview.cache.CacheWebViewClient;

public class TimingWebViewClient extends CacheWebViewClient {

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        long loadCost = 0;
        if(view instanceof ProgressWebView){
            final ProgressWebView progressWebView = (ProgressWebView) view;
            // If either timestamp is 0, the cost stays 0; e.g. createTimeMillis 1000 and
            // lastLoadTimeMillis 1500 give 500.
            if(progressWebView.lastLoadTimeMillis != 0 && progressWebView.createTimeMillis != 0) {
                loadCost = progressWebView.lastLoadTimeMillis - progressWebView.createTimeMillis;
            }
        }
        final long finalLoadCost = loadCost;
        view.evaluateJavascript("javascript:JSON.stringify(performance.timing);", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                // The callback may get null, or the text null when the script's result is null;
                // both are skipped.
                if (value == null || value.equals("null")) {
                    return;
                }
                try {
                    if(ProgressWebView.sSharedHelper == null){
                        return;
                    }
                    // The result arrives as a quoted, escaped JSON string literal, so stripping
                    // the outer quotes and unescaping restores object text; e.g.
                    // "{\"navigationStart\":5}" becomes {"navigationStart":5}.
                    value = value.substring(1, value.length() - 1).replace("\\\\", "\\").replace("\\\"", "\"");
                    TimingBean timingBean = JSON.parseObject(value, TimingBean.class);
                    timingBean.prepareTime = finalLoadCost;
                    timingBean.errorCode = 0;
                    timingBean.url = url;
                    // Beans whose navigationStart is 0 are dropped rather than reported.
                    if(timingBean.navigationStart == 0){
                        return;
                    }
                    ProgressWebView.sSharedHelper.onTimingReady(timingBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Records each navigation's URL on the ProgressWebView as the page starts.
        super.onPageStarted(view, url, favicon);
        if(view instanceof ProgressWebView){
            ((ProgressWebView) view).setCurrentUrl(url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // The request-based overload below reports API 23 and up, and its super call can also
        // invoke this overload, so gating both on SDK_INT keeps each error from being reported
        // twice.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            TimingBean timingBean = new TimingBean();
            timingBean.errorCode = errorCode;
            timingBean.url = failingUrl;

            if(ProgressWebView.sSharedHelper != null) {
                ProgressWebView.sSharedHelper.onTimingReady(timingBean);
            }
        }
    }


    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        // Delegates only; HTTP error statuses produce no TimingBean.
        super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        // didCrash needs API 26; it separates a renderer crash from the system killing the
        // renderer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            StepLog.logMessage("WebLog", "RenderProcessGoneDetail didCrash:" + detail.didCrash());
        }
        // A WebView whose renderer is gone cannot be reused, so it is detached and destroyed;
        // returning true tells the framework the app handled this, keeping the app process alive.
        if (view != null) {
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
            view.destroy();
        }
        return true;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            TimingBean timingBean = new TimingBean();
            timingBean.errorCode = error.getErrorCode();
            // Unlike failingUrl in the older callback, this URL may belong to a subresource rather
            // than the main page.
            timingBean.url = request.getUrl().toString();
            if(ProgressWebView.sSharedHelper != null) {
                ProgressWebView.sSharedHelper.onTimingReady(timingBean);
            }
        }
    }
}
