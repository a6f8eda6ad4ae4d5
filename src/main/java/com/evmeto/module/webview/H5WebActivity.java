/*
 * A web page activity configured entirely through intent extras. The static starters build an
 * explicit intent for this class, and most of them pass into launchH5WebActivity with defaults
 * filled in. readReloadOnLogin copies the extras into fields that the overridden hooks return for
 * auto title, back navigation, the more menu and the page URL. With auto title on, a Chrome client
 * retitles the toolbar once loading reaches 100 percent. Resume and pause tracing are skipped for
 * the privacy and registration pages.
 */
package com.evmeto.module.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import app.util2.PrivacyUrls;

public class H5WebActivity extends AbstractDYWebActivity {
    /**
     * Taken from the "url" extra and returned by getWebUrl, so when the extra is missing,
     * reloadWebView does nothing.
     */
    public String launchUrl;

    public boolean shareSupported;
    public boolean autoTitle;
    public boolean goBackEnabled;
    public int titleColor;


    /**
     * Acts only when autoTitle is set. The page's own title wins, and the intent's title is used
     * while the page has none.
     */
    private void obtainShareWindow() {
        if (autoTitle) {
            if (webView != null && !TextUtils.isEmpty(webView.getTitle())) {
                setToolbarTitle(webView.getTitle());
            } else {
                setToolbarTitle(getIntentTitle());
            }
        }
    }

    public class WebProgressClient extends ChromeClient {

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            super.onProgressChanged(webView, newProgress);
            // With no toolbar there is nothing to retitle.
            if (toolbar == null) return;
            if (newProgress == 100) {
                refreshAutoTitle(H5WebActivity.this);
            }
        }
    }

    public static void refreshAutoTitle(H5WebActivity activity) {
        activity.obtainShareWindow();
    }

    public static void startLandscape(Context context, String url, boolean isLandscape) {
        Intent intent = new Intent(context, H5WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("isLandscape", isLandscape);
        intent.putExtra(FULLSCREEN_KEY, true);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startWebPage(Context context, String url) {
        // Uses the app label as the title and the usual defaults: no auto title, colour -1 and
        // back navigation on.
        startWebPageFull(context, context.getString(R.string.app_label), url, false, -1, true);
    }

    public static void startWebPageWithTitle(Context context, String title, String url) {
        startWebPageFull(context, title, url, false, -1, true);
    }

    public static void startWebPageAutoTitle(Context context, String url, boolean autoTitle) {
        startWebPageFull(context, "", url, autoTitle, -1, true);
    }

    public static void startWebPageWithAutoTitle(Context context, String title, String url, boolean autoTitle) {
        startWebPageFull(context, title, url, autoTitle, -1, true);
    }

    public static void startWebPageGoBack(Context context, String title, String url, boolean autoTitle, boolean isSupportShare) {
        // Share support is passed through here; the other starters send false, which hides the
        // more menu.
        launchH5WebActivity(context, title, url, autoTitle, -1, true, true, true, isSupportShare);
    }

    public static void startWebPageFull(Context context, String title, String url, boolean autoTitle, int
            titleBgColor, boolean supportGoBack) {
        startWebPageWithJump(context, title, url, autoTitle, titleBgColor, supportGoBack, true);
    }

    public static void startWebPageWithJump(Context context, String title, String url, boolean autoTitle, int
            titleBgColor, boolean supportGoBack, boolean jumpActivity) {
        // jump_activity and reloadOnLogin go out as true and share as false.
        launchH5WebActivity(context, title, url, autoTitle, titleBgColor, supportGoBack, true, true, false);
    }

    public static void startWebPageWithColor(Context context, String title, String url, int titleBgColor) {
        startWebPageFull(context, title, url, false, titleBgColor, true);
    }

    public static void startWebPageAutoTitleColor(Context context, String url, boolean autoTitle, int titleBgColor) {
        startWebPageFull(context, context.getString(R.string.app_label), url, autoTitle, titleBgColor, true);
    }


    public static void launchH5WebActivity(Context context, String title, String url, boolean autoTitle, int
            titleBgColor, boolean supportGoBack, boolean jumpActivity, boolean reloadOnLogin, boolean isSupportShare) {
        Intent intent = new Intent(context, H5WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        // -1 means no colour; onCreate checks for it before repainting the title bar.
        intent.putExtra("title_color", titleBgColor);
        intent.putExtra("auto_title", autoTitle);
        intent.putExtra("goback", supportGoBack);
        intent.putExtra("jump_activity", jumpActivity);
        intent.putExtra("reloadOnLogin", reloadOnLogin);
        intent.putExtra("isSupportShare", isSupportShare);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void readIntentExtras() {
        super.readIntentExtras();
    }

    @Override
    public void readReloadOnLogin() {
        super.readReloadOnLogin();
        // Each default here matches the starters' off value, so an intent without these extras
        // gives a plain page with no auto title, back navigation or share menu.
        autoTitle = getIntent().getBooleanExtra("auto_title", false);
        titleColor = getIntent().getIntExtra("title_color", -1);
        launchUrl = getIntent().getStringExtra("url");
        goBackEnabled = getIntent().getBooleanExtra("goback", false);
        shareSupported = getIntent().getBooleanExtra("isSupportShare", false);
    }

    @Override
    public void reloadWebView() {
        // Without a URL there is nothing to reload.
        if (TextUtils.isEmpty(getWebUrl())) {
            return;
        }
        webView.reload();
    }

    @Override
    public boolean shouldUpdateTitle() {
        return autoTitle;
    }

    @Override
    public boolean canGoBackInWebView() {
        return goBackEnabled;
    }

    @Override
    public boolean hasMoreMenu() {
        return shareSupported;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The orientation is requested before super.onCreate: landscape only when startLandscape
        // set isLandscape, otherwise portrait.
        if (getIntent().getBooleanExtra("isLandscape", false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        super.onCreate(savedInstanceState);
        // Only a colour other than -1 is applied.
        if (titleColor != -1) {
            setTitleBgColor(titleColor);
        }
    }

    @Override
    public void endPauseTrace() {
        // The privacy and registration URLs skip tracing; startResumeTrace below uses the same
        // check.
        if (TextUtils.equals(launchUrl, PrivacyUrls.getPrivacyUrl()) || TextUtils.equals(launchUrl, PrivacyUrls.getRegisterUrl())) {
            return;
        }
        super.endPauseTrace();
    }

    @Override
    public void startResumeTrace() {
        if (TextUtils.equals(launchUrl, PrivacyUrls.getPrivacyUrl()) || TextUtils.equals(launchUrl, PrivacyUrls.getRegisterUrl())) {
            return;
        }
        super.startResumeTrace();
    }

    @Override
    public String getWebUrl() {
        return launchUrl;
    }

    @Override
    public boolean isRefreshEnabled() {
        return true;
    }

    @Override
    public ChromeClient createChromeClient() {
        // Provides the progress client so that a finished load refreshes the auto title.
        return new WebProgressClient();
    }

}
