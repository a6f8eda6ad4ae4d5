package com.evmeto.liveplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.evmeto.liveplayer.audio.activity.AudioPlayerActivity;
import com.evmeto.module.liveplayer.R;
import com.evmeto.rush.home.MainActivity;
import com.evmeto.rush.roomlist.model.LiveRoomBean;
import com.evmeto.rush.roomlist.model.home.HomeBigCoverData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import app.context.AppConfig;
import app.jump.RoomJumpHelper;
import chat.element.BaseElement;
import chat.element.DrawableElement;
import config.init.ConfigInitManager;
import danmu2.DanmuAdapter;
import localserver.LocalServer;
import localserver.RoomRoutes;
import roomlist4.LiveRecFragment;

/**
 * Rooms as a new user reaches them: the chat lines' badges once the start-up configs (loaded when the home is up)
 * are in, and the recommend feed's audio room.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveTabRoomsTest {
    private LocalServer server;
    /** The activities a test opened: destroyed after it, so none of their threads outlives the test. */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void start() throws Exception {
        server = user.UserEnv.startServer();
        imageapi.ImageLoader.init(AppConfig.application);
        dot.DotManager.setEnabled(false); // the dot SDK is set up by the start chain, not here
        ShadowChoreographer.setPaused(true); // the APM's frame counter posts itself on every frame
        user.UserEnv.resetClickGuard();
        app.beldafen.FansMetalManager.instance = null; // what an earlier test's server gave it
        room.config.LiveRoomConfig.instance = null; // it keeps the preferences of the test that made it
        app.beldafen.LiveFloatManager.instance = null; // it keeps the application of the test that made it
        com.evmeto.module.liveplayer.common.LevelPackageManager.INSTANCE = null; // it keeps the preferences and package files of the test that made it
    }

    @After
    public void stop() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        dot.DotManager.setEnabled(true);
        user.UserEnv.stopServer(server);
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private Activity open(Intent intent) throws Exception {
        ActivityController<? extends Activity> room = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        opened.add(room);
        return room.get();
    }

    /** Opens the horizontal room 3001 from a list item, as the live provider does. */
    private Activity openRoom() throws Exception {
        LiveRoomBean.RoomInfo item = new LiveRoomBean.RoomInfo();
        item.roomID = "3001";
        item.roomType = "0";
        RoomJumpHelper.jumpToRoom(AppConfig.application, item);
        Activity room = open(shadowOf(AppConfig.application).getNextStartedActivity());
        waitFor(() -> RoomRoutes.danmu.lastOfType("loginreq") != null);
        return room;
    }

    /** Pushes a chat line to room 3001 and returns the elements the chat list shows for it. */
    private static List<BaseElement> chat(Activity room, String line) throws Exception {
        waitFor(() -> room.findViewById(R.id.rcv_danmu_chat) != null);
        DanmuAdapter chat = (DanmuAdapter) ((RecyclerView) room.findViewById(R.id.rcv_danmu_chat)).getAdapter();
        int before = chat.getItemCount();
        RoomRoutes.danmu.push("3001", "type@=chatmsg/rid@=3001/uid@=7/nn@=Viewer/" + line);
        waitFor(() -> chat.getItemCount() > before);
        return chat.getItem(chat.getItemCount() - 1).elements;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start runs: the badge files are decoded for real
    public void fansMedalLinesDrawTheDownloadedPackageOnceItCame() throws Exception {
        Activity room = openRoom();
        chat(room, "txt@=early/level@=1/bnn@=Club/bl@=3/brid@=3001/"); // before the medal list came: the bundled one
        new ConfigInitManager().tracker.loadGroup(ConfigInitManager.STAGE_MAIN_ACT); // as once the home is up
        File medal = new File(app.util.FileUtil.getUnzipFansMetalDir(), "all/all_3.png");
        waitFor(medal::exists);
        waitFor(medal::exists); // downloads and unzipping may take longer on a busy machine

        Bitmap fans = ((BitmapDrawable) ((DrawableElement) chat(room, "txt@=later/level@=1/bnn@=Club/bl@=3/brid@=3001/").get(1)).drawable).getBitmap();
        assertEquals(ImageIO.read(medal).getRGB(0, 0), fans.getPixel(0, 0)); // a corner: the medal's key is written over its middle
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start runs: the badge files are decoded for real
    public void topFanMedalIsDrawnOnItsGuardLevelBackground() throws Exception {
        app.liveview.DanmuSpanBuilder line = app.liveview.DanmuSpanBuilder.create(AppConfig.application, com.evmeto.module.liveplayer.util.constant.LiveType.MOBILE);
        line.appendFansMedal("3001", "Club", "3", true); // a live-week line: the top fan's medal
        Bitmap fans = ((BitmapDrawable) ((DrawableElement) line.elements.get(line.elements.size() - 1)).drawable).getBitmap();
        Bitmap bundled = android.graphics.BitmapFactory.decodeResource(AppConfig.application.getResources(), app.player.util.FansLevelIcons.getFansBgIcon(3));
        assertEquals(bundled.getPixel(0, 0), fans.getPixel(0, 0)); // a corner: the medal's key is written over its middle
    }

    @Test
    public void aMedalPackageCutShortFailsItsUnzip() throws Exception {
        File zip = new File(AppConfig.application.getCacheDir(), "cut.zip");
        java.io.ByteArrayOutputStream whole = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(whole)) {
            out.putNextEntry(new java.util.zip.ZipEntry("all_3.png"));
            out.write(new byte[64 * 1024]);
        }
        java.nio.file.Files.write(zip.toPath(), java.util.Arrays.copyOf(whole.toByteArray(), 60)); // the download stopped early
        Exception failed = null;
        try {
            app.util2.ZipUtil.unzip(zip.getPath(), new File(AppConfig.application.getCacheDir(), "cut").getPath());
        } catch (Exception e) {
            failed = e;
        }
        org.junit.Assert.assertTrue("a package cut short unzipped as if whole", failed instanceof java.io.IOException);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start runs: the icon file is decoded for real
    public void userLevelIconShowsOnceTheStartConfigCame() throws Exception {
        new ConfigInitManager().tracker.loadGroup(ConfigInitManager.STAGE_MAIN_ACT); // as once the home is up
        waitFor(() -> room.config.LiveRoomConfig.getInstance().isUserLevelSwitchOn()
                && com.evmeto.module.liveplayer.common.LevelPackageManager.getInstance().getLocalFile("1") != null);
        List<BaseElement> line = chat(openRoom(), "txt@=hi/level@=1/");
        Bitmap level = ((BitmapDrawable) ((DrawableElement) line.get(1)).drawable).getBitmap();
        File icon = new File(com.evmeto.module.liveplayer.common.LevelPackageManager.getInstance().getLocalFile("1").substring("file:".length()));
        assertEquals(ImageIO.read(icon).getRGB(0, 0), level.getPixel(level.getWidth() / 2, level.getHeight() / 2));
    }

    @Test
    public void audioRoomCardInTheFeedOpensTheAudioRoom() throws Exception {
        ActivityController<MainActivity> shown = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(shown);
        MainActivity home = shown.get();
        home.onWindowFocusChanged(true);
        waitFor(() -> home.liveFragment.pagerAdapter != null && home.liveFragment.pagerAdapter.getCount() > 1);
        LiveRecFragment feed = (LiveRecFragment) home.liveFragment.pagerAdapter.getItem(0);
        waitFor(() -> feed.getItems() != null && feed.getItems().size() > 4);
        user.UserEnv.layout(feed.recyclerView);
        int card = 0;
        while (!(feed.getItems().get(card).data instanceof HomeBigCoverData && "3004".equals(((HomeBigCoverData) feed.getItems().get(card).data).rid))) {
            card++;
        }
        feed.recyclerView.scrollToPosition(card);
        user.UserEnv.layout(feed.recyclerView);
        user.UserEnv.tap(feed.recyclerView.findViewHolderForAdapterPosition(card).itemView.findViewById(com.evmeto.rush.roomlist.R.id.big_img_module_cl));
        assertEquals(AudioPlayerActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
