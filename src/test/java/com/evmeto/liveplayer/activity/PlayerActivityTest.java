package com.evmeto.liveplayer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.screenshot.ShotActivity;
import com.evmeto.lib.screenshot.ShotResult;
import com.evmeto.module.base.provider.IModuleLiveProvider;
import com.evmeto.module.base.provider.IModuleSettingsProvider;
import com.evmeto.module.liveplayer.DYLivePlayerProvider;
import com.evmeto.room.report.ReportActivity;
import com.evmeto.liveplayer.mvp.view.LPLiveIrregularView;
import com.evmeto.module.liveplayer.model.bean.RoomRtmpInfo;
import com.evmeto.rush.roomlist.model.LiveRoomBean;
import com.evmeto.module.liveplayer.R;
import com.evmeto.sdk.player.PlayerType;
import com.umeng.socialize.ShareAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.util.function.BooleanSupplier;

import app.config.ServerSetting;
import app.context.AppConfig;
import app.beldafen.LiveFloatManager;
import app.beldafen.RoomInfoHolder;
import app.jump.RoomJumpHelper;
import app.liveplayer.LivePlayerView2;
import eventbus.ContextStore;
import localserver.LocalServer;
import localserver.RoomRoutes;

/**
 * The video room: opened for a room id, it loads the room info and the stream from the server and
 * plays rtmp_url/rtmp_live.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    private user.UserEnv env;
    private LocalServer server;
    /** The rooms a test opened: destroyed after it, so no danmu or player thread of theirs outlives the test. */
    private final java.util.List<org.robolectric.android.controller.ActivityController<PlayerActivity>> rooms = new java.util.ArrayList<>();

    @Before
    public void setUp() throws Exception {
        env = new user.UserEnv();
        server = env.server;
        LiveFloatManager.instance = null; // it keeps the application of the test that made it
        app.player.DYMediaPlayer.ALL_PLAYERS.clear(); // each test gets its own room players
        dot.DotManager.setEnabled(false); // the dot SDK is set up by the start chain, not here
    }

    @After
    public void tearDown() {
        for (org.robolectric.android.controller.ActivityController<PlayerActivity> room : rooms) {
            room.pause().stop().destroy();
        }
        server.stop();
        System.clearProperty(ServerSetting.PROPERTY);
        dot.DotManager.setEnabled(true);
        user.session.UserManager.instance = null; // a test may have set a login token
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
        PlayerActivity activity = room(started);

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

    private static void onWifi() {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) AppConfig.application.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
    }

    private PlayerActivity room(Intent intent) {
        rooms.add(Robolectric.buildActivity(PlayerActivity.class, intent).setup());
        return rooms.get(rooms.size() - 1).get();
    }

    /** Opens the video room as PlayerActivity.start does and waits until the room info is in. */
    private PlayerActivity open(String roomId) throws InterruptedException {
        PlayerActivity.start(AppConfig.application, roomId);
        Intent started = shadowOf(AppConfig.application).getNextStartedActivity();
        PlayerActivity activity = room(started);
        waitFor(() -> ContextStore.getInstance(activity, RoomInfoHolder.class).getRoomInfo() != null);
        return activity;
    }

    @Test
    public void fullScreenButtonTurnsTheRoomToLandscapeAndBackLeavesIt() throws Exception {
        PlayerActivity activity = open("3001");
        waitFor(LivePlayerView2.getInstance(PlayerType.PLAYER_LIVE)::isPlayingInternal); // the line panel needs the stream's lines
        activity.findViewById(R.id.btn_full).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());

        turnToLandscape(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.content_layout).getVisibility());
        activity.findViewById(R.id.tv_play_line).performClick(); // the line panel takes the first Back
        assertTrue(activity.findViewById(R.id.line_ll).isShown());

        // Back in landscape returns to portrait instead of leaving the room.
        activity.onBackPressed();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void chatInLandscapeScrollsOverTheVideoAndATapReportsIt() throws Exception {
        PlayerActivity activity = open("3001");
        activity.findViewById(R.id.btn_full).performClick();
        turnToLandscape(activity);
        waitFor(() -> RoomRoutes.danmu.lastOfType("loginreq") != null);

        RoomRoutes.danmu.push("3001", "type@=chatmsg/rid@=3001/uid@=7/nn@=Viewer/txt@=hi[emot:dy101] land/level@=3/");
        master.flame.danmaku.ui.widget.DanmakuView danmaku = activity.findViewById(R.id.danmaku_textureview);
        waitFor(() -> danmaku.getCurrentVisibleDanmakus().last() != null);
        assertEquals("hi land", danmaku.getCurrentVisibleDanmakus().last().text.toString());
        assertEquals("7", danmaku.getCurrentVisibleDanmakus().last().danmuInfoBean.sendUserId);

        // A tap on it opens the side report panel; the reason picked goes out with the report.
        danmaku.performClick();
        View panel = shadowOf(AppConfig.application).getLatestPopupWindow().getContentView();
        panel.findViewById(R.id.check_box_abuse).performClick();
        panel.findViewById(R.id.tv_report_submit).performClick();
        waitFor(() -> RoomRoutes.danmu.lastOfType("chatmsgrep") != null);
        assertEquals("2", RoomRoutes.danmu.lastOfType("chatmsgrep").get("subt"));
    }

    @Test
    public void heldChatAsksTheUserToTextACodeAndTheSentCodeLetsThemChat() throws Exception {
        env.loginAs("1001"); // a bound account: the danmu stand-in knows her by the user id her token names
        PlayerActivity activity = open("3001");
        waitFor(() -> RoomRoutes.danmu.lastOfType("loginreq") != null);
        RoomRoutes.danmu.mustVerify.put("1001", "3");

        android.widget.EditText input = activity.findViewById(R.id.cl_chat_input).findViewById(R.id.et_input);
        input.setText("hello");
        ((View) input.getParent()).findViewById(R.id.btn_send).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("SendMsg") != null);
        View check = ((androidx.fragment.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SendMsg")).getDialog().getWindow().getDecorView();
        assertEquals("YZ1001", ((TextView) check.findViewById(R.id.tv_msg)).getText().toString());
        assertEquals("10690000", ((TextView) check.findViewById(R.id.tv_dy_phone)).getText().toString());

        check.findViewById(R.id.btn_has_sended).performClick(); // not texted yet: refused
        waitFor(() -> "验证失败".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        check.findViewById(R.id.btn_send).performClick(); // the SMS app opens with the code; what it sends reaches the number
        RoomRoutes.danmu.texts.add(shadowOf(AppConfig.application).getNextStartedActivity().getStringExtra("sms_body"));
        check.findViewById(R.id.btn_has_sended).performClick();
        waitFor(() -> !RoomRoutes.danmu.mustVerify.containsKey("1001"));
        assertFalse(RoomRoutes.danmu.mustVerify.containsKey("1001"));
        assertEquals("3001", server.received("/livenc/accountVerify/verifyValidate").get(0).form.get("black_type")); // the check the room asked for
        input.setText("hello again"); // now the chat line goes out and comes back to the room's chat
        ((View) input.getParent()).findViewById(R.id.btn_send).performClick();
        View chat = activity.findViewById(R.id.view_danmu_list);
        waitFor(() -> com.evmeto.liveplayer.mobile.activity.MobilePlayerActivityTest.drawnTexts(chat).contains("hello again"));
        assertTrue(com.evmeto.liveplayer.mobile.activity.MobilePlayerActivityTest.drawnTexts(chat).contains("hello again"));
    }

    @Test
    public void turnedPhoneGoesLandscapeWhereTheLockHoldsItAndThePickedRatePlaysThatStream() throws Exception {
        PlayerActivity activity = open("3001");
        LivePlayerView2 player = LivePlayerView2.getInstance(PlayerType.PLAYER_LIVE);
        waitFor(player::isPlayingInternal);
        android.provider.Settings.System.putInt(activity.getContentResolver(), android.provider.Settings.System.ACCELEROMETER_ROTATION, 1);
        activity.orientationHelper.onOrientationChanged(270); // the phone is turned on its side
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        turnToLandscape(activity);
        activity.findViewById(R.id.btn_lock_screen).performClick();
        activity.onBackPressed(); // a locked screen keeps the room, and turning the phone upright keeps landscape
        activity.orientationHelper.onOrientationChanged(0);
        assertEquals(activity.getString(R.string.lp_remove_lock_screen_first), user.UserEnv.lastToast());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        activity.findViewById(R.id.btn_lock_screen).performClick();

        // The line panel lists the stream's lines, each with its rates; the second rate is picked.
        activity.findViewById(R.id.tv_play_line).performClick();
        View lines = user.UserEnv.layout(activity.findViewById(R.id.line_lv));
        RecyclerView rates = (RecyclerView) user.UserEnv.layout(((RecyclerView) lines).getChildAt(0).findViewById(R.id.rate_list));
        rates.getChildAt(1).findViewById(R.id.rate_name).performClick();
        waitFor(() -> "rtmp://127.0.0.1/live/3001_2.flv".equals(player.getUrl()));
        assertEquals("2", server.received("/lapi/live/appGetPlayer/stream/3001").get(1).query.get("rate"));
        assertEquals("rtmp://127.0.0.1/live/3001_2.flv", player.getUrl());
    }

    @Test
    public void aRefusedStreamCallFallsBackToTheRoomStreamCall() throws Exception {
        RoomRoutes.SIGNATURE_REFUSED.add("3001"); // the signed call answers 2006
        open("3001");
        LivePlayerView2 player = LivePlayerView2.getInstance(PlayerType.PLAYER_LIVE);
        waitFor(() -> !server.received("/lapi/live/appGetPlayer/room/3001").isEmpty() && player.isPlayingInternal());
        assertFalse(server.received("/lapi/live/appGetPlayer/room/3001").isEmpty());
        assertEquals("rtmp://127.0.0.1/live/3001.flv", player.getUrl());
        assertTrue(player.isPlayingInternal());
    }

    @Test
    public void aLineThatFailsToOpenMovesTheRoomToTheNextLine() throws Exception {
        RoomRoutes.DOWN_LINES.add("ws");
        open("3001");
        LivePlayerView2 player = LivePlayerView2.getInstance(PlayerType.PLAYER_LIVE);
        waitFor(() -> "rtmp://127.0.0.1/live/3001_tct.flv".equals(player.getUrl()) && player.isPlayingInternal());
        assertEquals("tct", server.received("/lapi/live/appGetPlayer/stream/3001").get(1).query.get("cdn"));
        assertTrue(player.isPlayingInternal());
    }

    @Test
    public void landscapeSettingsSetThePlayersAspectRatioAndTheDanmusSizeAndTransparency() throws Exception {
        PlayerActivity activity = open("3001");
        waitFor(LivePlayerView2.getInstance(PlayerType.PLAYER_LIVE)::isPlayingInternal);
        activity.findViewById(R.id.btn_full).performClick();
        turnToLandscape(activity);
        android.provider.Settings.System.putInt(activity.getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, 128);
        activity.findViewById(R.id.btn_settings).performClick(); // the panel shows the screen's brightness

        ((RadioGroup) activity.findViewById(R.id.rg_aspect_ratio)).check(R.id.rb_full);
        assertEquals(3, ((com.evmeto.sdk.player.widget.PlayerView2) activity.findViewById(R.id.player_view)).aspectRatio);

        // Size slider to its right end (48), transparency slider to its left end (15%): the next danmu shows so.
        shadowOf(Looper.getMainLooper()).idle(); // the panel is laid out
        tapAt(activity, activity.findViewById(R.id.lp_sizeSeekbar), 1f);
        tapAt(activity, activity.findViewById(R.id.lp_danmu_trans_seek), 0f);
        waitFor(() -> RoomRoutes.danmu.lastOfType("loginreq") != null);
        RoomRoutes.danmu.push("3001", "type@=chatmsg/rid@=3001/uid@=7/nn@=Viewer/txt@=big/level@=3/");
        master.flame.danmaku.ui.widget.DanmakuView danmaku = activity.findViewById(R.id.danmaku_textureview);
        waitFor(() -> danmaku.getCurrentVisibleDanmakus().last() != null);
        assertEquals(app.util.DensityUtils.toPx(48), danmaku.getCurrentVisibleDanmakus().last().textSize, 0f);
        assertEquals(0.15f, ((com.evmeto.liveplayer.mvp.view.LPLandscapeDanmaView) danmaku.getParent()).danmakuContext.transparency, 0.001f);
        activity.onBackPressed(); // Back closes the panel, and the next Back leaves landscape
        activity.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void fullScreenPlayerFillsTheLandscapeScreenAndATapShowsItsControlsOnIt() throws Exception {
        PlayerActivity activity = open("3001");
        activity.findViewById(R.id.btn_full).performClick();
        turnToLandscape(activity);
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        assertTrue(screen.getWidth() > screen.getHeight());
        assertEquals(screen.getHeight(), activity.findViewById(R.id.player_status_view).getHeight());

        tap(activity, activity.findViewById(R.id.gesture_view)); // a tap on the video
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400)); // past the double-tap wait
        for (int id : new int[]{R.id.btn_lock_screen, R.id.btn_settings, R.id.shield_danma_iv, R.id.tv_play_line}) {
            assertTrue(activity.getResources().getResourceEntryName(id), onScreen(activity.findViewById(id)).height() > 0);
        }
    }

    @Test
    public void theChatBarsSendButtonTakesATapAndSendsTheLine() throws Exception {
        env.loginAs("1001");
        PlayerActivity activity = open("3001");
        waitFor(() -> RoomRoutes.danmu.lastOfType("loginreq") != null);
        View bar = activity.findViewById(R.id.cl_chat_input);
        ((android.widget.EditText) bar.findViewById(R.id.et_input)).setText("side by side");
        android.graphics.Rect input = onScreen(bar.findViewById(R.id.et_input));
        android.graphics.Rect share = onScreen(bar.findViewById(R.id.btn_share));
        android.graphics.Rect send = onScreen(bar.findViewById(R.id.btn_send));
        assertFalse(android.graphics.Rect.intersects(input, send) || android.graphics.Rect.intersects(send, share));

        tap(activity, bar.findViewById(R.id.btn_send));
        waitFor(() -> RoomRoutes.danmu.lastOfType("chatmessage") != null);
        assertEquals("side by side", RoomRoutes.danmu.lastOfType("chatmessage").get("content"));
    }

    /** Where the view shows on the laid-out window (empty when it shows nowhere). */
    private static android.graphics.Rect onScreen(View view) {
        android.graphics.Rect shown = new android.graphics.Rect();
        if (!view.isShown() || !view.getGlobalVisibleRect(shown)) shown.setEmpty();
        return shown;
    }

    /** A finger's tap at the middle of the view, given to the window as the touch screen does. */
    /** The window turns to landscape, as the platform does after the room asked for it. */
    private static void turnToLandscape(PlayerActivity activity) {
        RuntimeEnvironment.setQualifiers("+land");
        activity.onConfigurationChanged(activity.getResources().getConfiguration());
    }

    private static void tap(PlayerActivity activity, View view) {
        tapAt(activity, view, 0.5f);
    }

    /** A tap on the view's middle line, at the given fraction of its width (0 its left edge, 1 its right). */
    private static void tapAt(PlayerActivity activity, View view, float across) {
        android.graphics.Rect at = onScreen(view);
        float x = at.left + across * (at.width() - 1);
        long now = android.os.SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, at.exactCenterY(), 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, at.exactCenterY(), 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void swipingUpOnThePlayersRightHalfRaisesTheVolume() throws Exception {
        PlayerActivity activity = open("3001");
        waitFor(LivePlayerView2.getInstance(PlayerType.PLAYER_LIVE)::isPlayingInternal);
        View gestures = user.UserEnv.layout(activity.getWindow().getDecorView()).findViewById(R.id.gesture_view);
        android.media.AudioManager audio = (android.media.AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, 2, 0);

        float x = gestures.getWidth() * 0.75f;
        gestures.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, 400, 0));
        for (int y = 380; y >= 100; y -= 20) {
            gestures.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 400 - y, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
        }
        gestures.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 400, android.view.MotionEvent.ACTION_UP, x, 100, 0));
        assertTrue(audio.getStreamVolume(android.media.AudioManager.STREAM_MUSIC) > 2);
    }

    @Test
    public void followButtonFollowsTheRoom() throws Exception {
        env.loginAs("1001");
        PlayerActivity activity = open("3002");
        View follow = activity.findViewById(R.id.btn_follow);
        follow.performClick();
        waitFor(follow::isSelected);

        assertTrue(follow.isSelected());
        assertTrue(server.data.followed("1001").contains("3002"));
        // The anchor tab shows the room's follower count the server answered.
        livetab.StreamerTabFragment tab = (livetab.StreamerTabFragment) activity.getSupportFragmentManager().getFragments().get(1);
        assertEquals("1", tab.followNumView.getText().toString()); // she is its only follower
    }

    @Test
    public void aRoomTheUserFollowsOpensAsFollowed() throws Exception {
        server.data.follow("1001", "3002");
        env.loginAs("1001");
        PlayerActivity activity = open("3002");
        // The room server tells her at login that she follows the room (followed_count fl=1).
        waitFor(() -> activity.findViewById(R.id.btn_follow).isSelected());
        assertTrue(activity.findViewById(R.id.btn_follow).isSelected());
    }

    @Test
    public void closedRoomShowsLiveEnd() throws Exception {
        PlayerActivity activity = open("3005");
        View end = activity.findViewById(R.id.lp_live_end_view);
        waitFor(() -> end.getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, end.getVisibility());
        // The end page tells when the anchor was last live.
        String lastLive = ((TextView) end.findViewById(R.id.anchor_last_live_date)).getText().toString();
        assertTrue(lastLive, lastLive.startsWith(activity.getString(R.string.lp_cm_last_live_time, "")));
    }

    @Test
    public void anchorEndingTheLiveStopsThePlayerAndShowsLiveEnd() throws Exception {
        PlayerActivity activity = open("3001");
        LivePlayerView2 player = LivePlayerView2.getInstance(PlayerType.PLAYER_LIVE);
        waitFor(() -> player.isPlayingInternal() && RoomRoutes.danmu.lastOfType("loginreq") != null);

        RoomRoutes.endLive(server.data, "3001");
        View end = activity.findViewById(R.id.lp_live_end_view);
        // The player stops on its own thread (InternalMediaPlayer's MSG_STOP), so its stop is waited for too.
        waitFor(() -> end.getVisibility() == View.VISIBLE && !player.isPlayingInternal());
        assertEquals(View.VISIBLE, end.getVisibility());
        assertFalse(player.isPlayingInternal());
    }

    @Test
    public void atLiveEndTheAnchorTabRecommendsLiveRoomsAndATapOpensOne() throws Exception {
        PlayerActivity activity = open("3005");
        activity.viewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        livetab.StreamerTabFragment tab = (livetab.StreamerTabFragment) activity.getSupportFragmentManager().getFragments().get(1);
        waitFor(() -> tab.adapter.getData().size() > 0);
        assertFalse(server.received("/live/roomlist/getRecommendRoomList").isEmpty());

        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // past the fast-tap guard
        // Laid out after the idle: a frame in it lays the list out at the screen's size, where only the header fits.
        RecyclerView list = (RecyclerView) user.UserEnv.layout(tab.recyclerView);
        String first = tab.adapter.getData().get(0).roomId;
        assertEquals(server.data.room(first).roomName, ((TextView) list.getChildAt(1).findViewById(R.id.room_name)).getText().toString());
        list.getChildAt(1).performClick(); // the first room after the anchor header
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(first, opened.getStringExtra("room_id"));
    }

    @Test
    public void leavingThePlayingRoomGoesOnInTheFloatWindowAndItsTapReopensTheRoom() throws Exception {
        DYRouter.getInstance().navigation(IModuleSettingsProvider.class).setPlayInFloat(true);
        ShadowSettings.setCanDrawOverlays(true);
        PlayerActivity activity = open("3001");
        LivePlayerView2 player = LivePlayerView2.getInstance(PlayerType.PLAYER_LIVE);
        waitFor(player::isPlayingInternal);

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertTrue(LiveFloatManager.getInstance().isShowing());
        assertTrue(player.isPlayingInternal());
        onWifi(); // the phone joins Wi-Fi: the float window asks for the stream again and plays it
        AppConfig.application.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> server.received("/lapi/live/appGetPlayer/stream/3001").size() > 1);
        // the float window plays the stream it was answered: its loading cover goes once the player runs again
        waitFor(() -> LiveFloatManager.getInstance().floatView.loadingView.getVisibility() == View.GONE && player.isPlayingInternal());

        // A tap on the float window opens the room again (a video room in PlayerActivity) with the stream it is playing.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // past the fast-tap guard
        LiveFloatManager.getInstance().onShow();
        Intent reopened = shadowOf(AppConfig.application).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), reopened.getComponent().getClassName());
        assertEquals("3001", reopened.getStringExtra("room_id"));
        assertEquals("3001", ((RoomRtmpInfo) reopened.getSerializableExtra("rtmp_info")).roomId);
        assertFalse(LiveFloatManager.getInstance().isShowing());

        // The reopened room (its info came with it) shows the room's game ad over the chat.
        View ad = room(reopened).findViewById(R.id.activity_widget);
        waitFor(() -> ad.findViewById(R.id.ad_bizsupt_view) != null && ad.findViewById(R.id.ad_bizsupt_view).isShown());
        assertTrue(ad.findViewById(R.id.ad_bizsupt_view).isShown());
    }

    @Test
    public void firstFrameStartsTheWatchHeartbeatForTheRoom() throws Exception {
        open("3001");
        waitFor(() -> !server.received("/beats").isEmpty());

        String beat = server.received("/beats").get(0).form.get("m");
        assertTrue(beat, beat.contains("3001") && beat.contains("android_rush"));
    }

    @Test
    public void shareButtonSharesTheRoomWithItsCategoryText() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(AppConfig.application.getPackageManager()).installPackage(weChat);
        PlayerActivity activity = open("3001");
        activity.findViewById(R.id.btn_share).performClick();
        waitFor(() -> !server.received("/live/Share/getShareCateContent").isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // past the fast-tap guard

        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rv);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        list.layout(0, 0, 1080, 400);
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        String title = ShareAction.lastShared.getMedia().getTitle();
        assertTrue(title, title.contains("3001") && title.contains(server.data.room("3001").roomName));
    }

    @Test
    public void reportFromTheRoomSendsItsScreenshotAndReasonToTheServer() throws Exception {
        env.loginAs("1001");
        PlayerActivity room = open("3001");
        DYRouter.getInstance().navigation(IModuleLiveProvider.class).enterLiveRoom(room, "3001", "2001", "anchor");
        assertEquals(ShotActivity.class.getName(), shadowOf(AppConfig.application).getNextStartedActivity().getComponent().getClassName());

        // The screenshot service hands its picture to the room's callback, which opens the report form.
        File shot = File.createTempFile("shot", ".jpg");
        java.nio.file.Files.write(shot.toPath(), new byte[]{1, 2, 3});
        DYLivePlayerProvider.shotCallback.onResult(new ShotResult(true, shot.getPath()));
        Intent form = shadowOf(room).getNextStartedActivity();
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, form).setup().get();
        waitFor(() -> report.needVerify); // the server's answer, not only its request, must be in before the submit
        ((RadioGroup) report.findViewById(R.id.rg_report_type1)).getChildAt(1).performClick();
        report.rightButton.performClick();
        waitFor(() -> !server.received("/api/v1/reportRoom1").isEmpty());

        String body = server.received("/api/v1/reportRoom1").get(0).body;
        assertTrue(body.contains("3001") && body.contains(shot.getName()));
    }

    @Test
    public void aReportAfterAnotherRoomOpenedInTheScreenNamesThatRoom() throws Exception {
        env.loginAs("1001");
        PlayerActivity activity = open("3001");
        assertEquals("3001", reportWithScreenshot(activity).getStringExtra("room_id"));

        // A room opened from inside the room replaces it in the same screen.
        rooms.get(0).newIntent(new Intent(AppConfig.application, PlayerActivity.class).putExtra("room_id", "3002"));
        RoomInfoHolder holder = ContextStore.getInstance(activity, RoomInfoHolder.class);
        waitFor(() -> holder.getRoomInfo() != null && "3002".equals(holder.getRoomInfo().roomId));
        assertEquals("3002", reportWithScreenshot(activity).getStringExtra("room_id"));
    }

    /** The more panel's report, the capture consent asked for and the screenshot handed back: the report form it opens. */
    private Intent reportWithScreenshot(PlayerActivity activity) {
        user.UserEnv.tap(activity.findViewById(R.id.btn_more));
        user.UserEnv.tap(activity.findViewById(R.id.btn_report));
        user.UserEnv.tap(ShadowDialog.getLatestDialog().findViewById(R.id.cm_dialog_right_btn));
        assertEquals(ShotActivity.class.getName(), shadowOf(AppConfig.application).getNextStartedActivity().getComponent().getClassName());
        screenshot.ShotCallbackHolder.INSTANCE.deliver(new ShotResult(true, "/sdcard/shot.jpg"));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void anchorLeavingShowsTheNoticeOverThePlayerUntilTheAnchorIsBack() throws Exception {
        PlayerActivity activity = open("3001");
        waitFor(() -> RoomRoutes.danmu.lastOfType("loginreq") != null);
        android.view.ViewGroup box = (android.view.ViewGroup) activity.findViewById(R.id.portrait_control_view).getParent();
        LPLiveIrregularView found = null;
        for (int i = 0; i < box.getChildCount(); i++) {
            if (box.getChildAt(i) instanceof LPLiveIrregularView) found = (LPLiveIrregularView) box.getChildAt(i);
        }
        LPLiveIrregularView notice = found;

        RoomRoutes.danmu.push("3001", "type@=al/rid@=3001/aid@=2001/");
        waitFor(() -> notice.getVisibility() == View.VISIBLE);
        assertTrue(notice.isShown());
        assertTrue(notice.anchorLiveView.isShown()); // "the anchor left for a moment"

        RoomRoutes.danmu.push("3001", "type@=ab/rid@=3001/aid@=2001/");
        waitFor(() -> notice.getVisibility() == View.GONE);
        assertEquals(View.GONE, notice.getVisibility());
    }

    @Test
    public void passwordRoomWaitsBehindItsPromptUntilTheRightPasswordOpensIt() throws Exception {
        PlayerActivity activity = open("3006");
        LivePlayerView2 player = LivePlayerView2.getInstance(PlayerType.PLAYER_LIVE);
        waitFor(() -> !server.received("/lapi/live/appGetPlayer/stream/3006").isEmpty()
                && RoomRoutes.danmu.lastOfType("loginreq") != null
                && activity.getString(R.string.lp_cm_password_room_toast).equals(user.UserEnv.lastToast()));
        assertEquals(activity.getString(R.string.lp_cm_password_room_toast), user.UserEnv.lastToast());
        assertFalse("rtmp://127.0.0.1/live/3006.flv".equals(player.getUrl()));

        assertTrue(RoomRoutes.enterPassword("3006", "1234"));
        waitFor(() -> "rtmp://127.0.0.1/live/3006.flv".equals(player.getUrl()));
        assertEquals("rtmp://127.0.0.1/live/3006.flv", player.getUrl());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the cover is decoded for real
    public void leavingForTheBackgroundPlaysOnWithTheNotificationUntilTheRoomIsBack() throws Exception {
        server.data.room("3001").cover = server.url() + "/img/cover.png";
        PlayerActivity activity = open("3001");
        waitFor(LivePlayerView2.getInstance(PlayerType.PLAYER_LIVE)::isPlayingInternal);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

        app.startup.AppStateHolder.getInstance().inBackground = true; // as the app's lifecycle tracker marks it
        activity.onPause();
        activity.onStop();
        app.startup.AppStateHolder.getInstance().inBackground = false;
        waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        assertEquals(activity.getString(R.string.lp_cm_playing_in_background),
                shadowOf(manager).getAllNotifications().get(0).tickerText.toString());
        assertTrue(LivePlayerView2.getInstance(PlayerType.PLAYER_LIVE).isPlayingInternal());

        activity.onResume();
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    @Test
    public void linkMicSwitchesTheRoomToTheMixedStream() throws Exception {
        onWifi();
        open("3001");
        LivePlayerView2 player = LivePlayerView2.getInstance(PlayerType.PLAYER_LIVE);
        waitFor(() -> "rtmp://127.0.0.1/live/3001.flv".equals(player.getUrl()) && RoomRoutes.danmu.lastOfType("loginreq") != null);

        RoomRoutes.startLinkMic("3001", "3002");
        for (int i = 0; i < 60 && !"rtmp://127.0.0.1/live/3001_3002_mix.flv".equals(player.getUrl()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); // past the reload delay
        }
        assertEquals("rtmp://127.0.0.1/live/3001_3002_mix.flv", player.getUrl());
    }
}
