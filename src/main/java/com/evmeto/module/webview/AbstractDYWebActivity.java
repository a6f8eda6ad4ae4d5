/*
 * Hosts a web page in a ProgressWebView and connects it to native features: toolbar buttons,
 * sharing, saving images, picking files and handing URLs to other apps. onCreate reads the intent
 * flags first, because fullscreen decides whether the toolbar views are ever bound; it then
 * inflates the layout, registers on the event bus, reads the extras, binds the views, and finally
 * configures and loads the web view. WebClient records currentUrl on every page start and adds or
 * removes the "Command" JS bridge depending on whether that URL passes WebUtils.isAllowedHost;
 * JsBridge methods read currentUrl to gate their calls. shareInfo is shared state: page script
 * fills it, page starts and load errors clear it, and showShareDialog consumes it. Subclasses
 * supply getWebUrl and adjust behaviour by overriding the boolean hooks for refresh, right text,
 * the more menu, title updates, back navigation and the progress bar.
 */
package com.evmeto.module.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.utils.DYDeviceUtils;
import com.evmeto.module.base.SoraActivity;
import com.evmeto.module.base.provider.IModuleFreeFlowProvider;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.module.webview.bean.JsSaveImgBean;
import com.evmeto.module.webview.bean.SetRightItemBean;
import com.evmeto.module.webview.bean.ShareActivityBean;
import com.evmeto.sdk.share.model.DYShareType;
import com.umeng.socialize.UMShareAPI;

import app.context.AppConfig;
import app.event.RefreshEvent;
import bus.EventDispatcher;
import imageapi.ImageLoader;
import app.logger.AppLog;
import listener.ShareCallback;
import app.imagecrop.PermissionCallback;
import app.util.BitmapUtils;
import app.util.DensityUtils;
import app.util.FileUtil;
import app.util.ToastUtils;
import app.util2.DeviceIdHelper;

import evbevex.DotManager;

import init.ModuleInitializer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import tv.douyu.lib.ui.webview.ProgressWebView;

import web.SslErrorHelper;
import web.WebJsInterface;
import web.WebUtils;


/**
 * Subclasses must implement getWebUrl; every other hook has a default, and the bridge object the
 * page sees is whatever createJsBridge returns.
 */
