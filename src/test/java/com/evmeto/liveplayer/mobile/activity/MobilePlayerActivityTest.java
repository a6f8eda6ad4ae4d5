package com.evmeto.liveplayer.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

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
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import app.jump.RoomJumpHelper;
import app.config.ServerSetting;
import app.context.AppConfig;
import app.liveplayer.LivePlayerView2;
import localserver.DanmuServer;
import localserver.LocalServer;
import localserver.RoomRoutes;

/**
 * The vertical room, opened from a list item through RoomJumpHelper and the live provider (jump type 2): it loads the room
 * info and the stream, joins the room's danmu, shows its chat and the server's room widgets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.evmeto.reminder.MyReminderActivityTest.App.class)
public class MobilePlayerActivityTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = user.UserEnv.startServer();
        DYRouter.init(AppConfig.application);
        imageapi.ImageLoader.init(AppConfig.application);
        dot.DotManager.setEnabled(false); // the dot SDK is set up by the start chain, not here
        user.UserEnv.resetClickGuard();
        app.beldafen.LiveFloatManager.instance = null; // it keeps the application of the test that made it
    }

    @After
    public void tearDown() {
        dot.DotManager.setEnabled(true);
        server.stop();
        System.clearProperty(ServerSetting.PROPERTY);
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The texts the chat list's lines draw (ChatView paints its elements; it holds no TextView). */
    public static String drawnTexts(View list) {
        StringBuilder drawn = new StringBuilder();
        Canvas recorder = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)) {
            @Override public void drawText(String text, float x, float y, Paint paint) {
                drawn.append(text).append('|');
            }
            @Override public void drawText(String text, int start, int end, float x, float y, Paint paint) {
                drawn.append(text, start, end).append('|');
            }
            @Override public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
                drawn.append(text, start, end).append('|');
            }
            @Override public void drawText(char[] text, int index, int count, float x, float y, Paint paint) {
                drawn.append(text, index, count).append('|');
            }
        };
        View root = list.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
        list.draw(recorder);
        return drawn.toString();
    }

    /** Pushes a chat line to the room and returns the chat list's texts once it shows. */
    public static String chat(Activity room, String roomId, String text) throws InterruptedException {
        DanmuServer danmu = RoomRoutes.danmu;
        waitFor(() -> danmu.lastOfType("loginreq") != null);
        danmu.push(roomId, "type@=chatmsg/rid@=" + roomId + "/uid@=7/nn@=Viewer/txt@=" + text + "/level@=3/");
        View list = room.findViewById(R.id.view_danmu_list);
        waitFor(() -> drawnTexts(list).contains(text));
        return drawnTexts(list);
    }

    @Test
    public void verticalRoomPlaysShowsChatAndWidgets() throws Exception {
        // A list item of a vertical room goes through the live provider.
        LiveRoomBean.RoomInfo item = new LiveRoomBean.RoomInfo();
        item.roomID = "3003";
        item.isVerticalNormal = "1";
        RoomJumpHelper.jumpToRoom(AppConfig.application, item);
        Intent started = shadowOf(AppConfig.application).getNextStartedActivity();
        MobilePlayerActivity room = Robolectric.buildActivity(MobilePlayerActivity.class, started).setup().get();

        LivePlayerView2 player = LivePlayerView2.getInstance(PlayerType.PLAYER_MOBILE);
        TextView anchor = room.findViewById(R.id.name_textview);
        waitFor(() -> "rtmp://127.0.0.1/live/3003.flv".equals(player.getUrl()) && anchor.getText().length() > 0);
        assertEquals("Singer", ((TextView) room.findViewById(R.id.name_textview)).getText().toString()); // the anchor, from the room info
        assertEquals("rtmp://127.0.0.1/live/3003.flv", player.getUrl());
        assertTrue(chat(room, "3003", "hello vertical").contains("hello vertical"));
        View widget = room.findViewById(R.id.money_intro);
        assertTrue(widget != null && widget.isShown());
    }

    @Test
    public void closedVerticalRoomShowsLiveEndAndItsExitLeaves() throws Exception {
        // 3005 is a vertical room whose anchor is offline: its stream answers 114.
        MobilePlayerActivity.start(AppConfig.application, "3005", "");
        Intent started = shadowOf(AppConfig.application).getNextStartedActivity();
        MobilePlayerActivity room = Robolectric.buildActivity(MobilePlayerActivity.class, started).setup().get();
        View end = room.findViewById(R.id.live_end_view);
        waitFor(() -> end.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, end.getVisibility());
        end.findViewById(R.id.btn_exit).performClick();
        assertTrue(room.isFinishing());
    }
}
