/*
 * Hosts three rank lists (streamer, fans intimacy, fans growing) as ViewPager pages under a
 * TabLayout. A toolbar toggle opens a date popup that sets dateType (day, week or month) for the
 * first list only, and reportEvent opens a lazily built grid of categories that is applied to
 * whichever page is showing. Fragments read data through the RankApi methods, which forward to
 * RankPresenter. onRefreshDone draws each list's update countdown from the presenter's update time
 * and re-posts itself once a second through RefreshHandler. onStart starts that loop and onStop
 * clears it.
 */
package com.evmeto.module.rank;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmeto.module.base.model.NumberConfusionBean;
import com.evmeto.module.base.mvp.MvpActivity;
import com.evmeto.module.rank.model.bean.GamePartBean;
import com.evmeto.module.rank.model.bean.RankUpdateDayBean;
import com.evmeto.module.rank.model.bean.RankUpdateMonthBean;
import com.evmeto.module.rank.model.bean.RankUpdateTimeBean;
import com.evmeto.module.rank.model.bean.RankUpdateWeekBean;
import com.evmeto.sdk.dot2.DotExt;
import com.google.android.material.tabs.TabLayout;

import app.ui.TabFragmentAdapter;
import app.util.DensityUtils;
import app.util.NumberUtils;

import com.evmeto.module.rank.adapter.CategoryAdapter;

import app.rank.api.RankApi;

import contract.RefreshContract;

import dot.DotManager;

import presenter.RankPresenter;

import rank.FansGrowingListFragment;
import rank.FansIntimacyListFragment;
import rank.StreamerRankListFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * 各分区榜单列表，使用Fragment+ViewPager构建的榜单列表
 */
