/*
 * Configures a WebView for the embedding app: it turns on JavaScript, DOM storage, database, wide
 * viewport and geolocation, adds the package name and version code to the user agent, and installs
 * the page and chrome clients defined as inner classes. Navigation and downloads are handed to a
 * WebViewCallback set through setWebViewEvenDispatcher. JavaScript confirm dialogs are first
 * offered to a WebJsBridge, which can answer them without showing a dialog. startUrl and
 * currentUrl are shared state that the clients update as pages load. All setup runs in one try
 * block, so a failure part-way leaves the remaining settings unapplied and raises no error.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import app.protocol.AppEnv;

public class BridgeWebView extends WebView {
public Context context;
public WebViewCallback eventDispatcher;
/**
 * Main-looper handler; onJsAlert posts its toast through it so the Toast is created on the main
 * thread.
 */
public Handler handler;
/**
 * First URL seen in onPageStarted; it is set while still null or empty and then kept for the
 * view's lifetime.
 */
public String startUrl;
/**
 * URL of the page most recently started, overwritten on each onPageStarted and refreshed from
 * getUrl when a download begins.
 */
public String currentUrl;
/**
 * Set to true in the constructor and read only once, when deciding whether to turn on zoom
 * controls.
 */
public boolean zoomEnabled;
public WebJsBridge jsBridge;
@SuppressLint({ "SetJavaScriptEnabled" })
public BridgeWebView(Context context, byte paramByte)
{
super(context, null);
this.handler = new Handler(Looper.getMainLooper());
this.startUrl = null;
this.currentUrl = null;
this.zoomEnabled = true;
this.context = context;
try
{
super.setDownloadListener(new DownloadListener() {
@Override
public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
// Records the page that triggered the download before the dispatcher runs; the dispatcher gets the
// download URL and content disposition, but not the MIME type or the length.
BridgeWebView.this.currentUrl = BridgeWebView.this.getUrl();
if (BridgeWebView.this.eventDispatcher != null) {
BridgeWebView.this.eventDispatcher.onEvent(url, contentDisposition);
}
}
});
super.setWebViewClient(new BridgeWebView.ViewClient());
super.setWebChromeClient(new ChromeClient());

super.getSettings().setJavaScriptEnabled(true);

super.getSettings().setDatabaseEnabled(true);
super.getSettings().setDomStorageEnabled(true);

super.getSettings().setUseWideViewPort(true);

super.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
String str1 = super.getSettings().getUserAgentString();
PackageManager packageManager = AppEnv.getAppContext().getPackageManager();
String str2 = this.context.getPackageName();
int i = packageManager.getPackageInfo(str2, 0).versionCode;
// Appends a space, the package name and the version code, so a base agent X becomes "X pkg/12" for
// version code 12.
super.getSettings().setUserAgentString(new StringBuilder(String.valueOf(str1)).append(" " + str2 + "/" + i).toString());
String str3 = DeviceInfo.getRomName();
// Zoom is turned on only when a ROM name is reported and it does not start with "oms" in any
// letter case; a null name leaves the zoom settings at their defaults.
if ((str3 != null) && (!str3.toLowerCase().startsWith("oms")) && (this.zoomEnabled))
{
super.getSettings().setSupportZoom(true);
super.getSettings().setBuiltInZoomControls(true);
}
// Every message the bridge delivers is treated as a URL and loaded into this view.
jsBridge = new WebJsBridge(this.context, new TextListener()
{
@Override
public final void onMessage(String message)
{
BridgeWebView.this.loadUrl(message);
}
});
// Geolocation permission data is kept in the app's private "database" directory.
String path = AppEnv.getAppContext().getDir("database", 0).getPath();
getSettings().setGeolocationEnabled(true);
getSettings().setGeolocationDatabasePath(path);
if (DeviceInfo.getSdkVersion() >= 21) {
super.getSettings().setMixedContentMode(2);
}
if (DeviceInfo.getSdkVersion() >= 21) {
CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
}
// On SDK levels below 11, setup stops here, before the removeJavascriptInterface calls, which that
// API level does not provide.
if (DeviceInfo.getSdkVersion() < 11) {
return;
}
// Drop the JavaScript interfaces that the system WebView exposes by default
super.removeJavascriptInterface("searchBoxJavaBridge_");
super.removeJavascriptInterface("accessibility");
super.removeJavascriptInterface("accessibilityTraversal");
return;
}
catch (Throwable localThrowable) {}
}
public BridgeWebView(Context context) {
this(context, (byte)0);
}

