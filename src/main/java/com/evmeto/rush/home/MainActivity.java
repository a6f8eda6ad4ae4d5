/*
 * Runs the home screen: three pages (live categories, follow and the user's own page) in a
 * ViewPager kept in step with a bottom tab bar. onCreate builds the pages, selects the page named
 * by the intent extra, calls the push provider and routes any deep-link URI; onNewIntent repeats
 * the intent and URI steps. Heavier startup work is deferred: lazyLoad runs once, after reset()
 * has marked the activity visible and the window has first gained focus. It then starts the launch
 * manager, the search-hint poller and the update checker, and registers for login and logout
 * events. Hints from the poller are pushed into the live and follow pages.
 */
package com.evmeto.rush.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evmeto.lib.elsatix.log.StepLog;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.DYBaseApplication;
import com.evmeto.module.base.SoraActivity;
import com.evmeto.module.base.provider.IModuleFollowProvider;
import com.evmeto.module.base.provider.IModulePushProvider;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.module.user.mine.MyFragment;
import com.evmeto.rush.R;
import com.evmeto.rush.home.view.BottomTabView;
import com.evmeto.sdk.dot2.DotExt;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import dot.DotManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.logger.AppLog;

import roomlist.RoomListDataManager;

import app.home.HomeLaunchManager;
import app.home.SearchHintPoller;

import category.CategoryFragment;

import follow.FollowFragment;

import app.router2.DeepLinkRouter;
import app.router2.FragmentListAdapter;

import user.MoneyPageListener;

import app.startup.AppStateHolder;

import app.update.TimedUpdateChecker;
import app.update.UpdateListener;

import roomlist4.ListResettable;

import store.ConfigStore;

