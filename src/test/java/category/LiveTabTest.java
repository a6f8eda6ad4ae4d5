package category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static user.UserEnv.layout;
import static user.UserEnv.texts;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.provider.IModuleFollowProvider;
import com.evmeto.liveplayer.mobile.activity.MobilePlayerActivity;
import com.evmeto.module.rank.RankActivity;
import com.evmeto.module.search.view.activity.SearchActivity;
import com.evmeto.rush.customize.CustomizeCategoryActivity;
import com.evmeto.rush.home.MainActivity;
import com.evmeto.rush.roomlist.activity.CategorySearchActivity;
import com.evmeto.rush.roomlist.activity.CustomCategoryActivity;
import com.evmeto.rush.roomlist.activity.HistoryActivity;
import com.evmeto.rush.roomlist.activity.PicPreviewActivity;
import com.evmeto.sdk.rush.ad.transforms.ConvenientBanner;
import com.evmeto.rush.roomlist.helper.CustomTypefaceSpan;
import com.evmeto.rush.roomlist.model.home.HomeBigCoverData;
import com.evmeto.rush.roomlist.activity.SecondCategoryInfoActivity;
import com.evmeto.rush.roomlist.model.SecondCategory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.config.ServerSetting;
import app.roomlist.RecommendCategoryConfigInit;
import app.context.AppConfig;
import appinit.AdSdkInitializer;
import category.model.MultiTypeItem;
import localserver.LocalServer;
import roomlist.RoomListDataManager;
import roomlist4.LiveRecFragment;
import roomlist4.ThirdTitleFragment;

