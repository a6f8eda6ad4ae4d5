package com.evmeto.reminder;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmeto.follow.R;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.DYBaseApplication;
import com.evmeto.module.base.provider.IModulePushProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.context.AppConfig;
import follow.dao.Follow;
import follow.dao.FollowRepository;
import localserver.LocalServer;

/** A guest's follow is kept in the local database, and the reminder screen lists it with the server's room details. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyReminderActivityTest.App.class)
public class MyReminderActivityTest {

    /** The base application without the start chain (SoraApplication is not built yet). */
    public static class App extends DYBaseApplication {
        public void onCreate() { }
        public void initModules() { }
        public void initLibraries() { }
        public void initBaseComponents() { }
        public boolean isStatusBarTransparent() { return false; }
    }

    /** The push SDK's provider (its module is not built yet): nothing to sync. */
    public static class NoPush implements IModulePushProvider {
        public void init(Context context) { }
        public void enablePush() { }
        public void disablePush() { }
        public void syncPushState() { }
        public void registerPush() { }
        public void unregisterPush() { }
        public void openPushSettings(Context context) { }
        public void bindPushAlias(String phone, String label) { }
        public void bindPushAliasWithFlag(String phone, String label, boolean enqueue) { }
        public void clearPushBadge() { }
        public void addPushTag(String name) { }
        public void removePushTag(String name) { }
    }

    private LocalServer server;

    @Before
    public void start() throws Exception {
        server = user.UserEnv.startServer();
        imageapi.ImageLoader.init(AppConfig.application);
        app.router.RouteFacade.init(AppConfig.application);
        DYRouter.addNameRoute(IModulePushProvider.class.getName(), NoPush.class);
        DYRouter.hasInit = true; // no user provider registered: the user is a guest
    }

    @After
    public void stop() {
        user.UserEnv.stopServer(server);
    }

    @Test
    public void guestFollowIsStoredAndListed() throws Exception {
        FollowRepository.follow(new Follow("3002", true)).toBlocking().first();

        MyReminderActivity activity = Robolectric.buildActivity(MyReminderActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.remind_recycler_view);
        for (int i = 0; i < 50 && (list.getAdapter().getItemCount() == 0 || list.getChildCount() == 0); i++) {
            ShadowLooper.idleMainLooper();
            list.measure(0, 0);
            list.layout(0, 0, 480, 800);
            Thread.sleep(100);
        }
        assertEquals("3002", server.received("/Livenc/UserRelation/followListManageByRid").get(0).param("rids"));
        TextView nickname = list.getChildAt(0).findViewById(R.id.tv_nickname);
        assertEquals(server.data.user(server.data.room("3002").anchorUid).nickname, nickname.getText().toString());
    }

    @Test
    public void loggedInUsersSwitchesAreKeptOnTheServer() throws Exception {
        DYRouter.addNameRoute(com.evmeto.module.base.provider.IModuleUserProvider.class.getName(), com.evmeto.follow.FollowTest.Alice.class);
        server.data.follow("1001", "3002");
        RecyclerView list = open().findViewById(R.id.remind_recycler_view);
        androidx.appcompat.widget.SwitchCompat room = list.getChildAt(0).findViewById(R.id.sb_item);
        assertEquals(true, room.isChecked());
        room.performClick(); // this room's reminder off
        await(() -> !server.received("/mgapi/livenc/mcenter/remindRoomSwitch").isEmpty());
        MyReminderActivity again = open();
        assertEquals(false, ((android.widget.CompoundButton) ((RecyclerView) again.findViewById(R.id.remind_recycler_view))
                .getChildAt(0).findViewById(R.id.sb_item)).isChecked());

        again.mSbMain.performClick(); // all reminders off
        await(() -> !server.received("/mgapi/livenc/mcenter/remindSwitch").isEmpty());
        assertEquals(false, open().mSbMain.isChecked());
    }

    private MyReminderActivity open() throws Exception {
        MyReminderActivity activity = Robolectric.buildActivity(MyReminderActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.remind_recycler_view);
        await(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 480, 800);
            return list.getChildCount() > 0;
        });
        return activity;
    }

    private static void await(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 50 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        org.junit.Assert.assertTrue(done.call());
    }
}
