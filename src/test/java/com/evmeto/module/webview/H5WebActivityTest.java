package com.evmeto.module.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.provider.IModuleWebProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.context.AppConfig;
import localserver.LocalServer;
import tv.douyu.lib.ui.webview.ProgressWebView;

/**
 * A web page opened through the web provider: the page screen shows the given title and loads the URL; the
 * "Command" JS interface (title, right button) is added only for the allowed hosts; the change-password page
 * returns OK once the password URL has loaded; the signed page URL carries the page id, the token and the signature.
 */
@RunWith(RobolectricTestRunner.class)
public class H5WebActivityTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start(0);
    }

    @After
    public void tearDown() {
        AppConfig.debug = false;
        server.stop();
    }

    private H5WebActivity open(String url, String title) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        DYRouter.getInstance().navigation(IModuleWebProvider.class).openWeb(from, url, title);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(H5WebActivity.class.getName(), started.getComponent().getClassName());
        H5WebActivity page = Robolectric.buildActivity(H5WebActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void thePageOpensWithItsTitleAndUrl() {
        String url = server.url() + "/h5/bridge.html";
        H5WebActivity page = open(url, "活动");
        ProgressWebView webView = page.findViewById(R.id.webView);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertEquals("活动", ((TextView) page.findViewById(R.id.txt_title)).getText().toString());
        assertNull(shadowOf(webView).getJavascriptInterface("Command"));
    }

    @Test
    public void debugBuildsGiveEveryPageTheCommandInterfaceWhichSetsTitleAndRightButton() {
        AppConfig.debug = true;
        H5WebActivity page = open(server.url() + "/h5/bridge.html", "活动");
        Object command = shadowOf((ProgressWebView) page.findViewById(R.id.webView)).getJavascriptInterface("Command");
        assertNotNull(command);
        AbstractDYWebActivity.JsBridge bridge = (AbstractDYWebActivity.JsBridge) command;
        bridge.setViewTitle("活动规则");
        bridge.setRightButton("我的奖品");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("活动规则", ((TextView) page.findViewById(R.id.txt_title)).getText().toString());
        TextView right = page.findViewById(R.id.btn_right);
        assertEquals("我的奖品 " + android.view.View.VISIBLE, right.getText() + " " + right.getVisibility());
    }

    @Test
    public void theChangePasswordPageReturnsOkWhenThePasswordUrlFinishes() {
        Activity account = Robolectric.buildActivity(Activity.class).setup().get();
        DYRouter.getInstance().navigation(IModuleWebProvider.class).openWebForResult(account, server.url() + "/h5/ad-landing.html", "修改密码", 7);
        Intent started = shadowOf(account).getNextStartedActivityForResult().intent;
        assertEquals(ChangePwdH5WebActivity.class.getName(), started.getComponent().getClassName());
        ChangePwdH5WebActivity page = Robolectric.buildActivity(ChangePwdH5WebActivity.class, started).setup().get();
        ProgressWebView webView = page.findViewById(R.id.webView);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, web.PasswordWebUrls.getChangePasswordWebUrl());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2100));
        assertEquals(Activity.RESULT_OK + " true", shadowOf(page).getResultCode() + " " + page.isFinishing());
    }

    @Test
    public void theSignedPageUrlCarriesThePageIdTheTokenAndTheClient() {
        String url = DYRouter.getInstance().navigation(IModuleWebProvider.class).buildWebUrl("29", true);
        assertTrue(url, url.startsWith(app.config.ApiConfig.API_URL + "/H5nc/welcome/to?"));
        assertTrue(url, url.contains("token=&id=29&") && url.contains("&client_sys=android&") && url.matches(".*&auth=[0-9a-f]{32}$"));
    }
}
