/*
 * Shows a ranking of hosts by fan intimacy under one tab per category, with the first three
 * entries in highlighted header slots and the rest as RecyclerView rows. After lazy loading, the
 * categories come from the host activity through OnRankActivityCallback, each becomes a tab tagged
 * with its GamePartBean, and selecting a tab asks FansIntimacyListPresenter to load that category.
 * The presenter answers through the view methods: loading, empty and error states go to the
 * DYStatusView, and a delivered list is split at index three between the header slots and the
 * adapter. Clicking a slot or a row opens that host's room and records a tracking event with the
 * category id and a position counted from one across header and rows.
 */
package com.evmeto.module.rank.fragment;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.google.android.material.tabs.TabLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmeto.lib.image.DYImageLoader;
import com.evmeto.lib.image.view.DYImageView;
import com.evmeto.lib.utils.DYDateUtils;
import app.util.NumberUtils;
import com.evmeto.module.base.DYStatusView;
import com.evmeto.module.base.mvp.MvpFragment;
import com.evmeto.module.base.mvp.MvpPresenter;
import com.evmeto.module.rank.OnRankActivityCallback;
import com.evmeto.module.rank.R;
import com.evmeto.module.rank.RankProviderUtil;
import com.evmeto.module.rank.adapter.FansIntimacyListAdapter;
import com.evmeto.module.rank.model.bean.GamePartBean;
import com.evmeto.module.rank.model.bean.HostFansBean;
import com.evmeto.module.rank.mvp.contract.IFansIntimacyListContract;
import com.evmeto.module.rank.mvp.presenter.FansIntimacyListPresenter;
import com.evmeto.sdk.dot2.DYPointManager;
import com.evmeto.sdk.dot2.DotExt;
import com.evmeto.sdk.net.callback.APISubscriber;
import com.orhanobut.logger.MasterLog;

import java.util.ArrayList;
import java.util.List;

