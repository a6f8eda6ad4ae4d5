package com.evmeto.module.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static user.UserEnv.screen;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.provider.IModuleRankProvider;
import com.evmeto.module.rank.RankActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import localserver.LocalServer;

/** The rank screen from the header's rank icon (the first column's streamers, ranked by the server) and from a room's streamer tab (the room's column). */
@RunWith(RobolectricTestRunner.class)
public class RankActivityTest {

    private LocalServer server;

    @Before
    public void start() throws Exception {
        server = user.UserEnv.startServer();
        user.UserEnv.startRouter();
        user.UserEnv.resetClickGuard();
        user.session.UserManager.instance = null; // an earlier test's login would send the follow to the server: here a guest follows locally
    }

    @After
    public void stop() {
        user.UserEnv.stopServer(server);
    }

    @Test
    public void rankIconOpensTheStreamerListOfTheFirstColumn() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        DYRouter.getInstance().<IModuleRankProvider>navigation(IModuleRankProvider.class).openRank(home);
        RankActivity act = Robolectric.buildActivity(RankActivity.class, Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
        for (int i = 0; i < 60 && !(screen(act).contains("SpeedQueen") && screen(act).contains("Week list")); i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS); // the first tab is selected after a delay; the deadline comes apart
            Thread.sleep(100);
        }
        String shown = screen(act);
        assertTrue(shown, shown.contains("StrategyStar") && shown.contains("SpeedQueen"));
        assertTrue(shown.indexOf("StrategyStar") < shown.indexOf("SpeedQueen")); // more viewers first
        assertEquals("games", server.received("/live/rank/getColumnRank").get(0).param("cate"));
        assertTrue(shown, shown.contains("Week list") && shown.contains(act.getString(R.string.weekly_rank)) && !shown.contains(act.getString(R.string.rank_time_is_up)));
        String monday = java.time.LocalDate.now().with(java.time.temporal.TemporalAdjusters.next(java.time.DayOfWeek.MONDAY)).toString();
        assertTrue(shown, shown.contains(act.getString(R.string.weekly_rank_deadline, monday))); // the day the week list closes
        View slot = find(act.getWindow().getDecorView(), "StrategyStar"); // the first place, room 3001
        while (slot.findViewById(R.id.btn_follow) == null) {
            slot = (View) slot.getParent();
        }
        slot.findViewById(R.id.btn_follow).performClick();
        com.evmeto.module.base.provider.IModuleFollowProvider follow = DYRouter.getInstance().navigation(com.evmeto.module.base.provider.IModuleFollowProvider.class);
        for (int i = 0; i < 50 && !follow.checkFollowed("3001").toBlocking().first(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertTrue(follow.checkFollowed("3001").toBlocking().first());
        for (int i = 0; i < 50 && !slot.findViewById(R.id.btn_follow).isSelected(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertEquals(act.getString(R.string.rank_followed), ((TextView) slot.findViewById(R.id.btn_follow)).getText().toString()); // the word turns with the grey state
        slot.performClick();
        assertTrue(String.valueOf(Shadows.shadowOf(act).peekNextStartedActivity().getExtras()).contains("3001"));
        act.dateTypeView.performClick();
        act.datePopup.getContentView().findViewById(R.id.tv_day).performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS); // the next tick shows the day list's deadline
        String tomorrow = java.time.LocalDate.now().plusDays(1).format(java.time.format.DateTimeFormatter.ofPattern("MM-dd")) + " 00:00";
        assertTrue(screen(act), screen(act).contains(act.getString(R.string.daily_rank_deadline, tomorrow)));
    }

    @Test
    public void roomStreamerTabOpensTheRankOfTheRoomsColumn() throws Exception {
        com.evmeto.liveplayer.activity.PlayerActivity.start(app.context.AppConfig.application, "3004"); // Open talk, under Entertainment
        com.evmeto.liveplayer.activity.PlayerActivity room = Robolectric.buildActivity(com.evmeto.liveplayer.activity.PlayerActivity.class,
                Shadows.shadowOf(app.context.AppConfig.application).getNextStartedActivity()).setup().get();
        for (int i = 0; i < 60 && eventbus.ContextStore.getInstance(room, app.beldafen.RoomInfoHolder.class).getRoomInfo() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ((livetab.StreamerTabFragment) room.getSupportFragmentManager().getFragments().get(1)).headerView.findViewById(R.id.btn_rank).performClick();
        RankActivity act = Robolectric.buildActivity(RankActivity.class, Shadows.shadowOf(room).getNextStartedActivity()).setup().get();
        for (int i = 0; i < 60 && !screen(act).contains("Singer"); i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        assertTrue(screen(act), screen(act).contains("Singer") && !screen(act).contains("StrategyStar"));
        assertEquals("ent", server.received("/live/rank/getColumnRank").get(0).param("cate"));
    }

    @Test
    public void growingTabFillsItsLabelsTipAndCounts() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        DYRouter.getInstance().<IModuleRankProvider>navigation(IModuleRankProvider.class).openRank(home);
        RankActivity act = Robolectric.buildActivity(RankActivity.class, Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
        act.viewPager.setCurrentItem(2); // the growing tab
        String tips = act.getString(R.string.rank_fans_growing_tips, "Games");
        for (int i = 0; i < 60 && !(growing(act).contains(tips) && growing(act).contains("Week list")); i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        String shown = growing(act);
        String monday = java.time.LocalDate.now().with(java.time.temporal.TemporalAdjusters.next(java.time.DayOfWeek.MONDAY)).toString();
        assertTrue(shown, shown.contains(tips) && shown.contains(act.getString(R.string.weekly_rank_deadline, monday)));
        assertTrue(shown, shown.contains(act.getString(R.string.rank_weekly_growing, "8800")) && !shown.contains("%1$s"));
    }

    @Test
    public void podiumSlotWithoutAnAnchorShowsNoEarlierColumnsAnchor() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        DYRouter.getInstance().<IModuleRankProvider>navigation(IModuleRankProvider.class).openRank(home);
        RankActivity act = Robolectric.buildActivity(RankActivity.class, Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
        androidx.fragment.app.Fragment[] lists = {act.streamerFragment, act.intimacyFragment, act.growingFragment};
        for (int page = 0; page < lists.length; page++) {
            act.viewPager.setCurrentItem(page);
            View root = lists[page].getView();
            com.google.android.material.tabs.TabLayout columns = root.findViewById(R.id.tab_layout);
            ViewGroup podium = null;
            for (String first : new String[]{"StrategyStar", "Singer", "StrategyStar"}) { // Games (two anchors), Entertainment (seven), Games again
                for (int i = 0; i < 60 && (podium = podiumLedBy(root, first)) == null; i++) {
                    if (columns.getTabCount() > 1) {
                        columns.getTabAt("Singer".equals(first) ? 1 : 0).select();
                    }
                    ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                    Thread.sleep(100);
                }
            }
            assertTrue(user.UserEnv.texts(podium), user.UserEnv.texts(podium.getChildAt(1)).contains("SpeedQueen"));
            assertTrue("page " + page + ": " + user.UserEnv.texts(podium.getChildAt(2)), podium.getChildAt(2).getVisibility() != View.VISIBLE); // not Reader (Entertainment's third) with its button
        }
    }

    /** The top-three header under the list's root whose first slot shows this anchor, or null. */
    private static ViewGroup podiumLedBy(View root, String anchor) {
        View name = find(root, anchor);
        View slot = name == null ? null : (View) name.getParent();
        ViewGroup podium = slot == null ? null : (ViewGroup) slot.getParent();
        return podium != null && podium.getChildAt(0) == slot ? podium : null;
    }

    private static String growing(RankActivity act) {
        return act.growingFragment.getView() == null ? "" : user.UserEnv.texts(user.UserEnv.layout(act.growingFragment.getView()));
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
