package com.evmeto.follow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static user.UserEnv.layout;
import static user.UserEnv.texts;

import androidx.recyclerview.widget.RecyclerView;

import com.evmeto.follow.pages.followmge.FollowManagerActivity;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.provider.IModuleFollowProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import follow.dao.FollowRepository;
import localserver.LocalServer;

/** Follow calls for other modules, the follow tab and the follow manager, for a guest and for a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class FollowTest {

    private user.UserEnv env;
    private LocalServer server;

    @Before
    public void start() throws Exception {
        env = new user.UserEnv();
        server = env.server;
        user.UserEnv.startRouter();
    }

    @After
    public void stop() {
        user.UserEnv.stopServer(server);
    }

    private static IModuleFollowProvider follow() {
        return DYRouter.getInstance().navigation(IModuleFollowProvider.class);
    }

    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 60 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertTrue(done.call());
    }

    @Test
    public void guestFollowFromAnotherModuleShowsInTheFollowTab() throws Exception {
        follow().fetchConfusionCount("3002").subscribe();
        await(() -> follow().checkFollowed("3002").toBlocking().first());

        android.app.Activity home = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        follow().openFollowPage(home);
        TestFollowAct act = Robolectric.buildActivity(TestFollowAct.class,
                org.robolectric.Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
        act.getSupportFragmentManager().findFragmentByTag("follow").setUserVisibleHint(true); // the tab is shown
        RecyclerView list = act.findViewById(R.id.rv);
        await(() -> { layout(list); return texts(list).contains("Night laps"); });
        assertEquals("3002", server.received("/Livenc/UserRelation/followListManageByRid").get(0).param("rids"));

        follow().fetchConfusionNumber("3002").subscribe();
        await(() -> !follow().checkFollowed("3002").toBlocking().first());
    }

    @Test
    public void loggedInFollowIsKeptOnTheServerListedInTheTabAndItsRoomOpens() throws Exception {
        env.loginAs("1001"); // fish; the server keeps her follow set
        follow().fetchConfusionCount("3002").subscribe();
        await(() -> server.data.followed("1001").contains("3002"));

        android.app.Activity home = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        follow().openFollowPage(home);
        TestFollowAct act = Robolectric.buildActivity(TestFollowAct.class,
                org.robolectric.Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
        act.getSupportFragmentManager().findFragmentByTag("follow").setUserVisibleHint(true);
        RecyclerView list = act.findViewById(R.id.rv);
        await(() -> { layout(list); return texts(list).contains("Night laps"); });
        assertFalse(server.received("/Livenc/User/getFollowRoomList").isEmpty());
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains("Night laps")) {
                list.getChildAt(i).findViewById(R.id.live_room_view).performClick();
            }
        }
        android.content.Intent room = org.robolectric.Shadows.shadowOf(act).getNextStartedActivity();
        assertTrue(String.valueOf(room), room != null && String.valueOf(room.getExtras()).contains("3002"));
    }

    @Test
    public void loginUploadsLocalFollowsThenTheManagerUnfollowsABatch() throws Exception {
        FollowRepository.follow(new follow.dao.Follow("3004", true)).toBlocking().first();
        env.loginAs("1001"); // fish; the server keeps her follow set

        follow().refreshFollowList();
        await(() -> server.data.followed("1001").contains("3004") && FollowRepository.getFollows().toBlocking().first().isEmpty());

        FollowManagerActivity act = Robolectric.buildActivity(FollowManagerActivity.class).setup().get();
        RecyclerView list = act.findViewById(R.id.follow_recycler_view);
        await(() -> { layout(list); return texts(list).contains("Open talk"); });
        act.rightButton.performClick(); // edit
        act.findViewById(R.id.btn_select_all).performClick();
        act.findViewById(R.id.tv_select_sum).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.evmeto.rush.R.id.cm_dialog_right_btn).performClick();
        await(() -> server.data.followed("1001").isEmpty());
        assertTrue(server.received("/livenc/user/followCancelMany").get(0).param("rids").contains("3004"));
    }

    @Test
    public void followNotifySwitchKeepsTheServersMainSwitch() throws Exception {
        env.loginAs("1001"); // fish; the server keeps her follow set
        assertTrue(follow().isFollowEnabled());
        // fish turned live reminders off on the server
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.url()
                + "/mgapi/livenc/mcenter/remindSwitch?token=1001_token&switch=2").openConnection();
        assertEquals(200, c.getResponseCode());
        follow().setFollowNotify(true);
        await(() -> !follow().isFollowEnabled());
        assertFalse(follow().isFollowEnabled());
    }
}
