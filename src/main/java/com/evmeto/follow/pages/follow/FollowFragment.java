/*
 * Hosts the follow tab: a two-column grid with pull-to-refresh, paging, a status view for loading,
 * error and empty states, and a notification guide banner. User actions and lifecycle events go to
 * an AbsFollowPresenter made by createPresenter. Through IFollowView the presenter pushes rows and
 * states back with showRecommend, appendItems, showError and the other view methods. The first
 * load runs in lazyLoad, and loading runs again on pull-to-refresh and when the adapter asks for
 * more. Row clicks open rooms or the login flow, and some send tracking events whose ids depend on
 * login state.
 */
package com.evmeto.follow.pages.follow;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmeto.follow.R;
import com.evmeto.follow.model.FollowRecRoomBean;
import com.evmeto.follow.model.FollowRoomBean;
import com.evmeto.follow.model.MulFollowRecItem;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.list.common.RoomJumpHelper;
import com.evmeto.list.widget.CustomGridLayoutManager;
import com.evmeto.module.base.DYStatusView;
import com.evmeto.module.base.LazyMvpFragment;
import com.evmeto.module.base.mvp.MvpPresenter;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.module.base.view.HomeHeaderView;
import com.evmeto.sdk.dot2.DYPointManager;
import com.evmeto.sdk.dot2.DotExt;
import com.orhanobut.logger.MasterLog;

import java.util.Collection;
import java.util.List;

