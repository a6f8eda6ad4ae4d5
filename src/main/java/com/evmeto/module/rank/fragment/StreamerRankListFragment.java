/*
 * Shows a streamer ranking for one category at a time: categories come from the host activity,
 * each becomes a tab, and selecting a tab asks the presenter to load that category's ranking. The
 * view-contract methods then render the result: showRankList puts the first three entries in a
 * header and the rest in the RecyclerView, showTopThree fetches follow states, and setAllFollowed
 * toggles the footer's follow-all button. Every network action goes through Observables from the
 * host callback, and their results are passed back into the presenter, which then re-checks
 * whether everything is followed. headerView and footerView are built on the first showRankList
 * and reused after that.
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
import app.util.ToastUtils;
import com.evmeto.module.base.DYStatusView;
import com.evmeto.module.base.common.FollowException;
import com.evmeto.module.base.model.NumberConfusionBean;
import com.evmeto.module.base.mvp.MvpFragment;
import com.evmeto.module.rank.OnRankActivityCallback;
import com.evmeto.module.rank.R;
import com.evmeto.module.rank.RankProviderUtil;
import com.evmeto.module.rank.adapter.StreamerRankListAdapter;
import com.evmeto.module.rank.model.bean.GamePartBean;
import com.evmeto.module.rank.model.bean.MainRankBean;
import com.evmeto.module.rank.mvp.contract.IStreamerRankListContract;
import com.evmeto.module.rank.mvp.presenter.StreamerRankListPresenter;
import com.evmeto.sdk.dot2.DYPointManager;
import com.evmeto.sdk.dot2.DotExt;
import com.evmeto.sdk.net.callback.APISubscriber;
import com.orhanobut.logger.MasterLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * Acts as the status view's error listener so that a retry tap reaches the presenter, and as the
 * presenter's view.
 */
