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
import com.evmeto.module.base.provider.IModuleLiveProvider;
import com.evmeto.module.liveplayer.common.LevelPackageManager;
import com.evmeto.rush.roomlist.model.LiveRoomBean;
import com.evmeto.module.liveplayer.R;
import com.evmeto.sdk.player.PlayerType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
public class MobilePlayerActivityTest {

    private LocalServer server;
    /** The rooms a test opened: destroyed after it, so no danmu or player thread of theirs outlives the test. */
    private final java.util.List<org.robolectric.android.controller.ActivityController<MobilePlayerActivity>> rooms = new java.util.ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = user.UserEnv.startServer();
        DYRouter.init(AppConfig.application);
        imageapi.ImageLoader.init(AppConfig.application);
        dot.DotManager.setEnabled(false); // the dot SDK is set up by the start chain, not here
        user.UserEnv.resetClickGuard();
        app.beldafen.LiveFloatManager.instance = null; // it keeps the application of the test that made it
        LevelPackageManager.INSTANCE = null; // it keeps the preferences and package files of the test that made it
    }

    @After
    public void tearDown() {
        for (org.robolectric.android.controller.ActivityController<MobilePlayerActivity> room : rooms) {
            room.pause().stop().destroy();
        }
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

    /** Opens the vertical room 3003 from a list item, as the live provider does for jump type 2. */
    private MobilePlayerActivity open() {
        LiveRoomBean.RoomInfo item = new LiveRoomBean.RoomInfo();
        item.roomID = "3003";
        item.isVerticalNormal = "1";
        RoomJumpHelper.jumpToRoom(AppConfig.application, item);
        Intent started = shadowOf(AppConfig.application).getNextStartedActivity();
        return room(started);
    }

    private MobilePlayerActivity room(Intent intent) {
        rooms.add(Robolectric.buildActivity(MobilePlayerActivity.class, intent).setup());
        return rooms.get(rooms.size() - 1).get();
    }

    @Test
    public void verticalRoomPlaysShowsChatAndWidgets() throws Exception {
        MobilePlayerActivity room = open();

        LivePlayerView2 player = LivePlayerView2.getInstance(PlayerType.PLAYER_MOBILE);
        TextView anchor = room.findViewById(R.id.name_textview);
        waitFor(() -> "rtmp://127.0.0.1/live/3003.flv".equals(player.getUrl()) && anchor.getText().length() > 0);
        assertEquals("Singer", ((TextView) room.findViewById(R.id.name_textview)).getText().toString()); // the anchor, from the room info
        assertEquals("rtmp://127.0.0.1/live/3003.flv", player.getUrl());
        assertTrue(chat(room, "3003", "hello vertical").contains("hello vertical"));
        View widget = room.findViewById(R.id.money_intro);
        assertTrue(widget != null && widget.isShown());
        View root = room.getWindow().getDecorView(); // on the default 320x470 screen the widgets keep off the chat
        root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 320, 470);
        android.graphics.Rect chatBox = new android.graphics.Rect(), widgetBox = new android.graphics.Rect();
        room.findViewById(R.id.view_danmu_list).getGlobalVisibleRect(chatBox);
        room.findViewById(R.id.activity_widget).getGlobalVisibleRect(widgetBox);
        assertTrue(chatBox + " " + widgetBox, !android.graphics.Rect.intersects(chatBox, widgetBox));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // text has real line heights
    public void tappingAChatLineReportsItOverTheDanmu() throws Exception {
        MobilePlayerActivity room = open();
        String text = "buy cheap followers at the shop next door, cheap cheap cheap followers";
        chat(room, "3003", text);
        androidx.recyclerview.widget.RecyclerView list = room.findViewById(R.id.rcv_danmu_chat);
        View line = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.tv_chat_content);
        float x = line.getWidth() - 20, y = line.getHeight() / 4f; // the message wraps: its first line ends at the right
        line.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        line.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, x, y, 0));

        android.app.Dialog report = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        report.findViewById(R.id.check_box_spam).performClick();
        report.findViewById(R.id.danmu_report_dialog_commit_btn).performClick();
        waitFor(() -> RoomRoutes.danmu.lastOfType("chatmsgrep") != null);
        java.util.Map<String, String> sent = RoomRoutes.danmu.lastOfType("chatmsgrep");
        assertEquals("7", sent.get("suid"));
        assertEquals("3003", sent.get("rid"));
        assertEquals("1", sent.get("subt"));
        assertTrue(sent.get("ts"), Math.abs(Long.parseLong(sent.get("ts")) - app.config.ServerTime.getCurrentServerTime()) < 60);
    }

    @Test
    public void chatLinesDrawTheBadgesFromTheDownloadedPackages() throws Exception {
        // The start-up config list, as ConfigInitManager loads it once the home screen is up, downloads the packages.
        new config.init.ConfigInitManager().tracker.loadGroup(config.init.ConfigInitManager.STAGE_MAIN_ACT);
        java.io.File medal = new java.io.File(app.util.FileUtil.getUnzipFansMetalDir(), "all/all_3.png");
        BooleanSupplier downloaded = () -> medal.exists() && LevelPackageManager.getInstance().getLocalFile("1") != null
                && new store.ConfigStore(app.beldafen.NobleManager.PREFS_NAME).getString(app.beldafen.NobleManager.SYMBOL_LIST_KEY, (String) null) != null
                && !new store.ConfigStore("UserLevelIcon").getString(app.beldafen.AnchorLevelIconManager.CACHE_KEY, "").isEmpty();
        waitFor(downloaded);
        waitFor(downloaded); // downloads and unzipping may take longer on a busy machine
        DYRouter.getInstance().navigation(IModuleLiveProvider.class).setLiveRoomId("1"); // the start config's user-level switch
        MobilePlayerActivity room = open();
        waitFor(() -> RoomRoutes.danmu.lastOfType("loginreq") != null);
        RoomRoutes.danmu.push("3003", "type@=chatmsg/rid@=3003/uid@=7/nn@=Viewer/txt@=badges/level@=1/nl@=2/bnn@=Fan/bl@=3/brid@=3003/");
        danmu2.DanmuAdapter chat = (danmu2.DanmuAdapter) ((androidx.recyclerview.widget.RecyclerView) room.findViewById(R.id.rcv_danmu_chat)).getAdapter();
        waitFor(() -> chat.getItemCount() > 0 && chat.getItem(chat.getItemCount() - 1).userInfo != null);

        java.util.List<chat.element.BaseElement> line = chat.getItem(chat.getItemCount() - 1).elements;
        assertEquals(server.url() + "/img/noble_2.png", ((chat.element.NetworkBitmapElement) line.get(0)).url);
        android.graphics.Bitmap fans = ((android.graphics.drawable.BitmapDrawable) ((chat.element.DrawableElement) line.get(1)).drawable).getBitmap();
        android.graphics.Bitmap level = ((android.graphics.drawable.BitmapDrawable) ((chat.element.DrawableElement) line.get(2)).drawable).getBitmap();
        assertTrue(shadowOf(fans).getDescription(), shadowOf(fans).getDescription().contains("/unzip_fans_metal/all/all_3.png"));
        assertTrue(shadowOf(level).getCreatedFromPath(), shadowOf(level).getCreatedFromPath().endsWith("/user_rank_dir/lv1.png"));

        RoomRoutes.danmu.push("3003", "type@=chatmsg/rid@=3003/uid@=2003/nn@=Singer/txt@=thanks/rg@=5/ol@=12/");
        waitFor(() -> "5".equals(chat.getItem(chat.getItemCount() - 1).userInfo.rg));
        assertEquals(server.url() + "/img/anchorlevel_12.png", ((chat.element.NetworkBitmapElement) chat.getItem(chat.getItemCount() - 1).elements.get(0)).url);
    }

    @Test
    public void chatFilterFromTheConfigCentreDropsMatchingLines() throws Exception {
        new config.init.ConfigInitManager().tracker.loadGroup(config.init.ConfigInitManager.STAGE_MAIN_ACT);
        waitFor(() -> new app.configstore.ConfigStore().getString("revn_rush_chatmsg_filter") != null);
        MobilePlayerActivity room = open();
        waitFor(() -> RoomRoutes.danmu.lastOfType("loginreq") != null);
        RoomRoutes.danmu.push("3003", "type@=chatmsg/rid@=3003/uid@=8/nn@=Bot/txt@=parrot line/level@=0/");

        String shown = chat(room, "3003", "real viewer");
        assertTrue(shown, !shown.contains("parrot line"));
    }

    @Test
    public void theMoreMenusCloseBeforeItWasEverOpenedDoesNothing() {
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        new player.more.MoreMenuPopup(room).showDialog(); // the menu's close call (dismissDialog opens it)
    }

    @Test
    public void closedVerticalRoomShowsLiveEndAndItsExitLeaves() throws Exception {
        // 3005 is a vertical room whose anchor is offline: its stream answers 114.
        MobilePlayerActivity.start(AppConfig.application, "3005", "");
        Intent started = shadowOf(AppConfig.application).getNextStartedActivity();
        MobilePlayerActivity room = room(started);
        View end = room.findViewById(R.id.live_end_view);
        waitFor(() -> end.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, end.getVisibility());
        end.findViewById(R.id.btn_exit).performClick();
        assertTrue(room.isFinishing());
    }
}
