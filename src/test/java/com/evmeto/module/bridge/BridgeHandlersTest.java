package com.evmeto.module.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.liveplayer.activity.PlayerActivity;
import com.evmeto.liveplayer.mobile.activity.MobilePlayerActivity;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.rush.roomlist.activity.SecondCategoryInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import bus.EventDispatcher;
import event.LoginEvent;
import jsbridge.JsBridge;
import user.UserEnv;

/**
 * The DYBridge's Router, User and Request handlers as a page calls them: the category page opens, a room opens by the
 * type the server gives (also through the web provider's room parameters), a room the server doesn't know is answered with the server's error; login listeners hear a login until the page removes them; a page's
 * request goes through the app's client with the user's token and its answer goes back to the page, and while the
 * server is down from the offline copy the server let the app keep.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeHandlersTest {

    private UserEnv env;
    private WebView webView;
    private JsBridge bridge;

    @Before
    public void openPage() throws Exception {
        env = new UserEnv();
        webView = new WebView(Robolectric.buildActivity(Activity.class).setup().get());
        String page = env.server.url() + "/h5/bridge.html";
        webView.loadUrl(page);
        bridge = new JsBridge(webView, page);
    }

    @After
    public void stop() {
        env.stop();
    }

    private String reply() throws InterruptedException {
        String before = shadowOf(webView).getLastEvaluatedJavascript();
        UserEnv.waitFor(() -> shadowOf(webView).getLastEvaluatedJavascript() != before);
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    @Test
    public void routerOpensTheCategoryPageAndARoomByItsTypeAndAnswersAnUnknownRoomWithTheServersError() throws Exception {
        bridge.dispatchInvocation("Router", "gotoCate2", "{\"cate2Id\":\"3\",\"cate2Name\":\"王者\",\"isVertical\":false}", "g");
        assertEquals("javascript:DYBridge.__callback('g','invoke',0,'',null);", reply());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SecondCategoryInfoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("3", started.getStringExtra("cid"));
        assertEquals("王者", started.getStringExtra("cateName"));
        bridge.dispatchInvocation("Router", "flutterPage", "{\"pageName\":\"live/player\",\"arguments\":{\"rid\":\"3001\"}}", "r");
        assertEquals("javascript:DYBridge.__callback('r','invoke',0,'',null);", reply());
        started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName() + " 3001", started.getComponent().getClassName() + " " + started.getStringExtra("room_id"));
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1)); // past the rooms' fast-tap guard
        bridge.dispatchInvocation("Router", "roomPlayer", "{\"roomId\":\"3003\",\"isVertical\":\"-100\"}", "v");
        assertEquals("javascript:DYBridge.__callback('v','invoke',0,'',null);", reply());
        UserEnv.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MobilePlayerActivity.class.getName() + " 3003", started.getComponent().getClassName() + " " + started.getStringExtra("room_id"));
        bridge.dispatchInvocation("Router", "flutterPage", "{\"pageName\":\"live/player\",\"arguments\":{\"rid\":\"404\"}}", "f");
        assertEquals("javascript:DYBridge.__callback('f','invoke',10000,'1房间不存在','');", reply());
        assertEquals("404", env.server.received("/live/room/getRoomInfo").get(2).param("room_id"));
    }

    @Test
    public void userLoginListenersHearTheLoginUntilTheyAreRemoved() throws Exception {
        bridge.dispatchEvent("User", "onLoginSuccess", "{\"eventId\":\"e1\"}", "l");
        EventDispatcher.getInstance().post(new LoginEvent("H5WebActivity"));
        assertEquals("javascript:DYBridge.__callback('l','event',0,'',null);", reply());
        bridge.dispatchInvocation("User", "offLoginSuccess", "{\"eventId\":\"e1\"}", "o");
        assertEquals("javascript:DYBridge.__callback('o','invoke',0,'',null);", reply());
        EventDispatcher.getInstance().post(new LoginEvent("H5WebActivity"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:DYBridge.__callback('o','invoke',0,'',null);", shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void aPagesLoginCallOpensTheLoginScreenAndIsAnsweredAsDone() throws Exception {
        bridge.dispatchInvocation("User", "login", "{}", "u");
        assertEquals("javascript:DYBridge.__callback('u','invoke',0,'',null);", reply());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);
    }

    @Test
    public void aPagesRequestCarriesTheUsersTokenAndItsAnswerGoesBack() throws Exception {
        env.loginAs("1001");
        bridge.dispatchInvocation("Request", "fetchData",
                "{\"path\":\"live/room/getRoomInfo\",\"token\":true,\"getParams\":{\"room_id\":\"3001\"}}", "q");
        String answer = reply();
        assertTrue(answer, answer.startsWith("javascript:DYBridge.__callback('q','invoke',0,'',{\"response\":"));
        assertTrue(answer, answer.contains("is_vertical"));
        String token = env.server.received("/live/room/getRoomInfo").get(0).param("token");
        assertTrue(token.length() > 0);
        assertEquals(DYRouter.getInstance().navigation(IModuleUserProvider.class).getUid(), token);
    }

    @Test
    public void whileTheServerIsDownAPagesRequestIsAnsweredFromTheOfflineCopy() throws Exception {
        env.server.offlineCopies.add("live/room/getRoomInfo");
        String call = "{\"path\":\"live/room/getRoomInfo\",\"getParams\":{\"room_id\":\"3001\"}}";
        bridge.dispatchInvocation("Request", "fetchData", call, "a");
        String online = reply();
        assertTrue(online, online.contains("is_vertical"));
        env.server.down = true;
        bridge.dispatchInvocation("Request", "fetchData", call, "b");
        assertEquals(online.replace("'a'", "'b'"), reply());
        assertEquals(2, env.server.received("/live/room/getRoomInfo").size());
    }
}
