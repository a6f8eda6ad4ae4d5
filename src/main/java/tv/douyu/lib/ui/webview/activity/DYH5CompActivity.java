/*
 * Hosts a web page in a WebView with an optional toolbar, an error panel, a file-picker bridge and
 * fullscreen video support. onCreate reads the launch extras, including whether to hide the
 * toolbar. It then inflates the layout, and initialize binds the views and installs
 * PageWebViewClient, CustomWebChromeClient and a download listener before loading the initial URL.
 * Page callbacks keep currentUrl, pageLoadError and the choice between WebView and error layout up
 * to date, while file-picker and fullscreen-video callbacks wait in fields until onActivityResult
 * or onHideCustomView completes them. Static helpers build launch intents from a title or a
 * parameter map and inject JavaScript calls into the page, and many public methods that do nothing
 * or return a constant serve as hooks for subclasses.
 */
package tv.douyu.lib.ui.webview.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evmeto.lib.elsatix.log.StepLog;
import com.evmeto.lib.utils.DYNetUtils;
import com.evmeto.lib.webview.R;
import com.evmeto.module.base.SoraActivity;

import app.context.AppConfig;
import app.handler.CountUpController;
import app.logger.AppLog;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.webview.SslErrorHandlerImpl;
import app.webview.TimingWebViewClient;
import app.webview.UrlInterceptorHolder;

import java.util.Map;
import java.util.Set;

import tv.douyu.lib.ui.webview.ProgressWebView;
import tv.douyu.lib.ui.webview.model.SetRightItemBean;

/**
 * app 混合的容器
 */

public class DYH5CompActivity extends SoraActivity implements View.OnClickListener, CountUpController {


    /**
     * Tag under which console output, main-frame load errors, download failures and layout
     * inflation errors are written to StepLog.
     */
    public static final String TAG_LOG = "WebLog";

    /**
     * 打开文件的code
     */
    public static final int REQUEST_CODE_FILE_CHOOSER = 1001;
    /**
     * Request code for the multi-file chooser; 1001 above serves the single-Uri chooser, and
     * onActivityResult compares against these two values to decide which stored callback to
     * complete.
     */
    public static final int REQUEST_CODE_FILE_CHOOSER_ARRAY = 1002;
    public static final int REQUEST_CODE_OTHER = 10006;
    /**
     * Filled from the url extra by readJumpExtras and returned by getUrlExtra; the page itself is
     * loaded from initialUrl, which readIntentExtras reads from the same extra.
     */
    public String url = "";
    /**
     * 是否可以跳转页面
     */
    public boolean jumpActivity = true;
    /**
     * URL of the most recent load start, written in onPageStarted and included in main-frame error
     * logs.
     */
    public String currentUrl = "";
    public SslErrorHandlerImpl pageHelper;
    public ProgressWebView webView;
    /**
     * 错误页面
     */
    public View errorLayout;
    public Button errorButton;

    /**
     * 右边布局文本
     */
    public TextView rightText;

    /**
     * Pending single-file callback from openFileChooser; it stays set until onActivityResult hands
     * it a Uri or null and then clears it.
     */
    public ValueCallback<Uri> fileCallback;


    /**
     * Pending callback from onShowFileChooser; when the 1002 result arrives it is completed with a
     * one-element or empty array and then cleared.
     */
    public ValueCallback<Uri[]> fileCallbackArray;
    public RelativeLayout mainLayout;
    /**
     * One shared params object, used both to put the video view into its container and to put the
     * container into the decor view.
     */
    public static final FrameLayout.LayoutParams MATCH_PARENT_PARAMS =
            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
    public String titleExtra, initialUrl;
    /**
     * Refreshed each time the error layout is shown, to choose between the generic and the
     * no-network error texts.
     */
    public boolean networkConnected = true;
    /**
     * When true, initToolbar and bindToolbarViews skip the toolbar, so rightText, refreshView,
     * closeView and moreView stay null and page titles are not applied.
     */
    public boolean fullscreen = false;
    public static String KEY_FULLSCREEN = "fullscreen";
    /**
     * Set to true in onPageFinished; nothing in this class sets it back to false.
     */
    public boolean pageFinished = false;
    /**
     * 是否加载失败
     */
    public boolean pageLoadError;

    @Nullable
    public View refreshView;
    public View closeView;
    public View moreView;
    public View grayLayout;
    //用于错误状态下 提交网络情况的更新
    public TextView errorTipView;
    public TextView errorMoreView;

    /**
     * 分享成功回调的js方法名
     */
    public final String shareSuccessMethod = "setShareSuccess";


    /**
     * 右上角的实现
     */
    public SetRightItemBean rightItem;

    /**
     * 1 分享
     * 2 刷新
     * 3 更多
     * 4.无按钮
     */
    public static final int MODE_SHARE = 1;
    public static final int MODE_REFRESH = 2;
    public static final int MODE_MORE = 3;
    public static final int MODE_NONE = 4;


