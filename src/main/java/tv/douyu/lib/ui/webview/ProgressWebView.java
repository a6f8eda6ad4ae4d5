/*
 * A WebView subclass that draws a thin progress bar over the page, applies fixed settings at
 * construction, and sends text or structured data into page JavaScript. Every page load goes
 * through recordLoadUrl. It logs the URL, attaches a JsBridge on the very first load if the URL
 * passes JsDomainWhiteList, and tells that bridge about later http(s) loads. Outgoing messages are
 * either split into 800-character pieces, each run as a javascript: URL, or serialized to JSON and
 * handed to invokeJsFunction. H5FuncMsgEvent and ChunkPayload carry the data for those sends.
 */
package tv.douyu.lib.ui.webview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import app.context.AppConfig;
import app.webview.Gate;
import app.webview.JsDomainWhiteList;
import app.webview.TimingListener;

import store.ConfigStore;

import com.alibaba.fastjson.JSON;
import com.evmeto.lib.elsatix.log.StepLog;
import com.evmeto.lib.webview.R;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import webview.cache.CacheWebViewClient;
import jsbridge.JsBridge;

/**
 * ProgressWebView，WebView基类，带有进度条显示，其他的WebView都应该继承该类
 *
 */
public class ProgressWebView extends WebView implements Gate {

    public static final String JS_PREFIX = "javascript:";
    public static final String TAG = "WebView";

    public static TimingListener sSharedHelper = null;

    /**
     * Created in the constructor and added as a child view, so it is drawn on top of the page
     * content and is never null after construction.
     */
    public ProgressBar progressBar;
    public boolean refreshOnLogin = true;
    /**
     * Cleared by the first recordLoadUrl call whatever the URL, so only that first URL can ever
     * cause the bridge to be attached.
     */
    public boolean firstLoad = true;
    public boolean progressEnable = true;
    public long createTimeMillis = System.currentTimeMillis();
    public long lastLoadTimeMillis;
    public String currentUrl;
    public Gate callback;

