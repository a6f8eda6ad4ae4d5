package com.evmeto.module.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import org.robolectric.annotation.Config;

import app.context.AppConfig;
import localserver.LocalServer;
import tv.douyu.lib.ui.webview.ProgressWebView;

/**
 * A web page opened through the web provider: the page screen shows the given title and loads the URL; the
 * "Command" JS interface is added only for the allowed hosts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.evmeto.reminder.MyReminderActivityTest.App.class)
public class H5WebActivityTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        AppConfig.application = RuntimeEnvironment.getApplication();
        DYRouter.init(RuntimeEnvironment.getApplication());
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
    public void debugBuildsGiveEveryPageTheCommandInterface() {
        AppConfig.debug = true;
        H5WebActivity page = open(server.url() + "/h5/bridge.html", "活动");
        assertNotNull(shadowOf((ProgressWebView) page.findViewById(R.id.webView)).getJavascriptInterface("Command"));
    }
}