public String getCurrentUrl() {
return this.currentUrl;
}

public void setWebViewEvenDispatcher(WebViewCallback eventDispatcher) {
this.eventDispatcher = eventDispatcher;
}

public final class ViewClient extends WebViewClient
{
public ViewClient() {}

@Override
public final void doUpdateVisitedHistory(WebView view, String url, boolean isReload)
{
super.doUpdateVisitedHistory(view, url, isReload);
}
@Override
public final void onPageFinished(WebView view, String url)
{
try {
super.onPageFinished(view, url);
} catch (Exception localException) {
}
}
@Override
public final void onPageStarted(WebView view, String url, Bitmap favicon)
{
super.onPageStarted(view, url, favicon);
// Only the first started page fills startUrl; later pages leave it unchanged.
if (TextUtils.isEmpty(BridgeWebView.this.startUrl)) {
BridgeWebView.this.startUrl = url;
}
BridgeWebView.this.currentUrl = url;
}
@Override
public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
{
super.onReceivedError(view, errorCode, description, failingUrl);
}
@Override
public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
{
super.onReceivedSslError(view, handler, error);
}
@Override
public final boolean shouldOverrideUrlLoading(WebView view, String url)
{
// With no dispatcher this returns false, so the WebView loads the URL itself; otherwise the
// dispatcher decides, and true stops the WebView from loading it.
return (BridgeWebView.this.eventDispatcher != null) && (BridgeWebView.this.eventDispatcher.shouldOverrideUrl(view, url));
}
}

public final class ChromeClient extends WebChromeClient
{
public ChromeClient() {}

@Override
public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback)
{
// Grants the origin's request without asking the user; the false flag means the grant is not
// retained, so this prompt runs again on later requests.
callback.invoke(origin, true, false);
super.onGeolocationPermissionsShowPrompt(origin, callback);
}
@Override
public final void onHideCustomView()
{
super.onHideCustomView();
}
@Override
public final boolean onJsAlert(WebView webView, String url, final String message, JsResult result)
{
// The alert text is shown as a toast, and the default alert handling still runs afterwards.
BridgeWebView.this.handler.post(new Runnable()
{
@Override
public final void run() {
Toast.makeText(AppEnv.getAppContext(), message, 0).show();
}
});
return super.onJsAlert(webView, url, message, result);
}
@Override
public final boolean onJsConfirm(WebView webView, String url, String message, JsResult result)
{
// A non-empty message that the bridge accepts is confirmed at once and true is returned, so no
// dialog appears; every other confirm falls through to the default handling.
if ((!TextUtils.isEmpty(message)) && (BridgeWebView.this.jsBridge != null) && (BridgeWebView.this.jsBridge.canCall(url, message)))
{
if (result != null) {
result.confirm();
}
return true;
}
return super.onJsConfirm(webView, url, message, result);
}
@Override
public final void onProgressChanged(WebView view, int newProgress)
{
}
@Override
public final void onReceivedTitle(WebView view, String str)
{
super.onReceivedTitle(view, str);
}
@Override
public final void onShowCustomView(View paramView, int paramInt, WebChromeClient.CustomViewCallback paramCustomViewCallback)
{
super.onShowCustomView(paramView, paramInt, paramCustomViewCallback);
}
@Override
public final void onShowCustomView(View paramView, WebChromeClient.CustomViewCallback paramCustomViewCallback)
{
super.onShowCustomView(paramView, paramCustomViewCallback);
}
}


}
