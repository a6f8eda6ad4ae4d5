/*
 * Reports page-load timing and load errors to the static ProgressWebView.timingListener and
 * removes a WebView whose renderer has died. When a page finishes it reads the page's
 * performance.timing through evaluateJavascript, parses it into a TimingBean with fastjson, and
 * adds the preparation time measured on ProgressWebView plus the url. Load errors produce a
 * TimingBean holding only the error code and url, and an API-level check lets only one of the two
 * onReceivedError overloads report. onPageStarted records the current url on ProgressWebView.
 */
package tv.douyu.lib.ui.webview;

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
import com.evmeto.lib.webviewclient.BasicWebViewClient;

public class DYBaseWebViewClient extends BasicWebViewClient {
    @Override
    public void onPageFinished(final WebView view, final String url) {
        super.onPageFinished(view, url);

        // prepareTime is end minus start only for a ProgressWebView with both stamps set; start
        // 1200 and end 1500 give 300. Any other view, or a zero stamp, gives 0.
        final long prepareTime = view instanceof ProgressWebView ? (((ProgressWebView) view).prepareEndTime == 0 || ((ProgressWebView) view).prepareStartTime == 0 ? 0
                : ((ProgressWebView) view).prepareEndTime - ((ProgressWebView) view).prepareStartTime) : 0;
        // The callback receives the script result JSON-encoded, so the string from JSON.stringify
        // arrives wrapped in quotes with its inner quotes escaped.
        view.evaluateJavascript("javascript:JSON.stringify(performance.timing);", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                try {
                    // The literal "null" is what evaluateJavascript delivers when the script
                    // yields no value.
                    if (value == null || value.equals("null"))
                        return;

                    if (ProgressWebView.timingListener != null) {
                        // Strips the outer quotes, then unescapes backslashes and quotes, so
                        // "{\"a\":1}" becomes {"a":1}. Double backslashes are replaced first so
                        // escaped backslashes are restored before the quotes are handled.
                        value = value.substring(1, value.length() - 1);
                        value = value.replace("\\\\", "\\").replace("\\\"", "\"");
                        TimingBean timingBean = JSON.parseObject(value, TimingBean.class);
                        timingBean.prepareTime = prepareTime;
                        // errorCode 0 marks a successful load, in contrast to the error callbacks.
                        timingBean.errorCode = 0;
                        timingBean.url = url;

                        // A zero navigationStart means the timing object was not filled in, so
                        // nothing is reported.
                        if(timingBean.navigationStart==0){
                            return;
                        }
                        ProgressWebView.timingListener.onTiming(timingBean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);

        // Below M only this overload reports; the check keeps one failure from being reported
        // twice when both overloads run.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            TimingBean timingBean = new TimingBean();
            timingBean.errorCode = errorCode;
            timingBean.url = failingUrl;
            if (ProgressWebView.timingListener != null) ProgressWebView.timingListener.onTiming(timingBean);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);

        // On M and later this overload is called for any failing request, subresources included,
        // so those failures are reported too.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TimingBean timingBean = new TimingBean();
            timingBean.errorCode = error.getErrorCode();
            timingBean.url = request.getUrl().toString();
            if (ProgressWebView.timingListener != null) ProgressWebView.timingListener.onTiming(timingBean);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (view instanceof ProgressWebView) {
            ((ProgressWebView) view).setCurrentUrl(url);
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        // WebView崩溃,移除并销毁WebView后返回true而不crash Android-O(Android8.0)以上才有的
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            // didCrash false means the system ended the renderer, for example to reclaim memory,
            // rather than the renderer crashing.
            StepLog.log("WebLog","RenderProcessGoneDetail didCrash:" + detail.didCrash());
        }
        // Returning true tells the platform the app has handled the renderer loss; the dead
        // WebView is detached from its parent and destroyed so it is not used again.
        if (view != null) {
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
            view.destroy();
        }
        return true;
    }
}