    public static final String KEY_EXT_MAP = "EXT_MAP";

    public static final String KEY_CONTAINS_INPUT = "containsInput";
    public boolean autoTitle;
    public int titleColor;
    public View customView;
    public FrameLayout customViewContainer;
    public WebChromeClient.CustomViewCallback customViewCallback;
    public boolean isLoading = false;
    public int statusFlag;
    public boolean supportShare;
    public boolean supportRefresh = true;
    public View.OnClickListener backClickListener;
    public boolean backEnabled = true;
    public String pendingJs = "";
    /**
     * When true, the back key and the refresh button are handed to the page through
     * window.setLocalBack and window.setViewRefresh instead of being handled natively.
     */
    public boolean localBackEnabled;
    /**
     * Decides whether a click on the right text button calls appRightButtonClick in the page or
     * the onRightButtonClicked hook; updateTitleBar turns it on when a title text is present and
     * off when it is empty.
     */
    public boolean rightButtonJsEnabled;
    public TimingWebViewClient webViewClient;

    /**
     * The three openFileChooser overloads ignore the accept type and capture hints and all open
     * the same any-type single-file picker.
     */
    public class CustomWebChromeClient extends WebChromeClient {


        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            forwardFileCallback(DYH5CompActivity.this, uploadMsg);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType) {
            forwardFileCallback(DYH5CompActivity.this, uploadMsg);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType, String capture) {
            forwardFileCallback(DYH5CompActivity.this, uploadMsg);
        }


        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            forwardFileArrayCallback(DYH5CompActivity.this, filePathCallback);
            // Returning true tells the WebView that the callback will be completed later, which
            // happens in onActivityResult.
            return true;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            showCustomView(DYH5CompActivity.this, view, callback);
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            exitCustomView(DYH5CompActivity.this);
        }

        @Override
        public void onReceivedTitle(WebView webView, String s) {
            super.onReceivedTitle(webView, s);
            // Page titles replace the toolbar title only when auto_title was requested, and
            // setTitleIfAllowed also drops them in fullscreen mode.
            if (isAutoTitle()) {
                setTitleIfAllowed(s);
            }

        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (shouldShowProgress()) {
                final ProgressBar progressbar = webView.getProgressbar();
                // At 100 the bar is filled and then hidden 500 ms later, so the full bar is
                // briefly visible; any lower value makes a hidden bar visible again, as when a new
                // page starts after a finished one.
                if (newProgress == 100) {
                    progressbar.setProgress(newProgress);

                    progressbar.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressbar.setVisibility(View.GONE);
                        }
                    }, 500);
                } else {
                    if (progressbar.getVisibility() == View.GONE) {
                        progressbar.setVisibility(View.VISIBLE);
                    }
                    progressbar.setProgress(newProgress);
                }
            }

            super.onProgressChanged(view, newProgress);
        }


        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Only ERROR, WARNING and LOG messages are recorded, together with the initial URL and
            // the script line; messages at other levels are only passed to super.
            if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR || consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.WARNING || consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.LOG) {
                StepLog.log(TAG_LOG, "Console:loadUrl:" + getInitialUrl() + " at line:" + consoleMessage.lineNumber() + " msg:" + consoleMessage.message());
            }
            return super.onConsoleMessage(consoleMessage);
        }


    }

    /**
     * Static bridge that lets the chrome client reach the private openFileChooser3.
     */
    public static void forwardFileCallback(DYH5CompActivity activity, ValueCallback<Uri> uploadMsg) {
        activity.openFileChooser3(uploadMsg);
    }


    public static void forwardFileArrayCallback(DYH5CompActivity activity, ValueCallback<Uri[]> filePathCallback) {
        activity.openMultiFileChooser(filePathCallback);
    }

    /**
     * 显示自定义视图
     */
    public static void showCustomView(DYH5CompActivity activity, View view, WebChromeClient.CustomViewCallback customViewCallback) {
        activity.enterFullscreenVideo(view, customViewCallback);
    }

    /**
     * 退出自定义视图
     */
    public static void exitCustomView(DYH5CompActivity activity) {
        activity.hideCustomView();
    }

    /**
     * 隐藏自定义视图
     */
    private void hideCustomView() {
        // Returns when no video view is showing, so customViewCallback is used only after
        // enterFullscreenVideo has stored it.
        if (customView == null) {
            return;
        }

        //退出全屏显示
        setFullscreen(true);

        //移除加载视频的视图
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        // setFullscreen(true) above clears FLAG_FULLSCREEN so the status bar returns; the
        // container is removed from the decor view and both references are dropped before the
        // WebView is told the view is gone.
        decor.removeView(customViewContainer);
        customViewContainer = null;
        customView = null;
        customViewCallback.onCustomViewHidden();

        //显示网页视图
        webView.setVisibility(View.VISIBLE);

        // Orientation is set to portrait rather than back to whatever it was before the video.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }


    /**
     * Page-load client that keeps currentUrl, pageLoadError, the error layout and the close button
     * in step with navigation, and hands SSL errors and URL overrides to shared helpers.
     */
    public class PageWebViewClient extends TimingWebViewClient {

        /**
         * Shows the error layout in place of the WebView and marks the load as failed.
         */
        private void reportLoadError() {
            setErrorVisibleStatic(DYH5CompActivity.this, true);
            pageLoadError = true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            pageFinished = true;
            onPageFinishedHook();
            // The close button appears only when the WebView has history, because back then walks
            // that history instead of closing; with no history back already finishes the activity,
            // so the button is hidden.
            if (view.canGoBack()) {
                if (getCloseView(DYH5CompActivity.this) != null) {
                    getCloseView(DYH5CompActivity.this).setVisibility(View.VISIBLE);
                }


            } else {
                if (getCloseView(DYH5CompActivity.this) != null) {
                    getCloseView(DYH5CompActivity.this).setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // A new load hides any earlier error panel, so a retry from the error button brings
            // the WebView back as soon as the load starts.
            setCurrentUrl(DYH5CompActivity.this, url);
            setErrorVisibleStatic(DYH5CompActivity.this, false);
            pageLoadError = false;

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // On API 23 and above this legacy callback returns early and only the
            // WebResourceRequest overload below reports failures, so each one is handled in one
            // place.
            if (Build.VERSION.SDK_INT >= 23) {
                return;
            }
            StepLog.log(TAG_LOG, "onReceivedError:loadUrl:" + getInitialUrl() + " failingUrl" + failingUrl + " errorCode:" + errorCode + " msg:" + description);
            reportLoadError();
        }


        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // SSL errors go to the pageHelper created in initialize; initialize creates it before
            // setupWebView starts the first load.
            getPageHelper(DYH5CompActivity.this).onReceivedSslError(view, handler, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            /**
             * url链接拦截处理
             */
            boolean interceptUrl = UrlInterceptorHolder.getInstance().getInterceptor().shouldInterceptUrl(view.getContext(), view, url);

            // If the interceptor claims the URL, true is returned and the WebView does not load
            // it; otherwise TimingWebViewClient decides.
            if (!interceptUrl) {
                return super.shouldOverrideUrlLoading(view, url);
            } else {
                return interceptUrl;
            }

        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
            super.onReceivedError(view, req, rerr);
            if (Build.VERSION.SDK_INT >= 23) {
                // Only main-frame failures switch to the error layout; a failed image or script
                // inside a loaded page is only passed to super.
                if (req.isForMainFrame()) {
                    StepLog.log(TAG_LOG, "onReceivedError:loadUrl:" + getInitialUrl() + "currentUrl:" + getCurrentUrl(DYH5CompActivity.this) + " errorCode:" + rerr.getErrorCode() + " msg:" + rerr.getDescription());
                    reportLoadError();
                }
            }
        }

    }


    /**
     * Hands a download URL to whatever app handles ACTION_VIEW for it instead of downloading
     * in-app; user agent, disposition, MIME type and length are not used, and a missing handler is
     * only logged.
     */
    public class FileDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                StepLog.log(TAG_LOG, "onDownloadStart: no app to open " + url);
            }
        }
    }


    /**
     * 创建WebViewClient
     */
    public PageWebViewClient createWebViewClient() {
        // Factory hooks so a subclass can supply its own clients; setupWebView calls both before
        // the first load.
        return new PageWebViewClient();
    }

    public CustomWebChromeClient createChromeClient() {
        return new CustomWebChromeClient();
    }


    public void setTitleIfAllowed(String title) {
        // Page titles are ignored in fullscreen mode because no toolbar was set up.
        if (!fullscreen) {
            setToolbarTitle(title);
        }
    }


    public static void setErrorVisibleStatic(DYH5CompActivity activity, boolean visible) {
        activity.showErrorView(visible);

    }

    public static final String JS_PREFIX = "javascript:";

    /**
     * 设置错误页面的显示和隐藏
     *
     * @param visible
     */
    private void showErrorView(boolean visible) {
        // Each view is null-checked on its own; showing the error hides the WebView, and hiding it
        // shows the WebView again.
        if (webView != null) {
            webView.setVisibility(visible ? View.GONE : View.VISIBLE);
        }
        if (errorLayout != null) {
            if (visible) {
                errorLayout.setVisibility(View.VISIBLE);

                // The tip and more views are looked up the first time the error layout is shown
                // and reused afterwards.
                if (errorTipView == null) {
                    errorTipView = errorLayout.findViewById(R.id.empty_view_error_tip_tv);
                }

                // Network state is read at the moment the panel appears: when connected the
                // generic tip and more texts are shown, otherwise the network-unavailable pair.
                networkConnected = DYNetUtils.isNetworkAvailable();
                if (errorTipView != null) {
                    errorTipView.setText(networkConnected ? R.string.empty_view_114_tip : R.string.empty_view_network_is_unavailable);
                }

                if (errorMoreView == null) {
                    errorMoreView = errorLayout.findViewById(R.id.buttonMore);
                    errorMoreView.setOnClickListener(this);
                }
                if (errorMoreView != null) {
                    errorMoreView.setText(networkConnected ? R.string.empty_view_114_more : R.string.empty_view_net_unavailable_more);

                }
            } else {
                errorLayout.setVisibility(View.GONE);
            }

        }
    }


    public String getUrlExtra() {
        return url;
    }


    public void setPageTitle(String title) {
        setToolbarTitle(title);
    }


    /**
     * Empty hook reached from onClick when rightButtonJsEnabled is false.
     */
    public void onRightButtonClicked() {
        //留给子类实现点击事件
    }

    public void onWebViewReady() {
    }

    /**
     * True only when the URL's ifl query parameter equals "1", for example a query of ifl=1; any
     * other value, a missing parameter or any exception while parsing yields false.
     */
    private boolean hasIflParam(String url) {
        try {
            Uri uri = Uri.parse(url);
            String iflParam = uri.getQueryParameter("ifl");
            if ("1".equals(iflParam)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    public void readLaunchExtras() {
        readIntentExtras();
        // readIntentExtras must run first because the ifl check reads initialUrl. Fullscreen is on
        // when the fullscreen extra is true or the URL carries ifl=1, and neither can turn it back
        // off.
        fullscreen = getIntent().getBooleanExtra(KEY_FULLSCREEN, false);
        if (hasIflParam(getInitialUrl())) {
            fullscreen = true;
        }
    }


    public static void startActivityCompat(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // A null context also fails the instanceof check above and so gets FLAG_ACTIVITY_NEW_TASK,
        // which starting from the application context requires.
        if (context == null) {
            AppConfig.application.startActivity(intent);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * showStatus true adds FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS, hiding the status bar and
     * letting the window extend past the screen decorations; false removes both. The parameter
     * works the opposite way from setFullscreen below.
     */
    private void applyFullscreenFlags(boolean showStatus) {
        if (showStatus) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    private void setFullscreen(boolean showStatus) {
        // With the mask fixed to FLAG_FULLSCREEN, true writes 0 so the status bar shows, and false
        // writes FLAG_FULLSCREEN so it hides; no other window flag is changed.
        int showFlag = showStatus ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(showFlag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 接收从js传递过来的信息
     *
     * @param chunkPayload
     */
    public void onEventMainThread(ProgressWebView.JsMessageEvent chunkPayload) {
        // Each event lists the hash codes of the WebViews it targets; it is forwarded only when
        // this WebView's hashCode is among them, so open containers do not receive messages meant
        // for one another.
        if (webView != null && chunkPayload.getWebViewHashes().contains(webView.hashCode())) {
            webView.sendJsMessage(chunkPayload);
        }
    }

    /**
     * @param payloadEvent
     */
    public void onEventMainThread(ProgressWebView.ChunkPayloadEvent payloadEvent) {
        ProgressWebView view = webView;
        // Same hashCode filter, applied to chunked payloads.
        if (view != null && payloadEvent.webViewHashes.contains(view.hashCode())) {
            webView.sendChunkPayload(payloadEvent);
        }
    }


    /**
     * Static accessors used by the inner clients; each setter below returns the value it stored.
     */
    public static SslErrorHandlerImpl getPageHelper(DYH5CompActivity activity) {
        return activity.pageHelper;
    }

    public static View getCloseView(DYH5CompActivity activity) {
        return activity.closeView;
    }

    public static SetRightItemBean getRightItem(DYH5CompActivity activity) {
        return activity.rightItem;
    }

    public static SetRightItemBean setRightItem(DYH5CompActivity activity, SetRightItemBean rightItem) {
        activity.rightItem = rightItem;
        return rightItem;
    }

    public static String getCurrentUrl(DYH5CompActivity activity) {
        return activity.currentUrl;
    }

    public static String setCurrentUrl(DYH5CompActivity activity, String currentUrl) {
        activity.currentUrl = currentUrl;
        return currentUrl;
    }

    public static boolean setRightButtonJsEnabled(DYH5CompActivity activity, boolean enabled) {
        activity.rightButtonJsEnabled = enabled;
        return enabled;
    }


    /**
     * 返回关闭按钮
     */
    public View getCloseButton() {
        return closeView;
    }

    public void setRightVisible(boolean isVisible) {
        // The base isRightTextVisible returns false, so this does nothing unless a subclass
        // overrides that hook.
        if (!isRightTextVisible()) {
            return;
        }
        rightText.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setTitleText(String title) {
        if (rightText != null) {
            rightText.setText(title);
        }
    }

    public void setTitleBackground(int colorResId) {
        try {
            // The argument goes straight to setBackgroundColor, so it is used as a packed ARGB
            // color value and is not looked up as a resource.
            if (actionLayout != null) {
                actionLayout.setBackgroundColor(colorResId);
            }
        } catch (Exception e) {
            AppLog.logError("webtag-", "setTitleBgColor parseColor error : " + e.getMessage());
        }
    }

    public void setTitleBgColor(String result) {
        try {
            // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB, for example #FF0000
            // gives opaque red; a string it cannot parse throws, is logged, and leaves the
            // background unchanged.
            int colorInt = Color.parseColor(result);
            if (actionLayout != null) {
                actionLayout.setBackgroundColor(colorInt);
            }
        } catch (Exception e) {
            AppLog.logError("webtag-", "setTitleBgColor parseColor error : " + e.getMessage());
        }
    }


    public void setRightText(String title, int color) {
        if (rightText != null) {
            rightText.setText(title);
            rightText.setTextColor(color);
        }
    }

    /**
     * 把授权结果回传给页面
     */
    public void sendAuthResult(String result, int code) {
        ProgressWebView view = webView;
        if (view != null) {
            // A result of it's with code 200 becomes javascript:authResult('it\'s','200'); the
            // code reaches the page as a quoted string, and a null result as the string 'null'.
            view.loadUrl("javascript:authResult('" + escapeJsString(result) + "','" + code + "')");
        }
    }

    /**
     * 转义后可放入js单引号字符串
     */
    private static String escapeJsString(String value) {
        if (value == null) {
            // A null value becomes the word null; sendAuthResult places it inside quotes, so the
            // page receives the string 'null'.
            return "null";
        }
        // Backslashes are doubled first so that the backslashes added for quotes and line breaks
        // are not doubled again; for example a\b'c becomes a\\b\'c.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }


    @Override
    public void initToolbar(int layoutId) {
        // In fullscreen the toolbar layout is not set up at all.
        if (!fullscreen) {
            super.initToolbar(layoutId);

        }
    }


    public void setActionBarTitle(String title) {
        setToolbarTitle(title);
    }

    public boolean isAutoTitle() {
        return autoTitle;
    }

    /**
     * 读取启动参数
     */
    public void readIntentExtras() {
        // Defaults: no auto title, title color -1, share off, refresh on; initialUrl is null when
        // no url extra was given.
        autoTitle = getIntent().getBooleanExtra("auto_title", false);
        titleColor = getIntent().getIntExtra("title_color", -1);
        initialUrl = getIntent().getStringExtra("url");
        supportShare = getIntent().getBooleanExtra("isSupportShare", false);
        supportRefresh = getIntent().getBooleanExtra("supportRefresh", true);
    }

    public void readJumpExtras() {
        // Reads the same url extra as readIntentExtras, but into the separate url field, together
        // with the page-jump flag, which defaults to true.
        jumpActivity = getIntent().getBooleanExtra("jump_activity", true);
        url = getIntent().getStringExtra("url");
    }


    public String getTitleExtra() {
        // Read from the intent on every call rather than cached.
        return getIntent().getStringExtra("title");
    }


    public void onRefreshClicked() {
        // With localBackEnabled the page decides how to refresh through window.setViewRefresh;
        // otherwise the WebView reloads the current page.
        if (localBackEnabled) {
            webView.loadUrl("javascript:window.setViewRefresh()");
        } else {
            reloadPage();
        }
    }


    public void closeActivity() {
        finish();
    }

    public String getInitialUrl() {
        return initialUrl;
    }


    public void setBackEnabled(boolean enabled) {
        this.backEnabled = enabled;

    }

    public void setBackClickListener(View.OnClickListener backClickListener) {
        this.backClickListener = backClickListener;
    }


    public boolean shouldShowProgress() {
        return true;
    }

    public void onPageFinishedHook() {

    }

    public void clearHistoryDelayed() {
        // Clears the back history two seconds after the call rather than at once; it runs on the
        // WebView's own queue and needs webView to be bound.
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                webView.clearHistory();
            }
        }, 2000L);
    }


    /**
     * 启动WebActivity
     *
     * @param context
     * @param title   标题
     * @param url     url
     */
    public static void startWebActivity(Context context, String title, String url) {
        // auto_title is always set, so once the page reports its own title that title replaces the
        // one given here, which only fills the toolbar until then.
        Intent intent = new Intent(context, DYH5CompActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("auto_title", true);
        intent.putExtra("goback", true);
        intent.putExtra("isSupportShare", false);
        // Same new-task and null-context handling as startActivityCompat.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (context == null) {
            AppConfig.application.startActivity(intent);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * 用参数表启动，没有标题时自动取网页标题
     */
    public static void startWithMap(Context context, Map map) {
        // Nothing happens unless the map is non-null, non-empty and has a url key. When the title
        // is missing or empty auto_title is forced on; with a title, any auto_title entry from the
        // map is kept as it is.
        if (map != null && !map.isEmpty() && map.containsKey("url")) {
            Intent intent = createIntent(context, map);
            if (!intent.hasExtra("title") || StringUtils.isEmpty(intent.getStringExtra("title"))) {
                intent.putExtra("auto_title", true);
            }
            startActivityCompat(context, intent);
        }
    }

    public static Intent createIntent(Context context, Map map) {
        return putMapExtras(new Intent(context, DYH5CompActivity.class), map);
    }

    /**
     * 把参数表中支持的类型写入intent
     */
    public static Intent putMapExtras(Intent intent, Map map) {
        try {
            // Keys are cast to String one entry at a time. Only Integer, Boolean, Double, Float
            // and String values are copied, and any other type, for example a Long, is skipped. An
            // exception such as one from a non-String key ends the loop, so later entries are lost
            // while earlier ones stay on the intent.
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                String key = (String) entry.getKey();
                Object value = entry.getValue();
                if (value instanceof Integer) {
                    intent.putExtra(key, ((Integer) value).intValue());
                    continue;
                }
                if (value instanceof Boolean) {
                    intent.putExtra(key, ((Boolean) value).booleanValue());
                    continue;
                }
                if (value instanceof Double) {
                    intent.putExtra(key, ((Double) value).doubleValue());
                    continue;
                }
                if (value instanceof Float) {
                    intent.putExtra(key, ((Float) value).floatValue());
                    continue;
                }
                if (value instanceof String) {
                    intent.putExtra(key, (String) value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intent;
    }

    /**
     * 存在该js函数时才调用，字符串参数用单引号包裹
     */
    public static void callJsFunction(WebView view, String function, Object... args) {
        if (view == null) {
            AppLog.logError(TAG_LOG, "webView is null...");
            return;
        }
        // For function cb and arguments ok and 2 the script is
        // javascript:if(cb){cb('ok',2);}else{console.log('function cb not found.')}; non-string
        // arguments go through String.valueOf, so null becomes null and true becomes true.
        StringBuilder builder = new StringBuilder(JS_PREFIX);
        builder.append("if(");
        builder.append(function);
        builder.append("){");
        builder.append(function);
        builder.append("(");
        // A null args array yields a call with no arguments.
        if (args != null) {
            boolean first = true;
            for (Object arg : args) {
                if (!first) {
                    builder.append(",");
                }
                boolean isString = arg instanceof String;
                if (isString) {
                    builder.append("'");
                    builder.append(escapeJsString((String) arg));
                    builder.append("'");
                } else {
                    builder.append(String.valueOf(arg));
                }
                first = false;
            }
        }
        String script = builder.append(");}else{console.log('function ").append(function).append(" not found.')}").toString();
        // On API 19 and above the script runs through evaluateJavascript with a callback that
        // discards the result; older versions fall back to loadUrl.
        if (Build.VERSION.SDK_INT >= 19) {
            view.evaluateJavascript(script, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                }
            });
        } else {
            view.loadUrl(script);
        }
    }

    public boolean isRefreshAvailable() {
        return true;
    }


    @Override
    public void bindToolbarViews() {
        // In fullscreen no toolbar was set up, so none of its views are looked up and their fields
        // stay null.
        if (fullscreen) {
            return;
        }
        super.bindToolbarViews();
        rightText = findViewById(R.id.btn_right);
        refreshView = findViewById(R.id.image_refresh);
        closeView = findViewById(R.id.btn_close);
        moreView = findViewById(R.id.image_more);
        grayLayout = findViewById(R.id.gray_layout);
        rightText.setOnClickListener(this);
        refreshView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        moreView.setOnClickListener(this);

    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Launch extras are read after super.onCreate but before setContentView, so fullscreen is
        // settled before any toolbar setup that checks it.
        readLaunchExtras();
        try {
            setContentView(R.layout.activity_web);
        } catch (Exception e) {
            StepLog.log(TAG_LOG, e.getMessage());
            // If inflating the layout throws, a toast is shown when the message mentions webview;
            // the activity then finishes and returns, so initialize never runs without a layout.
            if (e.getMessage() != null && e.getMessage().contains("webview")) {
                ToastUtils.showToast((CharSequence) getString(R.string.h5_webview_missing));
            }
            if (AppConfig.debug) {
                e.printStackTrace();
            }
            finish();
            return;
        }
        initialize();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_FILE_CHOOSER) {
            if (null == fileCallback) {
                return;
            }
            // A cancelled picker or one that returns no intent gives null, which still completes
            // the callback.
            Uri result = data == null || resultCode != RESULT_OK ? null
                    : data.getData();
            fileCallback.onReceiveValue(result);
            // Cleared so a later result cannot reach a callback that has already been answered.
            fileCallback = null;
        } else if (requestCode == REQUEST_CODE_FILE_CHOOSER_ARRAY) {
            if (null == fileCallbackArray) {
                return;
            }
            Uri result = data == null || resultCode != RESULT_OK ? null
                    : data.getData();
            // Only the single Uri from getData is used, so at most one file comes back; with none
            // the callback gets an empty array.
            if (result != null) {
                fileCallbackArray.onReceiveValue(new Uri[]{result});
            } else {
                fileCallbackArray.onReceiveValue(new Uri[]{});
            }
            fileCallbackArray = null;
        }
    }

    @Override
    public void onBackPressed() {
        // With localBackEnabled the page handles back itself; otherwise back walks the WebView
        // history and finishes the activity only when the history is empty.
        if (localBackEnabled) {
            webView.loadUrl("javascript:window.setLocalBack()");
        } else {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The error button always reloads natively, while the refresh icon goes through
        // onRefreshClicked so localBackEnabled can redirect it to the page.
        if (id == R.id.buttonError) {
            reloadPage();
        } else if (id == R.id.image_refresh) {
            onRefreshClicked();
        } else if (id == R.id.btn_right) {
            // Set by updateTitleBar; when on, the click is passed to the page's
            // appRightButtonClick function.
            if (rightButtonJsEnabled) {
                webView.evaluateJavascript(JS_PREFIX + "appRightButtonClick()", null);
            } else {
                onRightButtonClicked();
            }
        } else if (id == R.id.btn_close) {
            finish();
        }
    }

    public void setRightAction(String title, final View.OnClickListener listener) {
        updateTitleBar(title);
        // The wrapper replaces this activity as the right button's click listener, so the
        // btn_right branch of onClick and its JavaScript call no longer run for that button.
        if (listener != null && rightText != null) {
            rightText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(v);
                }
            });
        }
    }

    /**
     * 有文字时显示右侧文字按钮，否则恢复刷新按钮
     */
    private void updateTitleBar(final String title) {
        // Runs on the UI thread so it can be called from any thread. An empty title turns the
        // JavaScript flag off, hides the text and shows refresh when available; a non-empty title
        // does the reverse and hides refresh.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(title)) {
                    setRightButtonJsEnabled(DYH5CompActivity.this, false);
                    setTitleText("");
                    if (rightText != null) {
                        rightText.setVisibility(View.GONE);
                    }
                    if (isRefreshAvailable()) {
                        if (refreshView != null) {
                            refreshView.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    setRightButtonJsEnabled(DYH5CompActivity.this, true);
                    setTitleText(title);
                    if (rightText != null) {
                        rightText.setVisibility(View.VISIBLE);
                    }
                    if (refreshView != null) {
                        refreshView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void hideMoreView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (moreView != null) {
                    moreView.setVisibility(View.GONE);
                }
            }
        });
    }

    public void setRightButtonMode(final String mode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // share and more both show the more button and store a fresh SetRightItemBean,
                // with share also setting hideRefresh; refresh shows only the refresh button; none
                // hides all three; any other string changes nothing, and rightButtonJsEnabled is
                // left as it was.
                if ("share".equals(mode)) {
                    if (rightText != null) {
                        rightText.setVisibility(View.GONE);
                    }

                    if (refreshView != null) {
                        refreshView.setVisibility(View.GONE);
                    }

                    if (moreView != null) {
                        moreView.setVisibility(View.VISIBLE);
                    }

                    rightItem = new SetRightItemBean();
                    rightItem.hideRefresh = true;

                } else if ("refresh".equals(mode)) {
                    if (rightText != null) {
                        rightText.setVisibility(View.GONE);
                    }

                    if (moreView != null) {
                        moreView.setVisibility(View.GONE);
                    }


                    if (refreshView != null) {
                        refreshView.setVisibility(View.VISIBLE);
                    }


                } else if ("more".equals(mode)) {
                    if (rightText != null) {
                        rightText.setVisibility(View.GONE);
                    }
                    if (refreshView != null) {
                        refreshView.setVisibility(View.GONE);
                    }
                    if (moreView != null) {
                        moreView.setVisibility(View.VISIBLE);
                    }

                    rightItem = new SetRightItemBean();

                } else if ("none".equals(mode)) {   //不显示任何按钮
                    if (rightText != null) {
                        rightText.setVisibility(View.GONE);
                    }
                    if (refreshView != null) {
                        refreshView.setVisibility(View.GONE);
                    }
                    if (moreView != null) {
                        moreView.setVisibility(View.GONE);
                    }

                }
            }
        });


    }

    public void reloadPage() {
        webView.reload();
    }

    public boolean isMoreVisible() {
        // The base hooks return false; subclasses override them to pick the right-side buttons in
        // bindViews.
        return false;
    }

    public boolean isRightTextVisible() {
        return false;
    }

    private void setRightViewsVisible(boolean visible) {
        // true shows more and hides refresh; false does the reverse.
        if (refreshView != null) {
            refreshView.setVisibility(visible ? View.GONE : View.VISIBLE);
        }
        if (moreView != null) {
            moreView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           @NonNull final String[] permissions,
                                           @NonNull final int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    private void openMultiFileChooser(ValueCallback<Uri[]> filePathCallback) {
        // The callback is stored before launching so that onActivityResult for 1002 can complete
        // it; the picker accepts any openable content type.
        fileCallbackArray = filePathCallback;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        Intent intent = new Intent(Intent.ACTION_CHOOSER);
        intent.putExtra(Intent.EXTRA_INTENT, i);
        intent.putExtra(Intent.EXTRA_TITLE, "File Chooser");
        startActivityForResult(intent, REQUEST_CODE_FILE_CHOOSER_ARRAY);
    }

    private void openFileChooser3(ValueCallback<Uri> uploadMsg) {
        // Same as the multi-file picker, except that the result arrives under request code 1001
        // for the single-Uri callback.
        fileCallback = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(Intent.createChooser(i, "File Chooser"),
                REQUEST_CODE_FILE_CHOOSER);
    }

    public boolean isTitleBarEnabled() {
        return true;
    }

    /**
     * Black, full-size holder for the page's fullscreen video view, added on top of the decor
     * view.
     */
    public static class FullscreenContainer extends FrameLayout {

        public FullscreenContainer(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));

        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Consuming every touch that the video view leaves unhandled keeps it from reaching
            // the page underneath in the decor view.
            return true;
        }
    }

    /**
     * 显示自定义视图
     */
    private void enterFullscreenVideo(View view, WebChromeClient.CustomViewCallback callback) {

        // Only one video view can be shown at a time; a second request is answered at once with
        // onCustomViewHidden so the page does not wait on it.
        if (customView != null) {
            //已经在显示自定义视图
            callback.onCustomViewHidden();
            return;
        }

        getWindow().getDecorView();
        // The container goes directly into the decor view, so it covers the toolbar as well as the
        // WebView.
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        customViewContainer = new FullscreenContainer(this);
        customViewContainer.addView(view, MATCH_PARENT_PARAMS);
        decor.addView(customViewContainer, MATCH_PARENT_PARAMS);
        customView = view;
        // setFullscreen(false) sets FLAG_FULLSCREEN and hides the status bar; hideCustomView
        // reverses this with setFullscreen(true).
        setFullscreen(false);
        customViewCallback = callback;
        webView.setVisibility(View.GONE);
        //设置为横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        try {
            // Views are detached from mainLayout before the WebView is destroyed, and any
            // exception is only printed so super.onDestroy still runs.
            if (mainLayout != null) {
                mainLayout.removeAllViews();
            }
            if (webView != null) {
                webView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
        onDestroyCleanup();

    }

    private void onDestroyCleanup() {
    }

    /**
     * 重置 web_view 加载状态
     */
    private void resetWebViewState() {
        isLoading = false;
        // applyFullscreenFlags(false) removes FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS, so the
        // status bar shows again.
        applyFullscreenFlags(false);
        webView.setVisibility(View.VISIBLE);
    }


    /**
     * 加载初始化
     */
    private void initialize() {
        // Order matters: pageHelper must exist before SSL callbacks arrive, the url extras are
        // read before the views are bound, and bindViews must set webView before setupWebView uses
        // it.
        pageHelper = new SslErrorHandlerImpl();
        readJumpExtras();
        bindViews();
        setupWebView();
    }

    private void bindViews() {
        titleExtra = getTitleExtra();
        mainLayout = findViewById(R.id.main_layout);
        webView = findViewById(R.id.webView);
        errorLayout = findViewById(R.id.error_layout);
        errorButton = findViewById(R.id.buttonError);
        if (errorButton != null) {
            errorButton.setOnClickListener(this);
        }
        if (toolbar != null) {
            // Without a title extra the toolbar shows the app label until a page title replaces
            // it, which happens only when auto_title is on.
            setToolbarTitle(TextUtils.isEmpty(titleExtra) ? getString(R.string.app_label) : titleExtra);
        }
        // Right-side buttons: the text button when a subclass enables it, else the more button
        // when both hooks allow it, else refresh alone according to isRefreshAvailable; fullscreen
        // skips this because those views were never bound.
        if (!fullscreen) {
            if (isRightTextVisible()) {
                rightText.setVisibility(View.VISIBLE);
            } else if (isMoreVisible() && isRefreshAvailable()) {
                moreView.setVisibility(View.VISIBLE);
            } else {
                if (moreView != null) {
                    moreView.setVisibility(View.GONE);
                }
                if (refreshView != null) {
                    refreshView.setVisibility(isRefreshAvailable() ? View.VISIBLE : View.GONE);
                }
            }
        }
        if (!shouldShowProgress()) {
            // Hides the progress bar up front when a subclass turns progress off;
            // onProgressChanged then never shows it.
            webView.getProgressbar().setVisibility(View.GONE);
        }
    }

    private void setupWebView() {
        // The download listener and both clients are installed before onWebViewReady and the first
        // loadUrl, so the hook sees a configured WebView and every callback of the first load
        // reaches these clients.
        webView.setDownloadListener(new FileDownloadListener());
        webViewClient = createWebViewClient();
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(createChromeClient());
        onWebViewReady();
        webView.loadUrl(getInitialUrl());
    }

}