/**
 * Home live tab (MainActivity page 0): the columns and the recommend feed come from the server; the
 * user's categories give column pages with their rooms and the feed ads; the header's search, rank
 * and history entries and the follow tab (page 1); the first-run interest picker that fills the
 * user categories.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveTabTest {
    private LocalServer server;
    private MainActivity home;

    @Before
    public void start() throws Exception {
        server = user.UserEnv.startServer();
        user.UserEnv.startRouter();
        user.UserEnv.resetClickGuard();
        new AdSdkInitializer().initialize(AppConfig.application);
        RecommendCategoryConfigInit.instance = null; // its store belongs to the test's application
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.onWindowFocusChanged(true);
    }

    @After
    public void stop() {
        app.router.RouteRegistry.providerInstances.clear();
        dot.DotManager.setEnabled(true);
        app.startup.AppStateHolder.instance = null; // the home marks the process ready for pushed pages
        RoomListDataManager.instance = null; // the picker's choices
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

        // a cover's follower count is drawn in its room's digit font, fetched from the font host
        HomeBigCoverData cover = (HomeBigCoverData) rec.getItems().get(0).data;
        waitFor(() -> cover.localTypeFace != null);
        assertEquals(1, server.received("/app/res/font/n" + cover.rid + ".ttf").size());
        TextView count = rec.recyclerView.getChildAt(0).findViewById(com.evmeto.rush.roomlist.R.id.follow_count_tv);
        assertEquals(1, ((Spanned) count.getText()).getSpans(0, count.length(), CustomTypefaceSpan.class).length);
        // the first page's picture item: a tapped picture opens the preview at that picture
        assertEquals(4, rec.getItems().get(1).itemType);
        layout(rec.recyclerView);
        rec.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(com.evmeto.rush.roomlist.R.id.h5_center_iv).performClick();
        PicPreviewActivity preview = Robolectric.buildActivity(PicPreviewActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ConvenientBanner banner = preview.findViewById(com.evmeto.rush.roomlist.R.id.banner);
        assertEquals(1, banner.viewPager.getCurrentItem());
        assertEquals(server.url() + "/img/pic_" + cover.rid + "_2.png", preview.getIntent().getStringArrayExtra(PicPreviewActivity.PIC_URL_EXTRA)[1]);
        // the picture shows, and a tap on the dark layer around it closes the preview
        layout(preview.getWindow().getDecorView());
        assertTrue(preview.findViewById(com.evmeto.rush.roomlist.R.id.pic_iv).getHeight() > 0);
        View around = preview.findViewById(com.evmeto.rush.roomlist.R.id.content_fl);
        assertTrue(around.getHeight() > banner.getHeight());
        around.performClick();
        assertTrue(preview.isFinishing());
        // the second picture item has one picture: its first slot shows it and the others none, also in the
        // three-picture item's row bound to it (as the list reuses a row)
        String one = "/img/pic_" + ((HomeBigCoverData) rec.getItems().get(2).data).rid + "_1.png";
        RecyclerView.ViewHolder row = rec.recyclerView.findViewHolderForAdapterPosition(1);
        rec.recyclerView.getAdapter().bindViewHolder(row, 3);
        for (View shown : new View[]{rec.recyclerView.findViewHolderForAdapterPosition(3).itemView, row.itemView}) {
            assertEquals("L" + one + "|C|R|", pictures(shown));
        }
        // a column page lists the rooms of the column's categories
        live.viewPager.setCurrentItem(1);
        app.category.CategoryFragment games = (app.category.CategoryFragment) live.pagerAdapter.getItem(1);
        waitFor(() -> games.getView() != null && texts(layout(games.getView())).contains("Night laps"));
        assertTrue(texts(games.getView()).contains("Late game tactics"));
    }

    @Test
    public void pagesAPagerTakesOffAndMakesAgainShowTheirContentOnReturn() throws Exception {
        server.data.room("3005").live = true; // an Outdoors room
        CategoryFragment live = home.liveFragment;
        feed();
        // settled moves (as a swipe or a tab tap ends): a page two away loses its view; Recommend, Entertainment
        // and Outdoors come back in new views and show their rooms again
        String[] rooms = {"Acoustic evening", "Night laps", "Open talk", "Mountain trail"};
        for (int page : new int[]{3, 2, 0, 1, 2, 3}) {
            live.viewPager.setCurrentItem(page, false);
            View view = live.pagerAdapter.getItem(page).getView();
            waitFor(() -> texts(layout(view)).contains(rooms[page]));
            assertTrue(live.pagerAdapter.getPageTitle(page) + ": " + texts(view), texts(view).contains(rooms[page]));
        }
        // the editor's pages: Games, back from Outdoors, lists its categories again
        CustomCategoryActivity editor = editor();
        for (int page : new int[]{1, 3, 1}) {
            editor.viewPager.setCurrentItem(page, false);
            waitFor(() -> texts(layout(editor.fragments.get(page).getView())).contains(page == 1 ? "Racing" : "Travel"));
        }
        assertEquals("Strategy|Racing|", texts(editor.fragments.get(1).getView()));
    }

    @Test
    public void editorOpensCategoryPagesAndItsChoiceGivesAColumnPageWithAFeedAd() throws Exception {
        CategoryFragment live = home.liveFragment;
        // the category button opens the editor, its first tab the recommended categories
        CustomCategoryActivity editor = editor();
        RecyclerView grid = (RecyclerView) layout(editor.fragments.get(0).recyclerView);
        // outside edit mode a category opens its page: the third-level pages, the first with its rooms
        category(grid, "201").performClick();
        SecondCategoryInfoActivity page = Robolectric.buildActivity(SecondCategoryInfoActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        waitFor(() -> texts(layout(page.getWindow().getDecorView())).contains("Acoustic evening"));
        assertTrue(page.getSupportFragmentManager().getFragments().get(0) instanceof ThirdTitleFragment);
        assertTrue(texts(page.getWindow().getDecorView()).contains("Acoustic evening"));

        // the editor's search box: a typed word finds the categories whose names hold it
        editor.findViewById(com.evmeto.rush.roomlist.R.id.layoutSearch).performClick();
        CategorySearchActivity search = Robolectric.buildActivity(CategorySearchActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        ((TextView) search.findViewById(com.evmeto.rush.roomlist.R.id.edittext)).setText("tal");
        waitFor(() -> texts(layout(search.recyclerView)).contains("Talk"));
        assertEquals("Talk|Add|", texts(search.recyclerView));
        TextView cancel = search.findViewById(com.evmeto.rush.roomlist.R.id.tvCancel);
        assertEquals("Cancel", cancel.getText().toString());
        cancel.performClick();
        assertTrue(search.isFinishing());

        // in edit mode a category is picked; going back saves the choice
        editor.editButton.performClick();
        assertTrue(layout(grid).findViewById(com.evmeto.rush.roomlist.R.id.select_view).getHeight() > 0); // the pick marker
        category(grid, "202").performClick();
        editor.onBackPressed();
        assertEquals("202", RecommendCategoryConfigInit.getInstance().getCate2Ids(false));

        // the tab reloads with one column per chosen category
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
    public void headerEntriesTheFollowTabAndTheMeTabsEntries() throws Exception {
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
        boolean[] followed = {false};
        DYRouter.getInstance().navigation(IModuleFollowProvider.class).fetchConfusionCount("3002").subscribe(bean -> followed[0] = true);
        waitFor(() -> followed[0]); // stored before the tab's first load reads the follows
        home.bottomTab.getChildAt(1).performClick();
        waitFor(() -> home.followFragment.getView() != null && texts(home.followFragment.getView()).contains("Night laps"));
        assertTrue(texts(home.followFragment.getView()).contains("Night laps"));
        DYRouter.getInstance().navigation(IModuleFollowProvider.class).fetchConfusionNumber("3002").subscribe();

        // the Me tab's settings, follow manager and reminder entries
        home.bottomTab.getChildAt(2).performClick();
        waitFor(() -> home.myFragment.getView() != null);
        String[] opened = new String[3];
        int[] entries = {com.evmeto.module.user.R.id.iv_settings, com.evmeto.module.user.R.id.item_follow_manager,
                com.evmeto.module.user.R.id.item_reminder};
        for (int i = 0; i < entries.length; i++) {
            home.myFragment.getView().findViewById(entries[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes one click per frame
            opened[i] = shadowOf(home).getNextStartedActivity().getComponent().getClassName();
        }
        assertEquals(java.util.Arrays.asList(com.evmeto.rush.setting.activity.SetupActivity.class.getName(),
                com.evmeto.follow.pages.followmge.FollowManagerActivity.class.getName(),
                com.evmeto.reminder.MyReminderActivity.class.getName()), java.util.Arrays.asList(opened));
    }

    @Test
    public void firstRunPickerSavesTheChosenCategoriesAndTheirAnchorsThenOpensTheHome() throws Exception {
        CustomizeCategoryActivity picker = Robolectric.buildActivity(CustomizeCategoryActivity.class).setup().get();
        picker.hostGameTab.performClick(); // the interest picture "Console games" (tag 2)
        server.down = true; // the categories fail first: Retry shows, and Retry loads them under a spinner
        picker.createButton.performClick();
        RecyclerView grid = picker.popView.categoryView.recyclerView;
        com.evmeto.module.base.DYStatusView status = picker.popView.categoryView.statusView;
        waitFor(() -> status.retryView != null && status.retryView.isShown());
        assertTrue(status.retryView.isShown());
        server.down = false;
        status.retryView.performClick();
        assertTrue(status.loadingView.isShown());
        waitFor(() -> texts(layout(grid)).contains("Talk"));
        assertEquals("2", server.received("/mgapi/live/speedapp/recCateByImage").get(0).param("tags"));
        assertTrue(seen(picker.createButton, picker.popView)); // the Next button, not faded out with the footer
        assertTrue(seen(picker.titleView, picker.popView)); // the step's title above the categories
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (texts(grid.getChildAt(i)).contains("Talk")) {
                grid.getChildAt(i).performClick();
            }
        }
        picker.createButton.performClick(); // next: the anchors of the chosen categories, all picked
        waitFor(() -> !RoomListDataManager.getInstance().getAnchors().isEmpty());
        assertTrue(seen(picker.createButton, picker.popView));
        picker.createButton.performClick(); // enter the app
        assertEquals(MainActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
        assertEquals("202", RecommendCategoryConfigInit.getInstance().getCate2Ids(false));
        assertTrue(new store.ConfigStore().getString("key_room_id").contains("3004"));
    }

    @Test
    public void theNearbyTabOfACategoryPageFindsTheUserOnEveryLoad() throws Exception {
        // location granted and a GPS fix at hand
        shadowOf(AppConfig.application).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(AppConfig.application.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_LOCATION_GPS, true);
        android.location.LocationManager lm = (android.location.LocationManager) AppConfig.application.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.57);
        fix.setLongitude(104.07);
        shadowOf(lm).simulateLocation(fix);

        DYRouter.getInstance().navigation(com.evmeto.module.base.provider.IModuleListProvider.class).openListPage(home, "Music", "201", true);
        org.robolectric.android.controller.ActivityController<SecondCategoryInfoActivity> opened = Robolectric.buildActivity(
                SecondCategoryInfoActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        SecondCategoryInfoActivity page = opened.get();
        ThirdTitleFragment titles = (ThirdTitleFragment) page.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> titles.pagerAdapter.getCount() == 2); // 全部, 附近
        // the tab strip sits on screen above the pager, and a tap on 附近 turns to its page
        layout(page.getWindow().getDecorView());
        int[] strip = new int[2], pager = new int[2];
        titles.thirdTabLayout.getLocationInWindow(strip);
        titles.viewPager.getLocationInWindow(pager);
        assertTrue(titles.thirdTabLayout.getHeight() > 0 && strip[1] + titles.thirdTabLayout.getHeight() <= pager[1]);
        titles.thirdTabLayout.getTabAt(1).view.performClick();
        assertEquals(1, titles.viewPager.getCurrentItem());
        // the arrow beside the strip opens the titles' popup, whose up arrow shows and closes it
        titles.arrowView.performClick();
        android.widget.PopupWindow popup = shadowOf(AppConfig.application).getLatestPopupWindow();
        View up = layout(popup.getContentView()).findViewById(com.evmeto.rush.roomlist.R.id.up_icon);
        assertTrue(popup.isShowing() && up.getHeight() > 0);
        up.performClick();
        assertFalse(popup.isShowing());
        String nearby = "/api/applivecompanion/getNearbyAnchorNew";
        roomlist4.LiveRecTabFragment tab = (roomlist4.LiveRecTabFragment) titles.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof roomlist4.LiveRecTabFragment).findFirst().get();
        waitFor(() -> tab.dataAdapter.getData().size() == 1);
        assertEquals(1, tab.dataAdapter.getData().size()); // the room found near the user
        waitFor(() -> !tab.locationRoomPresenter.loading); // the list's own ask for more may still run, and a pull during it is dropped
        tab.refreshData(); // pull to refresh
        waitFor(() -> firstPages(server.received(nearby)) == 2);
        assertEquals(2, firstPages(server.received(nearby)));
        opened.pause().stop().destroy();
    }

    private static long firstPages(java.util.List<LocalServer.Request> calls) {
        return calls.stream().filter(call -> "0".equals(call.param("offset"))).count();
    }

    /** Shown with a height, not faded out with its parents and not under the view over it. */
    private static boolean seen(View view, View over) {
        float alpha = 1;
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            alpha *= v.getAlpha();
        }
        android.graphics.Rect at = new android.graphics.Rect();
        android.graphics.Rect covered = new android.graphics.Rect();
        view.getGlobalVisibleRect(at);
        over.getGlobalVisibleRect(covered);
        return view.isShown() && view.getHeight() > 0 && alpha > 0 && !android.graphics.Rect.intersects(at, covered);
    }

    /** The pictures a picture item's row puts in its left, centre and right slots (the image CDN's path, if any). */
    private static String pictures(View row) {
        String shown = "";
        int[] slots = {com.evmeto.rush.roomlist.R.id.h5_left_iv, com.evmeto.rush.roomlist.R.id.h5_center_iv, com.evmeto.rush.roomlist.R.id.h5_right_iv};
        for (int i = 0; i < 3; i++) {
            // the slot's controller names the address of the image it asked for
            java.util.regex.Matcher picture = java.util.regex.Pattern.compile("/img/[^,]*").matcher(String.valueOf(
                    ((com.evmeto.lib.image.view.DYImageView) row.findViewById(slots[i])).getController()));
            shown += "LCR".charAt(i) + (picture.find() ? picture.group() : "") + "|";
        }
        return shown;
    }

    private static View category(RecyclerView grid, String id) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (id.equals(((SecondCategory) grid.getChildAt(i).getTag()).cate2Id)) {
                return grid.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void aChannelOfferShowsTheChannelDialogAndItsCloseButtonClosesIt() throws Exception {
        server.data.channelOffer = "202"; // before the home's launch flow asks (it runs as the looper idles)
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Watch Talk for a reward", ((TextView) dialog.findViewById(com.evmeto.rush.R.id.tv_msg)).getText().toString());
        dialog.findViewById(com.evmeto.R.id.btn_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theFeedsCategoryBlockShowsItsCategoryAndRooms() throws Exception {
        LiveRecFragment rec = feed();
        int block = 0;
        while (rec.getItems().get(block).itemType != 9) {
            block++;
        }
        rec.recyclerView.scrollToPosition(block);
        layout(rec.recyclerView);
        String shown = texts(rec.recyclerView.findViewHolderForAdapterPosition(block).itemView);
        assertTrue(shown, shown.contains("|Talk|TalkHost|Open talk|") && shown.contains("|Quizzer|Quiz show|"));
        // each room card shows its cover on top, then its texts one under another
        View card = ((RecyclerView) rec.recyclerView.findViewHolderForAdapterPosition(block).itemView
                .findViewById(com.evmeto.rush.roomlist.R.id.rec_room_rv)).getChildAt(0);
        View cover = card.findViewById(com.evmeto.list.R.id.room_cover_iv);
        View anchor = card.findViewById(com.evmeto.list.R.id.anchor_name_tv);
        View title = card.findViewById(com.evmeto.list.R.id.room_name_tv);
        View hot = card.findViewById(com.evmeto.list.R.id.hot_tv);
        assertTrue(cover.getHeight() > 0 && anchor.getTop() >= cover.getBottom() && title.getTop() >= anchor.getBottom()
                && hot.getTop() >= title.getBottom() && hot.getHeight() > 0);
        // the block's arrow shows and opens its category's page
        View arrow = rec.recyclerView.findViewHolderForAdapterPosition(block).itemView.findViewById(com.evmeto.rush.roomlist.R.id.right_arraw_iv);
        assertTrue(arrow.getHeight() > 0);
        arrow.performClick();
        assertEquals(SecondCategoryInfoActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aColumnsListErrorShowsRetryAndRetryLoadsTheRooms() throws Exception {
        CategoryFragment live = home.liveFragment;
        waitFor(() -> live.pagerAdapter != null && live.pagerAdapter.getCount() > 1);
        server.down = true;
        live.viewPager.setCurrentItem(1);
        app.category.CategoryFragment games = (app.category.CategoryFragment) live.pagerAdapter.getItem(1);
        waitFor(() -> games.statusView != null && games.statusView.findViewById(tv.douyu.module.base.R.id.retry_tv) != null);
        View retry = layout(games.getView()).findViewById(tv.douyu.module.base.R.id.retry_tv);
        assertTrue(retry.isShown() && retry.getHeight() > 0);
        server.down = false;
        retry.performClick();
        waitFor(() -> texts(layout(games.getView())).contains("Night laps"));
        assertTrue(texts(games.getView()).contains("Night laps"));
    }

    @Test
    public void aColumnRefreshedToNoRoomsShowsEmptyAndStopsItsSpinner() throws Exception {
        CategoryFragment live = home.liveFragment;
        waitFor(() -> live.pagerAdapter != null && live.pagerAdapter.getCount() > 1);
        live.viewPager.setCurrentItem(1);
        app.category.CategoryFragment games = (app.category.CategoryFragment) live.pagerAdapter.getItem(1);
        waitFor(() -> games.adapter != null && !games.adapter.getData().isEmpty());
        server.data.rooms.forEach(room -> room.live = false); // every room of the column ends its live
        games.refreshLayout.setRefreshing(true); // pull to refresh
        games.onRefresh();
        waitFor(() -> games.adapter.getData().isEmpty());
        assertFalse(games.refreshLayout.isRefreshing());
    }

    @Test
    public void aTapOnAFeedCardOpensItsRoom() throws Exception {
        LiveRecFragment rec = feed();
        layout(rec.recyclerView);
        View card = rec.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(com.evmeto.rush.roomlist.R.id.big_img_module_cl);
        assertTrue(card.getHeight() > 0);
        assertTrue(card.findViewById(com.evmeto.rush.roomlist.R.id.big_img_iv).getHeight() > 0); // the cover picture
        card.performClick();
        Intent room = shadowOf(home).getNextStartedActivity();
        assertEquals(MobilePlayerActivity.class.getName(), room.getComponent().getClassName()); // the first room is vertical
        assertEquals(((HomeBigCoverData) rec.getItems().get(0).data).rid, room.getStringExtra("room_id"));
    }

    @Test
    public void theCategoryEditorShowsItsBarSearchBoxCountTabsAndPagerOnAPhoneScreen() throws Exception {
        CustomCategoryActivity editor = editor();
        layout(editor.getWindow().getDecorView());
        int[] ids = {com.evmeto.rush.roomlist.R.id.title_text, com.evmeto.rush.roomlist.R.id.right_btn,
                com.evmeto.rush.roomlist.R.id.layoutSearch, com.evmeto.rush.roomlist.R.id.choosed_category_num_tv,
                com.evmeto.rush.roomlist.R.id.tab_layout, com.evmeto.rush.roomlist.R.id.viewPager};
        for (int id : ids) {
            assertTrue(editor.getResources().getResourceEntryName(id), editor.findViewById(id).getHeight() > 0);
        }
    }

    @Test
    public void categorySearchsAddButtonAddsTheCategoryToTheUsersChoice() throws Exception {
        CustomCategoryActivity editor = editor();
        editor.findViewById(com.evmeto.rush.roomlist.R.id.layoutSearch).performClick();
        CategorySearchActivity search = Robolectric.buildActivity(CategorySearchActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        ((TextView) search.findViewById(com.evmeto.rush.roomlist.R.id.edittext)).setText("tal");
        waitFor(() -> texts(layout(search.recyclerView)).contains("Talk"));
        search.recyclerView.getChildAt(0).findViewById(com.evmeto.rush.roomlist.R.id.tvAdd).performClick();
        assertEquals("Talk|Added|", texts(layout(search.recyclerView)));
        search.onBackPressed();
        assertEquals("Selected (1)", editor.selectedCountView.getText().toString());
        editor.onBackPressed();
        assertEquals("202", RecommendCategoryConfigInit.getInstance().getCate2Ids(false));
    }

    @Test
    public void aCategoryChangeWhileTheFeedHasNoViewLeavesItsNextRefreshWorking() throws Exception {
        LiveRecFragment rec = feed();
        home.recommend.HomeRecPresenter presenter = rec.getPresenter();
        presenter.detachView(false);
        presenter.onSharedPreferenceChanged(null, "cate2"); // the user's categories change while the feed has no view
        presenter.attachView(rec);
        int asked = server.received("/mgapi/livenc/speedapp/homeCustomize").size();
        rec.onRefresh();
        waitFor(() -> server.received("/mgapi/livenc/speedapp/homeCustomize").size() > asked);
        assertTrue(server.received("/mgapi/livenc/speedapp/homeCustomize").size() > asked);
    }

    @Test
    public void theEditorClosedWhileItsCategoriesAreAskedForIsNotFilledByTheLateAnswer() throws Exception {
        CategoryFragment live = home.liveFragment;
        waitFor(() -> live.pagerAdapter != null && live.pagerAdapter.getCount() > 1);
        java.util.concurrent.CountDownLatch asked = new java.util.concurrent.CountDownLatch(1);
        java.util.concurrent.CountDownLatch closed = new java.util.concurrent.CountDownLatch(1);
        server.route("/live/cate/getLiveRecommendCate2", r -> {
            asked.countDown();
            closed.await(); // the recommended categories answer only after the editor is gone
            return java.util.Collections.singletonMap("cate2_list", java.util.Collections.singletonList(
                    java.util.Collections.singletonMap("cate2_name", "Talk")));
        });
        live.categoryButton.performClick();
        org.robolectric.android.controller.ActivityController<CustomCategoryActivity> opened = Robolectric.buildActivity(
                CustomCategoryActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        waitFor(() -> asked.getCount() == 0);
        roomlist4.SecondCategoryFragment recommended = opened.get().fragments.get(0);
        opened.pause().stop().destroy(); // the user leaves the editor
        closed.countDown();
        waitFor(() -> !server.received("/live/cate/getLiveRecommendCate2").isEmpty());
        waitFor(() -> recommended.allCategories != null);
        assertNull(recommended.allCategories);
    }

    private LiveRecFragment feed() throws Exception {
        CategoryFragment live = home.liveFragment;
        waitFor(() -> live.pagerAdapter != null && live.pagerAdapter.getCount() > 1);
        LiveRecFragment rec = (LiveRecFragment) live.pagerAdapter.getItem(0);
        waitFor(() -> rec.getItems() != null && !rec.getItems().isEmpty());
        return rec;
    }

    private CustomCategoryActivity editor() throws Exception {
        CategoryFragment live = home.liveFragment;
        waitFor(() -> live.pagerAdapter != null && live.pagerAdapter.getCount() > 1);
        live.categoryButton.performClick();
        CustomCategoryActivity editor = Robolectric.buildActivity(CustomCategoryActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        waitFor(() -> !editor.fragments.isEmpty() && editor.fragments.get(0).allCategories != null);
        return editor;
    }
}
