/*
 * Shows a streamer ranking for one game category at a time, with category tabs fetched from the
 * host activity and an optional category id that picks the starting tab. Selecting a tab passes
 * its GamePartBean and the host's status to MainRankPresenter.loadRooms. When onMainRankLoaded is
 * called, the first three entries fill a header with follow buttons, the rest fill
 * StreamerRankListAdapter, and a footer holds a follow-all button and a tip. Follow requests go
 * through observables from the RankApi host, and their results are written back to the presenter,
 * followed by updateAllFollowed. The host can also drive a countdown label and sort changes.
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmeto.lib.image.view.DYImageView;
import com.evmeto.lib.utils.DYDateUtils;
import com.evmeto.module.base.DYStatusView;
import com.evmeto.module.base.common.FollowException;
import com.evmeto.module.base.model.NumberConfusionBean;
import com.evmeto.module.rank.R;
import com.evmeto.module.rank.model.bean.GamePartBean;
import com.evmeto.module.rank.model.bean.MainRankBean;
import com.evmeto.sdk.dot2.DotExt;
import com.google.android.material.tabs.TabLayout;

import app.rank.api.LiveNavigator;
import app.rank.api.RankApi;
import app.util.ToastUtils;
import app.logger.AppLog;
import com.evmeto.module.rank.adapter.StreamerRankListAdapter;
import contract.MainRankContract;
import presenter.MainRankPresenter;
import mvp.BaseMvpFragment;
import dot.DotManager;
import imageapi.ImageLoader;
import subscriber.SimpleSubscriber;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;

public class StreamerRankListFragment
        extends BaseMvpFragment<MainRankContract.MainRankView, MainRankPresenter>
        implements MainRankContract.MainRankView, DYStatusView.ErrorListener {

    /**
     * Argument key under which newInstance stores the category id that onCreate reads back into
     * cateId.
     */
    public static final String KEY_CATE_ID = "key_cid1";

    public static final String TAG = "StreamerRankListFragment";

    public RecyclerView recyclerView;

    public DYStatusView statusView;

    public TextView labelText;

    public ConstraintLayout headerLayout;

    public StreamerRankListAdapter adapter;

    public TabLayout tabLayout;

    public RankApi callback;

    public TextView countdownText;

    public ImageView expandButton;

    public TextView followAllButton;

    /**
     * Null until addFooter runs for the current view; besides the follow-all button it holds the
     * tv_tips text that bindHeader fills.
     */
    public View footerView;

    /**
     * Category id from the arguments; addTabs preselects the tab whose cate_id equals it, and
     * selectTabByCateId leaves it unchanged.
     */
    public String cateId;

    private void addFooter() {
        footerView = getLayoutInflater().inflate(R.layout.adapter_footer_streamer_rank_list, null);
        followAllButton = footerView.findViewById(R.id.btn_follow_all);
        followAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // joinUnfollowedRoomIds gives the room ids to follow as one string; when it is
                // empty no request is made, but the click is still tracked.
                String roomIds = getPresenter().joinUnfollowedRoomIds();
                if (!TextUtils.isEmpty(roomIds)) {
                    followAll(followAllButton, roomIds);
                }
                DotManager.getInstance().trackEvent("100700H04.1.1");
            }
        });
        adapter.addFooterView(footerView);
    }

    public static StreamerRankListFragment newInstance(String cateId) {
        StreamerRankListFragment fragment = new StreamerRankListFragment();
        Bundle args = new Bundle();
        // Passing the id through arguments keeps it available when the system recreates the
        // fragment, because onCreate reads it from there.
        args.putString(KEY_CATE_ID, cateId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Header child i shows entry i (0 to 2). With fewer than three entries the remaining slots are
     * hidden.
     */
    private void bindHeader(List<MainRankBean> list) {
        int size = list.size();

        for (int i = 0; i < size; i++) {
            MainRankBean bean = list.get(i);
            View header = headerLayout.getChildAt(i);
            bindItem(header, bean, i);
        }
        // Every header child is visited, and a child is visible exactly when its index is below
        // size. Example: size 1 shows child 0 and hides children 1 and 2.
        for (int i = 0; i < headerLayout.getChildCount(); i++) {
            headerLayout.getChildAt(i).setVisibility(i < size ? View.VISIBLE : View.INVISIBLE);
        }

        // footerView must already exist here; the tip text includes the presenter's current
        // category name.
        TextView tips = footerView.findViewById(R.id.tv_tips);
        String text = getString(R.string.rank_streamer_list_tips, getPresenter().getCateName());
        tips.setText(text);
    }

    private void addTabs(List<GamePartBean> list) {
        TabLayout.Tab selectedTab = null;
        for (int i = 0; i < list.size(); i++) {
            GamePartBean bean = list.get(i);
            // Each tab has its own inflated custom view, and the bean is kept as the tag for the
            // selection listener and selectTabByCateId.
            View custom = getLayoutInflater().inflate(R.layout.tab_custom_view, null);
            TextView tabName = custom.findViewById(R.id.tv_name);
            tabName.setText(bean.cate_name);
            TabLayout.Tab tab = tabLayout.newTab()
                    .setCustomView(custom)
                    .setTag(bean);
            // A tab is added as selected only when cateId is non-empty and equals its cate_id; if
            // several tabs match, the last one becomes selectedTab.
            if (!TextUtils.isEmpty(cateId) && TextUtils.equals(bean.cate_id, cateId)) {
                tabLayout.addTab(tab, true);
                selectedTab = tab;
            } else {
                tabLayout.addTab(tab, false);
            }

        }

        // Falls back to the first tab when nothing matched; loadTabs only calls this with a
        // non-empty list, so tab 0 exists.
        final TabLayout.Tab initialTabFinal = selectedTab == null ? tabLayout.getTabAt(0) : selectedTab;
        // Select the initial tab after a short delay
        tabLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // When a matching tab was already added as selected, this selects it again; the
                // listener set in onViewCreated does nothing on reselection.
                if (initialTabFinal != null) {
                    initialTabFinal.select();
                }
            }
        }, 100);
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        loadTabs();
    }

    public void hideCountdown() {
        // Returns early when the fragment is not added, leaving the label views untouched.
        if (!isAdded()) {
            return;
        }
        labelText.setVisibility(View.GONE);
        countdownText.setVisibility(View.GONE);
    }

    @Override
    public void showContent() {
        statusView.hideLoading();
    }

    public void selectTabByCateId(String cateId) {
        // Starts from the first tab, which is selected when cateId is empty or no tab matches.
        // Example: with tabs whose cate_id are "1", "5" and "7", cateId "5" selects the second tab
        // and "9" selects the first.
        TabLayout.Tab selectedTab = tabLayout.getTabAt(0);
        if (TextUtils.isEmpty(cateId)) {
            if (selectedTab != null) {
                selectedTab.select();
            }
            return;
        }
        // Every tab is checked, so if several share the id the last match wins; tabs without a tag
        // are skipped.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            GamePartBean bean = tab != null ? (GamePartBean) tab.getTag() : null;

            if (bean != null && TextUtils.equals(bean.cate_id, cateId)) {
                selectedTab = tab;
            }
        }

        if (selectedTab != null) {
            selectedTab.select();
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // followAllButton is null until the footer exists; the button is hidden while refreshing
        // and shown again afterwards.
        if (followAllButton != null) {
            if (refreshing) {
                followAllButton.setVisibility(View.GONE);
            } else {
                followAllButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void loadTabs() {
        if (callback == null) {
            return;
        }
        showLoading();
        callback.fetchGameParts()
                .subscribe(new SimpleSubscriber<List<GamePartBean>>() {
                    @Override
                    public void onNext(List<GamePartBean> list) {
                        // Results that arrive after the fragment is detached are dropped.
                        if (!isAdded()) {
                            return;
                        }
                        if (list != null && list.size() > 0) {
                            addTabs(list);
                        } else {
                            // A null or empty category list ends in hideLoading, which puts the
                            // status view into its empty state and hides the list; a failed fetch
                            // instead goes to showEmpty, which shows the error state.
                            hideLoading();
                        }
                    }

                    @Override
                    public void onError(int code, String msg, Throwable error) {
                        if (!isAdded()) {
                            return;
                        }
                        showEmpty();
                    }
                });
    }


    @Override
    public void retry() {
        // Only hides the status view's empty state; reloading is done by onRetry through the
        // presenter.
        statusView.hideEmpty();
    }

    @Override
    public void onMoreMainRankLoaded(List<MainRankBean> list) {
        // The list argument is not read; the room ids come from the presenter through joinRoomIds.
        String roomIds = getPresenter().joinRoomIds();
        if (callback == null) {
            return;
        }
        Observable<Map<String, String>> observable = callback.fetchConfig(roomIds);
        // A null observable from the host means no request is made and nothing changes.
        if (observable == null) {
            return;
        }
        observable.subscribe(new SimpleSubscriber<Map<String, String>>() {
                    @Override
                    public void onNext(Map<String, String> map) {
                        if (!isAdded()) {
                            return;
                        }
                        // The returned map is applied as follow status and then updateAllFollowed
                        // is called, the same two calls that followAll makes on success.
                        getPresenter().applyFollowStatus(map);
                        getPresenter().updateAllFollowed();
                    }

                    @Override
                    public void onError(int code, String msg, Throwable error) {
                        if (!isAdded()) {
                            return;
                        }
                        // Errors only show a toast, and only when the message is non-empty.
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtils.showShortToast(msg);
                        }
                    }
                });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is read without a null check, so the fragment has to be created through
        // newInstance.
        cateId = getArguments().getString(KEY_CATE_ID);
    }

    @Override
    public void onRetry() {
        // Retry from the status view asks the presenter to reload instead of fetching the tabs
        // again.
        getPresenter().reload();
    }

    @Override
    @NonNull
    public MainRankPresenter requirePresenter() {
        return new MainRankPresenter();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host context does not implement RankApi.
        callback = (RankApi) context;
    }

    @Override
    public void showEmpty() {
        statusView.showError();
        recyclerView.setVisibility(View.GONE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_streamer_rank_list, container, false);
        return rootView;
    }

    @Override
    public void hideLoading() {
        statusView.showEmpty();
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter gets its view before the tab listener is registered, so a tab selection
        // always has a view to report to.
        getPresenter().attachView(this);
        labelText = view.findViewById(R.id.tv_label);
        countdownText = view.findViewById(R.id.tv_countdown);
        tabLayout = view.findViewById(R.id.tab_layout);
        expandButton = view.findViewById(R.id.btn_expand);
        recyclerView = view.findViewById(R.id.recycler_view);
        statusView = (DYStatusView) view.findViewById(R.id.dy_status_view);
        statusView.setErrorListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        adapter = new StreamerRankListAdapter(new ArrayList<MainRankBean>());
        // Both are reset with the new adapter so the next onMainRankLoaded adds a fresh header and
        // footer to it.
        headerLayout = null;
        footerView = null;
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position is the index in the adapter's data, which excludes the header, so data
                // item 0 is overall rank 4 and is tracked as pos "4".
                MainRankBean bean = StreamerRankListFragment.this.adapter.getItem(position);
                if (bean == null) {
                    return;
                }
                // Opens the room with its type, id, vertical flag and vertical_src before tracking
                // the click.
                LiveNavigator.navigateLive(getActivity(), bean.roomType, bean.room_id, bean.isVertical(), bean.vertical_src);
                DotManager.getInstance().trackEvent("100700H02.1.1", DotExt.obtain()
                        .set_cate_id(getPresenter().getCateId())
                        .set_pos(String.valueOf(position + 4))
                        .set_room_id(bean.room_id)
                        .putExt("_b_name", getString(R.string.rank_streamer_list))
                );
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                final MainRankBean bean = StreamerRankListFragment.this.adapter.getItem(position);
                if (bean == null) {
                    return;
                }
                if (view.getId() == R.id.btn_follow) {
                    // Follow clicks in the list are tracked with position + 3, the zero-based
                    // overall index: data item 0 is index 3, after the three header entries.
                    handleFollow(view, bean.room_id, position + 3);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                AppLog.logInfo(TAG, "Robin onTabSelected tab position :" + tab.getPosition());
                GamePartBean bean = (GamePartBean) tab.getTag();
                if (bean != null) {
                    int status;
                    if (StreamerRankListFragment.this.callback != null) {
                        // The host supplies the status passed to loadRooms; without a host, 2 is
                        // used.
                        status = StreamerRankListFragment.this.callback.getStatus();
                    } else {
                        status = 2;
                    }
                    getPresenter().loadRooms(bean, status);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // Reports the presenter's current category id to the host; nothing happens
                    // without a host.
                    callback.reportEvent(getPresenter().getCateId());
                }
            }
        });
    }

    @Override
    public void showError() {
        statusView.hideError();
    }

    private void bindItem(View view, final MainRankBean rankBean, final int position) {

        DYImageView avatar = view.findViewById(R.id.iv_avatar);
        if (!TextUtils.isEmpty(rankBean.avatar)) {
            ImageLoader.getInstance().loadImage(getActivity(), avatar, rankBean.avatar);
        }
        ImageView rank = view.findViewById(R.id.iv_rank);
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
        // The button's selected state stands for followed, and handleFollow reads it to choose
        // between follow and unfollow.
        final TextView follow = view.findViewById(R.id.btn_follow);
        if (TextUtils.equals(rankBean.followed, MainRankBean.STATUS_FOLLOWED)) {
            follow.setSelected(true);
            follow.setText(R.string.rank_followed);
        } else {
            follow.setSelected(false);
            follow.setText(R.string.rank_follow);
        }
        // Listeners are replaced on every bind and capture this entry and its header slot, so
        // follow tracking from the header uses positions 0 to 2.
        follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleFollow(v, rankBean.room_id, position);
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Header entries are tracked with position + 1, so the first slot is pos "1",
                // continuing to pos "4" for the first list item.
                LiveNavigator.navigateLive(getActivity(), rankBean.roomType, rankBean.room_id, rankBean.isVertical(), rankBean.vertical_src);
                DotManager.getInstance().trackEvent("100700H02.1.1", DotExt.obtain()
                        .set_cate_id(getPresenter().getCateId())
                        .set_pos(String.valueOf(position + 1))
                        .set_room_id(rankBean.room_id)
                        .putExt("_b_name", getString(R.string.rank_streamer_list))
                );
            }
        });
    }

    @Override
    public void showLoading() {
        statusView.showLoading();
        recyclerView.setVisibility(View.GONE);
    }


    @Override
    public void onMainRankLoaded(List<MainRankBean> list) {
        recyclerView.setVisibility(View.VISIBLE);
        // Jumps back to the top so a newly loaded category starts at its first entries.
        recyclerView.scrollToPosition(0);
        List<MainRankBean> headerList;
        List<MainRankBean> rankList;
        // Example: 25 entries give a header of indices 0 to 2 and a list of 22; three or fewer go
        // wholly to the header with an empty list. The sublists are views backed by the incoming
        // list.
        if (list.size() > 3) {
            headerList = list.subList(0, 3);
            rankList = list.subList(3, list.size());
        } else {
            headerList = list;
            rankList = new ArrayList<>();
        }
        // Header and footer are created on the first load after each view creation and reused
        // afterwards. The footer has to exist before bindHeader runs.
        if (headerLayout == null) {
            headerLayout = (ConstraintLayout) getLayoutInflater()
                    .inflate(R.layout.adapter_header_streamer_top_three, null);
            adapter.addHeaderView(headerLayout);
        }
        if (footerView == null) {
            addFooter();
        }
        bindHeader(headerList);
        adapter.setNewData(rankList);
    }

    public void showCountdown(int mode, long time, String cate) {
        if (!isAdded()) {
            return;
        }
        labelText.setText(cate);
        // Zero or negative time shows the time-is-up text and returns before the visibility lines,
        // so both views keep their current visibility.
        if (time <= 0) {
            countdownText.setText(getString(R.string.rank_time_is_up));
            return;
        } else {
            long deadline = (System.currentTimeMillis() + time) / 1000L; // the remaining ms as the deadline in seconds
            // Example: 7,200,000 ms remaining gives a deadline two hours after now. Mode 1 formats
            // it as a time, modes 2 and 3 as a date; any other mode keeps the old countdown text
            // but still shows both views.
            if (mode == 1) {
                countdownText.setText(getString(R.string.daily_rank_deadline, DYDateUtils.formatTime(deadline)));
            } else if (mode == 2) {
                countdownText.setText(getString(R.string.weekly_rank_deadline, DYDateUtils.formatDate(deadline)));
            } else if (mode == 3) {
                countdownText.setText(getString(R.string.monthly_rank_deadline, DYDateUtils.formatDate(deadline)));
            }
        }
        labelText.setVisibility(View.VISIBLE);
        countdownText.setVisibility(View.VISIBLE);
    }

    private void handleFollow(final View view, final String id, final int position) {
        if (!isAdded()) {
            return;
        }
        if (callback != null) {
            // The selected state is taken as the current follow status, and the request asks for
            // the opposite, so an unselected button sends true.
            final boolean currentStatus = view.isSelected();
            Observable<NumberConfusionBean> observable = callback.fetchNumberConfusion(!currentStatus, id);
            if (observable == null) {
                return;
            }
            observable.subscribe(new SimpleSubscriber<NumberConfusionBean>() {
                        @Override
                        public void onStart() {
                            // The button stays disabled until onNext or onError runs, which blocks
                            // repeated taps while a request is pending.
                            view.setEnabled(false);
                        }

                        @Override
                        public void onNext(NumberConfusionBean numberConfusionBean) {
                            if (!isAdded()) {
                                return;
                            }
                            view.setEnabled(true);
                            // On success the button state, its text and the presenter's record for
                            // this room all switch to the requested status.
                            view.setSelected(!currentStatus);
                            ((TextView) view).setText(!currentStatus ? R.string.rank_followed : R.string.rank_follow);
                            getPresenter().setFollowed(id, !currentStatus);
                            getPresenter().updateAllFollowed();
                        }

                        @Override
                        public void onError(int code, String msg, Throwable error) {
                            if (!isAdded()) {
                                return;
                            }
                            view.setEnabled(true);
                            if (error instanceof FollowException) {
                                FollowException exception = (FollowException) error;
                                // The exception's own message is preferred, and the subscriber's
                                // msg is the fallback.
                                String show = TextUtils.isEmpty(exception.msg) ? msg : exception.msg;
                                ToastUtils.showShortToast(show);

                                // An already-followed error leaves the button in the followed
                                // state even though the request failed.
                                if (exception.code == FollowException.FOLLOW_ALREADY_EXCEPTION) {
                                    view.setSelected(true);
                                    ((TextView) view).setText(R.string.rank_followed);
                                }
                            } else {
                                if (!TextUtils.isEmpty(msg)) {
                                    ToastUtils.showShortToast(msg);
                                }
                            }
                        }
                    });
        }
        // Tracking runs even without a host, but not when the host returned a null observable,
        // because that path returns early.
        DotManager.getInstance().trackEvent("100700H03.1.1", DotExt.obtain()
                .set_pos(String.valueOf(position))
                .set_room_id(id)
                .putExt("_b_name", getString(R.string.rank_streamer_list))
        );
    }

    public void followAll(final View view, String roomIds) {
        if (!isAdded()) {
            return;
        }
        if (callback == null) {
            return;
        }
        // roomIds is the joined string from joinUnfollowedRoomIds, which the footer's click
        // handler checks for emptiness before calling.
        Observable<Map<String, String>> observable = callback.fetchMapByKey(roomIds);
        if (observable == null) {
            return;
        }
        observable.subscribe(new SimpleSubscriber<Map<String, String>>() {
                    @Override
                    public void onStart() {
                        // The button stays disabled until the request ends, so a second tap cannot
                        // start another follow-all.
                        view.setEnabled(false);
                    }

                    @Override
                    public void onNext(Map<String, String> integers) {
                        if (!isAdded()) {
                            return;
                        }
                        ToastUtils.showShortToast(getString(R.string.rank_onekey_follow_all_succeed));
                        view.setEnabled(true);
                        // The returned map is applied as follow status, then updateAllFollowed is
                        // called, as in onMoreMainRankLoaded.
                        getPresenter().applyFollowStatus(integers);
                        getPresenter().updateAllFollowed();
                    }

                    @Override
                    public void onError(int code, String msg, Throwable error) {
                        view.setEnabled(true);
                        // A FollowException's own message is preferred over msg; other errors show
                        // msg only when it is non-empty.
                        if (error instanceof FollowException) {
                            FollowException exception = (FollowException) error;
                            String show = TextUtils.isEmpty(exception.msg) ? msg : exception.msg;
                            ToastUtils.showShortToast(show);
                        } else {
                            if (!TextUtils.isEmpty(msg)) {
                                ToastUtils.showShortToast(msg);
                            }
                        }
                    }
                });
    }

    public void onSortChanged(int status) {
        // Forwards the new sort status to the presenter's refreshWithSort; the fragment itself
        // keeps no sort state.
        getPresenter().refreshWithSort(status);
    }
}
