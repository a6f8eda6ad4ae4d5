/*
 * Shows the fan growth ranking for one category at a time. Loading starts when lazyLoad asks the
 * host callback for categories; addCategoryTabs builds one tab per category, and selecting a tab
 * asks the presenter to load that category, whose list is then rendered by showGrowingList. That
 * method splits the first three entries into a header layout bound by bindTopThree and gives the
 * rest to the adapter. The expand button asks the host to open the category chooser with the
 * current cate_id. The host can select a tab back through selectTabByCateId and drives the
 * deadline text through updateCountdown and hideCountdown.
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
import com.evmeto.module.rank.OnRankActivityCallback;
import com.evmeto.module.rank.R;
import com.evmeto.module.rank.RankDotConstants;
import com.evmeto.module.rank.RankProviderUtil;
import com.evmeto.module.rank.adapter.FansGrowingListAdapter;
import com.evmeto.module.rank.model.bean.GamePartBean;
import com.evmeto.module.rank.model.bean.HostFansBean;
import com.evmeto.module.rank.mvp.contract.IFansGrowingListContract;
import com.evmeto.module.rank.mvp.presenter.FansGrowingListPresenter;
import com.evmeto.sdk.dot2.DYPointManager;
import com.evmeto.sdk.dot2.DotExt;
import com.evmeto.sdk.net.callback.APISubscriber;
import com.orhanobut.logger.MasterLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 粉丝增加值榜
 */
