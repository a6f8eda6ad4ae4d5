package com.evmeto.liveplayer.audio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.rush.roomlist.model.LiveRoomBean;
import com.evmeto.module.liveplayer.R;
import com.evmeto.sdk.player.PlayerType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.jump.RoomJumpHelper;
import app.config.ServerSetting;
import app.context.AppConfig;
import app.liveplayer.LivePlayerView2;
import localserver.LocalServer;
import localserver.RoomRoutes;

import static com.evmeto.liveplayer.mobile.activity.MobilePlayerActivityTest.chat;
import static com.evmeto.liveplayer.mobile.activity.MobilePlayerActivityTest.waitFor;

/**
 * The audio room, opened from a list item through RoomJumpHelper and the live provider (jump type 3): it plays the room's audio
 * source audio-only, shows the chat, and a finished task (ustrn) shows the gold tip.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerActivityTest {

    private LocalServer server;
    /** The room the test opened: destroyed after it, so no danmu or player thread of its outlives the test. */
    private org.robolectric.android.controller.ActivityController<AudioPlayerActivity> opened;

    @Before
    public void setUp() throws Exception {
        server = user.UserEnv.startServer();
        DYRouter.init(AppConfig.application);
        imageapi.ImageLoader.init(AppConfig.application);
        dot.DotManager.setEnabled(false); // the dot SDK is set up by the start chain, not here
        user.UserEnv.resetClickGuard();
        app.beldafen.LiveFloatManager.instance = null; // it keeps the application of the test that made it
        app.player.DYMediaPlayer.ALL_PLAYERS.clear(); // each test gets its own room player
    }

    @After
    public void tearDown() {
        if (opened != null) {
            opened.pause().stop().destroy();
        }
        dot.DotManager.setEnabled(true);
        server.stop();
        System.clearProperty(ServerSetting.PROPERTY);
    }

    @Test
    public void audioRoomPlaysShowsChatAndTaskTip() throws Exception {
        // A list item of a audio room goes through the live provider.
        LiveRoomBean.RoomInfo item = new LiveRoomBean.RoomInfo();
        item.roomID = "3004";
        item.roomType = "1";
        RoomJumpHelper.jumpToRoom(AppConfig.application, item);
        Intent started = shadowOf(AppConfig.application).getNextStartedActivity();
        opened = Robolectric.buildActivity(AudioPlayerActivity.class, started).setup();
        AudioPlayerActivity room = opened.get();

        LivePlayerView2 player = LivePlayerView2.getInstance(PlayerType.PLAYER_AUDIO);
        String audio = "rtmp://127.0.0.1/live/3004_audio.flv";
        waitFor(() -> audio.equals(player.getUrl()));
        assertEquals(audio, player.getUrl());
        assertTrue(player.isAudioOnly());
        assertTrue(chat(room, "3004", "hello audio").contains("hello audio"));

        RoomRoutes.danmu.push("3004", "type@=ustrn/uid@=7/rid@=3004/tid@=104/cnt@=1/gd@=20/");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals(room.getString(R.string.lp_cm_task_gold_tip, "20"), ((TextView) tip.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void reloadAfterAFailedLoadPlaysTheRoom() throws Exception {
        server.down = true;
        AudioPlayerActivity.start(AppConfig.application, "3004");
        opened = Robolectric.buildActivity(AudioPlayerActivity.class, shadowOf(AppConfig.application).getNextStartedActivity()).setup();
        android.view.View reload = opened.get().findViewById(R.id.error_view).findViewById(R.id.btn_reload);
        waitFor(reload::isShown);
        assertTrue(reload.isShown()); // 加载失败, 重新加载

        server.down = false;
        int[] at = new int[2]; // a finger on the button: nothing over it may take the tap
        reload.getLocationInWindow(at);
        android.view.View window = opened.get().getWindow().getDecorView();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, at[0] + reload.getWidth() / 2f, at[1] + reload.getHeight() / 2f, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_UP, at[0] + reload.getWidth() / 2f, at[1] + reload.getHeight() / 2f, 0));
        LivePlayerView2 player = LivePlayerView2.getInstance(PlayerType.PLAYER_AUDIO);
        waitFor(() -> "rtmp://127.0.0.1/live/3004_audio.flv".equals(player.getUrl()));
        assertEquals("rtmp://127.0.0.1/live/3004_audio.flv", player.getUrl());
    }
}
