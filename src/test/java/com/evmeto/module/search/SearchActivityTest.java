package com.evmeto.module.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static user.UserEnv.screen;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evmeto.module.search.view.activity.SearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import localserver.LocalServer;

/** The search screen from the header's search box: suggestions, results from the server and what they open, the start page's hot list and category tabs, and the history kept and cleared. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private LocalServer server;

    @Before
    public void start() throws Exception {
        user.UserEnv env = new user.UserEnv();
        server = env.server;
        user.UserEnv.startRouter();
        env.loginAs("1001");
    }

    @After
    public void stop() {
        user.UserEnv.stopServer(server);
    }

    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 60 && !done.call(); i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS); // a paused Choreographer draws frames only as the clock moves
            Thread.sleep(100);
        }
        assertTrue(done.call());
    }

    private SearchActivity open(String hint) {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        com.evmeto.module.base.view.HomeHeaderView header = new com.evmeto.module.base.view.HomeHeaderView(home);
        header.setNewSearchWord(hint); // the rotating hint
        header.findViewById(R.id.search_bg_view).performClick(); // the header's search box
        return Robolectric.buildActivity(SearchActivity.class, Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
    }

    @Test
    public void typedKeywordSuggestsThenSearchesRoomsAndAnchors() throws Exception {
        SearchActivity act = open("Open talk");
        EditText box = act.findViewById(R.id.txt_search);
        box.requestFocus();
        Shadows.shadowOf(act).setCurrentFocus(box); // Robolectric keeps the activity's focus apart from the views'
        box.setText("night");
        await(() -> act.suggestionListView != null && act.suggestionListView.getAdapter().getCount() > 0);
        assertEquals("Night laps", act.suggestionListView.getAdapter().getItem(0));

        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> !screen(act).contains(act.getString(R.string.search_hot)) && screen(act).contains("Night laps") && screen(act).contains("SpeedQueen")); // the start page gone
        assertEquals("night", server.received("/mgapi/livenc/msearch/searchLive").get(0).param("sk"));
        assertFalse(screen(act).contains("Late game tactics"));
        assertTrue(act.getSharedPreferences("search_history", Context.MODE_PRIVATE).getString("search_history", "").startsWith("night,"));

        search.ui.SearchResultFragment rooms = act.mSearchSuggestFragment.roomFragment;
        act.mSearchSuggestFragment.mVpContainer.setCurrentItem(1, false); // the rooms tab
        await(() -> rooms.getView() != null && find(rooms.getView(), "Night laps") != null);
        assertFalse(rooms.statusView.loadingView.isShown()); // no spinner left over the rooms
    }

    @Test
    public void emptyKeywordSearchesTheHintAndHistoryIsShownAndCleared() throws Exception {
        SearchActivity act = open("Open talk");
        ((EditText) act.findViewById(R.id.txt_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> server.received("/mgapi/livenc/msearch/searchLive").size() > 0);
        assertEquals("Open talk", server.received("/mgapi/livenc/msearch/searchLive").get(0).param("sk"));

        SearchActivity again = open("");
        await(() -> screen(again).contains("Open talk") && screen(again).contains("Strategy"));
        again.findViewById(R.id.tv_clear_search).performClick();
        // the history section only: the hot list, arriving later, names the live room "Open talk" too
        assertFalse(again.findViewById(R.id.ll_search_history).isShown() && user.UserEnv.texts(again.findViewById(R.id.ll_search_history)).contains("Open talk"));
        assertEquals("", act.getSharedPreferences("search_history", Context.MODE_PRIVATE).getString("search_history", "x"));
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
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

    /** Taps the list item or row that shows text. */
    private static void tap(View root, String text) {
        View v = find(root, text);
        while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView) && !v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        user.UserEnv.tap(v);
    }

    /** The racing tab's page (the hot tab beside it names the room too). */
    private static View racingPage(SearchActivity act) {
        View racing = null;
        for (androidx.fragment.app.Fragment f : act.mCurrentFragment.getChildFragmentManager().getFragments()) {
            racing = f instanceof search.ui.SearchRoomListFragment && "102".equals(((search.ui.SearchRoomListFragment) f).categoryId) ? f.getView() : racing;
        }
        return racing;
    }

    private static String opened(SearchActivity act) {
        return String.valueOf(Shadows.shadowOf(act).getNextStartedActivity().getExtras());
    }

    @Test
    public void hotTabShowsTodaysHotListAndAHotWordSearchesIt() throws Exception {
        SearchActivity act = open("");
        await(() -> screen(act).contains("Acoustic evening|") && screen(act).contains("Late game tactics|"));
        String shown = screen(act);
        assertTrue(shown, shown.indexOf("Acoustic evening") < shown.indexOf("Late game tactics")); // most viewers first
        tap(act.getWindow().getDecorView(), "Night laps"); // the hot word (the list below holds the room too)
        await(() -> server.received("/mgapi/livenc/msearch/searchLive").size() > 0);
        assertEquals("Night laps", server.received("/mgapi/livenc/msearch/searchLive").get(0).param("sk"));
    }

    @Test
    public void hotTabShowsItsRoomsWhenTheLooksCategoryFails() throws Exception {
        server.route("/resource/cateToApp/id.json", r -> {
            throw new LocalServer.Status(500);
        });
        SearchActivity act = open("");
        await(() -> screen(act).contains("Singer|2.3万|Acoustic evening|")); // the recommended rooms in place of the spinner
    }

    @Test
    public void categoryTabShowsItsRoomsAndARoomOpens() throws Exception {
        SearchActivity act = open("");
        await(() -> screen(act).contains("Racing|"));
        ((View) find(act.getWindow().getDecorView(), "Racing").getParent()).performClick(); // its tab
        await(() -> racingPage(act) != null && find(racingPage(act), "Night laps") != null);
        tap(racingPage(act), "Night laps");
        assertTrue(opened(act).contains("3002"));
    }

    @Test
    public void hotTabsEmptyViewGoesWhenHidden() throws Exception {
        SearchActivity act = open("");
        await(() -> screen(act).contains("Acoustic evening|"));
        search.ui.HotSearchFragment hot = null;
        for (androidx.fragment.app.Fragment f : act.mCurrentFragment.getChildFragmentManager().getFragments()) {
            hot = f instanceof search.ui.HotSearchFragment ? (search.ui.HotSearchFragment) f : hot;
        }
        hot.showEmpty();
        hot.hideEmpty();
        assertEquals(View.GONE, hot.mStatusView.emptyView.getVisibility()); // the empty view itself, not the error view
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pagesMovedPastTheOffscreenLimitAndBackShowTheirRoomsAgain() throws Exception {
        ShadowChoreographer.setPaused(true); // as the start runs
        SearchActivity act = open("");
        await(() -> screen(act).contains("Racing|"));
        androidx.viewpager.widget.ViewPager pager = ((search.ui.SearchHistoryFragment) act.mCurrentFragment).viewPager; // hot, Strategy, Racing, Music, Talk, Travel; one page kept either side
        pager.setCurrentItem(2, false); // settled, as a swipe or a tab tap; the hot page goes
        await(() -> racingPage(act) != null && find(racingPage(act), "Night laps") != null);
        pager.setCurrentItem(4, false);
        assertEquals(null, racingPage(act)); // gone with its view
        pager.setCurrentItem(2, false);
        await(() -> racingPage(act) != null && find(racingPage(act), "Night laps") != null);
        assertEquals("SpeedQueen|8800|Night laps|", user.UserEnv.texts(racingPage(act))); // its one room, once
        pager.setCurrentItem(0, false);
        await(() -> screen(act).contains("1|Acoustic evening|") && screen(act).contains("Singer|2.3万|Acoustic evening|")); // the hot words and rooms
    }

    @Test
    public void roomMatchAndAuthorResultsOpenTheirRoom() throws Exception {
        SearchActivity act = open("3002");
        ((EditText) act.findViewById(R.id.txt_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        String match = act.getString(R.string.search_room_id_quotes) + "3002";
        await(() -> screen(act).contains(match));
        android.util.DisplayMetrics phone = act.getResources().getDisplayMetrics(); // the phone's own width, which the preview fills
        View decor = act.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(phone.widthPixels, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(phone.heightPixels, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, phone.widthPixels, phone.heightPixels);
        assertTrue(find(decor, "Night laps").getWidth() > 0); // the match's room name, not squeezed out by the preview
        tap(act.getWindow().getDecorView(), match); // the exact match
        assertTrue(opened(act).contains("3002"));
        tap(act.getWindow().getDecorView(), "Night laps"); // the room
        assertTrue(opened(act).contains("3002"));
        tap(act.getWindow().getDecorView(), "SpeedQueen"); // the author
        assertTrue(opened(act).contains("3002"));
    }

    @Test
    public void aTermThatMatchesNothingShowsOnlyItsOwnRecommendedRoomsInPlaceOfTheOldResults() throws Exception {
        SearchActivity act = open("Night laps");
        EditText box = act.findViewById(R.id.txt_search);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> screen(act).contains("SpeedQueen"));
        box.setText("zzqx");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> screen(act).contains(act.getString(R.string.search_reco_title)) && screen(act).contains("Book club"));
        assertFalse(screen(act).contains("SpeedQueen"));
        assertEquals(null, user.UserEnv.lastToast());
        box.setText("qqqqqqqqq"); // another term that matches nothing, with other recommended rooms
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> screen(act).contains("Acoustic evening"));
        assertFalse(screen(act).contains("Book club")); // the first search's recommendations gone
        server.data.liveRooms(null).forEach(room -> room.live = false); // nothing live: nothing to recommend
        box.setText("zzqx");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> screen(act).contains(act.getString(R.string.search_no_data_tips)));
        assertFalse(screen(act).contains("Acoustic evening"));
    }
}