public class FansGrowingListFragment extends MvpFragment<FansGrowingListPresenter>
        implements DYStatusView.ErrorEventListener, IFansGrowingListContract.IFansGrowingListView {
    private static final String TAG = "FansGrowingListFragment";

    private TextView labelView;
    private TextView countdownView;

    private ImageView expandButton;
    private TabLayout tabLayout;

    private ConstraintLayout headerView;//前三
    private RecyclerView recyclerView;
    private View footerView;

    private DYStatusView statusView;

    private FansGrowingListAdapter adapter;

    /**
     * The host Activity, set in onAttach; it is used for categories and the category chooser.
     */
    private OnRankActivityCallback callback;

    public static FansGrowingListFragment newInstance() {
        FansGrowingListFragment fragment = new FansGrowingListFragment();
        return fragment;
    }

    @NonNull
    @Override
    public FansGrowingListPresenter createPresenter() {
        return new FansGrowingListPresenter();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the host context implements
        // OnRankActivityCallback.
        callback = (OnRankActivityCallback) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The views looked up in onViewCreated must all exist in the fragment_streamer_rank_list
        // layout.
        rootView = inflater.inflate(R.layout.fragment_streamer_rank_list, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The presenter is attached before any listener is registered, so tab selections and
        // retries already reach a presenter bound to this view.
        getPresenter().attachView(this);

        labelView = view.findViewById(R.id.tv_label);
        countdownView = view.findViewById(R.id.tv_countdown);
        tabLayout = view.findViewById(R.id.tab_layout);

        expandButton = view.findViewById(R.id.btn_expand);

        recyclerView = view.findViewById(R.id.recycler_view);
        statusView = view.findViewById(R.id.dy_status_view);
        statusView.setErrorListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new FansGrowingListAdapter(new ArrayList<HostFansBean>());
        // Header and footer are reset on every view creation, so showGrowingList inflates fresh
        // ones for the new adapter instead of reusing views from an earlier one.
        headerView = null;
        footerView = null;
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int pos) {
                // pos indexes the adapter's data, and that list starts at the fourth entry, so the
                // reported position is pos + 4; index 0 is tracked as 4.
                HostFansBean bean = FansGrowingListFragment.this.adapter.getItem(pos);
                if (bean == null) return;
                // 拼装跳转房间需要的参数
                RankProviderUtil.jumpToRoom(getActivity(), bean.roomType, bean.rid, bean.isVertical(), bean.vertical_src);
                // 单点上报
                DYPointManager.getInstance().track(RankDotConstants.DOT_ITEM_02, DotExt.obtain().set_cate_id(getPresenter().getCateId()).set_pos(String.valueOf(pos + 4)).set_room_id(bean.rid).putExt("_b_name", getString(R.string.rank_fans_growing_list)));
            }
        });
        recyclerView.setAdapter(adapter);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                MasterLog.info(TAG, "Jordan onTabSelected tab position :" + tab.getPosition());
                // The tag is the GamePartBean stored by addCategoryTabs; a tab without one loads
                // nothing.
                GamePartBean gamePartBean = (GamePartBean) tab.getTag();
                if (gamePartBean != null) {
                    getPresenter().loadGrowingList(gamePartBean);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Reselecting the current tab does not reload it.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 唤起分区选择
                if (callback != null) {
                    // With no tab selected, getSelectedTabPosition gives -1 and getTabAt(-1) gives
                    // null, so the chooser is opened with a null cate_id.
                    TabLayout.Tab tab = tabLayout.getTabAt(tabLayout.getSelectedTabPosition());
                    GamePartBean gamePartBean = tab != null ? (GamePartBean) tab.getTag() : null;
                    callback.showCategoryList(gamePartBean != null ? gamePartBean.cate_id : null);
                }
            }
        });
    }

    /**
     * Requires headerView and footerView, which showGrowingList creates first, and no more entries
     * than the header has children. Children past the list are made INVISIBLE so the layout keeps
     * their slots; with two entries, child 2 is hidden.
     */
    private void bindTopThree(List<HostFansBean> topThreeList) {
        int count = topThreeList.size();
        for (int i = 0; i < count; i++) {
            final HostFansBean bean = topThreeList.get(i);
            View itemView = headerView.getChildAt(i);
            bindRankItem(itemView, bean, i);
        }
        for (int i = 0; i < headerView.getChildCount(); i++) {
            headerView.getChildAt(i).setVisibility(i < count ? View.VISIBLE : View.INVISIBLE);
        }
        TextView tipsView = footerView.findViewById(R.id.tv_tips);
        // The footer tip names the category currently held by the presenter.
        tipsView.setText(getString(R.string.rank_fans_growing_tips, getPresenter().getCateName()));
    }

    /**
     * position is the 0-based place in the top three. It picks the medal (0 first, 1 second, 2
     * third; any other value leaves the image unchanged) and is reported as position + 1, so place
     * 0 is tracked as 1.
     */
    private void bindRankItem(View itemView, final HostFansBean bean, final int position) {
        DYImageView avatarView = itemView.findViewById(R.id.iv_avatar);
        if (!TextUtils.isEmpty(bean.avatar)) {
            DYImageLoader.getInstance().loadImageUrl(getActivity(), avatarView, bean.avatar);
        }
        ImageView rankView = itemView.findViewById(R.id.iv_rank);
        if (position == 0) {
            rankView.setImageResource(R.drawable.rank_first);
        } else if (position == 1) {
            rankView.setImageResource(R.drawable.rank_second);
        } else if (position == 2) {
            rankView.setImageResource(R.drawable.rank_third);
        }
        TextView nickView = itemView.findViewById(R.id.tv_nickname);
        nickView.setText(bean.anickname);
        TextView cateView = itemView.findViewById(R.id.tv_cate_name);
        cateView.setText(bean.catagory);
        TextView intimacyView = itemView.findViewById(R.id.tv_intimacy);
        String weekNum = NumberUtils.formatNumber(NumberUtils.parseLong(bean.week_num), 1);
        intimacyView.setText(getString(R.string.rank_weekly_growing, weekNum));
        TextView fansCountView = itemView.findViewById(R.id.tv_fans_count);
        String fansCount = NumberUtils.formatNumber(NumberUtils.parseLong(bean.totlo_fans_num), 1);
        fansCountView.setText(getString(R.string.rank_fans_count, fansCount));
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拼装跳转房间需要的参数
                RankProviderUtil.jumpToRoom(getActivity(), bean.roomType, bean.rid, bean.isVertical(), bean.vertical_src);
                // 单点上报
                DYPointManager.getInstance().track(RankDotConstants.DOT_ITEM_02, DotExt.obtain().set_cate_id(getPresenter().getCateId()).set_pos(String.valueOf(position + 1)).set_room_id(bean.rid).putExt("_b_name", getString(R.string.rank_fans_growing_list)));
            }
        });
    }

    @Override
    protected void lazyLoad() {
        // Starts the category fetch that builds the tabs.
        super.lazyLoad();
        showNoGamePart();
    }

    @Override
    public void showNoGamePart() {
        // Without a host callback nothing is requested and no loading view is shown.
        if (callback != null) {
            showLoading();
            callback.getCategories().subscribe(new APISubscriber() {
                @Override
                public void onNext(Object o) {
                    handleGameParts((List<GamePartBean>) o);
                }

                @Override
                protected void handleError(int i, String s, Throwable throwable) {
                    // Results can arrive after the fragment is detached, so both paths check
                    // isAdded before touching views.
                    if (!isAdded()) return;
                    showEmpty();
                }

                public void handleGameParts(List<GamePartBean> gameParts) {
                    if (!isAdded()) return;
                    // A null or empty result goes to showError instead of building tabs.
                    if (gameParts != null && gameParts.size() > 0) {
                        addCategoryTabs(gameParts);
                    } else {
                        showError();
                    }
                }
            });
        }
    }

    private void addCategoryTabs(final List<GamePartBean> gamePartList) {
        // Tabs are appended in list order, each tagged with its GamePartBean. When the first tab
        // is added to an empty TabLayout it becomes selected, which fires onTabSelected and loads
        // that category's list.
        for (int i = 0; i < gamePartList.size(); i++) {
            GamePartBean gamePartBean = gamePartList.get(i);
            View tabView = getLayoutInflater().inflate(R.layout.tab_custom_view, null);
            TextView nameView = tabView.findViewById(R.id.tv_name);
            nameView.setText(gamePartBean.cate_name);
            tabLayout.addTab(tabLayout.newTab().setCustomView(tabView).setTag(gamePartBean));
        }
    }

    public void selectTabByCateId(String cateId) {
        // Falls back to the first tab: an empty cateId, or one matching no tag, selects tab 0. The
        // loop keeps the last match, so with duplicate cate_ids the later tab wins. Selecting the
        // tab that is already selected only fires onTabReselected, which loads nothing.
        TabLayout.Tab selectedTab = tabLayout.getTabAt(0);
        if (TextUtils.isEmpty(cateId)) {
            if (selectedTab != null) selectedTab.select();
            return;
        }
        int count = tabLayout.getTabCount();
        for (int i = 0; i < count; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            GamePartBean gamePartBean = tab != null ? (GamePartBean) tab.getTag() : null;
            if (gamePartBean != null && TextUtils.equals(gamePartBean.cate_id, cateId)) {
                selectedTab = tab;
            }
        }
        if (selectedTab != null) selectedTab.select();
    }

    @Override
    public void showLoading() {
        // Each state view hides the list; showGrowingList is the only method that makes it visible
        // again.
        statusView.showLoadingView();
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
    public void onRetryClick() {
        // Retry goes to the presenter's refresh and does not refetch categories here.
        getPresenter().refresh();
    }

    @Override
    public void showGrowingList(List<HostFansBean> rankList) {
        recyclerView.setVisibility(View.VISIBLE);
        // Scrolls back to the top so a newly selected category starts at first place.
        recyclerView.scrollToPosition(0);

        List<HostFansBean> topThreeList = null;
        List<HostFansBean> itemList = null;
        // Example: 10 entries give a top three of indexes 0–2 and a list of 7 starting at index 3;
        // with three or fewer, every entry goes to the header and the list is empty. Both subLists
        // are views backed by rankList.
        if (rankList.size() > 3) {
            topThreeList = rankList.subList(0, 3);
            itemList = rankList.subList(3, rankList.size());
        } else {
            topThreeList = rankList;
            itemList = new ArrayList<>();
        }

        // Header and footer are inflated once per view and reused for later categories; they must
        // exist before bindTopThree reads them.
        if (headerView == null) {
            headerView = (ConstraintLayout) getLayoutInflater().inflate(R.layout.adapter_header_intimacy_top_three, null);
            adapter.b(headerView);
        }

        if (footerView == null) {
            footerView = getLayoutInflater().inflate(R.layout.adapter_footer_fans_list, null);
            adapter.d(footerView);
        }

        bindTopThree(topThreeList);
        adapter.b(itemList);
    }

    /**
     * Sets the label, then the deadline text chosen by rankType: the daily board shows a formatted
     * time, the weekly and monthly boards a formatted date. An expire of zero or less shows the
     * time-up text and returns before the visibility lines, so both views keep whatever visibility
     * they had. An unknown rankType leaves the countdown text unchanged but still shows both
     * views. The isAdded guard skips calls made while detached.
     */
    public void updateCountdown(int rankType, long expire, String label) {
        if (!isAdded()) return;
        labelView.setText(label);
        if (expire <= 0) {
            countdownView.setText(getString(R.string.rank_time_is_up));
            return;
        }
        if (rankType == OnRankActivityCallback.TYPE_DAILY) {
            countdownView.setText(getString(R.string.daily_rank_deadline, DYDateUtils.formatTime(expire)));
        } else if (rankType == OnRankActivityCallback.TYPE_WEEKLY) {
            countdownView.setText(getString(R.string.weekly_rank_deadline, DYDateUtils.formatDate(expire)));
        } else if (rankType == OnRankActivityCallback.TYPE_MONTHLY) {
            countdownView.setText(getString(R.string.monthly_rank_deadline, DYDateUtils.formatDate(expire)));
        }
        labelView.setVisibility(View.VISIBLE);
        countdownView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides both views; like updateCountdown, it ignores calls made while detached.
     */
    public void hideCountdown() {
        if (!isAdded()) return;
        labelView.setVisibility(View.GONE);
        countdownView.setVisibility(View.GONE);
    }

}