public class FansIntimacyListFragment extends MvpFragment
        implements IFansIntimacyListContract.IFansIntimacyListView, DYStatusView.ErrorEventListener {

    private static final String TAG = "FansIntimacyListFragment";

    private TabLayout tabLayout;
    private ImageView btnExpand;
    private RecyclerView recyclerView;
    private DYStatusView statusView;
    private ConstraintLayout headerView;
    /**
     * Inflated by the first list delivery after each view creation and reset to null in
     * onViewCreated; the header must exist before bindTopThree runs.
     */
    private View footerView;
    private TextView labelView;
    private TextView countdownView;

    private FansIntimacyListAdapter adapter;
    /**
     * Host activity, taken in onAttach; the null checks below skip category loading and the expand
     * button while it is unset.
     */
    private OnRankActivityCallback callback;

    @NonNull
    @Override
    public MvpPresenter createPresenter() {
        // Every getPresenter() call in this class casts to FansIntimacyListPresenter, so whatever
        // is returned here must be of that type or those casts throw.
        return newPresenter();
    }

    public static FansIntimacyListFragment newInstance() {
        return new FansIntimacyListFragment();
    }

    @NonNull
    public FansIntimacyListPresenter newPresenter() {
        return new FansIntimacyListPresenter();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host activity does not implement
        // OnRankActivityCallback, so this fragment can only be attached to such an activity.
        callback = (OnRankActivityCallback) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_streamer_rank_list, container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((FansIntimacyListPresenter) getPresenter()).attachView(this);
        labelView = (TextView) view.findViewById(R.id.tv_label);
        countdownView = (TextView) view.findViewById(R.id.tv_countdown);
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        btnExpand = (ImageView) view.findViewById(R.id.btn_expand);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        statusView = (DYStatusView) view.findViewById(R.id.dy_status_view);
        statusView.setErrorListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // A fresh adapter is built on each view creation, so header and footer are cleared next to
        // keep showIntimacyList from reusing views that belonged to the previous adapter.
        adapter = new FansIntimacyListAdapter(new ArrayList<>());
        headerView = null;
        footerView = null;
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                HostFansBean hostFansBean = (HostFansBean) FansIntimacyListFragment.this.adapter.h(position);
                // A null lookup result ends the click, so no room jump or tracking event happens
                // for it.
                if (hostFansBean == null) {
                    return;
                }
                RankProviderUtil.jumpToRoom(
                        getActivity(),
                        hostFansBean.roomType,
                        hostFansBean.rid,
                        hostFansBean.isVertical(),
                        hostFansBean.vertical_src);
                // The reported position adds 4 because the three header slots report 1 to 3 in
                // bindItem; adapter position 0 is thus reported as 4, position 2 as 6.
                DYPointManager.getInstance().trackEvent("100700H02.1.1", DotExt.obtain()
                        .set_cate_id(((FansIntimacyListPresenter) getPresenter()).getCateId())
                        .set_pos(String.valueOf(position + 4))
                        .set_room_id(hostFansBean.rid)
                        .putExt("_b_name", getString(R.string.rank_fans_intimacy_list)));
            }
        });
        recyclerView.setAdapter(adapter);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                MasterLog.info(TAG, "Rowan onTabSelected tab position :" + tab.getPosition());
                // Each tab carries the GamePartBean set in addTabs; a tab without a tag is ignored
                // and triggers no load.
                GamePartBean gamePartBean = (GamePartBean) tab.getTag();
                if (gamePartBean != null) {
                    ((FansIntimacyListPresenter) getPresenter()).loadIntimacyList(gamePartBean);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        btnExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // The selected tab's category id is passed on, or null when no tab is selected
                    // or it has no tag, so the host can mark the current category in its list.
                    TabLayout.Tab currentTab = tabLayout.getTabAt(tabLayout.getSelectedTabPosition());
                    GamePartBean gamePartBean = currentTab != null ? (GamePartBean) currentTab.getTag() : null;
                    callback.showCategoryList(gamePartBean != null ? gamePartBean.cate_id : null);
                }
            }
        });
    }

    /**
     * Expects headerView and footerView to be non-null, which showIntimacyList guarantees by
     * inflating them before calling this. With two entries, slots 0 and 1 are bound and slot 2 is
     * set INVISIBLE, so it keeps its space in the header layout.
     */
    private void bindTopThree(List<HostFansBean> dataList) {
        int count = dataList.size();
        for (int i = 0; i < 3; i++) {
            // Header children are taken by index, so the first three children of the header layout
            // must be the rank slots in rank order. Only `count` slots (at most 3) are rebound
            // here and the remaining slots are hidden.
            View rootView = headerView.getChildAt(i);
            if (i < count) {
                rootView.setVisibility(View.VISIBLE);
                bindItem(rootView, dataList.get(i), i);
            } else {
                rootView.setVisibility(View.INVISIBLE);
            }
        }
        ((TextView) footerView.findViewById(R.id.tv_tips))
                .setText(getString(R.string.rank_fans_growing_tips,
                        ((FansIntimacyListPresenter) getPresenter()).getCateName()));
    }

    /**
     * Called only with positions 0 to 2 from bindTopThree. The same slot views are reused across
     * deliveries, so each call overwrites the text fields and the click listener.
     */
    private void bindItem(View rootView, final HostFansBean bean, final int position) {
        DYImageView avatarView = (DYImageView) rootView.findViewById(R.id.iv_avatar);
        // With an empty avatar URL no load is started, so the slot keeps whatever image it showed
        // from an earlier bind.
        if (!TextUtils.isEmpty(bean.avatar)) {
            DYImageLoader.getInstance().loadUrl(
                    getActivity(),
                    avatarView,
                    bean.avatar);
        }
        ImageView rankIconView = (ImageView) rootView.findViewById(R.id.iv_rank);
        if (position == 0) {
            rankIconView.setImageResource(R.drawable.rank_first);
        } else if (position == 1) {
            rankIconView.setImageResource(R.drawable.rank_second);
        } else if (position == 2) {
            rankIconView.setImageResource(R.drawable.rank_third);
        }
        ((TextView) rootView.findViewById(R.id.tv_nickname)).setText(bean.anickname);
        ((TextView) rootView.findViewById(R.id.tv_cate_name)).setText(bean.catagory);
        TextView intimacyView = (TextView) rootView.findViewById(R.id.tv_intimacy);
        // week_num and totlo_fans_num are strings; they are parsed to numbers first and then
        // formatted by NumberUtils for display.
        intimacyView.setText(getString(R.string.rank_weekly_intimacy,
                NumberUtils.formatCount(NumberUtils.parseNumber(bean.week_num), 1)));
        TextView fansCountView = (TextView) rootView.findViewById(R.id.tv_fans_count);
        fansCountView.setText(getString(R.string.rank_fans_count,
                NumberUtils.formatCount(NumberUtils.parseNumber(bean.totlo_fans_num), 1)));
        // The listener captures this bean and position, so each rebind replaces the previous
        // slot's target room and reported position.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RankProviderUtil.jumpToRoom(
                        getActivity(),
                        bean.roomType,
                        bean.rid,
                        bean.isVertical(),
                        bean.vertical_src);

                // Header slots report position + 1, giving 1 to 3, which lines up with the rows
                // starting at 4.
                DYPointManager.getInstance().trackEvent("100700H02.1.1", DotExt.obtain()
                        .set_cate_id(((FansIntimacyListPresenter) getPresenter()).getCateId())
                        .set_pos(String.valueOf(position + 1))
                        .set_room_id(bean.rid)
                        .putExt("_b_name", getString(R.string.rank_fans_intimacy_list)));
            }
        });
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // The first visible load starts with fetching categories, because no list can be requested
        // until a tab exists.
        showNoGamePart();
    }

    @Override
    public void showNoGamePart() {
        if (callback != null) {
            showLoading();
            // The categories arrive asynchronously, so both result paths check isAdded() and drop
            // the result if the fragment has been detached in the meantime.
            callback.getCategories().subscribe(new APISubscriber<List<GamePartBean>>() {
                @Override
                public void onNext(List<GamePartBean> list) {
                    handleCategories(list);
                }

                public void handleCategories(List<GamePartBean> list) {
                    if (!isAdded()) {
                        return;
                    }
                    // A null or empty category list shows the status view's error state through
                    // showError, while a failed request goes to showEmpty.
                    if (list != null && list.size() > 0) {
                        addTabs(list);
                    } else {
                        showError();
                    }
                }

                @Override
                protected void handleError(int code, String msg, Throwable t) {
                    if (!isAdded()) {
                        return;
                    }
                    showEmpty();
                }
            });
        }
    }

    private void addTabs(List<GamePartBean> list) {
        for (int i = 0; i < list.size(); i++) {
            GamePartBean gamePartBean = list.get(i);
            // Each tab gets its own inflated custom view showing the category name, and the bean
            // is kept as the tab tag for later lookups by selection, the expand button and
            // selectCategory.
            View tabView = getLayoutInflater().inflate(R.layout.tab_custom_view, null);
            ((TextView) tabView.findViewById(R.id.tv_name)).setText(gamePartBean.cate_name);
            TabLayout.Tab tab = tabLayout.newTab().setCustomView(tabView).setTag(gamePartBean);
            tabLayout.addTab(tab);
        }
    }

    /**
     * Selects the tab whose category id matches cateId, falling back to the first tab when cateId
     * is empty or no tab matches. If several tabs match, the last one wins because the loop keeps
     * overwriting defaultTab. Selecting a tab fires onTabSelected, which loads that category's
     * list.
     */
    public void selectCategory(String cateId) {
        TabLayout.Tab defaultTab = tabLayout.getTabAt(0);
        if (TextUtils.isEmpty(cateId)) {
            if (defaultTab != null) {
                defaultTab.select();
            }
            return;
        }
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            GamePartBean gamePartBean = tab != null ? (GamePartBean) tab.getTag() : null;
            if (gamePartBean != null && TextUtils.equals(gamePartBean.cate_id, cateId)) {
                defaultTab = tab;
            }
        }

        if (defaultTab != null) {
            defaultTab.select();
        }
    }

    @Override
    public void showLoading() {
        statusView.showLoadingView();
        // The list is hidden while loading and only made visible again by showIntimacyList.
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        statusView.dismissLoadingView();
    }

    @Override
    public void showEmpty() {
        statusView.showErrorView();
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void hideEmpty() {
        statusView.dismissErrorView();
    }

    @Override
    public void showError() {
        statusView.showEmptyView();
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void hideError() {
        statusView.dismissEmptyView();
    }

    @Override
    public void onErrorRetry() {
        ((FansIntimacyListPresenter) getPresenter()).refresh();
    }

    @Override
    public void showIntimacyList(List<HostFansBean> list) {
        recyclerView.setVisibility(View.VISIBLE);
        // Scrolling to the top keeps a newly selected category from opening at the old scroll
        // offset.
        recyclerView.scrollToPosition(0);
        List<HostFansBean> topList, restList;
        // For five entries, topList holds indices 0 to 2 and restList 3 to 4; for three or fewer,
        // everything goes to the header and the rows are left empty. Both subLists are views
        // backed by the given list.
        if (list.size() > 3) {
            topList = list.subList(0, 3);
            restList = list.subList(3, list.size());
        } else {
            topList = list;
            restList = new ArrayList<>();
        }

        // The header and footer are inflated only on the first call after each view creation.
        // Later calls reuse the same views and only rebind their contents.
        if (headerView == null) {
            headerView = (ConstraintLayout) getLayoutInflater()
                    .inflate(R.layout.adapter_header_intimacy_top_three, null);
            adapter.b(headerView);
        }

        if (footerView == null) {
            footerView = getLayoutInflater().inflate(R.layout.adapter_footer_fans_list, null);
            adapter.d(footerView);
        }
        bindTopThree(topList);
        adapter.b(restList);
    }

    /**
     * 展示榜单标签和截止时间
     */
    public void showCountdown(int combineType, long deadlineTime, String combineTypeStr) {
        // May be called after the fragment is detached, so it returns early rather than calling
        // getString or touching views.
        if (!isAdded()) {
            return;
        }

        labelView.setText(combineTypeStr);
        // A deadline of zero or below shows the time-is-up text and returns before the visibility
        // calls, so both views keep their previous visibility.
        if (deadlineTime <= 0) {
            countdownView.setText(getString(R.string.rank_time_is_up));
            return;
        }
        // A combineType other than 1, 2 or 3 leaves the countdown text as it was but still makes
        // both views visible below.
        if (combineType == 1) { // 天
            countdownView.setText(getString(R.string.daily_rank_deadline, DYDateUtils.formatTime(deadlineTime)));
        } else if (combineType == 2) { // 周
            countdownView.setText(getString(R.string.weekly_rank_deadline, DYDateUtils.formatDate(deadlineTime)));
        } else if (combineType == 3) { // 月
            countdownView.setText(getString(R.string.monthly_rank_deadline, DYDateUtils.formatDate(deadlineTime)));
        }
        labelView.setVisibility(View.VISIBLE);
        countdownView.setVisibility(View.VISIBLE);
    }

    public void hideCountdown() {
        // Same guard as showCountdown, so a late call on a detached fragment does nothing.
        if (!isAdded()) {
            return;
        }

        labelView.setVisibility(View.GONE);
        countdownView.setVisibility(View.GONE);
    }
}
