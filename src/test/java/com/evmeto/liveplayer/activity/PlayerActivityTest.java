package com.evmeto.liveplayer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.DYBaseApplication;
import com.evmeto.rush.roomlist.model.LiveRoomBean;
import com.evmeto.module.liveplayer.R;
import com.evmeto.sdk.player.PlayerType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import app.config.NetConfig;
import app.config.ServerSetting;
import app.context.AppConfig;
import app.beldafen.RoomInfoHolder;
import app.jump.RoomJumpHelper;
import app.liveplayer.LivePlayerView2;
import app.ui.RushLauncher;
import eventbus.ContextStore;
import localserver.LocalServer;

/**
 * The video room: opened for a room id, it loads the room info and the stream from the server and
 * plays rtmp_url/rtmp_live.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PlayerActivityTest.RoomTestApp.class)
public class PlayerActivityTest {
    /** The app's base application (SoraApplication, on top of it, is not built yet). */
    public static class RoomTestApp extends DYBaseApplication {
        @Override public void initModules() { }
        @Override public void initLibraries() { }
        @Override public void initBaseComponents() { }
        @Override public boolean isStatusBarTransparent() { return false; }
    }

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start(0);
        System.setProperty(ServerSetting.PROPERTY, server.url());
        AppConfig.application = RuntimeEnvironment.getApplication();
        RushLauncher.startRush(AppConfig.application, new NetConfig());
        DYRouter.init(AppConfig.application);
        imageapi.ImageLoader.init(AppConfig.application);
        java.lang.reflect.Field lastClick = app.util.ClickUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L); // the fast-click guard's time is from an earlier test's clock
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(ServerSetting.PROPERTY);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void opensTheRoomAndPlaysItsStream() throws Exception {
        // A list item of a horizontal room (jump type 1) goes through the live provider.
        LiveRoomBean.RoomInfo item = new LiveRoomBean.RoomInfo();
        item.roomID = "3001";
        item.roomType = "0";
        RoomJumpHelper.jumpToRoom(AppConfig.application, item);
        Intent started = shadowOf(AppConfig.application).getNextStartedActivity();
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, started).setup().get();

        LivePlayerView2 player = LivePlayerView2.getInstance(PlayerType.PLAYER_LIVE);
        // The player is a per-type singleton, so the URL counts only once this room's stream was asked for.
        waitFor(() -> !server.received("/lapi/live/appGetPlayer/stream/3001").isEmpty()
                && "rtmp://127.0.0.1/live/3001.flv".equals(player.getUrl()));

        assertFalse(server.received("/live/room/info2/3001").isEmpty());
        assertEquals("rtmp://127.0.0.1/live/3001.flv", player.getUrl());
        // The room info reached the room's holder, and the portrait layout shows the chat/anchor tabs.
        assertEquals("3001", ContextStore.getInstance(activity, RoomInfoHolder.class).getRoomInfo().roomId);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.content_layout).getVisibility());
    }

    @Test
    public void verticalRoomPlaysItsStream() throws Exception {
        Intent intent = new Intent(AppConfig.application, com.evmeto.liveplayer.mobile.activity.MobilePlayerActivity.class)
                .putExtra("room_id", "3003");
        Robolectric.buildActivity(com.evmeto.liveplayer.mobile.activity.MobilePlayerActivity.class, intent).setup();

        LivePlayerView2 player = LivePlayerView2.getInstance(PlayerType.PLAYER_MOBILE);
        waitFor(() -> "rtmp://127.0.0.1/live/3003.flv".equals(player.getUrl()));
        assertEquals("rtmp://127.0.0.1/live/3003.flv", player.getUrl());
    }
}
