package com.evmeto.module.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static user.UserEnv.screen;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.provider.IModuleSearchProvider;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.module.search.view.activity.SearchActivity;
import com.evmeto.follow.FollowTest;
import com.evmeto.reminder.MyReminderActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import localserver.LocalServer;

/** The search screen from the header's search box: suggestions, results from the server, and the history kept and cleared. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyReminderActivityTest.App.class)
public class SearchActivityTest {

    private LocalServer server;

    @Before
    public void start() throws Exception {
        server = user.UserEnv.startServer();
        user.UserEnv.startRouter();
        DYRouter.addNameRoute(IModuleUserProvider.class.getName(), FollowTest.Alice.class);
    }

    @After
    public void stop() {
        user.UserEnv.stopServer(server);
    }

    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 60 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertTrue(done.call());
    }

    private SearchActivity open(String hint) {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        DYRouter.getInstance().<IModuleSearchProvider>navigation(IModuleSearchProvider.class).openSearch(home, hint);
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
        await(() -> screen(act).contains("Night laps") && screen(act).contains("SpeedQueen"));
        assertEquals("night", server.received("/mgapi/livenc/msearch/searchLive").get(0).param("sk"));
        assertFalse(screen(act).contains("Late game tactics"));
        assertTrue(act.getSharedPreferences("search_history", Context.MODE_PRIVATE).getString("search_history", "").startsWith("night,"));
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
        assertFalse(screen(again).contains("Open talk"));
        assertEquals("", act.getSharedPreferences("search_history", Context.MODE_PRIVATE).getString("search_history", "x"));
    }
}