public class StreamerRankListFragment extends MvpFragment<StreamerRankListPresenter> implements DYStatusView.ErrorEventListener,
        IStreamerRankListContract.IStreamerRankListView{

    private static final String TAG = "StreamerRankListFragment";
    /**
     * Bundle key for the category id that should be preselected; it is read in onCreate and
     * matched against category ids in addTabs.
     */
    private static final String ARG_CID1 = "key_cid1";

    private TabLayout tabLayout;
    private ImageView expandButton;
    private RecyclerView recyclerView;
    private DYStatusView statusView;

    private ConstraintLayout headerView;
    private View footerView;
    /**
     * Written only by showCountdown and hideCountdown.
     */
    private TextView labelText, countdownText;

    /**
     * Stays null until createFooter runs, which is why setAllFollowed checks for null.
     */
    private TextView followAllButton;
    private StreamerRankListAdapter adapter;
    /**
     * The host activity, set in onAttach; it supplies categories, rank type and every follow
     * request.
     */
    private OnRankActivityCallback callback;
    /**
     * Initial category id from the arguments; null or empty means no tab is preselected.
     */
    private String cid1;

    /**
     * Keeps cid1 in the arguments Bundle rather than a field, so the value is restored when the
     * framework recreates the fragment.
     */
    public static StreamerRankListFragment newInstance(String cid1){
        StreamerRankListFragment fragment = new StreamerRankListFragment();

        Bundle args = new Bundle();
        args.putString(ARG_CID1, cid1);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public StreamerRankListPresenter createPresenter() {
        return new StreamerRankListPresenter();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnRankActivityCallback; any other host throws
        // ClassCastException here.
        callback = (OnRankActivityCallback) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes arguments exist, which is true only when the fragment was built through
        // newInstance.
        cid1 = getArguments().getString(ARG_CID1);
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
        ((StreamerRankListPresenter) getPresenter()).attachView(this);

        labelText = view.findViewById(R.id.tv_label);
        countdownText = view.findViewById(R.id.tv_countdown);
        tabLayout = view.findViewById(R.id.tab_layout);
        expandButton = view.findViewById(R.id.btn_expand);
        recyclerView = view.findViewById(R.id.recycler_view);
        statusView =  view.findViewById(R.id.dy_status_view);
        statusView.setErrorListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new StreamerRankListAdapter(new ArrayList<MainRankBean>());
        // Clearing these makes the next showRankList build a fresh header and footer for the new
        // adapter instead of reusing views tied to an older one.
        headerView = null;
        footerView = null;
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the outer adapter field because the listener's own adapter parameter has
                // the same name; a null item ends the click.
                MainRankBean bean = StreamerRankListFragment.this.adapter.getItem(position);
                if(bean == null){
                    return;
                }
                RankProviderUtil.jumpToRoom(getActivity(), bean.roomType, bean.room_id, bean.isVertical(), bean.vertical_src);
                // list items come after the top three shown in the header
                DYPointManager.getInstance().track("100700H02.1.1", DotExt.obtain()
                        .set_cate_id(((StreamerRankListPresenter) getPresenter()).getCateId())
                        .set_pos(String.valueOf(position + 4)).set_room_id(bean.room_id)
                        .putExt("_b_name", StreamerRankListFragment.this.getString(R.string.rank_streamer_list)));
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                MainRankBean bean = StreamerRankListFragment.this.adapter.getItem(position);
                if(bean == null){
                    return;
                }
                if (view.getId() == R.id.btn_follow){
                    // Rows here report position + 3 to tracking, so the first list row is sent as
                    // 3, while the header follow buttons send their index 0–2.
                    followRoom(view, bean.room_id, position + 3);
                }
            }
        });
        recyclerView.setAdapter(adapter);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                MasterLog.info(TAG, "Devon onTabSelected tab position :" + tab.getPosition());
                GamePartBean gamePartBean = (GamePartBean)tab.getTag();
                if(gamePartBean != null){
                    // Defaults to 2 when there is no host; showCountdown treats 2 as the weekly
                    // ranking.
                    int rankType = 2;
                    if(callback != null){
                        rankType = callback.getRankType();
                    }
                    ((StreamerRankListPresenter) getPresenter()).loadRankList(gamePartBean, rankType);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }


            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Asks the host to open its category list, passing the category currently held by the
        // presenter.
        expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callback != null){
                    callback.showCategoryList(((StreamerRankListPresenter) getPresenter()).getCateId());
                }
            }
        });
    }

    /**
     * Binds entries to the header's children by index, so the list must not be longer than the
     * header's child count; showRankList passes at most three. Unused children are set INVISIBLE
     * rather than GONE so they keep their space. For example, with two entries, children 0 and 1
     * are shown and child 2 is hidden. Both headerView and footerView must already exist.
     */
    private void bindRankList(List<MainRankBean> list){
        int size = list.size();
        for (int i = 0; i < size; i++) {
            final MainRankBean bean = list.get(i);
            View childView = headerView.getChildAt(i);
            bindRankItem(childView, bean, i);
        }
        for (int i = 0; i < headerView.getChildCount(); i++) {
            headerView.getChildAt(i).setVisibility(i < size ? View.VISIBLE : View.INVISIBLE);
        }

        TextView tipsTextView = footerView.findViewById(R.id.tv_tips);
        // The footer hint is rebuilt on every bind because it includes the presenter's current
        // category name.
        tipsTextView.setText(getString(R.string.rank_streamer_list_tips, ((StreamerRankListPresenter)getPresenter()).getCateName()));
    }

    /**
     * Fills one header slot. position is the 0-based slot index; it chooses the medal image and is
     * used for tracking.
     */
    private void bindRankItem(View itemView, final MainRankBean bean, final int position){
        DYImageView avatarView = itemView.findViewById(R.id.iv_avatar);
        // With an empty avatar URL no load is started, so a reused header slot keeps the image
        // from the previous bind.
        if(!TextUtils.isEmpty(bean.avatar)){
            DYImageLoader.getInstance().loadUrl(getActivity(), avatarView, bean.avatar);
        }

        ImageView rankView = itemView.findViewById(R.id.iv_rank);
        // Only indexes 0–2 set a medal; any other index leaves the image as it was.
        if(position == 0){
            rankView.setImageResource(R.drawable.rank_first);
        }else if(position == 1){
            rankView.setImageResource(R.drawable.rank_second);
        }else if(position == 2){
            rankView.setImageResource(R.drawable.rank_third);
        }

        TextView nicknameTextView = itemView.findViewById(R.id.tv_nickname);
        nicknameTextView.setText(bean.name);

        TextView cateNameTextView = itemView.findViewById(R.id.tv_cate_name);
        cateNameTextView.setText(bean.sort);

        ImageView liveImageView = itemView.findViewById(R.id.iv_live);
        if(bean.isLive()){
            liveImageView.setVisibility(View.VISIBLE);
        }else{
            liveImageView.setVisibility(View.GONE);
        }

        TextView followBtn = itemView.findViewById(R.id.btn_follow);
        // The followed state arrives as a string compared against STATUS_FOLLOWED. The button's
        // selected flag is what followRoom later reads as the current follow state.
        if(TextUtils.equals(bean.followed, MainRankBean.STATUS_FOLLOWED)){
            followBtn.setSelected(true);
            followBtn.setText(R.string.rank_followed);
        }else{
            followBtn.setSelected(false);
            followBtn.setText(R.string.rank_follow);
        }
        // The listener is replaced on every bind so that it captures the current bean and not one
        // from an earlier list.
        followBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                followRoom(v, bean.room_id, position);
            }
        });

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RankProviderUtil.jumpToRoom(getActivity(), bean.roomType, bean.room_id, bean.isVertical(), bean.vertical_src);
                // Header slots report position + 1, so the three slots are tracked as ranks 1, 2
                // and 3.
                DYPointManager.getInstance().track("100700H02.1.1", DotExt.obtain()
                        .set_cate_id(((StreamerRankListPresenter) getPresenter()).getCateId())
                        .set_pos(String.valueOf(position + 1)).set_room_id(bean.room_id)
                        .putExt("_b_name", StreamerRankListFragment.this.getString(R.string.rank_streamer_list)));
            }
        });
    }

    /**
     * Inflated without a parent and passed to the adapter. Its follow-all button sends one request
     * for all room ids the presenter reports as unfollowed.
     */
    private void createFooter(){
        footerView = getLayoutInflater().inflate(R.layout.adapter_footer_streamer_rank_list, null);
        followAllButton = footerView.findViewById(R.id.btn_follow_all);
        followAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String roomIds = ((StreamerRankListPresenter)getPresenter()).joinUnfollowedRoomIds();
                // An empty id string skips the request, but the click is still tracked below.
                if(!TextUtils.isEmpty(roomIds)){
                    followAll(followAllButton, roomIds);
                }
                DYPointManager.getInstance().track("100700H04.1.1");
            }
        });
        adapter.d(footerView);
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        showNoGamePart();
    }

    @Override
    public void showNoGamePart() {
        if(callback != null){
            showLoading();
            callback.getCategories().subscribe(new APISubscriber() {
                @Override
                public void onNext(Object data) {
                    // The raw APISubscriber delivers an Object, so it is cast to the expected list
                    // without a check.
                    handleCategories((List<GamePartBean>) data);
                }

                public void handleCategories(List<GamePartBean> list){
                    // A response can arrive after the fragment is detached; returning early avoids
                    // touching its views.
                    if(!isAdded()){
                        //fragment is destroyed
                        return;
                    }
                    // A null or empty category list shows the error view, whose retry goes to the
                    // presenter's refresh. A failed request shows the empty view instead.
                    if(list != null && list.size() > 0){
                        addTabs(list);
                    }else{
                        showError();
                    }
                }

                @Override
                protected void handleError(int i, String s, Throwable throwable) {
                    if(!isAdded()){
                        //fragment is destroyed
                        return;
                    }
                    showEmpty();
                }
            });
        }
    }

    /**
     * Creates one tab per category, with the category bean as its tag, which onTabSelected reads
     * to load that category. The tab whose cate_id equals cid1 is added already selected.
     */
    private void addTabs(List<GamePartBean> gamePartBeans){
        TabLayout.Tab tempTab = null;
        for(int i = 0; i < gamePartBeans.size(); i ++){
            GamePartBean gamePartBean = gamePartBeans.get(i);
            View customView = getLayoutInflater().inflate(R.layout.tab_custom_view, null);
            TextView textView = customView.findViewById(R.id.tv_name);
            textView.setText(gamePartBean.cate_name);

            TabLayout.Tab tab = tabLayout.newTab().setCustomView(customView).setTag(gamePartBean);
            // An empty cid1 never matches, so no tab is selected while the tabs are added.
            if(!TextUtils.isEmpty(cid1) && TextUtils.equals(gamePartBean.cate_id, cid1)){
                tabLayout.addTab(tab, true);
                tempTab = tab;
            }else{
                tabLayout.addTab(tab, false);
            }
        }

        // Falls back to the first tab when nothing matched. After a 100 ms delay that tab is
        // selected, and the listener turns the selection into a rank load.
        final TabLayout.Tab selectedTab = tempTab == null ? tabLayout.getTabAt(0) : tempTab;
        tabLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(selectedTab != null){
                    selectedTab.select();
                }
            }
        }, 100);
    }

    /**
     * Selects the tab for cate_id. An empty id or an id with no match selects the first tab, and
     * if several tabs share the id the last one wins. For example, with tab ids A, B, B, passing B
     * selects the third tab.
     */
    public void selectTab(String cate_id){
        TabLayout.Tab targetTab = tabLayout.getTabAt(0);
        if(TextUtils.isEmpty(cate_id)){
            if(targetTab != null){
                targetTab.select();
            }
            return;
        }
        for(int i = 0; i < tabLayout.getTabCount(); i ++){
            TabLayout.Tab tempTab = tabLayout.getTabAt(i);
            GamePartBean gamePartBean = tempTab != null ? (GamePartBean) tempTab.getTag() : null;
            if(gamePartBean != null && TextUtils.equals(gamePartBean.cate_id, cate_id)){
                targetTab = tempTab;
            }
        }
        if(targetTab != null){
            targetTab.select();
        }
    }

    @Override
    public void showLoading() {
        // The list is hidden while loading and becomes visible again only in showRankList.
        statusView.showLoadingView();
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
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

    /**
     * Reloads through the presenter, which decides what data to fetch again.
     */
    @Override
    public void onRetry() {
        ((StreamerRankListPresenter) getPresenter()).refresh();
    }

    /**
     * Splits the ranking between header and list. For example, 10 entries put indexes 0–2 in the
     * header and the remaining 7 (ranks 4–10) in the list. With three or fewer entries, all of
     * them go to the header and the list is empty.
     */
    @Override
    public void showRankList(List<MainRankBean> list) {
        recyclerView.setVisibility(View.VISIBLE);
        // Each new ranking starts scrolled to the top.
        recyclerView.scrollToPosition(0);

        List<MainRankBean> topThreeList = null;
        if(list.size() > 3){
            // subList returns views backed by the incoming list, not copies.
            topThreeList = list.subList(0, 3);
            list = list.subList(3, list.size());
        }else{
            topThreeList = list;
            list = new ArrayList<MainRankBean>();
        }
        // The header and footer are created once per view and reused. Later calls only rebind their
        // contents.
        if(headerView == null){
            headerView = (ConstraintLayout) getLayoutInflater().inflate(R.layout.adapter_header_streamer_top_three, null);
            adapter.b(headerView);
        }
        if(footerView == null){
            createFooter();
        }
        bindRankList(topThreeList);
        adapter.b(list);
    }

    /**
     * Hides follow-all when everything is followed. Before the footer exists this does nothing, so
     * the state is not kept for later.
     */
    @Override
    public void setAllFollowed(boolean allFollowed) {
        if(followAllButton != null){
            if(allFollowed){
                followAllButton.setVisibility(View.GONE);
            }else{
                followAllButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Changing the daily, weekly or monthly type is handled by the presenter for the current
     * category.
     */
    public void setRankType(int rankType){
        ((StreamerRankListPresenter)getPresenter()).loadByDateType(rankType);
    }

    /**
     * A deadline of 0 or less shows the time-is-up text and returns before the views are made
     * visible, so views hidden earlier stay hidden. Type 1 formats a time, types 2 and 3 format a
     * date, and any other type leaves the old text but still shows both views.
     */
    public void showCountdown(int rankType, long deadline, String title) {
        if(!isAdded()){
            //fragment is destroyed
            return;
        }
        labelText.setText(title);
        if(deadline <= 0){
            countdownText.setText(getString(R.string.rank_time_is_up));
            return;
        }

        if(rankType == 1){
            countdownText.setText(getString(R.string.daily_rank_deadline, DYDateUtils.formatTime(deadline)));
        }else if(rankType == 2){
            countdownText.setText(getString(R.string.weekly_rank_deadline, DYDateUtils.formatDate(deadline)));
        }else if(rankType == 3){
            countdownText.setText(getString(R.string.monthly_rank_deadline, DYDateUtils.formatDate(deadline)));
        }
        labelText.setVisibility(View.VISIBLE);
        countdownText.setVisibility(View.VISIBLE);
    }

    public void hideCountdown() {
        if(!isAdded()){
            //fragment is destroyed
            return;
        }
        labelText.setVisibility(View.GONE);
        countdownText.setVisibility(View.GONE);
    }

    /**
     * Asks the host for the follow state of the room ids the presenter joins, then lets the
     * presenter apply the map and re-check the follow-all state.
     */
    @Override
    public void showTopThree(List<MainRankBean> list) {
        String roomIds = ((StreamerRankListPresenter) getPresenter()).joinRoomIds();
        if(callback != null){
            Observable<Map<String, String>> observable = callback.getRankData(roomIds);
            // A null Observable from the host skips the request without any message.
            if(observable == null){
                return;
            }
            observable.subscribe(new APISubscriber<Map<String, String>>() {
                @Override
                public void onNext(Map<String, String> data) {
                    handleFollowStatus(data);
                }

                public void handleFollowStatus(Map<String, String> map){
                    if(!isAdded()){
                        //fragment is destroyed
                        return;
                    }
                    ((StreamerRankListPresenter) getPresenter()).updateFollowStatus(map);
                    ((StreamerRankListPresenter) getPresenter()).checkAllFollowed();
                }

                @Override
                protected void handleError(int i, String s, Throwable throwable) {
                    if(!isAdded()){
                        //fragment is destroyed
                        return;
                    }
                    if(!TextUtils.isEmpty(s)){
                        ToastUtils.showToast(s);
                    }
                }
            });
        }
    }

    /**
     * Uses the button's selected flag as the current follow state and requests the opposite. The
     * button is disabled when the request starts and re-enabled on either result. Success flips
     * the flag and updates the presenter; tracking fires even without a host.
     */
    private void followRoom(final View view, final String roomId, final int position){
        if(!isAdded()){
            //fragment is destroyed
            return;
        }
        if(callback != null){
            final boolean followed = view.isSelected();
            Observable<NumberConfusionBean> observable = callback.getConfusedNumber(!followed, roomId);
            if(observable == null){
                return;
            }
            observable.subscribe(new APISubscriber<NumberConfusionBean>() {
                @Override
                public void onNext(NumberConfusionBean data) {
                    handleFollowResult(data);
                }

                @Override
                public void onStart() {
                    view.setEnabled(false);
                }

                public void handleFollowResult(NumberConfusionBean data){
                    if(!isAdded()){
                        //fragment is destroyed
                        return;
                    }
                    view.setEnabled(true);
                    view.setSelected(!followed);
                    ((StreamerRankListPresenter) getPresenter()).setFollowed(roomId, !followed);
                    ((StreamerRankListPresenter) getPresenter()).checkAllFollowed();
                }

                @Override
                protected void handleError(int i, String s, Throwable throwable) {
                    if(!isAdded()){
                        //fragment is destroyed
                        return;
                    }
                    view.setEnabled(true);
                    if(throwable instanceof FollowException){
                        FollowException followException = (FollowException) throwable;
                        // Prefers the exception's own message and falls back to the generic error
                        // text s.
                        String msg = !TextUtils.isEmpty(followException.msg) ? followException.msg : s;
                        ToastUtils.showToast(msg);
                        // The server reports the room as already followed, so the button is shown
                        // as followed; the presenter's state is not changed here.
                        if(followException.code == FollowException.FOLLOW_ALREADY_EXCEPTION){
                            view.setSelected(true);
                        }
                    }else{
                        if(!TextUtils.isEmpty(s)){
                            ToastUtils.showToast(s);
                        }
                    }
                }
            });
        }
        // The position is passed through as given: 0–2 from header slots, or list position + 3
        // from rows.
        DYPointManager.getInstance().track("100700H03.1.1", DotExt.obtain()
                .set_pos(String.valueOf(position)).set_room_id(roomId)
                .putExt("_b_name", getString(R.string.rank_streamer_list)));
    }

    /**
     * Sends one follow request for a joined id string. On success it shows a toast and passes the
     * returned map to the presenter, which recomputes whether follow-all is still needed. The
     * button is disabled while the request runs.
     */
    public void followAll(final View view, String roomIds){
        if(!isAdded()){
            //fragment is destroyed
            return;
        }
        if(callback != null){
            Observable<Map<String, String>> observable = callback.getRankDetail(roomIds);
            if(observable == null){
                return;
            }
            observable.subscribe(new APISubscriber<Map<String, String>>() {
                @Override
                public void onNext(Map<String, String> data) {
                    handleFollowAll(data);
                }

                @Override
                public void onStart() {
                    view.setEnabled(false);
                }

                public void handleFollowAll(Map<String, String> map){
                    if(!isAdded()){
                        //fragment is destroyed
                        return;
                    }
                    ToastUtils.showToast(getString(R.string.rank_onekey_follow_all_succeed));
                    view.setEnabled(true);
                    ((StreamerRankListPresenter) getPresenter()).updateFollowStatus(map);
                    ((StreamerRankListPresenter) getPresenter()).checkAllFollowed();
                }

                @Override
                protected void handleError(int i, String s, Throwable throwable) {

                    // Re-enables the button before showing the error, so the user can try again;
                    // the message is chosen as in followRoom.
                    view.setEnabled(true);
                    if(throwable instanceof FollowException){
                        FollowException followException = (FollowException) throwable;
                        String msg = !TextUtils.isEmpty(followException.msg) ? followException.msg : s;
                        ToastUtils.showToast(msg);
                    }else {
                        if(!TextUtils.isEmpty(s)){
                            ToastUtils.showToast(s);
                        }
                    }
                }
            });
        }
    }
}