public class RankActivity extends MvpActivity<RefreshContract.RefreshView, RankPresenter>
        implements RefreshContract.RefreshView, RankApi, View.OnClickListener {

    public static final String TAG = "RankActivity";

    /**
     * 指定cid1显示榜单
     */
    public static final String KEY_CID1 = "key_cid1";

    /**
     * 每秒刷新倒计时的消息
     */
    public static final int MSG_REFRESH_TIME = 100;

    /**
     * 日榜 周榜 月榜 切换
     */
    public int dateType = 2;

    /**
     * Views are looked up in initViews and bindToolbarViews; dateTypeView is shown only while the
     * first page is selected.
     */
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public TextView dateTypeView;
    public PopupWindow datePopup;

    /**
     * Built on the first reportEvent call that finds categories loaded, then reused with the same
     * adapter.
     */
    public PopupWindow categoryPopup;
    public CategoryAdapter categoryAdapter;

    /**
     * 每秒刷新各个榜单的更新倒计时
     */
    public RefreshHandler refreshHandler;

    /**
     * Assigned in initViewPager and then called directly by the popups and the countdown, which
     * expect them to be non-null.
     */
    public StreamerRankListFragment streamerFragment;// 第一个榜单：主播榜单
    public FansIntimacyListFragment intimacyFragment;// 第二个榜单：粉丝亲密度
    public FansGrowingListFragment growingFragment;  // 第三个榜单：粉丝成长

    @Override
    public int buildTraceName() {
        return R.layout.activity_rank;
    }



    @Override
    public int getActionBarLayoutRes() {
        return R.layout.rank_toolbar_content_view;
    }

    @Override
    public void initData() {
        // Must exist before onStart, because onStart and onStop both use it.
        refreshHandler = new RefreshHandler(this);
    }

    @Override
    public void initViews() {
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);

        // Runs after the two lookups because it wires the adapter into viewPager and tabLayout.
        initViewPager();
    }

    @Override
    public void bindToolbarViews() {
        // back
        View backView = actionBarView.findViewById(R.id.btn_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // date type
        dateTypeView = actionBarView.findViewById(R.id.btn_date_type);
        // dateTypeView is assigned here; the page-change listener in initViewPager toggles its
        // visibility.
        dateTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePopup();
            }
        });
    }

    @NonNull
    @Override
    public RankPresenter requirePresenter() {
        return new RankPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DotManager.getInstance().trackEvent("100700H.2.1");
    }

    @Override
    public void onStart() {
        // Draws the countdown at once and schedules the first one-second tick, restarting the loop
        // that onStop cleared.
        super.onStart();
        // 刷新倒计时
        onRefreshDone();
    }

    @Override
    public void onStop() {
        // A null token removes every pending message. The loop then stops while the activity is
        // hidden, and the next onStart does not add a second chain that would tick twice a second.
        super.onStop();
        // 清消息队列
        refreshHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 初始化Tabs和ViewPager
     */
    private void initViewPager() {
        // Null when the activity was opened through startRankActivity; only the streamer list
        // receives it.
        String cid1 = getIntent().getStringExtra(KEY_CID1);

        // Must stay in the same order as the fragments below, since titles[position] names both
        // the tab and the tracked page.
        final String[] titles = new String[]{
                getString(R.string.rank_streamer_list),
                getString(R.string.rank_fans_intimacy_list),
                getString(R.string.rank_fans_growing_list)
        };

        List<Fragment> fragments = new ArrayList<>();
        // 主播贡献榜
        fragments.add(streamerFragment = StreamerRankListFragment.newInstance(cid1));
        // 亲密度榜
        fragments.add(intimacyFragment = FansIntimacyListFragment.newInstance());
        // 成长榜
        fragments.add(growingFragment = FansGrowingListFragment.newInstance());

        TabFragmentAdapter adapter = new TabFragmentAdapter(this.getSupportFragmentManager(), fragments, titles);

        viewPager.setAdapter(adapter);
        // With three pages, a limit of 2 keeps every page alive, so the direct calls on the
        // fragment fields reach pages that are off screen.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Only the streamer list offers day, week and month, so the toggle is hidden
            // elsewhere. Not called for the first page at start-up, and the countdown switches to
            // the new page's values only on the next tick, within a second.
            @Override
            public void onPageSelected(int position) {
                // 榜单时间段切换
                if (position == 0) {
                    dateTypeView.setVisibility(View.VISIBLE);
                } else {
                    dateTypeView.setVisibility(View.GONE);
                }
                // auto pv
                DotManager.getInstance().trackEvent(
                        "100700H01.1.1",
                        DotExt.obtain().putExt("_b_name", titles[position])
                );
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 切换分区
     */
    @Override
    public void reportEvent(String cate1Id) {
        // Despite its name, this shows the category popup; it returns early so no window is shown
        // for an activity that is going away.
        if (isFinishing() || isDestroyed()) {
            return;
        }

        List<GamePartBean> partList = getPresenter().getGameParts();
        if (partList == null || partList.size() <= 0) {
            // 数据加载中不响应事件
            return;
        }

        // The adapter keeps the list present at this first build, and later calls do not hand it a
        // new list.
        if (categoryPopup == null) {
            // init popup for lazy-load
            View popupView = getLayoutInflater().inflate(R.layout.popup_rank_category, null);
            categoryPopup = new PopupWindow(popupView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // A non-null background together with outside-touchable lets a tap outside close the
            // popup.
            categoryPopup.setBackgroundDrawable(new BitmapDrawable());
            categoryPopup.setOutsideTouchable(true);

            RecyclerView recyclerView = popupView.findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new GridLayoutManager(this, 4));

            categoryAdapter = new CategoryAdapter(partList);
            categoryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // update page state
                    GamePartBean part = categoryAdapter.getItem(position);
                    if (part != null) {
                        // Routes the category to the visible page; the streamer list uses
                        // selectTabByCateId, the other two use selectTab.
                        int currentItem = viewPager.getCurrentItem();
                        if (currentItem == 0) {
                            streamerFragment.selectTabByCateId(part.cate_id);
                        } else if (currentItem == 1) {
                            intimacyFragment.selectTab(part.cate_id); // 亲密榜
                        } else if (currentItem == 2) {
                            growingFragment.selectTab(part.cate_id); // 成长榜
                        }
                        categoryAdapter.setSelectedPosition(position);
                    }
                    // Closes the popup even when the tapped item was null.
                    if (categoryPopup.isShowing()) {
                        categoryPopup.dismiss();
                    }
                }
            });

            recyclerView.setAdapter(categoryAdapter);

            popupView.findViewById(R.id.btn_collapse).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (categoryPopup.isShowing()) {
                        categoryPopup.dismiss();
                    }
                }
            });
            popupView.findViewById(R.id.mask).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (categoryPopup.isShowing()) {
                        categoryPopup.dismiss();
                    }
                }
            });
        }

        // Picks the last part whose cate_id equals cate1Id, or falls back to 0. With ids [a, b,
        // c], "b" gives 1, while a null or unmatched id gives 0.
        if (categoryAdapter != null) {
            int selectedPosition = 0;
            // update item
            for (int i = 0; i < partList.size(); i++) {
                GamePartBean p = partList.get(i);
                if (!TextUtils.isEmpty(cate1Id) && TextUtils.equals(p.cate_id, cate1Id)) {
                    selectedPosition = i;
                }
            }
            // select item
            categoryAdapter.setSelectedPosition(selectedPosition);
        }

        // Opens just below the tab strip.
        categoryPopup.showAsDropDown(tabLayout);
    }

    /**
     * These RankApi methods forward under other names: fetchConfig goes to fetchFollowStatus,
     * fetchMapByKey to fetchFollowedRooms, and fetchGameParts to loadGameParts.
     */
    @Override
    public Observable<Map<String, String>> fetchConfig(String type) {
        return getPresenter().fetchFollowStatus(type);
    }

    @Override
    public Observable<Map<String, String>> fetchMapByKey(String key) {
        return getPresenter().fetchFollowedRooms(key);
    }

    @Override
    public Observable<List<GamePartBean>> fetchGameParts() {
        return getPresenter().loadGameParts();
    }

    @Override
    public Observable<NumberConfusionBean> fetchNumberConfusion(boolean alert, String roomId) {
        // alert true asks for the confusion count, and false asks for the confusion number, for
        // the same room.
        if (alert) {
            return getPresenter().fetchConfusionCount(roomId);
        } else {
            return getPresenter().fetchConfusionNumber(roomId);
        }
    }

    /**
     * onRefreshDone reads the current period through this method.
     */
    @Override
    public int getStatus() {
        // type: 1：日榜 2：周榜 3：月榜
        return dateType;
    }

    /**
     * 计算并显示当前榜单的更新倒计时，之后每秒刷新一次
     * <p>
     * - 首个榜单按日榜、周榜、月榜计算
     * - 后面2个榜单按周榜计算
     * - 获取不到更新时间时隐藏倒计时并停止刷新
     */
    @Override
    public void onRefreshDone() {
        int dateType = getStatus();// 1=日榜, 2=周榜, 3=月榜
        int tabSelected = viewPager.getCurrentItem();
        RankUpdateTimeBean updateTime = getPresenter().getUpdateTime();

        // Returns before re-posting, so ticking resumes only when onStart calls again.
        if (updateTime == null) {
            // 失败情况下，隐藏所有显示区块
            streamerFragment.hideCountdown();
            intimacyFragment.hideLabels();
            growingFragment.hideLabels();
            return;
        } else {
            // One clock reading per tick. Each deadline is a timestamp in seconds turned into
            // milliseconds left. For example, deadline "1000" with now 400000 gives 1000 × 1000 −
            // 400000 = 600000 ms, which is ten minutes, and the value goes negative once the
            // deadline passes.
            long now = System.currentTimeMillis();
            long deadline = 0;
            String hint = "";
            if (tabSelected == 0) {
                if (dateType == 1) {
                    // 日榜
                    RankUpdateDayBean update = updateTime.day;
                    deadline = NumberUtils.parseLong(update.deadline) * 1000L - now;
                    hint = update.text;
                } else if (dateType == 2) {
                    // 周榜
                    RankUpdateWeekBean update = updateTime.week;
                    deadline = NumberUtils.parseLong(update.deadline) * 1000L - now;
                    hint = update.text;
                } else if (dateType == 3) {
                    // 月榜
                    RankUpdateMonthBean update = updateTime.month;
                    deadline = NumberUtils.parseLong(update.deadline) * 1000L - now;
                    hint = update.text;
                }
                // If dateType were outside 1–3, this would receive 0 and an empty hint.
                streamerFragment.showCountdown(dateType, deadline, hint);
            } else {
                // 后面2个榜单按周榜计算
                RankUpdateWeekBean update = updateTime.week;
                deadline = NumberUtils.parseLong(update.deadline) * 1000L - now;
                hint = update.text;
                // Both lower lists always use the weekly deadline and period 2, and both are
                // updated together, whichever of the two is visible.
                intimacyFragment.updateCountdown(2, deadline, hint);
                growingFragment.updateCountdown(2, deadline, hint);
            }
        }

        // 刷新状态,每秒计算时间溢出与否
        refreshHandler.sendEmptyMessageDelayed(MSG_REFRESH_TIME, 1000);
    }

    /**
     * 日榜、周榜、月榜 切换
     */
    @Override
    public void onClick(View v) {
        // Shared by the three popup items. The new period reaches the streamer list's sort here,
        // and its countdown on the next tick.
        int viewId = v.getId();
        if (viewId == R.id.tv_day) {
            dateType = 1;

            dateTypeView.setText(R.string.daily_rank);
        } else if (viewId == R.id.tv_week) {
            dateType = 2;

            dateTypeView.setText(R.string.weekly_rank);
        } else if (viewId == R.id.tv_month) {
            dateType = 3;

            dateTypeView.setText(R.string.monthly_rank);
        }
        // 更新排名筛选
        streamerFragment.onSortChanged(dateType);
        // Dismissing triggers the listener set in showDatePopup, which clears the toggle's
        // selected state.
        if (datePopup != null && datePopup.isShowing()) {
            datePopup.dismiss();
        }
    }

    /**
     * 初始化日榜、周榜、月榜 选取菜单
     */
    private void showDatePopup() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // Built once, with this activity's onClick as the listener for all three items.
        if (datePopup == null) {
            // init & lazy-load
            View popupView = getLayoutInflater().inflate(R.layout.popup_date_rank, null);
            popupView.findViewById(R.id.tv_day).setOnClickListener(this);
            popupView.findViewById(R.id.tv_week).setOnClickListener(this);
            popupView.findViewById(R.id.tv_month).setOnClickListener(this);

            datePopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            datePopup.setFocusable(true);
            datePopup.setOutsideTouchable(true);
            datePopup.setBackgroundDrawable(new BitmapDrawable());// 空背景新建

        }

        // 已显示时不重复显示
        if (datePopup.isShowing()) {
            return;
        }
        // Drops 4 dp below the toggle.
        datePopup.showAsDropDown(dateTypeView, 0, DensityUtils.dip2px(4.0F));

        // Set again on each show, replacing the previous listener; the toggle stays selected while
        // the popup is open.
        datePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dateTypeView.setSelected(false);
            }
        });
        dateTypeView.setSelected(true);
    }

    /**
     * Holds the activity weakly, so a delayed tick does not keep a finished activity alive. It
     * ignores msg.what, so any message triggers a refresh. The no-argument Handler constructor
     * binds it to the looper of the thread that runs initData.
     */
    public static class RefreshHandler extends Handler {
        public WeakReference<RankActivity> activityRef;

        public RefreshHandler(RankActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef != null && activityRef.get() != null) {
                activityRef.get().onRefreshDone();
            }
        }
    }

    public static void startRankActivity(Context context) {
        // Passes a null cid1, so initViewPager reads null.
        startRankActivityWithCid(context, null);
    }

    public static void startRankActivityWithCid(Context context, String cid1) {
        Intent intent = new Intent(context, RankActivity.class);
        // Read back under KEY_CID1 in initViewPager.
        intent.putExtra(KEY_CID1, cid1);
        context.startActivity(intent);
    }
}
