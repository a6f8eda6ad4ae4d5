package com.evmeto.reminder;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmeto.follow.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import follow.dao.Follow;
import follow.dao.FollowRepository;
import localserver.LocalServer;

/** A guest's follow is kept in the local database, and the reminder screen lists it with the server's room details. */
@RunWith(RobolectricTestRunner.class)
public class MyReminderActivityTest {

    private user.UserEnv env;
    private LocalServer server;

    @Before
    public void start() throws Exception {
        env = new user.UserEnv(); // no one logged in: the user is a guest
        server = env.server;
        user.UserEnv.startRouter();
    }

    @After
    public void stop() {
        user.UserEnv.stopServer(server);
        dot.DotManager.setEnabled(true);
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
        env.loginAs("1001");
        server.data.follow("1001", "3002");
        RecyclerView list = open().findViewById(R.id.remind_recycler_view);
        await(() -> { // the footer asks for the page after the three rows, which is empty, and then says the list has ended
            list.measure(0, 0);
            list.layout(0, 0, 480, 800);
            return list.getChildAt(list.getChildCount() - 1).findViewById(R.id.load_more_load_end_view).isShown();
        });
        assertEquals("3", server.received("/mgapi/livenc/mcenter/remindList").get(1).param("offset"));
        androidx.appcompat.widget.SwitchCompat room = list.getChildAt(0).findViewById(R.id.sb_item);
        assertEquals(true, room.isChecked());
        server.down = true;
        room.performClick(); // the call fails: the switch goes back on and the failure is shown
        await(() -> room.isChecked() && "503 网络异常".equals(user.UserEnv.lastToast()));
        server.down = false;
        room.performClick(); // this room's reminder off
        await(() -> server.received("/mgapi/livenc/mcenter/remindRoomSwitch").size() == 2);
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
