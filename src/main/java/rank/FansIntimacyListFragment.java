/*
 * Shows a tabbed, ranked list of hosts, each with a weekly figure and a total fan count, on the
 * same layout as the growth ranking. Categories fetched from the attached activity become tabs,
 * and selecting a tab asks HostFansCategoryPresenter to load that category. Its reply arrives in
 * onHostFansLoaded, which puts the top three entries on header cards and the rest in the adapter,
 * with a footer tip below. The widgets, the adapter, the header and the footer are set up again in
 * each onViewCreated, and the attaching activity must implement RankApi. Card and row taps open
 * the live room and log a tracking event with the 1-based rank.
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
import com.evmeto.module.rank.R;
import com.evmeto.module.rank.model.bean.GamePartBean;
import com.evmeto.module.rank.model.bean.HostFansBean;
import com.evmeto.sdk.dot2.DotExt;
import com.google.android.material.tabs.TabLayout;

import app.util.NumberUtils;

import java.util.ArrayList;
import java.util.List;

import app.logger.AppLog;
import com.evmeto.module.rank.adapter.FansIntimacyListAdapter;
import app.rank.api.LiveNavigator;
import app.rank.api.RankApi;
import contract.HostFansListContract;
import dot.DotManager;
import imageapi.ImageLoader;
import mvp.BaseMvpFragment;
import presenter.HostFansCategoryPresenter;
import rx.SimpleSubscriber;

/**
 * Acts as the presenter's view and as the status view's retry listener, so load failures and
 * retries go through one object.
 */