public class FollowFragment extends LazyMvpFragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.RequestLoadMoreListener,
        IFollowView, DYStatusView.ErrorEventListener {

    private static final String TAG = "FollowFragment";

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private DYStatusView statusView;
    private HomeHeaderView headerView;
    private FollowAdapter adapter;
    private ConstraintLayout guideLayout;

    @NonNull
    @Override
    public MvpPresenter providePresenter() {
        return createPresenter();
    }

    public static FollowFragment newInstance() {
        return new FollowFragment();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.module_follow_fragment_follow;
    }

    /**
     * The presenter's init runs before any of the view fields below are assigned.
     */
    @Override
    protected void onContentViewCreated(View v) {
        ((AbsFollowPresenter) getPresenter()).init();
        headerView = (HomeHeaderView) v.findViewById(R.id.header_view);
        statusView = (DYStatusView) v.findViewById(R.id.dy_status_view);
        statusView.setEmptyView(R.string.module_follow_empty_follow_tip, R.drawable.icon_empty);
        statusView.setErrorListener(this);
        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.toolbar_color);
        recyclerView = (RecyclerView) v.findViewById(R.id.rv);

        guideLayout = (ConstraintLayout) v.findViewById(R.id.layout_follow_guide);
        v.findViewById(R.id.iv_follow_guide_close).setOnClickListener(this);
        v.findViewById(R.id.iv_follow_guide_open).setOnClickListener(this);

        // The grid has two spans: a row with spanSize 2 fills the width, and a row with spanSize 1
        // takes one column, so room cells sit in pairs.
        CustomGridLayoutManager gridLayoutManager = new CustomGridLayoutManager(v.getContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Starts with no data; rows arrive later through showRecommend and appendItems.
        adapter = new FollowAdapter(null);
        adapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                List<MulFollowRecItem> data = adapter.q();
                // Positions outside the current list get span 0 instead of throwing.
                if (position >= 0 && position < data.size()) {
                    return data.get(position).spanSize;
                }
                return 0;
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new FollowDecoration());
        adapter.setOnItemChildClickListener(this);
        // Registers onLoadMoreRequested as the adapter's load-more callback for this RecyclerView.
        adapter.setOnLoadMoreListener(this, recyclerView);
    }

    /**
     * showRecommend, onClick, onStart and setUserVisibleHint cast the presenter to
     * FollowPresenter, so an override of this method must still return a FollowPresenter.
     */
    @NonNull
    public AbsFollowPresenter createPresenter() {
        return new FollowPresenter();
    }

    /**
     * The first load and load-more pass true to loadData, while pull-to-refresh passes false.
     */
    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        ((AbsFollowPresenter) getPresenter()).loadData(true);
    }

    @Override
    public void showLoading() {
        MasterLog.infoWithTag(TAG, "showLoadingView");
        statusView.showLoadingView();
    }

    @Override
    public void hideLoading() {
        MasterLog.infoWithTag(TAG, "hideLoadingView");
        statusView.dismissLoadingView();
        // Also stops the pull-to-refresh spinner, so one call ends either kind of load.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void showError() {
        // The guide banner is hidden in both the error and the retry states.
        if (null != guideLayout) {
            guideLayout.setVisibility(View.GONE);
        }
        statusView.showErrorView();
    }

    @Override
    public void showRetryHint() {
        if (null != adapter) {
            // Existing rows are cleared so the empty view is not shown under stale rooms.
            adapter.clearData();
        }
        if (null != guideLayout) {
            guideLayout.setVisibility(View.GONE);
        }
        statusView.showEmptyView();
    }

    @Override
    public void showRecommend(List<MulFollowRecItem> data) {
        if (null == adapter) {
            return;
        }
        // A null or empty list clears the adapter instead of replacing its data, and guide
        // visibility is refreshed only when rows arrive.
        if (null == data || data.size() == 0) {
            adapter.clearData();
        } else {
            adapter.setNewData(data);
            ((FollowPresenter) getPresenter()).updateGuideVisibility(guideLayout);
        }
    }

    @Override
    public void appendItems(List<MulFollowRecItem> data) {
        if (null == adapter) {
            return;
        }
        adapter.a((Collection) data);
    }

    @Override
    public void setLoadingVisible(boolean isVisible) {
        if (null == adapter) {
            return;
        }
        // Skips calling adapter.e when adapter.p() already equals isVisible.
        if (isVisible == adapter.p()) {
            return;
        }
        adapter.e(isVisible);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int id = view.getId();
        // Login and register both send the same event, told apart by the button name, and both
        // call the provider's login. Nothing opens when the provider or the activity is missing.
        if (id == R.id.login_tv || id == R.id.register_tv) {
            DYPointManager.getInstance().track("100700602003.1.1", DotExt.obtain()
                    .putExt("_b_name", id == R.id.login_tv ? "登录" : "注册"));

            IModuleUserProvider userProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
            FragmentActivity activity = getActivity();
            if (null != userProvider && null != activity) {
                userProvider.login(activity);
            }
        } else if (id == R.id.live_room_view) {
            MulFollowRecItem item = this.adapter.getItem(position);
            // A null item drops the click.
            if (null == item) {
                return;
            }
            // Only recommended rooms send a click event before opening, while followed rooms open
            // directly. Each branch casts item.data to the bean its type must carry.
            if (item.getItemType() == MulFollowRecItem.TYPE_REC_ROOM) {
                // 房间
                FollowRecRoomBean data = (FollowRecRoomBean) item.data;
                String dotId;
                IModuleUserProvider iModuleUserProvider =
                        DYRouter.getInstance().navigation(IModuleUserProvider.class);
                // The event reports the bean's position 1-based, so a room at position 0 sends p
                // as 1, along with the room, category and recommendation fields.
                if (null != iModuleUserProvider && iModuleUserProvider.isLogin()) {
                    dotId = "100700603002.1.1";
                } else {
                    dotId = "100700602002.1.1";
                }
                DYPointManager.getInstance().track(dotId, DotExt.obtain().putExt("p",
                        String.valueOf(data.position + 1))
                        .putExt("r", data.roomId)
                        .putExt("tid", data.cid2)
                        .putExt("_rpos", data.rpos)
                        .putExt("_sub_rt", data.recomType)
                        .putExt("_rt", data.ranktype));
                RoomJumpHelper.openRoom(view.getContext(), data);
            } else if (item.getItemType() == MulFollowRecItem.TYPE_ROOM) {
                // 房间
                RoomJumpHelper.openRoom(view.getContext(), (FollowRoomBean) item.data);
            }
        }
    }

    @Override
    public void refreshRecommend() {
        // Retry
        ((AbsFollowPresenter) getPresenter()).loadRecommend();
    }

    @Override
    public void showEmptyState(boolean isShow, boolean isRefresh) {
        if (null == adapter) {
            return;
        }
        // With isRefresh true, isShow picks adapter.m() or adapter.n(); with isRefresh false,
        // adapter.o() is called and isShow is ignored.
        if (isRefresh) {
            if (isShow) {
                adapter.m();
            } else {
                adapter.n();
            }
        } else {
            adapter.o();
        }
    }

    @Override
    public boolean isListEmpty() {
        return adapter != null && adapter.q() != null && !adapter.q().isEmpty();
    }

    public void onLoginStateChanged() {
        AbsFollowPresenter followPresenter = (AbsFollowPresenter) getPresenter();
        // Does nothing when getPresenter returns null.
        if (null != followPresenter) {
            followPresenter.handleLoginStateChanged();
        }
    }

    @Override
    public void onRefresh() {
        // When adapter.l() is true, the spinner is stopped at once and no reload is requested.
        if (adapter != null && adapter.l()) {
            refreshLayout.setRefreshing(false);
            return;
        }
        ((AbsFollowPresenter) getPresenter()).loadData(false);
    }

    @Override
    public void onLoadMoreRequested() {
        // 加载更多
        ((AbsFollowPresenter) getPresenter()).loadData(true);
    }

    public void setSearchWord(String word) {
        // headerView stays null until the content view is created, so earlier calls are dropped.
        if (null != headerView) {
            headerView.setNewSearchWord(word);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Closing hides the banner here at once, then notifies the presenter. Opening only hands
        // the context to the presenter's notification settings and leaves the banner as it is.
        if (id == R.id.iv_follow_guide_close) {
            // 关闭引导
            guideLayout.setVisibility(View.GONE);
            ((FollowPresenter) getPresenter()).dismissNotifyGuide();
            DYPointManager.getInstance().track("100700601002.1.1");
        } else if (id == R.id.iv_follow_guide_open) {
            // 开启通知
            ((FollowPresenter) getPresenter()).openNotificationSettings(getContext());
            DYPointManager.getInstance().track("100700601001.1.1");
        }
    }

    @Override
    public void onStart() {
        // Guide visibility is checked again on every start. The tab event is sent only when this
        // fragment is the visible tab, so coming back while another tab is shown sends nothing.
        super.onStart();
        ((FollowPresenter) getPresenter()).updateGuideVisibility(guideLayout);
        if (getUserVisibleHint()) {
            ((FollowPresenter) getPresenter()).trackFollowTab();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Switching to this tab refreshes the guide and sends the tab event, which onStart alone
        // would not do for tab changes inside a running screen.
        if (isVisibleToUser) {
            ((FollowPresenter) getPresenter()).updateGuideVisibility(guideLayout);
            ((FollowPresenter) getPresenter()).trackFollowTab();
        }
    }
}