    public boolean isRefreshOnLogin() {
        return refreshOnLogin;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public ProgressBar getProgressbar() {
        return progressBar;
    }

    /**
     * Sends the base URL through the same bookkeeping as loadUrl, so content loaded from a string
     * can also be the first load that attaches the bridge.
     */
    @Override
    public void loadDataWithBaseURL(@Nullable String baseUrl, String data, @Nullable String mimeType, @Nullable String encoding, @Nullable String historyUrl) {
        recordLoadUrl(baseUrl);
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    public void setCallback(Gate cb) {
        this.callback = cb;
    }

    public void setCurrentUrl(String currentUrl) {
        this.currentUrl = currentUrl;
    }

    @Override
    public void setOverScrollMode(int mode) {
        // Any Throwable from the platform call is printed and dropped, so a failure here never
        // escapes to the caller.
        try {
            super.setOverScrollMode(mode);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the bar immediately for both true and false; when enabled, onProgressChanged shows it
     * again at the next progress update below 100.
     */
    public void setProgressEnable(boolean progressEnable) {
        this.progressEnable = progressEnable;
        if (null != this.progressBar) {
            this.progressBar.setVisibility(View.GONE);
        }
    }

    public void setRefreshOnLogin(boolean refreshOnLogin) {
        this.refreshOnLogin = refreshOnLogin;
    }

    public ProgressWebView(Context context) {
        this(context, null);
    }

    public ProgressWebView(final Context context, AttributeSet attrs) {
        super(context, attrs);

        // Built before the chrome client is set, because that client reads this bar on every
        // progress callback.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // The height is 2 dp converted with dp2px, for example 6 px at density 3.0.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp2px(context, 2));
        progressBar.setLayoutParams(layoutParams);
        Drawable drawable = context.getResources().getDrawable(R.drawable.web_progress_bar);
        progressBar.setProgressDrawable(drawable);
        addView(progressBar);
        progressBar.setVisibility(this.progressEnable ? View.VISIBLE : View.GONE);

        // Progress callbacks go through the static helpers on the outer instance, and are ignored
        // entirely while progress is disabled.
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (!isProgressEnable(ProgressWebView.this)) {
                    return;
                }
                // At 100 the bar is first filled, then hidden 500 ms later by a task posted on the
                // bar, so the full bar stays visible briefly.
                if (newProgress == 100) {
                    getProgressBarOf(ProgressWebView.this).setProgress(newProgress);
                    getProgressBarOf(ProgressWebView.this).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getProgressBarOf(ProgressWebView.this).setVisibility(GONE);
                        }
                    }, 500);
                } else {
                    // Any value below 100 makes the bar visible again, which covers a new load
                    // starting after the previous one hid it.
                    if (getProgressBarOf(ProgressWebView.this).getVisibility() == GONE)
                        getProgressBarOf(ProgressWebView.this).setVisibility(VISIBLE);
                    getProgressBarOf(ProgressWebView.this).setProgress(newProgress);
                }
            }
        });
        configure();
    }

    public static boolean isProgressEnable(ProgressWebView progressWebView) {
        return progressWebView.progressEnable;
    }

    public static ProgressBar getProgressBarOf(ProgressWebView progressWebView) {
        return progressWebView.progressBar;
    }

    public static int dp2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 2 dp at density 1.5 gives 3.5,
        // which becomes 3, and at 2.0 gives 4.5, which becomes 4.
        return (int) (dp * scale + 0.5f);
    }

    private void configure() {
        applyCompatSettings(this);
        // In debug builds only, a stored debug flag can turn off the WebView cache, empty what is
        // already cached and call CacheWebViewClient.disable.
        if (AppConfig.debug) {
            boolean noCache = new ConfigStore("DebugSp").getBoolean("webview_no_cache", false);
            if (noCache) {
                getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                clearCache(true);
                CacheWebViewClient.disable();
            }
        }
    }

    @Override
    public void loadUrl(String url) {
        // Both loadUrl overloads and loadDataWithBaseURL call recordLoadUrl before the platform
        // load. The javascript: URLs built by callSttCodeTransfer and callJsFunction also pass
        // through here, because those helpers call loadUrl on this view.
        recordLoadUrl(url);
        super.loadUrl(url);
    }

    private void recordLoadUrl(String url) {
        StepLog.logMessage("WebLog", "loadUrl:" + url);
        // The flag is cleared before the whitelist check, so if the first URL is rejected no
        // bridge is ever attached and jsBridge stays null.
        if (firstLoad) {
            firstLoad = false;
            if (JsDomainWhiteList.isUrlAllowed(url)) {
                injectBridge(url);
            }
        }
        if (lastLoadTimeMillis != 0) lastLoadTimeMillis = System.currentTimeMillis();

        // The lowercase prefix test matches both http and https. javascript: and data loads leave
        // lastHttpUrl unchanged and are not passed to the bridge.
        if (url != null && url.toLowerCase().startsWith("http")) {
            lastHttpUrl = url;
            // JS网页鉴权
            if (null != jsBridge) {
                jsBridge.onLoadUrl(url);
            }
        }
    }

    /**
     * Does nothing until injectBridge has run, so classes must be registered after the first
     * allowed load.
     */
    public void registerBridgeClass(Class<?> clas) {
        if (null != jsBridge) {
            jsBridge.getRegistry().register(clas);
        }
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        recordLoadUrl(url);
        super.loadUrl(url, additionalHttpHeaders);
    }

    /**
     * The view is removed from its parent first, then loading stops and JavaScript and history are
     * cleared. destroy runs last, because the view cannot be used after it.
     */
    public void destroyWebView() {
        final ViewParent parent = getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(this);
        }
        stopLoading();
        getSettings().setJavaScriptEnabled(false);
        clearHistory();
        clearView();
        removeAllViews();
        destroy();
    }

    /**
     * Called once from configure during construction. The interface removal and cookie calls act
     * on this view, not on the parameter.
     */
    private void applyCompatSettings(WebView webView) {
        final WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // UserAgent
        webSettings.setUserAgentString(webSettings.getUserAgentString() + ", Douyu_Android");
        // 支持缩放
        webSettings.setSupportZoom(true);
        // 编码
        webSettings.setDefaultTextEncodingName("UTF-8");
        // 自适应屏幕
        webSettings.setUseWideViewPort(true);
        // 双击自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        // 启用DOM存储以支持localStorage等
        webSettings.setDomStorageEnabled(true);
        // 禁用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 启用JS
        webSettings.setJavaScriptEnabled(true);
        // 禁止密码保存
        webSettings.setSavePassword(false);
        // 禁止文本缩放无效的问题
        webSettings.setTextZoom(100);
        // Content-provider access is allowed while file access is turned off, including access
        // from file URLs to other files or to any origin.
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        // Removes JavaScript interfaces registered under these names, so page script cannot reach
        // them through this view.
        removeJavascriptInterface("searchBoxJavaBridge_");
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above, compatibility mode lets an HTTPS page load some HTTP
            // sub-resources instead of blocking all of them.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager cookieManager = CookieManager.getInstance();
            // Accepts third-party cookies for this WebView only. The API exists from Lollipop,
            // hence the version check.
            cookieManager.setAcceptThirdPartyCookies(this, true);
        }
    }

    /**
     * Does nothing for a null payload or empty content. The webViewHashes set is not read here.
     */
    public void sendChunks(ChunkPayload msg) {
        if (msg == null || TextUtils.isEmpty(msg.content)) {
            return;
        }
        int SIZE = 800;
        final int length = msg.content.length();
        int time = 0;
        // Every chunk of one call carries the same millisecond timestamp string.
        String userKeyTime = String.valueOf(System.currentTimeMillis());
        // Splits into 800-character pieces. With 1700 characters the ranges are 0–800, 800–1600
        // and 1600–1700, and only the last gets isEnd true. With exactly 1600 characters the
        // second piece already ends at the length and is marked as the end.
        while (time * SIZE < length) {
            time++;
            int start = (time - 1) * SIZE;
            int end = time * SIZE > length ? length : time * SIZE;
            try {
                String content = msg.content.substring(start, end);
                boolean isEnd = end == length;
                ProgressWebView.callSttCodeTransfer(this, content, userKeyTime, isEnd);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
    }


    //region HybridBridge

    public JsBridge jsBridge;
    public String lastHttpUrl;

    /**
     * The bridge is given this view and the first URL, and is exposed to page script under the
     * name DYBridge.
     */
    private void injectBridge(String url) {
        jsBridge = new JsBridge(this, url);
        addJavascriptInterface(jsBridge, "DYBridge");
    }

    private static String escapeJs(String s) {
        // Backslashes are doubled first, so the backslashes added for quotes are not doubled
        // again. Single quotes are escaped because every argument is wrapped in single quotes.
        // Each percent sign becomes the JavaScript escape \x25, which gives the same character at
        // run time without a literal percent in the URL.
        return s.replace("\\", "\\\\").replace("'", "\\'").replace("%", "\\x25");
    }

    public static void callSttCodeTransfer(WebView webView, String content, String userKeyTime, boolean transferEnd) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(userKeyTime)) {
            return;
        }
        // Produces, for example, javascript:DYJSBridge.sttcodeTransfer('abc',1700000000000,1). The
        // timestamp is inserted unquoted as a number, and the last argument is 1 for the final
        // piece and 0 otherwise.
        String sb = ProgressWebView.JS_PREFIX +
                "DYJSBridge.sttcodeTransfer('" +
                escapeJs(content) +
                "'," +
                userKeyTime +
                "," +
                (transferEnd ? "1" : "0") +
                ")";
        try {
            webView.loadUrl(sb);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty params or call times are dropped. functag and func are inserted as given, and only
     * param goes through escapeJs.
     */
    public static void callJsFunction(WebView webView, String functag, String func, String param, String callTime, boolean finish, String prefix) {
        if (TextUtils.isEmpty(param) || TextUtils.isEmpty(callTime)) {
            return;
        }
        // The prefix supplies the function name and opening parenthesis. With the default
        // clientCallJs prefix the result looks like
        // javascript:clientCallJs('tag','fn','part',1700000000000,0).
        String sb = prefix +
                "'" +
                functag +
                "','" +
                func +
                "','" +
                escapeJs(param) +
                "'," +
                callTime +
                "," +
                (finish ? "1" : "0") +
                ")";
        try {
            webView.loadUrl(sb);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true whenever a callback is set, after calling the callback's isEnabled, and false
     * otherwise.
     */
    @Override
    public boolean isEnabled() {
        if (null != this.callback) {
            this.callback.isEnabled();
            return true;
        }
        return false;
    }

    public interface H5Callback {

        @Deprecated
        void onActivityMessage(Activity activity, H5FuncMsgEvent event);

        void onMessage(H5FuncMsgEvent event);
    }

    /**
     * Text to be split by sendChunks, together with a set of view hash codes.
     */
    public static class ChunkPayload {
        public final Set<Integer> webViewHashes;
        public final String content;

        public ChunkPayload(Set<Integer> hashes, String text) {
            this.webViewHashes = hashes;
            this.content = text;
        }
    }

    /**
     * A call from native code to a page function, identified by tag and name, with a parameter
     * that sendJsMessage may split into pieces.
     */
    public static class H5FuncMsgEvent {
        public static final HashSet<Integer> EMPTY_HASHES = new HashSet<>();
        public static final String KEY_FUNC_TAG = "functag";
        public static final String KEY_FUNC_NAME = "func";
        public static final String KEY_FUNC_PARAM = "param";
        public static final String CLIENT_CALL_JS_PREFIX = JS_PREFIX + "clientCallJs(";
        public static final String NATIVE_CALLBACK_PREFIX = JS_PREFIX + "nativeCallBack(";

        public final String funcTag;
        public final String funcName;
        @SuppressWarnings("WeakerAccess")
        public String funcParam;
        /**
         * Starts as the shared EMPTY_HASHES set, and the setter maps null back to it, so this
         * field is never null.
         */
        public Set<Integer> webViewHashes = EMPTY_HASHES;
        public WeakReference<Activity> activityRef;
        /**
         * Chooses which page function receives the call. callJsFunction puts this text directly in
         * front of the quoted arguments, so it must end with an opening parenthesis.
         */
        public String clientCallPrefix = CLIENT_CALL_JS_PREFIX;

        public H5FuncMsgEvent(String funcTag, String funcName) {
            this.funcName = funcName;
            this.funcTag = funcTag;
        }

        public void setWebViewHashes(Set<Integer> webViewHashes) {
            this.webViewHashes = null == webViewHashes ? EMPTY_HASHES : webViewHashes;
        }

        public String getFuncParam() {
            return funcParam;
        }

        public String getClientCallPrefix() {
            return clientCallPrefix;
        }

        public Set<Integer> getWebViewHashes() {
            return webViewHashes;
        }

        @Override
        public String toString() {
            return "H5FuncMsgEvent" +
                    "{funcTag='" + funcTag +
                    "', funcName='" + funcName +
                    "', funcParam='" + funcParam +
                    "', webViewHash=" + webViewHashes +
                    '}';
        }

        public void setClientCallPrefix(String clientCallPrefix) {
            this.clientCallPrefix = clientCallPrefix;
        }

        /**
         * Returns the same event so that construction and parameter can be chained.
         */
        public H5FuncMsgEvent withFuncParam(String funcParam) {
            this.funcParam = funcParam;
            return this;
        }

        public void setActivity(Activity activity) {
            // Held weakly, so the event does not keep the activity alive. getActivity returns null
            // once the activity has been collected.
            activityRef = new WeakReference<>(activity);
        }

        public Activity getActivity() {
            return activityRef.get();
        }
    }

    @SuppressWarnings("unused")
    public void sendJsMessage(H5FuncMsgEvent event) {
        if (event == null) {
            return;
        }
        // A null parameter becomes empty, and an empty parameter sends nothing, because the loop
        // condition is false at once.
        String param = event.getFuncParam();
        if (param == null) {
            param = "";
        }
        int SIZE = 800;
        final int length = param.length();
        int time = 0;
        String userKeyTime = String.valueOf(System.currentTimeMillis());

        // Uses the same 800-character split and shared timestamp as sendChunks, with the finish
        // flag set only on the last piece.
        while (time * SIZE < length) {
            time++;
            int start = (time - 1) * SIZE;
            int end = time * SIZE > length ? length : time * SIZE;
            try {
                String content = param.substring(start, end);
                boolean isEnd = end == length;
                ProgressWebView.callJsFunction(this, event.funcTag, event.funcName, content, userKeyTime, isEnd,
                        event.getClientCallPrefix());
            } catch (Exception e) {
                e.printStackTrace();

                return;
            }
        }
    }

    /**
     * Wraps data with error 0 and the method name in a NativeCallJSBean. It is serialized to JSON
     * and passed as a single string argument to the page's nativeCallJS.
     */
    public void callNativeJs(String methodName, Object data) {
        NativeCallJSBean nativeCallJSBean = new NativeCallJSBean();
        nativeCallJSBean.methodName = methodName;
        NativeCallJSArgsBean<Object> arguments = new NativeCallJSArgsBean<>();
        arguments.error = 0;
        arguments.dada = data;
        nativeCallJSBean.arguments = arguments;
        ProgressWebView.callNativeJsBean(this, nativeCallJSBean);
    }

    /**
     * Same as callNativeJs, but with a caller-chosen error code and message in the arguments.
     */
    public void callNativeJsWithError(String methodName, Object data, int error, String message) {
        NativeCallJSBean nativeCallJSBean = new NativeCallJSBean();
        nativeCallJSBean.methodName = methodName;
        NativeCallJSArgsBean<Object> arguments = new NativeCallJSArgsBean<>();
        arguments.error = error;
        arguments.dada = data;
        arguments.message = message;
        nativeCallJSBean.arguments = arguments;
        ProgressWebView.callNativeJsBean(this, nativeCallJSBean);
    }

    /**
     * JSON.toJSONString produces the text that invokeJsFunction quotes and escapes as one string
     * argument.
     */
    public static void callNativeJsBean(WebView webView, NativeCallJSBean data) {
        String methodName = "nativeCallJS";
        ProgressWebView.invokeJsFunction(webView, methodName, JSON.toJSONString(data));
    }

    /**
     * A null view is logged and ignored. A null args array produces a call with no arguments.
     */
    public static void invokeJsFunction(WebView webView, String methodName, Object... args) {
        if (webView == null) {
            Log.e(TAG, "webView is null...");
            return;
        }
        // Builds, for example, javascript:if(f){f('a',2);}else{console.log('function f not
        // found.')}. The call runs only if the name is defined, and otherwise a message is logged
        // in the page console.
        StringBuilder sb = new StringBuilder(JS_PREFIX);
        sb.append("if(");
        sb.append(methodName);
        sb.append("){");
        sb.append(methodName);
        sb.append("(");
        boolean first = true;
        if (args != null) {
            for (Object arg : args) {
                if (!first) {
                    sb.append(",");
                }
                // String arguments are escaped and single-quoted. Other values are written with
                // String.valueOf, so numbers and booleans arrive as literals.
                final boolean isString = (arg instanceof String);
                if (isString) sb.append("'");
                sb.append(isString ? escapeJs((String) arg) : String.valueOf(arg));
                if (isString) sb.append("'");
                first = false;
            }
        }
        sb.append(");");
        sb.append("}else{");
        sb.append("console.log('function ");
        sb.append(methodName);
        sb.append(" not found.')");
        sb.append("}");
        // From KitKat, evaluateJavascript runs the script and the result is discarded. Below that,
        // loadUrl is used, and because this is an override it also goes through recordLoadUrl.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(sb.toString(), new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                }
            });
        } else {
            webView.loadUrl(sb.toString());
        }
    }

    //endregion
}