public class FansIntimacyListFragment extends BaseMvpFragment<HostFansListContract.HostFansListView, HostFansCategoryPresenter>
        implements HostFansListContract.HostFansListView, DYStatusView.ErrorListener {

    public static final String TAG = "FansIntimacyListFragment";
    public TextView labelView;
    public TextView countdownView;
    public TabLayout tabLayout;
    public ImageView expandButton;
    public RecyclerView recyclerView;
    public DYStatusView statusView;
    public FansIntimacyListAdapter adapter;

    /**
     * Built on the first load of the current view and reused for every later tab, so its three
     * cards are rebound instead of inflated again; footerView works the same way.
     */
    public ConstraintLayout headerLayout;
    public View footerView;

    /**
     * The attached activity from onAttach; it is null before attachment, hence the checks in
     * loadGameParts and the expand button.
     */
    public RankApi host;

    public static FansIntimacyListFragment newInstance() {
        return new FansIntimacyListFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The presenter gets this view before any widget or listener below is set up.
        getPresenter().attachView(this);
        labelView = view.findViewById(R.id.tv_label);
        countdownView = view.findViewById(R.id.tv_countdown);
        tabLayout = view.findViewById(R.id.tab_layout);
        expandButton = view.findViewById(R.id.btn_expand);
        recyclerView = view.findViewById(R.id.recycler_view);
        statusView = view.findViewById(R.id.dy_status_view);
        // Retries requested from the status view's error state arrive in onRetry.
        statusView.setErrorListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        adapter = new FansIntimacyListAdapter(new ArrayList<>());
        // A fresh adapter has no header or footer, so clearing both fields makes onHostFansLoaded
        // inflate and add new ones for this view.
        headerLayout = null;
        footerView = null;
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Uses the fragment's adapter field rather than the argument of the same name; a
                // missing item at this data index ends the click.
                HostFansBean fans = FansIntimacyListFragment.this.adapter.getItem(position);
                if (fans == null) {
                    return;
                }

                LiveNavigator.navigateLive(getActivity(), fans.roomType, fans.rid, fans.isVertical(), fans.vertical_src);
                // Rows start after the three header cards, so index 0 is logged as rank 4; index
                // 5, for example, is logged as pos 9.
                DotManager.getInstance().trackEvent(
                        "", DotExt.obtain()
                                .set_cate_id(getPresenter().getCateId())
                                .set_pos(String.valueOf(position + 4))
                                .set_room_id(fans.rid)
                                .putExt("_b_name", getString(R.string.rank_fans_intimacy_list))
                );
            }
        });
        recyclerView.setAdapter(adapter);

        // The GamePartBean in each tab's tag drives loading, and selecting a tab is the only path
        // here that calls loadFans; re-selecting the current tab hits the empty onTabReselected
        // and does not reload.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                AppLog.logInfo(TAG, "Singlee onTabSelected tab position :" + tab.getPosition());

                GamePartBean part = (GamePartBean) tab.getTag();
                if (part != null) {
                    getPresenter().loadFans(part);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (host != null) {
                    // When no tab is selected, getSelectedTabPosition is -1, getTabAt returns null
                    // and the activity receives a null id.
                    TabLayout.Tab tab = tabLayout.getTabAt(tabLayout.getSelectedTabPosition());
                    GamePartBean part = (GamePartBean) (tab != null ? tab.getTag() : null);
                    host.reportEvent(part != null ? part.cate_id : null);
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Stored in the base class's rootView field and also returned.
        rootView = inflater.inflate(R.layout.fragment_streamer_rank_list, container, false);
        return rootView;
    }

    @Override
    public void onRetry() {
        // Retry reloads through the presenter's refresh; the category list is not fetched again.
        getPresenter().refresh();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The context must implement RankApi; otherwise this cast throws ClassCastException while
        // attaching.
        host = (RankApi) context;
    }

    @NonNull
    @Override
    public HostFansCategoryPresenter requirePresenter() {
        return new HostFansCategoryPresenter();
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();

        // Categories load on lazy load, after the base class's handling, rather than when the view
        // is created.
        loadGameParts();
    }

    @Override
    public void loadGameParts() {
        if (host != null) {
            // The loading state stays up unless a callback below reports no categories or a
            // failure.
            showLoading();
            host.fetchGameParts().subscribe(new SimpleSubscriber<List<GamePartBean>>() {
                @Override
                public void onNext(List<GamePartBean> list) {
                    // A detached fragment can no longer use its views or getLayoutInflater, so a
                    // late reply is ignored.
                    if (!FansIntimacyListFragment.this.isAdded()) {
                        return;
                    }
                    if (list != null && list.size() > 0) {
                        // The first tab added to an empty TabLayout becomes selected, and
                        // onTabSelected then asks the presenter for that category's fans.
                        addTabs(list);
                    } else {
                        // No categories means the status view's empty state.
                        FansIntimacyListFragment.this.hideLoading();
                    }
                }

                @Override
                public void onError(int code, String message, Throwable throwable) {
                    if (!FansIntimacyListFragment.this.isAdded()) {
                        return;
                    }
                    // A failed fetch means the status view's error state, from which a retry calls
                    // onRetry.
                    FansIntimacyListFragment.this.showEmpty();
                }
            });
        }
    }

    /**
     * Picks the tab whose category id equals gid. A null or empty gid picks the first tab; among
     * several matches the last wins; with no match the first tab stays chosen. For tabs with ids
     * 3, 5, 5, gid 5 selects the third tab and gid 7 the first. No tabs means no selection.
     */
    public void selectTab(String gid) {

        int i = 0;
        // Holding tab 0 from the start makes it the result when nothing matches.
        TabLayout.Tab selectedTab = tabLayout.getTabAt(i);

        if (TextUtils.isEmpty(gid)) {
            if (selectedTab != null) {
                selectedTab.select();
            }
            return;
        } else {
            for (; i < tabLayout.getTabCount(); i++) {

                TabLayout.Tab tab = tabLayout.getTabAt(i);
                GamePartBean part = (GamePartBean) (tab != null ? tab.getTag() : null);
                if (part != null) {
                    if (TextUtils.equals(part.cate_id, gid)) {
                        selectedTab = tab;
                    }
                }
            }
        }
        // Selection runs onTabSelected and loads that category, unless the tab is already the
        // selected one.
        if (selectedTab != null) {
            selectedTab.select();
        }
    }

    /**
     * Hides the list behind the status view's loading state.
     */
    @Override
    public void showLoading() {

        statusView.showLoading();
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Shows the status view's empty state and hides the list; this is the path for an empty
     * category list.
     */
    @Override
    public void hideLoading() {

        statusView.showEmpty();
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Shows the status view's error state and hides the list; this is the path for a failed
     * category fetch.
     */
    @Override
    public void showEmpty() {

        statusView.showError();
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Ends only the status loading; the list is made visible in onHostFansLoaded.
     */
    @Override
    public void showContent() {

        statusView.hideLoading();
    }

    /**
     * This and retry show the error state without changing the list's visibility.
     */
    @Override
    public void showError() {

        statusView.showError();
    }

    @Override
    public void retry() {

        statusView.showError();
    }

    /**
     * fansList must be non-null. Four entries give three cards and one row; three give three cards
     * and no rows; one gives a single visible card with the other two hidden.
     */
    @Override
    public void onHostFansLoaded(List<HostFansBean> fansList) {

        recyclerView.setVisibility(View.VISIBLE);
        // A new tab's data is shown from the first row instead of the previous scroll position.
        recyclerView.scrollToPosition(0);
        // The first three entries go into the header, the rest into the list
        List<HostFansBean> topThree = null;
        List<HostFansBean> rest = null;
        if (fansList.size() > 3) {
            // These sublists are views backed by fansList, so fansList must not grow or shrink
            // while they are in use.
            topThree = fansList.subList(0, 3);
            rest = fansList.subList(3, fansList.size());
        } else {
            topThree = fansList;
            rest = new ArrayList<HostFansBean>();
        }

        if (headerLayout == null) {
            headerLayout = (ConstraintLayout) getLayoutInflater().inflate(R.layout.adapter_header_intimacy_top_three, null);
            adapter.addHeaderView(headerLayout);
        }

        if (footerView == null) {
            footerView = getLayoutInflater().inflate(R.layout.adapter_footer_fans_list, null);
            adapter.addFooterView(footerView);
        }

        // bindTopThreeItems reads headerLayout and footerView, so both are created above before it
        // runs.
        bindTopThreeItems(topThree);
        adapter.setNewData(rest);
    }

    /**
     * time is milliseconds remaining; type 1 formats a time for the daily text, types 2 and 3
     * format a date for weekly and monthly. Other types keep the previous countdown text but still
     * make both views visible.
     */
    public void updateCountdown(int type, long time, String typeLabel) {

        // Ignores calls while the fragment is not attached, since getString and the views need it.
        if (!isAdded()) {
            return;
        }

        labelView.setText(typeLabel);

        // With no time left only the text changes; the views keep their current visibility, so a
        // prior hideLabels still holds.
        if (time <= 0) {
            countdownView.setText(getString(R.string.rank_time_is_up));
            return;
        }

        // Example: a clock of 10,000 ms and time of 2,000 ms give a deadline of 12, passed to the
        // date helpers in seconds.
        long deadline = (System.currentTimeMillis() + time) / 1000L; // the remaining ms as the deadline in seconds
        if (type == 1) { //day
            countdownView.setText(getString(R.string.daily_rank_deadline, DYDateUtils.formatTime(deadline)));
        } else if (type == 2) { //week
            countdownView.setText(getString(R.string.weekly_rank_deadline, DYDateUtils.formatDate(deadline)));
        } else if (type == 3) { //month
            countdownView.setText(getString(R.string.monthly_rank_deadline, DYDateUtils.formatDate(deadline)));
        }

        labelView.setVisibility(View.VISIBLE);
        countdownView.setVisibility(View.VISIBLE);
    }

    /**
     * Guarded the same way as updateCountdown.
     */
    public void hideLabels() {

        if (!isAdded()) {
            return;
        }

        labelView.setVisibility(View.GONE);
        countdownView.setVisibility(View.GONE);
    }

    /**
     * Adds one tab per category in list order, tagging each with its bean for the tab listener,
     * selectTab and the expand button; existing tabs are kept.
     */
    private void addTabs(List<GamePartBean> cates) {

        for (int i = 0; i < cates.size(); i++) {

            GamePartBean part = cates.get(i);

            View tabCustomView = getLayoutInflater().inflate(R.layout.tab_custom_view, null);
            TextView nameView = tabCustomView.findViewById(R.id.tv_name);

            nameView.setText(part.cate_name);

            tabLayout.addTab(tabLayout.newTab().setCustomView(tabCustomView).setTag(part));
        }
    }

    /**
     * Header children are used in order as the cards for ranks 1 to 3, so the header needs at
     * least as many children as topThree has entries. Cards without data turn INVISIBLE but keep
     * their space; two entries show cards 0 and 1 and hide card 2.
     */
    private void bindTopThreeItems(List<HostFansBean> topThree) {

        for (int i = 0, len = topThree.size(); i < len; i++) {

            HostFansBean userInfo = topThree.get(i);
            View topThreeItem = headerLayout.getChildAt(i);
            bindItem(topThreeItem, userInfo, i);
        }
        for (int i = 0; i < headerLayout.getChildCount(); i++) {
            headerLayout.getChildAt(i).setVisibility(i < topThree.size() ? View.VISIBLE : View.INVISIBLE);
        }
        // The footer tip is rewritten on every load with the presenter's current category name.
        TextView tipsView = footerView.findViewById(R.id.tv_tips);
        tipsView.setText(getString(R.string.rank_fans_growing_tips, getPresenter().getCateName()));
    }

    private void bindItem(final View topThreeItem, final HostFansBean fans, final int position) {

        DYImageView avatarView = topThreeItem.findViewById(R.id.iv_avatar);
        // No load starts for an empty avatar URL, so the card keeps its previous image.
        if (!TextUtils.isEmpty(fans.avatar)) {
            ImageLoader.getInstance().loadImage(getActivity(), avatarView, fans.avatar);
        }

        ImageView rankingView = topThreeItem.findViewById(R.id.iv_rank);
        // Rank badges exist only for positions 0 to 2, which matches the at most three cards.
        if (position == 0) {
            rankingView.setImageResource(R.drawable.rank_first);
        } else if (position == 1) {
            rankingView.setImageResource(R.drawable.rank_second);
        } else if (position == 2) {
            rankingView.setImageResource(R.drawable.rank_third);
        }

        TextView nicknameView = topThreeItem.findViewById(R.id.tv_nickname);
        nicknameView.setText(fans.anickname);

        TextView cateNameView = topThreeItem.findViewById(R.id.tv_cate_name);
        cateNameView.setText(fans.catagory);

        TextView intimacyView = topThreeItem.findViewById(R.id.tv_intimacy);
        // week_num and totlo_fans_num are text, each parsed to a long and formatted before it goes
        // into its string resource.
        intimacyView.setText(getString(R.string.rank_weekly_intimacy, NumberUtils.formatNumber(NumberUtils.parseLong(fans.week_num), 1)));

        TextView fansCountView = topThreeItem.findViewById(R.id.tv_fans_count);
        fansCountView.setText(getString(R.string.rank_fans_count, NumberUtils.formatNumber(NumberUtils.parseLong(fans.totlo_fans_num), 1)));

        // Each bind replaces the listener, so a card opens the entry bound to it last; pos is
        // position plus one, the 1-based rank.
        topThreeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LiveNavigator.navigateLive(getActivity(), fans.roomType, fans.rid, fans.isVertical(), fans.vertical_src);
                DotManager.getInstance().trackEvent(
                        "", DotExt.obtain()
                                .set_cate_id(getPresenter().getCateId())
                                .set_pos(String.valueOf(position + 1))
                                .set_room_id(fans.rid)
                                .putExt("_b_name", getString(R.string.rank_fans_intimacy_list))
                );
            }
        });
    }

}
