/*
 * Shows a ranking in two parts, a three-slot header and a scrolling list, with one tab per game
 * category fetched from the host activity. onLazyLoad fetches the categories through the RankApi
 * host, and addTabs builds one tab per category and selects the first. A selected tab's short_name
 * is passed to FollowActionPresenter.blockRoom. When onMainRankLoaded is called, it puts the first
 * three entries in the header and the rest in the adapter. The header view is inflated on the
 * first result and kept until the view is created again.
 */
package rank;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmeto.lib.image.view.DYImageView;
import com.evmeto.module.base.DYStatusView;
import com.evmeto.module.rank.R;
import com.evmeto.module.rank.model.bean.GamePartBean;
import com.evmeto.module.rank.model.bean.MainRankBean;
import com.google.android.material.tabs.TabLayout;

import app.rank.api.RankApi;
import adapter.StreamerRankAdapter;
import contract.MainRankSimpleContract;
import presenter.FollowActionPresenter;
import mvp.BaseMvpFragment;
import imageapi.ImageLoader;
import subscriber.SimpleSubscriber;

import java.util.ArrayList;
import java.util.List;

public class SimpleRankListFragment
        extends BaseMvpFragment<MainRankSimpleContract.MainRankSimpleView, FollowActionPresenter>
        implements MainRankSimpleContract.MainRankSimpleView, DYStatusView.ErrorListener {

    public RecyclerView recyclerView;

    public DYStatusView statusView;

    /**
     * Null until the first onMainRankLoaded after each onViewCreated; after that it holds the
     * inflated top-three header whose children bindHeader indexes by position.
     */
    public ConstraintLayout headerLayout;

    public StreamerRankAdapter adapter;

    public TabLayout tabLayout;

    /**
     * Host activity, cast in onAttach; it is null before attach, which loadTabs checks before
     * fetching.
     */
    public RankApi callback;

    public static SimpleRankListFragment newInstance() {
        SimpleRankListFragment fragment = new SimpleRankListFragment();
        return fragment;
    }

    /**
     * Header child i shows entry i. With fewer than three entries, the remaining slots are hidden.
     */
    private void bindHeader(List<MainRankBean> list) {
        int size = list.size();

        // Callers pass at most three entries because onMainRankLoaded caps the header list with
        // subList(0, 3), matching the three header children indexed here.
        for (int i = 0; i < size; i++) {
            MainRankBean bean = list.get(i);
            View header = headerLayout.getChildAt(i);
            header.setVisibility(View.VISIBLE);
            bindItem(header, bean, i);
        }
        // Example: two entries bind children 0 and 1, then this loop hides child 2; INVISIBLE
        // rather than GONE keeps the slot's space in the layout.
        for (int i = size; i < 3; i++) {
            headerLayout.getChildAt(i).setVisibility(View.INVISIBLE);
        }
    }

    private void addTabs(List<GamePartBean> list) {
        for (GamePartBean bean : list) {
            // Each tab gets its own inflated custom view showing cate_name, and the bean is stored
            // as the tab tag so the selection listener can read it back.
            View custom = getLayoutInflater().inflate(R.layout.tab_custom_view, null);
            TextView tabName = custom.findViewById(R.id.tv_name);
            tabName.setText(bean.cate_name);
            TabLayout.Tab tab = tabLayout.newTab()
                    .setCustomView(custom)
                    .setTag(bean);
            tabLayout.addTab(tab);
        }
        // getTabAt(0) is not null here because loadTabs only calls addTabs with a non-empty list.
        tabLayout.getTabAt(0)
                .select();
    }

    private void loadTabs() {
        if (callback == null) {
            return;
        }
        // A successful fetch only adds tabs and does not clear this loading state itself.
        showLoading();
        callback.fetchGameParts()
                .subscribe(new SimpleSubscriber<List<GamePartBean>>() {
                    @Override
                    public void onNext(List<GamePartBean> list) {
                        // Results that arrive after the fragment is no longer active are dropped,
                        // so no views are touched.
                        if (!isFragmentActive()) {
                            return;
                        }
                        if (list != null && list.size() > 0) {
                            addTabs(list);
                        } else {
                            // A null or empty category list ends in hideLoading, which switches
                            // the status view to its empty state and hides the list.
                            hideLoading();
                        }
                    }

                    @Override
                    public void onError(int code, String msg, Throwable error) {
                        if (!isFragmentActive()) {
                            return;
                        }
                        // A failed fetch shows the status view's error state and hides the list.
                        showEmpty();
                    }
                });
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        loadTabs();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host context does not implement RankApi, so the host
        // must provide it.
        callback = (RankApi) context;
    }

    @Override
    public void showEmpty() {
        statusView.showError();
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showContent() {
        statusView.hideLoading();
    }

    @Override
    public void showError() {
        statusView.showError();
    }

    @Override
    public void hideEmpty() {
        statusView.hideEmpty();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRetry() {
        // Retry reloads the tabs.
        loadTabs();
    }

    @Override
    @NonNull
    public FollowActionPresenter requirePresenter() {
        return new FollowActionPresenter();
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
        // The presenter gets this fragment as its view before any tab exists, so a tab selection
        // always has a view to report to.
        getPresenter().attachView(this);
        tabLayout = view.findViewById(R.id.tab_layout);
        recyclerView = view.findViewById(R.id.recycler_view);
        statusView = (DYStatusView) view.findViewById(R.id.dy_status_view);
        statusView.setErrorListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        adapter = new StreamerRankAdapter(new ArrayList<MainRankBean>());
        // Reset together with the new adapter so the next onMainRankLoaded inflates a fresh header
        // and adds it to that adapter.
        headerLayout = null;
        recyclerView.setAdapter(adapter);
        tabLayout.a(new TabLayout.d_2() {
            @Override
            public void b(TabLayout.Tab tab) {
                // Reads back the GamePartBean that addTabs stored as the tag; a tab without one is
                // ignored.
                GamePartBean bean = (GamePartBean) tab.getTag();
                if (bean != null) {
                    getPresenter().blockRoom(bean.short_name);
                }
            }

            @Override
            public void a(TabLayout.Tab tab) {
            }

            @Override
            public void c(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public void hideLoading() {
        statusView.showEmpty();
        recyclerView.setVisibility(View.GONE);
    }

    private void bindItem(final View view, final MainRankBean rankBean, final int position) {

        DYImageView avatar = view.findViewById(R.id.iv_avatar);
        // An empty avatar URL skips loading and leaves whatever image the view already shows from
        // an earlier bind.
        if (!TextUtils.isEmpty(rankBean.avatar)) {
            ImageLoader.getInstance().loadImage(getActivity(), avatar, rankBean.avatar);
        }
        ImageView rank = view.findViewById(R.id.iv_rank);

        // Only positions 0 to 2 get a badge, and header slots are always in that range.
        if (position == 0) {
            rank.setImageResource(R.drawable.rank_first);
        } else if (position == 1) {
            rank.setImageResource(R.drawable.rank_second);
        } else if (position == 2) {
            rank.setImageResource(R.drawable.rank_third);
        }

        TextView name = view.findViewById(R.id.tv_nickname);
        name.setText(rankBean.name);
        TextView category = view.findViewById(R.id.tv_cate_name);
        category.setText(rankBean.sort);

        ImageView live = view.findViewById(R.id.iv_live);
        if (rankBean.isLive()) {
            live.setVisibility(View.VISIBLE);
        } else {
            live.setVisibility(View.GONE);
        }

    }

    @Override
    public void showLoading() {
        statusView.showLoading();
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onMainRankLoaded(List<MainRankBean> list) {
        recyclerView.setVisibility(View.VISIBLE);
        List<MainRankBean> headerList;
        List<MainRankBean> rankList;
        // Example: 10 entries give header entries 0 to 2 and a list of the 7 entries from index 3;
        // 2 entries give a two-entry header and an empty list. Both sublists are views backed by
        // the incoming list.
        if (list.size() > 3) {
            headerList = list.subList(0, 3);
            rankList = list.subList(3, list.size());
        } else {
            headerList = list;
            rankList = new ArrayList<>();
        }
        // The header is inflated once per view, on the first load, and rebound on later loads.
        if (headerLayout == null) {
            headerLayout = (ConstraintLayout) getLayoutInflater()
                    .inflate(R.layout.adapter_header_streamer_top_three, null);
            adapter.addHeaderView(headerLayout);
        }
        bindHeader(headerList);
        // Replaces the adapter's list data; the header added above stays attached to the adapter.
        adapter.setNewData(rankList);
    }
}
