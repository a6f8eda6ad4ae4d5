// Pending: moves to src/test/java/com/evmeto/liveplayer/activity/ once PlayerActivity and MobilePlayerActivity
// compile (they wait on ad3.ObtaNixCache and the ObtaNix views, safety/* dialogs, and DiscardConfigInit's config
// framework). Run with those stood in locally, both tests pass.
package com.evmeto.liveplayer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.DYBaseApplication;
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
import app.liveplayer.LivePlayerView2;
import app.ui.RushLauncher;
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
        PlayerActivity.start(AppConfig.application, "3001");
        Intent started = shadowOf(AppConfig.application).getNextStartedActivity();
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, started).setup().get();

        LivePlayerView2 player = LivePlayerView2.getInstance(PlayerType.PLAYER_LIVE);
        waitFor(() -> "rtmp://127.0.0.1/live/3001.flv".equals(player.getUrl()));

        assertFalse(server.received("/live/room/info2/3001").isEmpty());
        assertEquals("rtmp://127.0.0.1/live/3001.flv", player.getUrl());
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