import bus.EventDispatcher;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MainActivity extends SoraActivity implements UpdateListener, ListResettable, SearchHintPoller.HintListener {
    /**
     * Extra read by handleIntent; only the value MONEY_PAGE changes the starting page.
     */
    public static final String INTENT_PAGE_KEY = "intent_page";
    public static final String MONEY_PAGE = "money";
    @BindView(R.id.view_pager)
    public ViewPager mViewPager;
    public BottomTabView bottomTab;
    public FragmentListAdapter pagerAdapter;
    /**
     * Indexes into fragments: 0 is the live page, and moneyTab 2 is myFragment.
     */
    public int defaultTab = 0;
    public int moneyTab = 2;
    public List<Fragment> fragments;
    public CategoryFragment liveFragment;
    public FollowFragment followFragment;
    public MyFragment myFragment;
    public HomeLaunchManager presenter;
    public SearchHintPoller statsHelper;

    /**
     * FLAG_ACTIVITY_NEW_TASK is added when the context is not an Activity, for example an
     * application context, because Android requires it when starting an activity from outside an
     * activity.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void launchMoney(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra(INTENT_PAGE_KEY, MONEY_PAGE);
        activity.startActivity(intent);
    }

    public BottomTabView.OnTabClickListener tabClickListener = new BottomTabView.OnTabClickListener() {
        @Override
        public void onTabClick(int position) {
            setPage(position);
        }
    };


    /**
     * isVisible and hasWindowFocus are the two gates for lazyLoad, and isLazyLoaded makes that
     * load happen only once. None of the three is ever set back to false.
     */
    public boolean isVisible;
    public boolean hasWindowFocus;
    public boolean isLazyLoaded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the base onCreate has already finished the activity, the layout is not inflated and
        // none of the setup runs.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_main);
        // Fills mViewPager through MainActivity_ViewBinding; this must happen before initViewPager
        // uses it.
        ButterKnife.bind(this);
        AppStateHolder.getInstance().ready = true;
        bottomTab = (BottomTabView) findViewById(R.id.navigation);
        bottomTab.setTabClickListener(tabClickListener);

        // handleIntent calls setPage and bottomTab.setCurrent, so the pager adapter and bottomTab
        // must already exist at this point.
        initViewPager();
        handleIntent(getIntent());
        initPush();
        handleIntentData();

    }

    /**
     * The list order is live (0), follow (1), my (2), which trackPage and moneyTab both rely on.
     */
    private void initViewPager() {
        fragments = new ArrayList<Fragment>();
        liveFragment = CategoryFragment.newInstance();
        liveFragment.setListener(this);
        fragments.add(liveFragment);
        followFragment = FollowFragment.newInstance();

        myFragment = MyFragment.newInstance();

        myFragment.setPresenter(new MoneyPageListener() {
            @Override
            public void openMoneyPage() {
                mViewPager.setCurrentItem(moneyTab);
            }
        });
        fragments.add(followFragment);
        fragments.add(myFragment);
        pagerAdapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(pagerAdapter);
        // A limit of 3 covers both other pages, so once created, all three fragments stay attached
        // while paging.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                trackPage(position);
                bottomTab.setCurrent(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Switches without a smooth scroll. The bottom tab is then synced through onPageSelected when
     * the position actually changes.
     */
    private void setPage(int position) {
        mViewPager.setCurrentItem(position, false);

    }

    // Loads the startup data once, after the activity is both visible and focused
    private void lazyLoad() {
        // Both the visibility and focus triggers must have fired; whichever comes second performs
        // the load.
        if (!isVisible || !hasWindowFocus) {
            return;
        }

        if (isLazyLoaded) {
            return;
        }

        if (isActivityGone()) {
            return;
        }
        // The flag is set before the background work starts, so a second trigger stops at the
        // check above even while initData is still running.
        isLazyLoaded = true;

        // initData runs on an io-scheduler thread; any error it throws is only logged through
        // StepLog.
        Observable.just(true).subscribeOn(Schedulers.io())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        initData();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        StepLog.logMessage("lazyLoadOnThread_error", android.util.Log.getStackTraceString(throwable));
                    }
                });
    }

    /**
     * Runs on a background thread. The hint poller and update checker are created on the main
     * thread through observeOn, so they may exist only after this method returns. The event
     * registration itself happens on the background thread.
     */
    private void initData() {
        if (presenter == null) presenter = new HomeLaunchManager(this);
        presenter.scheduleLaunch();

        // statsHelper is assigned asynchronously, so if onStart has already run, polling begins
        // only at the next onStart.
        Observable.just(true).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        statsHelper = new SearchHintPoller(MainActivity.this);
                        initHelper();
                    }
                });
        EventDispatcher.getInstance().register(this);

    }


    public TimedUpdateChecker authHelper;


    /**
     * The activity is the update listener. reset() is called on the checker in onDestroy.
     */
    private void setupAuthHelper() {
        authHelper = new TimedUpdateChecker(this);
        authHelper.setUpdateListener(this);
        authHelper.checkUpdate(this, true);
    }

    /**
     * Jumps to the money tab without animation; the bottom tab follows through onPageSelected.
     */
    public void buildTraceName() {
        mViewPager.setCurrentItem(moneyTab, false);
    }

    private void initPush() {
        IModulePushProvider pushProvider = DYRouter.getInstance().navigation(IModulePushProvider.class);
        if (pushProvider != null) {
            pushProvider.openPushSettings(this);
        }
    }

    /**
     * Reads getIntent(), which onNewIntent replaces through setIntent before calling this, so the
     * newest URI is routed.
     */
    private void handleIntentData() {
        if (getIntent() == null) {
            return;
        }
        Uri uri = getIntent().getData();
        if (uri == null) {
            return;
        }

        new DeepLinkRouter().route(this, uri);
    }


    /**
     * Positions outside 0 to 2 leave pageName null, and that null is still passed to both event
     * trackers and the log.
     */
    private void trackPage(int position) {
        String pageName = null;
        switch (position) {
            case 0:
                pageName = "live";
                break;
            case 1:
                pageName = "follow";
                break;
            case 2:
                pageName = "my";
                break;
        }

        DotManager.getInstance().trackEvent("100700901001.1.1", DotExt.obtain().putExt("_b_name", pageName));

        HashMap<String, String> map = new HashMap<>();
        map.put("page_name", pageName);
        MobclickAgent.onEvent(DYBaseApplication.getInstance(), "show_page", map);
        AppLog.logInfoWithTag("UmengDot", "umeng dot: show_page(page_name: " + pageName + ")");
    }

    /**
     * Returns an empty string rather than null when there is no user provider or no uid.
     */
    private String getLoginUserId() {
        String userID = "";
        IModuleUserProvider userProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        if (userProvider != null) {
            String localUserId = userProvider.getUid();
            if (!TextUtils.isEmpty(localUserId)) {
                userID = localUserId;
            }
        }
        return userID;
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);

        handleIntentData();
    }

    /**
     * Any extra other than MONEY_PAGE, including none at all, selects defaultTab. A redelivered
     * intent without the extra therefore returns to the live page.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String page = intent.getStringExtra(INTENT_PAGE_KEY);
        if (MONEY_PAGE.equals(page)) {
            setPage(moneyTab);
            bottomTab.setCurrent(moneyTab);
        } else {
            setPage(defaultTab);
            bottomTab.setCurrent(defaultTab);
        }
    }


    private void initHelper() {
        setupAuthHelper();
    }

    @Override
    public void onStart() {
        super.onStart();
        // statsHelper is null until initData has posted its creation to the main thread.
        if (statsHelper != null)
            statsHelper.startPolling();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (statsHelper != null)
            statsHelper.stopPolling();
    }

    @Override
    public String getPageName() {
        return "main_activity";
    }

    @Override
    public String getPageId() {
        return "com_module";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (authHelper != null) {
            authHelper.reset();
        }
        EventDispatcher.getInstance().unregister(this);
    }

    @Override
    public int getActionBarLayoutRes() {
        return 0;
    }

    @Override
    public void notifyData() {

    }

    @Override
    public void onCancel() {

    }

    /**
     * Moves the task to the background instead of finishing, so the activity and its pages stay
     * alive.
     */
    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Only the first gain of focus counts. hasWindowFocus is never cleared, so later focus changes
     * do not call lazyLoad.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !hasWindowFocus) {
            hasWindowFocus = true;
            lazyLoad();
        }
    }

    /**
     * This is the ListResettable callback that liveFragment receives through setListener. It marks
     * the activity visible once and then tries lazyLoad.
     */
    @Override
    public void reset() {
        if (!isVisible) {
            isVisible = true;
            lazyLoad();
        }
    }

    @Override
    public void onHintChanged(String hint) {
        AppLog.logInfoWithTag("tt", hint);
        if (liveFragment != null) {
            liveFragment.updateSearchWord(hint);
        }
        if (followFragment != null) {
            followFragment.setSearchWord(hint);
        }
    }

    /**
     * Delivered once initData has registered this activity with EventDispatcher; it syncs room
     * ids, then refreshes the follow page's recommendations.
     */
    public void onEventMainThread(event.LoginEvent event) {
        uploadRoomIds();
        if (followFragment != null)
            followFragment.refreshRecommendation();
    }

    /**
     * Room ids are synced only when the stored string is non-empty and the user provider reports
     * isVip. The follow list is refreshed in every case when a follow provider exists.
     */
    private void uploadRoomIds() {
        ConfigStore config = new ConfigStore();
        String roomIds = config.getString("key_room_id");

        if (!TextUtils.isEmpty(roomIds)) {
            AppLog.logMessage("upload roomids:", roomIds);
            IModuleUserProvider userProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
            if (userProvider != null && userProvider.isVip()) {
                RoomListDataManager.getInstance().syncRoomIds(roomIds, config.getString("key_push_status"), userProvider.getUid(), config);
            } else {
                AppLog.logInfoDefault("user provider is null or not login");
            }
        } else {
            AppLog.logInfoDefault("rooms id is empty");
        }

        IModuleFollowProvider followProvider = DYRouter.getInstance().navigation(IModuleFollowProvider.class);
        if (followProvider != null) {
            followProvider.refreshFollowList();
        }
    }

    public void onEventMainThread(event.LogoutEvent event) {
        if (followFragment != null)
            followFragment.refreshRecommendation();
    }
}
