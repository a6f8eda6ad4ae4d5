/*
 * Shows a ranking split into category tabs, with the first three entries in a header and the rest
 * as list rows. Categories come from the host activity through
 * OnRankActivityCallback.getCategories once loadData runs. Each category becomes a tab tagged with
 * its GamePartBean, and selecting a tab asks UserContributionListPresenter for that category's
 * monthly rank by short_name. showRankList, the view-contract entry point, splits the list it
 * receives between the header and StreamerRankListAdapter. A DYStatusView covers the loading,
 * empty and error states, and each of those states hides the RecyclerView until showRankList shows
 * it again.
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

import com.evmeto.lib.image.DYImageLoader;
import com.evmeto.lib.image.view.DYImageView;
import com.evmeto.module.base.DYStatusView;
import com.evmeto.module.base.mvp.MvpFragment;
import com.evmeto.module.rank.OnRankActivityCallback;
import com.evmeto.module.rank.R;
import com.evmeto.module.rank.adapter.StreamerRankListAdapter;
import com.evmeto.module.rank.model.bean.GamePartBean;
import com.evmeto.module.rank.model.bean.MainRankBean;
import com.evmeto.module.rank.mvp.contract.IUserContributionListContract;
import com.evmeto.module.rank.mvp.presenter.UserContributionListPresenter;
import com.evmeto.sdk.net.callback.APISubscriber;

import java.util.ArrayList;
import java.util.List;

public class UserContributionListFragment extends MvpFragment<UserContributionListPresenter> implements
        DYStatusView.ErrorEventListener, IUserContributionListContract
        .IUserContributionListView {

    /**
     * Set in onAttach from the host context; loadTabs does nothing while it is null.
     */
    private OnRankActivityCallback activityCallback;

    private TabLayout tabLayout;
    private RecyclerView recyclerView;
    private DYStatusView statusView;

    /**
     * Inflated by the first showRankList call for the current view; null means the adapter has no
     * header yet.
     */
    private ConstraintLayout headerView;
    private StreamerRankListAdapter adapter;

    public static UserContributionListFragment newInstance() {
        return new UserContributionListFragment();
    }

    @NonNull
    @Override
    public UserContributionListPresenter newPresenter() {
        return new UserContributionListPresenter();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement OnRankActivityCallback, otherwise this cast throws
        // ClassCastException when the fragment attaches.
        activityCallback = (OnRankActivityCallback) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_streamer_rank_list, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Attached before the tab listener is registered, since selecting a tab calls straight
        // into the presenter.
        getPresenter().attachView(this);

        tabLayout = view.findViewById(R.id.tab_layout);
        recyclerView = view.findViewById(R.id.recycler_view);
        statusView = view.findViewById(R.id.dy_status_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager
                .VERTICAL, false));
        // Starts empty; rows arrive through setNewData in showRankList.
        adapter = new StreamerRankListAdapter(new ArrayList<>());
        // Cleared because a recreated view gets a new adapter, so showRankList must inflate a
        // fresh header and add it to that adapter.
        headerView = null;
        recyclerView.setAdapter(adapter);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tag is the GamePartBean set in addTabs; a tab without a tag starts no
                // request.
                GamePartBean gamePartBean = (GamePartBean) tab.getTag();
                if (gamePartBean != null) {
                    getPresenter().loadMonthlyRank(gamePartBean.short_name);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    /**
     * Binds by index to the first children of headerView, so the header layout must hold the three
     * rank items as children 0, 1 and 2 in that order. An empty list binds nothing. With fewer
     * than three entries, the remaining children are hidden.
     */
    private void bindTopThree(List<MainRankBean> topThree) {
        int len = topThree.size();
        for (int i = 0; i < len; i++) {
            MainRankBean mainRankBean = topThree.get(i);
            View child = headerView.getChildAt(i);
            bindRankItem(child, mainRankBean, i);
        }
        for (int i = 0; i < headerView.getChildCount(); i++) {
            headerView.getChildAt(i).setVisibility(i < len ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void bindRankItem(View child, MainRankBean mainRankBean, int position) {
        DYImageView ivAvatar = child.findViewById(R.id.iv_avatar);
        // With no avatar URL the image view keeps whatever it showed before, including an avatar
        // from an earlier binding of this slot.
        if (!TextUtils.isEmpty(mainRankBean.avatar)) {
            DYImageLoader.getInstance().loadUrl(getActivity(), ivAvatar, mainRankBean.avatar);
        }
        ImageView ivRank = child.findViewById(R.id.iv_rank);
        // Only positions 0 to 2 pick a badge; any other position leaves the badge image unchanged.
        if (position == 0) {
            ivRank.setImageResource(R.drawable.rank_first);
        } else if (position == 1) {
            ivRank.setImageResource(R.drawable.rank_second);
        } else if (position == 2) {
            ivRank.setImageResource(R.drawable.rank_third);
        }
        TextView tvNickname = child.findViewById(R.id.tv_nickname);
        tvNickname.setText(mainRankBean.name);

        TextView tvCateName = child.findViewById(R.id.tv_cate_name);
        tvCateName.setText(mainRankBean.sort);

        ImageView ivLive = child.findViewById(R.id.iv_live);
        // GONE rather than INVISIBLE, so an absent live marker takes no space in the item layout.
        if (mainRankBean.isLive()) {
            ivLive.setVisibility(View.VISIBLE);
        } else {
            ivLive.setVisibility(View.GONE);
        }
    }

    @Override
    protected void loadData() {
        super.loadData();

        // Loading starts with the category tabs; rank lists are requested only once a tab is
        // selected.
        loadTabs();
    }

    private void loadTabs() {
        if (activityCallback != null) {
            // Covers the list while the categories are fetched.
            showLoading();
            activityCallback.getCategories().subscribe(new APISubscriber<List<GamePartBean>>() {
                @Override
                public void onNext(List<GamePartBean> categories) {
                    handleTabList(categories);
                }

                @Override
                protected void onError(int errorCode, String message, Throwable e) {
                    // The response can arrive after the fragment has left its activity; isAdded
                    // keeps the callbacks from touching views then.
                    if (!isAdded()) {
                        return;
                    }

                    showEmpty();
                }

                private void handleTabList(List<GamePartBean> tabList) {
                    if (!isAdded()) {
                        return;
                    }

                    // Null and empty lists both go to showError, which also keeps addTabs from
                    // reaching getTabAt(0) on a tab layout with no tabs.
                    if (tabList != null && tabList.size() > 0) {
                        addTabs(tabList);
                    } else {
                        showError();
                    }
                }
            });
        }
    }

    private void addTabs(List<GamePartBean> tabList) {
        for (GamePartBean gamePartBean : tabList) {
            View customView = getLayoutInflater().inflate(R.layout.tab_custom_view, null);
            TextView tvTitle = customView.findViewById(R.id.tv_name);
            tvTitle.setText(gamePartBean.cate_name);

            // The tag carries the category to onTabSelected.
            tabLayout.addTab(tabLayout.newTab().setCustomView(customView).setTag(gamePartBean));
        }
        // Marks the first category as selected; getTabAt(0) is non-null here because handleTabList
        // only passes non-empty lists.
        tabLayout.getTabAt(0).select();
    }

    @Override
    public void showLoading() {
        statusView.showLoadingView();
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        // Like hideEmpty and hideError, this only dismisses the status view; the RecyclerView
        // stays hidden until showRankList makes it visible.
        statusView.dismissLoadingView();
    }

    @Override
    public void showEmpty() {
        statusView.showEmptyView();
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void hideEmpty() {
        statusView.dismissEmptyView();
    }

    @Override
    public void showError() {
        statusView.showErrorView();
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void hideError() {
        statusView.dismissErrorView();
    }

    @Override
    public void refresh() {
        // Repeats the presenter's last request with the category and date type it stored.
        getPresenter().refresh();
    }

    @Override
    public void showRankList(List<MainRankBean> rankList) {
        recyclerView.setVisibility(View.VISIBLE);

        List<MainRankBean> topThree;
        // Example: 10 entries give a header of entries 0 to 2 and rows of entries 3 to 9; 2
        // entries fill two header slots, hide the third and leave no rows. subList returns views
        // backed by the received list, so that list must not change structurally while they are in
        // use.
        if (rankList.size() > 3) {
            topThree = rankList.subList(0, 3);
            rankList = rankList.subList(3, rankList.size());
        } else {
            topThree = rankList;
            rankList = new ArrayList<>();
        }

        // The header is inflated and added once per view. Later lists only rebind its children.
        if (headerView == null) {
            headerView = (ConstraintLayout) getLayoutInflater().inflate(R.layout
                    .adapter_header_streamer_top_three, null);
            adapter.addHeaderView(headerView);

        }
        bindTopThree(topThree);
        // Replaces the adapter's rows; the header added above stays attached.
        adapter.setNewData(rankList);
    }
}