public abstract class AbstractDYWebActivity extends SoraActivity implements
		View.OnClickListener {

	public static final String TAG5 = "AbstractWebActivity";

	/**
	 * Set from the "url" extra in readIntentExtras and may be null. It is only handed to JsBridge
	 * at construction; the page that is actually loaded comes from getWebUrl.
	 */
	public String url = "";
	/**
	 * Comes from the "jump_activity" extra and defaults to true. When it is false,
	 * JsBridge.gotoPage ignores every request.
	 */
	public boolean jumpActivity = true;
	public RelativeLayout rootLayout;
	public ProgressWebView webView;
	public TextView titleView;
	public TextView subtitleView;
	public TextView rightButton2;

	/**
	 * Stays null in fullscreen because bindToolbarViews returns before looking it up, so most
	 * callers null-check it.
	 */
	@Nullable
	public View refreshButton;
	public View moreButton;

	public String pageTitle;
	public WebViewClient webViewClient;


	/**
	 * Updated in onPageStarted. JsBridge uses it to decide whether gotoPage and getDeviceId
	 * answer, so it reflects the page most recently started, not necessarily one that has finished
	 * loading.
	 */
	public String currentUrl = "";
	public boolean pageFinished = false;

	/**
	 * Must be set before the toolbar hooks run, which is why onCreate calls readIntentFlags before
	 * setContentView. When it is true, rightButton2, moreButton, closeButton and grayLayout are
	 * never looked up and stay null.
	 */
	public boolean fullscreen = false;

	/**
	 * Created lazily by obtainShareWindow and then reused for the lifetime of the activity.
	 */
	public ShareWebWindow shareWindow;
	/**
	 * Written by bridge methods, which run on a WebView background thread, and read on the UI
	 * thread by showShareDialog. It is cleared on every page start and on main-frame load errors.
	 */
	public ShareActivityBean shareInfo;
	/**
	 * Set by WebClient.showErrorPage when a main-frame load fails and reset on the next page
	 * start.
	 */
	public boolean errorOccurred;
	/**
	 * When the page turns this on through setRouteStart, back and refresh are delegated to page
	 * script (window.setLocalBack and window.setViewRefresh) instead of native history or reload.
	 */
	public boolean routeStart;
	/**
	 * True while page script has supplied a right-button label. During that time onClick forwards
	 * taps to appRightButtonClick() in the page instead of calling onRightButtonClick.
	 */
	public boolean rightButtonSet;
	public View closeButton;

	/**
	 * Pending WebView file-chooser callbacks. Each is stored before its chooser starts and cleared
	 * in onActivityResult once a value has been delivered.
	 */
	public ValueCallback<Uri> fileCallback;
	public ValueCallback<Uri[]> filesCallback;

	/**
	 * Menu options set by setRightItems. showMorePopup reads hideShare and hideRefresh from it;
	 * null means both items are shown.
	 */
	public SetRightItemBean rightItems;
	public View grayLayout;

	/**
	 * Created in readIntentExtras; WebClient passes every SSL error to it.
	 */
	public SslErrorHelper jsHelper;

	public static final String QIE_PACKAGE = "com.tencent.tv.qie";

	public static final String JS_PREFIX = "javascript:";

	/**
	 * Matched in onActivityResult to route the picked file to fileCallback (1001) or to
	 * filesCallback (1002).
	 */
	public static final int REQUEST_FILE_CHOOSER = 1001;
	public static final int REQUEST_FILE_CHOOSER_LOLLIPOP = 1002;


	public static String FULLSCREEN_KEY = "fullscreen";

	public static final int STATE_ONE = 1;
	public static final int STATE_TWO = 2;
	public static final int STATE_THREE = 3;
	public static final int STATE_FOUR = 4;

	public boolean defaultFlag = true;
	public boolean reloadOnLogin = true;

	/**
	 * Event name sent to the page through callNativeJs when a share completes.
	 */
	public final String shareSuccessEvent = "setShareSuccess";


	/**
	 * Subclass hooks that all default to false, so by default bindViews shows only the refresh
	 * button.
	 */
	public boolean isRefreshEnabled(){
		return false;
	}

	public boolean isRightTextEnabled(){
		return false;
	}

	public boolean hasMoreMenu(){
		return false;
	}

	/**
	 * colorId is applied directly as a color int and is not resolved as a resource. actionLayout
	 * can be null, for example when fullscreen skipped toolbar setup.
	 */
	public void setTitleBgColor(int colorId) {
		try {
			if(actionLayout != null){
				actionLayout.setBackgroundColor(colorId);
			}
		} catch (Exception e) {
			AppLog.logError("webdev-", "setTitleBgColor parseColor error : " + e.getMessage());
		}
	}

	/**
	 * Color.parseColor throws for strings it does not recognise. The exception is caught and
	 * logged, so a bad value from page script leaves the bar unchanged, while "#FF0000" turns it
	 * red.
	 */
	public void setTitleBgColorStr(String color) {
		try {
			int parseColor = Color.parseColor(color);
			if(actionLayout != null){
				actionLayout.setBackgroundColor(parseColor);
			}
		} catch (Exception e) {
			AppLog.logError("webdev-", "setTitleBgColor parseColor error : " + e.getMessage());
		}
	}


	public void setRightText(String content) {
		if(rightButton2 != null){
			rightButton2.setText(content);
		}
	}

	/**
	 * Returns early when the subclass has right text disabled, so rightButton2 is only touched
	 * when that hook is on.
	 */
	public void setRightButtonVisible(boolean visible) {
		if(!isRightTextEnabled()){
			return;
		}
		rightButton2.setVisibility(visible?View.VISIBLE:View.GONE);
	}

	public View getCloseButton() {
		return closeButton;
	}


	public abstract String getWebUrl();

	public String getIntentTitle() {
		return getIntent().getStringExtra("title");
	}

	/**
	 * Runs before setContentView. The fullscreen extra defaults to false, and a URL with ifl=1
	 * forces it to true even when the extra says false; the reverse override never happens.
	 */
	public void readIntentFlags(){
		readReloadOnLogin();
		fullscreen = getIntent().getBooleanExtra(FULLSCREEN_KEY, false);
		if(isIflEnabled(getWebUrl())){
			fullscreen = true;
		}
	}

	// "ifl=1" in the page URL asks for a fullscreen page
	private boolean isIflEnabled(String url) {
		// Uri.parse throws on a null url; any exception here means not fullscreen.
		try{
			Uri uri = Uri.parse(url);
			return "1".equals(uri.getQueryParameter("ifl"));

		} catch (Exception e){
			return false;
		}
	}

	public void readReloadOnLogin(){
		reloadOnLogin = getIntent().getBooleanExtra("reloadOnLogin", true);
	}

	/**
	 * The SslErrorHelper must exist before setupWebView installs WebClient, because SSL errors can
	 * arrive during the first load.
	 */
	public void readIntentExtras() {
		jumpActivity = getIntent().getBooleanExtra("jump_activity", true);
		url = getIntent().getStringExtra("url");
		jsHelper = new SslErrorHelper();
	}

	/**
	 * The toolbar title falls back to the app label when the title extra is null or empty.
	 */
	private void bindViews() {
		pageTitle = getIntentTitle();
		rootLayout = (RelativeLayout) findViewById(R.id.main_layout);
		webView = (ProgressWebView) findViewById(R.id.webView);
		if (toolbar != null) {
			setToolbarTitle(TextUtils.isEmpty(pageTitle) ? getString(R.string.app_label) : pageTitle);
		}


		// Button precedence: right text first; then the more button, but only when hasMoreMenu and
		// isRefreshEnabled are both true; otherwise the refresh button. This is skipped in
		// fullscreen because these views were never looked up.
		if(!fullscreen){
			if(isRightTextEnabled()){
				rightButton2.setVisibility(View.VISIBLE);
			} else {
				if(hasMoreMenu() && isRefreshEnabled()){
					moreButton.setVisibility(View.VISIBLE);
				} else {
					if(refreshButton != null){
						refreshButton.setVisibility(View.VISIBLE);
					}
				}
			}

		}

		// Hides the bar up front; onProgressChanged also checks showProgressBar, so the bar never
		// reappears later.
		if (!showProgressBar()) {
			ProgressBar progressBar = webView.getProgressbar();
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Listeners and clients are installed before loadUrl so that the first page start already runs
	 * through WebClient and its bridge check. The bridge is added here only if the initial URL
	 * passes isAllowedHost; later navigations re-check it in updateJsBridge.
	 */
	private void setupWebView() {
		webView.setDownloadListener(createDownloadListener());
		if(WebUtils.isAllowedHost(getWebUrl())){
			webView.addJavascriptInterface(createJsBridge(), "Command");
		}
		webViewClient = createWebClient();
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(createChromeClient());
		// From Lollipop on, a WebView blocks third-party cookies by default; this turns them back
		// on for this web view.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptThirdPartyCookies(webView, true);
		}
		String url = getWebUrl();
		WebUtils.loadUrl(webView, url);
	}

	/**
	 * Called on every page start and on each URL that shouldOverrideUrlLoading lets through, so
	 * the "Command" object follows the current host. WebView applies an added or removed interface
	 * only from the next page load onward.
	 */
	private void updateJsBridge(String pageUrl) {
		if (webView == null) {
			return;
		}
		if (WebUtils.isAllowedHost(pageUrl)) {
			webView.addJavascriptInterface(createJsBridge(), "Command");
		} else {
			webView.removeJavascriptInterface("Command");
		}
	}


	/**
	 * Factory methods that subclasses can override to replace the listener and clients;
	 * setupWebView calls each of them once.
	 */
	public DownloadListener createDownloadListener() {
		return new DownloadHandler();
	}

	public WebClient createWebClient() {
		return new WebClient();
	}

	public ChromeClient createChromeClient() {
		return new ChromeClient();
	}

	/**
	 * Hands every download URL to an external ACTION_VIEW handler instead of downloading inside
	 * the app. If no app can handle the URI, the exception is only printed and the user sees
	 * nothing.
	 */
	public class DownloadHandler implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition,
									String mimeType, long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Passes the web view's hashCode, the same value the onEventMainThread handlers look for in
	 * incoming events' target lists.
	 */
	public WebJsInterface createJsBridge() {
		return new JsBridge(this, webView.hashCode(),url);
	}

	public class JsBridge extends WebJsInterface {
		public JsBridge(Activity activity) {
			super(activity);
		}

		public JsBridge(Activity activity, int hashCode, String url){
			super(activity, hashCode, url);
		}

		/**
		 * Reports the URL from the latest onPageStarted, not the url given at construction.
		 */
		@Override
		public String getCurrentSource() {
			return currentUrl;
		}

		@JavascriptInterface
		public void exitWebView() {
			finish();
		}

		/**
		 * Ignored unless jumpActivity is on and the current page passes isAllowedHost. Both are
		 * checked on every call, because currentUrl changes as the user navigates.
		 */
		@Override
		@JavascriptInterface
		public void gotoPage(String tag){
			if(jumpActivity && WebUtils.isAllowedHost(currentUrl)){
				super.gotoPage(tag);
			}
		}

		@JavascriptInterface
		public void setViewTitle(final String title) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setTitleText(AbstractDYWebActivity.this,title);
				}
			});
		}

		@JavascriptInterface
		public void setWebViewTitle(final String title) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					AbstractDYWebActivity.this.setWebTitle(title);
				}
			});
		}


		@JavascriptInterface
		public void getImage() {
			AppLog.logInfo("WebActivity","getImage");
		}



		/**
		 * Does nothing if no IModuleFreeFlowProvider is registered with DYRouter.
		 */
		@JavascriptInterface
		public void forcedActivate(){
			IModuleFreeFlowProvider provider = DYRouter.getInstance().navigation(IModuleFreeFlowProvider.class);
			if(provider != null){
				provider.checkFreeFlow();
			}
		}

		/**
		 * Returns an empty string rather than null when the current page fails the host check, so
		 * page script always receives a string.
		 */
		@JavascriptInterface
		public String getDeviceId() {
			if (!WebUtils.isAllowedHost(currentUrl)) {
				return "";
			}
			return DeviceIdHelper.buildDeviceId();
		}

		@JavascriptInterface
		public void setStatusBarColor(final String color) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setTitleBgColorStr(color);
				}
			});
		}

		/**
		 * An empty or null label clears rightButtonSet and hides the right button, and it brings
		 * refresh back only if the subclass enabled refresh. A non-empty label shows the right
		 * button and always hides refresh.
		 */
		@JavascriptInterface
		public void setRightButton(final String msg){
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(TextUtils.isEmpty(msg)){
						rightButtonSet = false;
						setRightText("");
						if(getRightButton(AbstractDYWebActivity.this) != null){
							getRightButton(AbstractDYWebActivity.this).setVisibility(View.GONE);
						}
						if(isRefreshEnabled()){
							if(refreshButton != null){
								refreshButton.setVisibility(View.VISIBLE);
							}
						}
					} else {
						rightButtonSet = true;
						setRightText(msg);
						if(getRightButton(AbstractDYWebActivity.this) != null){
							getRightButton(AbstractDYWebActivity.this).setVisibility(View.VISIBLE);
						}
						if(refreshButton != null){
							refreshButton.setVisibility(View.GONE);
						}
					}
				}
			});
		}

		/**
		 * Items are saved only after parsing succeeds, so a JSON error leaves the previous items
		 * in place and is swallowed. hideAll additionally hides the more button, which
		 * hideMoreButton posts to the UI thread.
		 */
		@JavascriptInterface
		public void setRightItems(String json) {
			try {
				saveRightItems(AbstractDYWebActivity.this, JSON.parseObject(json, SetRightItemBean.class));
				if (getRightItems(AbstractDYWebActivity.this).hideAll) {
					hideMoreButtonOnMain(AbstractDYWebActivity.this);
				}
			} catch (Exception e) {
			}
		}

		/**
		 * Returns true on every call.
		 */
		@JavascriptInterface
		public boolean setRouteStart(boolean isStart) {
			routeStart = isStart;
			return true;
		}
		/**
		 * An empty json does nothing, and a parse failure returns before any dialog appears. An
		 * shareId of "invite_friends" goes through shareInvite, which shows the dialog only for
		 * VIP users; every other share opens showShareDialog directly.
		 */
		@JavascriptInterface
		public void share(final String json) {
			AppLog.logInfoWithTag("tag","share1:"+json);
			if(!TextUtils.isEmpty(json)){
				try {
					shareInfo = JSON.parseObject(json, ShareActivityBean.class);
				} catch (Exception e) {
					if(AppConfig.debug){
						e.printStackTrace();
					}
					return;
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(TextUtils.equals(shareInfo.shareId,"invite_friends")){
							shareInvite(AbstractDYWebActivity.this);
						}else {
							showShareDialog();
						}
					}
				});
			}
		}
		/**
		 * true hides the refresh button and shows the more button; false does the opposite (see
		 * updateNavButtons).
		 */
		@JavascriptInterface
		public void setShareToggle(final boolean hideBtn){
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					updateNavButtonsFor(AbstractDYWebActivity.this,hideBtn);
				}
			});
		}

		/**
		 * The argument is JSON for a JsSaveImgBean, not a plain URL. It is parsed only after the
		 * permission is granted, and any exception while saving shows the failure toast.
		 */
		@JavascriptInterface
		public void setSaveImg(final String url){
			try {
				new ModuleInitializer.Builder(AbstractDYWebActivity.this)
						.setModuleType(20)
						.setConfig(new PermissionCallback(){
							@Override
							public void onGranted() {
								try {
									saveImageFromJsStatic(AbstractDYWebActivity.this,url);
								} catch (Exception e) {
									if(AppConfig.debug){
										AppLog.logInfoWithTag("error", Log.getStackTraceString(e));
									}
									ToastUtils.showShortToast("无法保存, 写入图库失败");
								}
							}

							@Override
							public void onDenied() {
								ToastUtils.showShortToast("无法保存, 没有图库写入权限");
							}
						})
						.build().start();

			} catch (Exception e) {
				if(AppConfig.debug){
					e.printStackTrace();
				}
			}
		}
		/**
		 * Opens the share flow whenever parsing succeeds, without the invite_friends routing that
		 * share applies.
		 */
		@JavascriptInterface
		public void setShareChannel(final String json){
			try {
				shareInfo = JSON.parseObject(json, ShareActivityBean.class);
			} catch (Exception e) {
				if(AppConfig.debug){
					e.printStackTrace();
				}
				return;
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showShareDialog();
				}
			});
		}

		/**
		 * Only stores shareInfo for a later showShareDialog; a parse failure keeps whatever was
		 * stored before.
		 */
		@JavascriptInterface
		public void setShareContent(final String json){
			AppLog.logError("sharedev-","\nh5调用setShareContent: "+json);
			try {
				shareInfo = JSON.parseObject(json, ShareActivityBean.class);
			} catch (Exception e) {
				if(AppConfig.debug){
					e.printStackTrace();
				}
			}
		}

	}

	@Override
	public int getActionBarLayoutRes() {
		return R.layout.view_action_bar_webview;
	}

	/**
	 * In fullscreen the base toolbar is not initialised, so later code null-checks toolbar and
	 * actionLayout or checks fullscreen before using them.
	 */
	@Override
	public void initToolbar(int textColor){
		if(!fullscreen){
			super.initToolbar(textColor);
		}
	}

	/**
	 * All four buttons use this activity as their click listener, and onClick dispatches by view
	 * id. The early return in fullscreen is why these fields may be null elsewhere.
	 */
	@Override
	public void bindToolbarViews() {
		if(fullscreen){
			return;
		}
		super.bindToolbarViews();
		rightButton2 = (TextView) findViewById(R.id.btn_right);
		refreshButton = findViewById(R.id.image_refresh);
		closeButton = findViewById(R.id.btn_close);
		moreButton = findViewById(R.id.image_more);
		grayLayout = findViewById(R.id.gray_layout);
		rightButton2.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
	}

	/**
	 * Registers on the event bus before the first load so that events posted during it reach this
	 * activity. readIntentExtras must run before setupWebView because createJsBridge passes url
	 * and WebClient uses jsHelper.
	 */
	private void initComponents(){
		EventDispatcher.getInstance().register(this);
		readIntentExtras();
		bindViews();
		setupWebView();
	}
	/**
	 * Both defaults return null; a subclass overrides them to allow sharing when the page never
	 * supplied share data.
	 */
	public ShareActivityBean getDefaultShareInfo() {
		return null;
	}

	public Bitmap getDefaultShareImage() {
		return null;
	}

	/**
	 * Falls back to getDefaultShareInfo when the page gave nothing, and returns silently if that
	 * is null as well.
	 */
	public void showShareDialog() {
		if (null == shareInfo) {
			if (getDefaultShareInfo() == null) {
				AppLog.logError(TAG5,"start share but shareinfo is null");
				return;
			}
			shareInfo = getDefaultShareInfo();
		}
		// For type 0 with no link, the web view's current URL becomes the shared link.
		if (shareInfo.type == 0 && TextUtils.isEmpty(shareInfo.getLink_url())) {
			shareInfo.setLink_url(webView.getUrl());
		}

		final ShareWebWindow window = obtainShareWindow();
		window.setActivityBean(shareInfo);
		window.setShareInfo(shareInfo.getTitle(),
				shareInfo.getContent(),
				shareInfo.getImg_url(),
				shareInfo.getLink_url());
		if (TextUtils.isEmpty(shareInfo.getImg_url())) {
			window.setShareImage(getDefaultShareImage());
		}

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The platform field is a comma-separated list. A null platform makes split throw,
				// the exception is caught, and this default is kept.
				String[] platforms = {"0"};
				try {
					platforms = getShareInfo(AbstractDYWebActivity.this).getPlatform().split(",");
				} catch (Exception e) {
					if(AppConfig.debug){
						e.printStackTrace();
					}
				}
				if(platforms == null || platforms.length == 0){
					platforms = new String[]{"0"};
				}
				// With a single "0", the picker shows platforms 1–5, or 1–6 when yubadata is set.
				// A single other code, such as "3", shares directly to that platform. Several
				// codes, such as "1,3", show the picker limited to those codes.
				if(platforms.length == 1){
					if(platforms[0].equals("0")){
						if(TextUtils.isEmpty(shareInfo.yubadata)){
							String[] newPlatforms = {"1", "2", "3", "4","5"};
							getShareWindow(AbstractDYWebActivity.this).showWithPlatforms(newPlatforms);
						}else{
							String[] newPlatforms = {"1", "2", "3", "4", "5", "6"};
							getShareWindow(AbstractDYWebActivity.this).showWithPlatforms(newPlatforms);
						}
					}else {
						shareWithWindow(AbstractDYWebActivity.this,window,ShareWebWindow.parsePlatform(platforms[0]));
					}

				}else {
					getShareWindow(AbstractDYWebActivity.this).showWithPlatforms(platforms);
				}
			}
		});
	}

	/**
	 * DY_SCREEN_SHOT is never shared through this path; the call returns without touching the
	 * window.
	 */
	private void shareToPlatform(ShareWebWindow window,DYShareType shareType) {
		if(shareType == DYShareType.DY_SCREEN_SHOT){
			return;
		}
		window.setShareType(shareType);
		window.shareTo(shareType);
	}

	/**
	 * Success is reported back to the page as the setShareSuccess event carrying the platform's
	 * shareMedia. The extra-message variant passes code 4 and the message through
	 * callNativeJsWithError, and a cancel sends nothing.
	 */
	private ShareWebWindow obtainShareWindow() {
		if (shareWindow == null) {
			shareWindow = new ShareWebWindow(this, new ShareCallback() {

				@Override
				public void onSuccess(DYShareType shareType) {
					ShareWebWindow.ShareResultBean result = new ShareWebWindow.ShareResultBean();
					result.platform = shareType.shareMedia;
					webView.callNativeJs(shareSuccessEvent, result);
				}

				@Override
				public void onSuccessWithExtra(DYShareType shareType, String extraMsg) {
					ShareWebWindow.ShareResultBean result = new ShareWebWindow.ShareResultBean();
					result.platform = shareType.shareMedia;
					String args = extraMsg;
					webView.callNativeJsWithError(shareSuccessEvent, result, 4, args);
				}

				@Override
				public void onCancel(DYShareType shareType) {

				}
			});
		}
		return shareWindow;
	}

	/**
	 * Compresses and encodes the image on a plain thread, then posts the string to imageHandler,
	 * which runs on the main thread where the activity was created. The bitmap is recycled here,
	 * so callers must not use it afterwards.
	 */
	private void encodeBitmapBase64(final Bitmap bitmap){
		ToastUtils.showShortToast("图片处理中");
		new Thread(new Runnable() {
			@Override
			public void run() {
				ByteArrayOutputStream jpegData = BitmapUtils.compressToStream(bitmap);
				byte[] code = jpegData.toByteArray();
				// NO_WRAP keeps the output on one line so it can sit inside the single-quoted JS
				// literal that imageHandler builds.
				String fileData = Base64.encodeToString(code,Base64.NO_WRAP);
				try {
					jpegData.close();
					bitmap.recycle();
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message message = new Message();
				message.obj = fileData;
				imageHandler.sendMessage(message);
				AppLog.logInfo("WebActivity","fileData: "+fileData);
			}
		}).start();
	}

	/**
	 * Calls getImageResult() with no argument when encoding produced an empty string, and
	 * otherwise with the Base64 text as a quoted argument.
	 */
	public Handler imageHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String content = (String)msg.obj;
			if(TextUtils.isEmpty(content)){
				webView.loadUrl(JS_PREFIX + "getImageResult()");
			}else {
				webView.loadUrl(JS_PREFIX + "getImageResult('"+content+"')");
			}
		}
	};

	public static void saveImageFromJsStatic(AbstractDYWebActivity activity, String url) {
		activity.saveImageFromJs(url);
	}

	/**
	 * Type 0 downloads bean.img through ImageLoader; type 1 treats bean.img as Base64 image bytes
	 * and decodes them on the io scheduler. Other types do nothing. Load errors are dropped
	 * silently, and a type 1 decode that yields a null bitmap is skipped.
	 */
	private void saveImageFromJs(String url) {
		final JsSaveImgBean bean = JSON.parseObject(url, JsSaveImgBean.class);
		if (bean.type == 0) {
			ImageLoader.getInstance().load(this, bean.img, new ImageLoader.ImageLoadCallback() {
				@Override
				public void onResult(Bitmap bitmap) {
					saveBitmapToGallery(AbstractDYWebActivity.this, bitmap);
				}

				@Override
				public void complete() {

				}

				@Override
				public void error() {

				}
			});
		} else if (bean.type == 1) {
			rx.Observable.just(true).subscribeOn(Schedulers.io()).subscribe(new Action1<Boolean>() {
												@Override
												public void call(Boolean aBoolean) {
													byte[] code = Base64.decode(bean.img, Base64.DEFAULT);
													final Bitmap bp = BitmapFactory.decodeByteArray(code, 0, code.length);
													if (bp != null) {
														saveBitmapToGallery(AbstractDYWebActivity.this, bp);
													}
												}
											}, new Action1<Throwable>() {
												@Override
												public void call(Throwable throwable) {

												}
											}
					);
		}
	}

	/**
	 * Writes the PNG on the io scheduler, then shows the success toast on the main thread. Errors
	 * are printed only in debug builds and otherwise give no feedback.
	 */
	public static void saveBitmapToGallery(final Context context, final Bitmap bitmap) {

		Observable.just(true)
				.map(new Func1<Boolean, Boolean>() {
					@Override
					public Boolean call(Boolean aBoolean) {
						String fileName = System.currentTimeMillis() + ".png";
						File file = saveBitmapAsPng(bitmap, fileName);
						// The file name is the current millisecond count plus ".png". The
						// media-scanner broadcast makes the new file appear in the gallery.
						context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
						return true;
					}
				})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<Boolean>() {
							   @Override
							   public void call(Boolean aBoolean) {
								   if (aBoolean) {
									   ToastUtils.showShortToast(context.getString(R.string.web_save_success));
								   }
							   }
						   }, new Action1<Throwable>() {
							   @Override
							   public void call(Throwable throwable) {
								   if (AppConfig.debug) {
									   throwable.printStackTrace();
								   }
							   }
						   }
				);
	}

	/**
	 * PNG is lossless, so the quality value 100 is ignored. The stream is closed in finally
	 * whether or not compress succeeds.
	 */
	public static File saveBitmapAsPng(Bitmap bitmap, String fileName) {
		File file = null;
		OutputStream os = null;
		try {
			file = new File(FileUtil.getDcimDir(), fileName);
			os = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return file;
	}
	public void onRightButtonClick(){

	}

	public void setRightTextColored(String content,int color) {
		if(rightButton2 != null){
			rightButton2.setText(content);
			rightButton2.setTextColor(color);
		}
	}

	/**
	 * alpha runs from 0 (fully transparent) to 1 (opaque) and applies to the whole window,
	 * including the web view.
	 */
	public void setWindowAlpha(float alpha) {
		WindowManager.LayoutParams attributes = getWindow().getAttributes();
		attributes.alpha = alpha;
		getWindow().setAttributes(attributes);
	}

	/**
	 * Replaces any pending filesCallback. The chooser accepts any openable type, and
	 * onActivityResult delivers at most one selected Uri.
	 */
	private void openFileChooserLollipopLocal(ValueCallback<Uri[]> newFilesCallback) {
		filesCallback = newFilesCallback;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("*/*");
		Intent chooser = new Intent(Intent.ACTION_CHOOSER);
		chooser.putExtra(Intent.EXTRA_INTENT, intent);
		chooser.putExtra(Intent.EXTRA_TITLE, "File Chooser");
		startActivityForResult(chooser, REQUEST_FILE_CHOOSER_LOLLIPOP);
	}

	public class ChromeClient extends WebChromeClient {

		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR || consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.WARNING || consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.LOG) {
				String warning = "Console:loadUrl:" + getWebUrl() + " at line:" + consoleMessage.lineNumber() + " msg:" +consoleMessage.message();
			}
			return super.onConsoleMessage(consoleMessage);
		}

		/**
		 * At 100 the bar is filled and then hidden 500 ms later, so the full bar is briefly
		 * visible. Any lower value shows a hidden bar again, so the next navigation brings it
		 * back.
		 */
		@Override
		public void onProgressChanged(WebView webView, int newProgress) {

			if (showProgressBar()) {
				final ProgressBar progressBar = AbstractDYWebActivity.this.webView.getProgressbar();
				if (newProgress == 100) {
					progressBar.setProgress(newProgress);
					progressBar.postDelayed(new Runnable() {
						@Override
						public void run() {
							progressBar.setVisibility(View.GONE);
						}
					}, 500);
				} else {
					if (progressBar.getVisibility() == View.GONE) {
						progressBar.setVisibility(View.VISIBLE);
					}
					progressBar.setProgress(newProgress);
				}
			}

			super.onProgressChanged(webView, newProgress);
		}

		/**
		 * The document title replaces the toolbar title only when a subclass opts in through
		 * shouldUpdateTitle, and never in fullscreen.
		 */
		@Override
		public void onReceivedTitle(WebView webView, String title) {
			super.onReceivedTitle(webView, title);
			if (shouldUpdateTitle()) {
				setTitleWhenVisible(title);
			}
		}

		/**
		 * Returning true tells WebView that this activity now owns the callback and will answer
		 * it, including with an empty array on cancel. fileChooserParams such as accepted types
		 * are not used.
		 */
		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
				FileChooserParams fileChooserParams) {
			openFileChooserLollipop(AbstractDYWebActivity.this, filePathCallback);
			return true;
		}

		/**
		 * These are not overrides: older WebView versions look up openFileChooser by name and
		 * signature, so the three overloads must stay public and keep their names.
		 */
		@SuppressWarnings("unused")
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
			openFileChooserPreLollipop(AbstractDYWebActivity.this, uploadMsg);
		}

		@SuppressWarnings("unused")
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			openFileChooserPreLollipop(AbstractDYWebActivity.this, uploadMsg);
		}

		@SuppressWarnings("unused")
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
			openFileChooserPreLollipop(AbstractDYWebActivity.this, uploadMsg);
		}

	}

	/**
	 * Static forwarders that let the inner client classes reach the activity's private chooser
	 * methods.
	 */
	public static void openFileChooserLollipop(AbstractDYWebActivity activity, ValueCallback filePathCallback) {
		activity.openFileChooserLollipopLocal(filePathCallback);
	}

	public static void openFileChooserPreLollipop(AbstractDYWebActivity activity, ValueCallback uploadMsg){
		activity.openFileChooserLegacy(uploadMsg);
	}

	private void openFileChooserLegacy(ValueCallback<Uri> newFileCallback) {
		fileCallback = newFileCallback;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("*/*");
		startActivityForResult(Intent.createChooser(intent, "File Chooser"), REQUEST_FILE_CHOOSER);
	}

	public void setWebTitle(String title){
		setToolbarTitle(title);
	}

	public class WebClient extends WebViewClient {

		@Override
		public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
			getJsHelper(AbstractDYWebActivity.this).handleSslError(webView,handler,error);
		}

		/**
		 * Each new page resets the error flag, shows the web view again and drops shareInfo, so
		 * share data never carries over from the previous page. The bridge is then re-evaluated
		 * for the new host.
		 */
		@Override
		public void onPageStarted(WebView webView, String url, Bitmap favicon) {
			super.onPageStarted(webView, url, favicon);
			currentUrl = url;
			updateJsBridge(url);
			setWebViewVisibility(AbstractDYWebActivity.this, false);
			errorOccurred = false;
			setShareInfo(AbstractDYWebActivity.this,null);
		}

		/**
		 * onPageLoaded, the subclass hook, runs first. The close button follows WebView history
		 * only for subclasses that keep back navigation inside the web view.
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			pageFinished = true;
			AbstractDYWebActivity.this.onPageLoaded(view, url);
			if (canGoBackInWebView()) {
				if (view.canGoBack()) {
					if (getCloseView(AbstractDYWebActivity.this) != null) {
						getCloseView(AbstractDYWebActivity.this).setVisibility(View.VISIBLE);
					}
				} else {
					if (getCloseView(AbstractDYWebActivity.this) != null) {
						getCloseView(AbstractDYWebActivity.this).setVisibility(View.GONE);
					}
				}
			}
		}

		/**
		 * Recognised app schemes are handed to other apps through ACTION_VIEW and return true, so
		 * the WebView never tries to load them. A missing target app shows a toast for some
		 * schemes and is ignored for others, and two callback scheme families are consumed with no
		 * action.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			AppLog.logError("tag","url:"+url);
			if(url.startsWith("alipays://platformapi/startApp?")){
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					AbstractDYWebActivity.this.startActivity(intent);
				} catch (Exception e) {
					ToastUtils.showShortToast("未安装支付宝或版本不支持");
				}
				return true;
			}else if(url.startsWith("weixin://wap/pay?")){
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					AbstractDYWebActivity.this.startActivity(intent);
				} catch (Exception e) {
					ToastUtils.showShortToast("未安装微信或版本不支持");
				}
				return true;
			}else if(url.startsWith("qielive") && DYDeviceUtils.isPackageInstalled(QIE_PACKAGE)){
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					AbstractDYWebActivity.this.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}else if(url.contains("qietv") && url.endsWith("apk") && DYDeviceUtils.isPackageInstalled(QIE_PACKAGE)){

				// An .apk link containing "qietv" is blocked only when QIE_PACKAGE is installed;
				// otherwise it falls through to normal loading, as qielive links do.
				return true;

			}else if(url.startsWith("openapp.jdmobile://") || url.startsWith("openApp.jdMobile://")){
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					AbstractDYWebActivity.this.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}else if(url.startsWith("douyuapp://")){
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					AbstractDYWebActivity.this.startActivity(intent);
				} catch (Exception e) {
				}
				return true;
			}else if(url.startsWith("douyutvaudio://")){
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					AbstractDYWebActivity.this.startActivity(intent);
					// This scheme also closes the web page, but only if the launch succeeded,
					// because an exception skips finish.
					AbstractDYWebActivity.this.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}else if(url.startsWith("ctrip://wireless")){
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					AbstractDYWebActivity.this.startActivity(intent);
				} catch (Exception e) {
					ToastUtils.showShortToast("未安装携程或版本不支持");
				}
				return true;
			}else if(url.toLowerCase().startsWith("xiaowoordercheckcallback") || url.toLowerCase().startsWith("xiaowoeventcallback")){
				return true;
			}else if(url.toLowerCase().startsWith("wspxordercheckcallback") || url.toLowerCase().startsWith("wspxnetordercallback") || url.toLowerCase().startsWith("wspxsmsordercallback") || url.toLowerCase().startsWith("wspxeventcallback")){
				return true;
			}else if(url.startsWith("tbopen://") || url.startsWith("taobao://") || url.startsWith("douyutv://")){
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					AbstractDYWebActivity.this.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}

			// Any other URL falls through: the bridge is re-checked for the target, and the super
			// call returns false so the WebView loads it itself.
			updateJsBridge(url);
			return super.shouldOverrideUrlLoading(view, url);
		}

		/**
		 * The opposite SDK checks in the two overloads ensure that each failure is handled once.
		 * Only main-frame failures switch to the error state; failed subresources such as images
		 * are ignored.
		 */
		@Override
		public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
			super.onReceivedError(webView, request, error);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				return;
			}
			if (request.isForMainFrame()) {
				String warning = "onReceivedError:loadUrl:" + getWebUrl() + "currentUrl:" + currentUrl + " errorCode:" + error.getErrorCode() + " msg:" + error.getDescription();
				showErrorPage();
			}

		}

		// Errors before API 23 only arrive through this deprecated callback
		@SuppressWarnings("deprecation")
		@Override
		public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {

			super.onReceivedError(webView, errorCode, description, failingUrl);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				return;
			}

			String warning = "onReceivedError:loadUrl:" + getWebUrl()  + " failingUrl" + failingUrl + " errorCode:" + errorCode + " msg:" + description;
			showErrorPage();
		}

		/**
		 * Passing true hides the web view. shareInfo is cleared so the error state cannot share
		 * data from the page that failed.
		 */
		private void showErrorPage() {
			setWebViewVisibility(AbstractDYWebActivity.this, true);

			errorOccurred = true;

			setShareInfo(AbstractDYWebActivity.this,null);
		}
	}


	/**
	 * A cancelled or failed pick still answers the pending callback, with null or with an empty
	 * array on the Lollipop path, because WebView opens no further chooser while a callback is
	 * unanswered. Callbacks are nulled after use so each is answered once. Every result is also
	 * forwarded to UMShareAPI for its share flows.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_FILE_CHOOSER) {
			if (fileCallback == null) {
				return;
			}
			Uri result = (data == null || resultCode != Activity.RESULT_OK) ? null : data.getData();
			fileCallback.onReceiveValue(result);
			fileCallback = null;
		} else if (requestCode == REQUEST_FILE_CHOOSER_LOLLIPOP) {
			if (filesCallback == null) {
				return;
			}
			Uri result = (data == null || resultCode != Activity.RESULT_OK) ? null : data.getData();
			if (result != null) {
				filesCallback.onReceiveValue(new Uri[]{result});
			} else {
				filesCallback.onReceiveValue(new Uri[0]);
			}
			filesCallback = null;
		}
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * readIntentFlags runs before setContentView so that fullscreen is already set when the
	 * toolbar hooks check it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readIntentFlags();
		setContentView(R.layout.activity_web);
		initComponents();
	}


	/**
	 * Defaults: page titles are ignored, back always finishes the activity, and the progress bar
	 * is shown.
	 */
	public boolean shouldUpdateTitle() {
		return false;
	}

	public boolean canGoBackInWebView() {
		return false;
	}

	public boolean showProgressBar() {
		return true;
	}

	/**
	 * With routeStart on, back is delegated to page script and the activity never finishes here.
	 * Otherwise WebView history is used only when the WebView can go back and the subclass allows
	 * it.
	 */
	@Override
	public void onBackPressed() {
		if(routeStart){
			webView.loadUrl(JS_PREFIX + "window.setLocalBack()");
			return;
		}
		if (webView.canGoBack() && canGoBackInWebView()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		final int viewId = v.getId();

		if (viewId == R.id.image_refresh) {
			refreshPage();
		} else if (viewId == R.id.btn_right) {
			// The page receives the tap only while a label it set is active; otherwise the
			// subclass hook handles it.
			if(rightButtonSet){
				WebUtils.loadUrlIfAttached(webView,JS_PREFIX + "appRightButtonClick()");
			} else {
				onRightButtonClick();
			}
		}else if(viewId == R.id.btn_close){
			finish();
		} else if(viewId == R.id.image_more){
			showMorePopup(v);
		} else if(viewId == R.id.share){
			showShareDialog();
		}
	}

	/**
	 * Both hide flags hide the same divider, so hiding either item removes it. The gray overlay is
	 * shown together with the popup and hidden in onDismiss, which fires for item taps and outside
	 * touches alike.
	 */
	private void showMorePopup(View anchor) {

		View popView = LayoutInflater.from(this).inflate(R.layout.popup_h5_show_more, null);
		SetRightItemBean bean = rightItems;
		if(bean != null){
			if(bean.hideShare){
				popView.findViewById(R.id.share).setVisibility(View.GONE);
				popView.findViewById(R.id.divider).setVisibility(View.GONE);
			}
			if(bean.hideRefresh){
				popView.findViewById(R.id.refresh).setVisibility(View.GONE);
				popView.findViewById(R.id.divider).setVisibility(View.GONE);
			}
		}
		final PopupWindow popupWindow = new PopupWindow(popView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				true);
		// A non-null background is what lets setOutsideTouchable dismiss the popup on older
		// Android versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);

		// measure(0, 0) uses UNSPECIFIED specs, so getMeasuredWidth returns natural sizes before
		// layout.
		popView.measure(0, 0);
		anchor.measure(0, 0);
		// The x offset right-aligns the popup with the anchor: a 48px anchor and a 200px popup
		// give -152. The popup is also raised by 6dp.
		popupWindow.showAsDropDown(anchor, anchor.getMeasuredWidth() - popView.getMeasuredWidth(), -DensityUtils.dpToPx(6.0F));

		grayLayout.setVisibility(View.VISIBLE);

		popView.findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshPage();
				popupWindow.dismiss();
			}
		});

		popView.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShareDialog();
				popupWindow.dismiss();
			}
		});

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				getGrayLayout(AbstractDYWebActivity.this).setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Uses the same routeStart delegation to page script as onBackPressed.
	 */
	public void refreshPage() {
		if(routeStart){
			webView.loadUrl(JS_PREFIX + "window.setViewRefresh()");
			return;
		}
		reloadWebView();
	}


	public void reloadWebView() {

		webView.reload();
	}

	private void unregisterEventBus() {
		EventDispatcher.getInstance().unregister(this);
	}

	/**
	 * These events reach every registered activity; each one acts only if its own web view's
	 * hashCode is in the event's target list.
	 */
	public void onEventMainThread(ProgressWebView.ChunkPayload event) {
		if (this.webView != null && event.webViewHashes.contains(webView.hashCode())) {
			webView.sendChunks(event);
		}
	}

	public void onEventMainThread(ProgressWebView.H5FuncMsgEvent event) {
		if (this.webView != null && event.getWebViewHashes().contains(webView.hashCode())) {
			webView.sendJsMessage(event);
		}
	}


	/**
	 * The web view is removed from its parent before destroy(), because destroying a WebView that
	 * is still attached is not supported. The event bus is unregistered after super.onDestroy.
	 */
	@Override
	public void onDestroy() {
		try {
			if (rootLayout != null) {
				rootLayout.removeAllViews();
			}
			// Any exception during teardown is printed so that super.onDestroy still runs.
			if (webView != null) {
				webView.destroy();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
		unregisterEventBus();
	}

	public static void setTitleText(AbstractDYWebActivity activity,String title) {
		activity.setToolbarTitle(title);
	}

	public void onPageLoaded(WebView webView, String url) {

	}


	public void setTitleWhenVisible(String title) {
		if(!fullscreen){
			setToolbarTitle(title);
		}
	}


	/**
	 * Clears WebView history 2 seconds later, after a reload started by onRefreshEvent has had
	 * time to begin, so back cannot return to entries from before the refresh.
	 */
	public void buildTraceName() {
		webView.postDelayed(new Runnable() {
			@Override
			public void run() {
				webView.clearHistory();
			}
		},2000);
	}

	public void onEventMainThread(RefreshEvent event){
		onRefreshEvent(event);
	}

	/**
	 * The reload depends on the reloadOnLogin extra, which defaults to true, but the delayed
	 * history clear runs every time.
	 */
	public void onRefreshEvent(RefreshEvent event){
		if(reloadOnLogin){
			reloadWebView();
		}

		buildTraceName();
	}

	/**
	 * Static accessors used by the inner classes instead of direct field access; each setter
	 * returns the value it stored.
	 */
	public static ShareActivityBean setShareInfo(AbstractDYWebActivity activity, ShareActivityBean shareInfo){
		activity.shareInfo = shareInfo;
		return activity.shareInfo;
	}

	public static ShareActivityBean getShareInfo(AbstractDYWebActivity activity){
		return activity.shareInfo;
	}


	public static SetRightItemBean saveRightItems(AbstractDYWebActivity activity,SetRightItemBean rightItems){
		activity.rightItems = rightItems;
		return activity.rightItems;
	}

	public static void updateNavButtonsFor(AbstractDYWebActivity activity, boolean hideMainAction){
		activity.updateNavButtons(hideMainAction);
	}

	/**
	 * Keeps refresh and more mutually exclusive: one is shown and the other hidden. Either view
	 * may be null in fullscreen.
	 */
	private void updateNavButtons(boolean hideMainAction){
		if (refreshButton != null){
			refreshButton.setVisibility(hideMainAction ? View.GONE : View.VISIBLE);
		}
		if(moreButton != null){
			moreButton.setVisibility(hideMainAction ? View.VISIBLE : View.GONE);
		}
	}

	public static SetRightItemBean getRightItems(AbstractDYWebActivity activity){
		return activity.rightItems;
	}

	
	public static void setWebViewVisibility(AbstractDYWebActivity activity,boolean visibity){
		activity.setWebViewVisible(visibity);
	}

	/**
	 * true hides the web view and false shows it: showErrorPage passes true, and onPageStarted
	 * passes false.
	 */
	private void setWebViewVisible(boolean visible) {
		if(webView != null){
			webView.setVisibility(visible ? View.GONE : View.VISIBLE);
		}
	}

	public static SslErrorHelper getJsHelper(AbstractDYWebActivity activity){
		return activity.jsHelper;
	}

	public static View getCloseView(AbstractDYWebActivity activity){
		return activity.closeButton;
	}

	public static void hideMoreButtonOnMain(AbstractDYWebActivity activity) {
		activity.hideMoreButton();
	}

	/**
	 * Posted to the UI thread because it is reached from setRightItems on the bridge thread.
	 */
	private void hideMoreButton(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(getMoreButton(AbstractDYWebActivity.this) != null){
					getMoreButton(AbstractDYWebActivity.this).setVisibility(View.GONE);
				}
			}
		});
	}

	public static void shareInvite(AbstractDYWebActivity activity) {
		activity.shareFromProvider();
	}

	/**
	 * The invite share proceeds only when a user provider is registered and reports VIP. A click
	 * report is posted first, and everyone else gets neither a dialog nor any feedback.
	 */
	private void shareFromProvider(){
		IModuleUserProvider userProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
		if(userProvider != null){
			boolean isVip = userProvider.isVip();
			if (isVip) {
				DotManager.getInstance().postReport("click_share|page_pnew");
				showShareDialog();
			}
		}
	}

	public static TextView getRightButton(AbstractDYWebActivity activity){
		return activity.rightButton2;
	}

	public static View getMoreButton(AbstractDYWebActivity activity){
		return activity.moreButton;
	}

	public static View getGrayLayout(AbstractDYWebActivity activity){
		return activity.grayLayout;
	}

	/**
	 * Goes through obtainShareWindow, so the window is created on first use.
	 */
	public static ShareWebWindow getShareWindow(AbstractDYWebActivity activity){
		return activity.obtainShareWindow();
	}

	public static boolean setRightButtonSet(AbstractDYWebActivity activity,boolean set){
		activity.rightButtonSet = set;
		return activity.rightButtonSet;
	}

	public static boolean isJumpActivity(AbstractDYWebActivity activity){
		return activity.jumpActivity;
	}

	public static void shareWithWindow(AbstractDYWebActivity activity,ShareWebWindow window,DYShareType shareType){
		activity.shareToPlatform(window,shareType);
	}
	
	public static String getCurrentUrl(AbstractDYWebActivity activity){
		return activity.currentUrl;
	}

	public static String setCurrentUrl(AbstractDYWebActivity activity,String url){
		activity.currentUrl = url;
		return activity.currentUrl;
	}

}
