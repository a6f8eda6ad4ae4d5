package category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.provider.IModuleFollowProvider;
import com.evmeto.module.rank.RankActivity;
import com.evmeto.module.search.view.activity.SearchActivity;
import com.evmeto.rush.home.MainActivity;
import com.evmeto.rush.roomlist.activity.HistoryActivity;
import com.evmeto.rush.roomlist.model.SecondCategory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.config.NetConfig;
import app.config.ServerSetting;
import app.roomlist.RecommendCategoryConfigInit;
import app.ui.RushLauncher;
import app.context.AppConfig;
import appinit.AdSdkInitializer;
import com.evmeto.module.base.provider.IModulePushProvider;
import com.evmeto.reminder.MyReminderActivityTest;
import category.model.MultiTypeItem;
import localserver.LocalServer;
import roomlist4.LiveRecFragment;

/**
 * Home live tab (MainActivity page 0): the columns and the recommend feed come from the server; the
 * user's categories give column pages with their rooms and the feed ads; the header's search, rank
 * and history entries and the follow tab (page 1).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyReminderActivityTest.App.class)
public class LiveTabTest {
    private LocalServer server;
    private MainActivity home;

    @Before
    public void start() throws Exception {
        server = LocalServer.start(0);
        System.setProperty(ServerSetting.PROPERTY, server.url());
        AppConfig.application = RuntimeEnvironment.getApplication();
        RushLauncher.startRush(AppConfig.application, new NetConfig());
        imageapi.ImageLoader.init(AppConfig.application);
        app.router.RouteFacade.init(AppConfig.application);
        app.router.RouteRegistry.providerInstances.clear();
        dot.DotManager.setEnabled(false); // the dot SDK is set up by the start chain, not here
        DYRouter.initCache();
        DYRouter.addNameRoute(IModulePushProvider.class.getName(), MyReminderActivityTest.NoPush.class);
        DYRouter.hasInit = true;
        new AdSdkInitializer().initialize(AppConfig.application);
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.onWindowFocusChanged(true);
    }

    @After
    public void stop() {
        RecommendCategoryConfigInit.getInstance().saveUserCategories(null);
        DYRouter.initCache(); // the stand-in provider registered here goes
        app.router.RouteRegistry.providerInstances.clear();
        dot.DotManager.setEnabled(true);
        app.startup.AppStateHolder.instance = null; // the home marks the process ready for pushed pages
        server.stop();
        System.clearProperty(ServerSetting.PROPERTY);
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void columnsAndRecommendFeed() throws Exception {
        CategoryFragment live = home.liveFragment;
        waitFor(() -> live.pagerAdapter != null && live.pagerAdapter.getCount() > 1);

        // the recommend page, then one column per first-level category of the data set
        assertEquals(4, live.pagerAdapter.getCount());
        assertEquals("Games", String.valueOf(live.pagerAdapter.getPageTitle(1)));
        LiveRecFragment rec = (LiveRecFragment) live.pagerAdapter.getItem(0);
        waitFor(() -> rec.getItems() != null && !rec.getItems().isEmpty());
        assertFalse(rec.getItems().isEmpty());
    }

    @Test
    public void chosenCategoryGivesAColumnPageWithRoomsAndAFeedAd() throws Exception {
        CategoryFragment live = home.liveFragment;
        waitFor(() -> live.pagerAdapter != null && live.pagerAdapter.getCount() > 1);
        // The category editor saves the user's categories: the tab reloads with one column each.
        RecommendCategoryConfigInit.getInstance().saveUserCategories(
                JSON.parseArray("[{\"cate2_id\":\"202\",\"cate2_name\":\"Talk\"}]", SecondCategory.class));
        waitFor(() -> live.pagerAdapter.getCount() == 2);
        assertEquals("Talk", String.valueOf(live.pagerAdapter.getPageTitle(1)));

        live.viewPager.setCurrentItem(1);
        app.category.CategoryFragment column = (app.category.CategoryFragment) live.pagerAdapter.getItem(1);
        waitFor(() -> column.adapter != null);
        List<MultiTypeItem> items = column.adapter.getData();
        // six Talk rooms, and the first feed ad before the sixth
        assertEquals(7, items.size());
        assertEquals(6, items.get(5).itemType);
        assertEquals(1, items.get(6).itemType);
        assertTrue(server.received().stream().anyMatch(r -> r.path.contains("/roomlist/2_202/0/20/")));
    }

    @Test
    public void headerEntriesAndTheFollowTab() throws Exception {
        CategoryFragment live = home.liveFragment;
        // the hint poller shows today's top search words in turn, and the search box opens the search with the one shown
        waitFor(() -> live.headerView != null && server.data.liveRooms(null).stream()
                .anyMatch(room -> room.roomName.contentEquals(live.headerView.searchTv.getText())));
        String hint = live.headerView.searchTv.getText().toString();
        assertTrue(hint, server.data.liveRooms(null).stream().anyMatch(room -> room.roomName.equals(hint)));
        live.headerView.findViewById(tv.douyu.module.base.R.id.search_bg_view).performClick();
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(hint, search.getStringExtra("keyword"));
        live.headerView.findViewById(tv.douyu.module.base.R.id.rank_iv).performClick();
        assertEquals(RankActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        live.headerView.findViewById(tv.douyu.module.base.R.id.history_iv).performClick();
        assertEquals(HistoryActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // a room a guest follows (from the room or the feed) shows in the follow tab
        DYRouter.getInstance().navigation(IModuleFollowProvider.class).fetchConfusionCount("3002").subscribe();
        home.bottomTab.getChildAt(1).performClick();
        waitFor(() -> home.followFragment.getView() != null && texts(home.followFragment.getView()).contains("Night laps"));
        assertTrue(texts(home.followFragment.getView()).contains("Night laps"));
        DYRouter.getInstance().navigation(IModuleFollowProvider.class).fetchConfusionNumber("3002").subscribe();
    }

    private static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }
}
