/*
 * Hosts the follow page: a swipe-to-refresh RecyclerView on a two-column grid fed by
 * FollowAdapter, a status view for loading, empty and error states, a search header and a
 * permission guide banner. Data is driven by the presenter built in requirePresenter: lazy load
 * and retry call requestData(true), pull-to-refresh calls requestData(false), and the presenter
 * answers through setItems, appendRooms, the setRefreshing overloads and finishLoading. Child
 * clicks from the adapter lead to the user center or into a room, with tracking events. Several
 * methods cast getPresenter() to FollowGuidePresenter, which holds because requirePresenter
 * returns that type.
 */
package follow;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmeto.follow.R;
import com.evmeto.follow.model.FollowRecRoomBean;
import com.evmeto.follow.model.FollowRoomBean;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.list.widget.CustomGridLayoutManager;
import com.evmeto.module.base.DYStatusView;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.module.base.view.HomeHeaderView;
import com.evmeto.sdk.dot2.DotExt;

import java.util.Collection;
import java.util.List;

import app.jump.RoomJumpHelper;
import app.logger.AppLog;
import app.ui.ContentLayoutFragment;
import dot.DotManager;
import result.TypedResult;

public class FollowFragment extends ContentLayoutFragment<FollowGuideView, FollowPresenter> implements
        FollowGuideView, BaseQuickAdapter.OnItemChildClickListener,
        BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener,
        DYStatusView.ErrorListener,
        View.OnClickListener{

    public static final String TAG = FollowFragment.class.getSimpleName();

    /**
     * Stays null until onContentInflated runs, which is why the view callbacks below check it
     * first.
     */
    public FollowAdapter adapter;

    public DYStatusView statusView;

    public SwipeRefreshLayout refreshLayout;

    public RecyclerView recyclerView;

    public HomeHeaderView headerView;

    public ConstraintLayout followGuideLayout;

    public static FollowFragment newInstance() {
        return new FollowFragment();
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        getPresenter().requestData(true);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.module_follow_fragment_follow;
    }

    /**
     * Assigns every view field; showLoading, finishLoading and showEmptyView use statusView or
     * refreshLayout without null checks, so they rely on this having run.
     */
    @Override
    public void onContentInflated(View rootView) {
        getPresenter().init();

        headerView = rootView.findViewById(R.id.header_view);
        statusView = rootView.findViewById(R.id.dy_status_view);
        // Presets the tip text and icon for the empty state.
        statusView.showEmptyContent(R.string.module_follow_empty_follow_tip, R.drawable.icon_empty);
        statusView.setErrorListener(this);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.toolbar_color);
        recyclerView = rootView.findViewById(R.id.rv);
        followGuideLayout = rootView.findViewById(R.id.layout_follow_guide);
        View iconClose = rootView.findViewById(R.id.iv_follow_guide_close);
        iconClose.setOnClickListener(this);
        View iconOpen = rootView.findViewById(R.id.iv_follow_guide_open);
        iconOpen.setOnClickListener(this);
        // Two spans per row; each item's span comes from the lookup below.
        RecyclerView.LayoutManager lm = new CustomGridLayoutManager(rootView.getContext(), 2);
        recyclerView.setLayoutManager(lm);

        adapter = new FollowAdapter(null);
        // each item decides its own span size
        adapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            // Reads the item's subCode as its span count out of the grid's 2, so subCode 2 fills a
            // row and subCode 1 takes half; positions outside the data get 0.
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                List<TypedResult> infos = getAdapter(FollowFragment.this).getData();
                if (position >= 0 && position < infos.size()) {
                    return infos.get(position).subCode;
                }
                return 0;
            }
        });

        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new FollowItemDecoration());

        // Child clicks registered in FollowAdapter.convert arrive in onItemChildClick, and
        // reaching the list end calls onLoadMoreRequested.
        adapter.setOnItemChildClickListener((BaseQuickAdapter.OnItemChildClickListener) this);
        adapter.setOnLoadMoreListener(this, recyclerView);
    }

    /**
     * Static accessor the span lookup uses to reach the adapter of a given fragment.
     */
    public static FollowAdapter getAdapter(FollowFragment fragment) {
        return fragment.adapter;
    }


    @Override
    public void onLoadMoreRequested() {
        getPresenter().stop();
    }


    /**
     * No-op until the header view exists.
     */
    public void setSearchWord(String keyword) {
        if (headerView != null) {
            headerView.setNewSearchWord(keyword);
        }
    }

    /**
     * Ignored when no presenter is attached.
     */
    public void refreshRecommendation() {
        FollowPresenter presenter = getPresenter();
        if (presenter != null) {
            presenter.refreshRecommendation();
        }
    }

    /**
     * True only when the adapter exists and holds at least one item.
     */
    @Override
    public boolean hasContent() {
        return adapter != null && adapter.getData() != null && !adapter.getData().isEmpty();
    }

    @Override
    public void onRetry() {
        getPresenter().requestData(true);
    }

    @Override
    public void showRetry() {
        if (adapter != null) {
            adapter.clearData();
        }
        if (followGuideLayout != null) {
            followGuideLayout.setVisibility(View.GONE);
        }
        statusView.showEmpty();
    }

    @Override
    public void showEmptyView() {
        if (followGuideLayout != null) {
            followGuideLayout.setVisibility(View.GONE);
        }
        statusView.showError();
    }

    @Override
    public void onRefresh() {
        // While a page is loading, pull-to-refresh is dropped and the spinner is stopped at once, since no
        // request would ever end it.
        if (adapter != null && adapter.isLoading()) {
            refreshLayout.setRefreshing(false);
            return;
        }

        getPresenter().requestData(false);
    }

    @NonNull
    @Override
    public FollowPresenter requirePresenter() {
        return new FollowGuidePresenter();
    }

    @Override
    public void showLoading() {
        AppLog.logInfoWithTag(TAG, "showLoadingView");
        statusView.showLoading();
    }

    /**
     * Also stops the pull-to-refresh spinner, so both loading indicators end together.
     */
    @Override
    public void finishLoading() {
        AppLog.logInfoWithTag(TAG, "hideLoadingView");
        statusView.hideLoading();
        refreshLayout.setRefreshing(false);
    }

    /**
     * Mirrors the flag into the adapter's up-fetch state, skipping the call when it already
     * matches.
     */
    @Override
    public void setRefreshing(boolean refreshing) {
        if (adapter == null) {
            return;
        }
        if (refreshing == adapter.isUpFetching()) {
            return;
        }
        adapter.setUpFetching(refreshing);
    }

    @Override
    public void appendRooms(List<TypedResult> items) {
        if (adapter == null) {
            return;
        }
        adapter.addData((Collection) items);
    }

    /**
     * Null or empty results clear the list instead of installing an empty one, and the guide
     * banner is re-evaluated only after non-empty data is set.
     */
    @Override
    public void setItems(List<TypedResult> items) {
        if (adapter == null) {
            return;
        }
        if (items == null || items.size() == 0) {
            adapter.clearData();
            return;
        }
        adapter.setNewData(items);
        ((FollowGuidePresenter) getPresenter()).updateGuideVisibility(followGuideLayout);
    }

    /**
     * Maps the presenter's outcome onto the load-more footer: success on a refresh calls
     * loadMoreEnd, success otherwise calls loadMoreComplete, and any failure calls loadMoreFail
     * whatever isRefresh is. For example (true, true) marks that no more data follows, while
     * (false, true) allows another page.
     */
    @Override
    public void setRefreshing(boolean isRefresh, boolean isSuccess) {
        if (adapter == null) {
            return;
        }
        if (isSuccess) {
            if (isRefresh) {
                adapter.loadMoreEnd();
            } else {
                adapter.loadMoreComplete();
            }
        } else {
            adapter.loadMoreFail();
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        int viewId = view.getId();
        if (viewId == R.id.login_tv || viewId == R.id.register_tv) {
            // The visible button name goes into the _b_name extra of the tracking event.
            String x = viewId == R.id.login_tv ? "登录" : "注册";
            DotManager.getInstance().trackEvent("100700602003.1.1", DotExt.obtain().putExt("_b_name", x));
            // Both buttons open the same user center, which is skipped when the provider or the
            // host activity is missing.
            IModuleUserProvider provider =
                    DYRouter.getInstance().navigation(IModuleUserProvider.class);
            FragmentActivity activity = getHostActivity();
            if (provider != null && activity != null) {
                provider.openUserCenter(activity);
            }
        } else if (viewId == R.id.live_room_view) {
                // A null item, e.g. a position no longer in the data, ends the click without
                // action.
                TypedResult item = adapter.getItem(position);
                if (item == null) {
                    return;
                }
                // 進入直播間
                if (item.getCode() == 3) {
                    // Only recommended rooms log a tracking event before the jump, with a
                    // VIP-dependent event id and the room's 1-based position, e.g. data.position 0
                    // is sent as p = 1; followed rooms jump directly.
                    FollowRecRoomBean data = (FollowRecRoomBean) item.data;
                    IModuleUserProvider provider = DYRouter.getInstance()
                            .navigation(IModuleUserProvider.class);
                    DotManager.getInstance()
                            .trackEvent(provider != null && provider.isVip() ?
                                            "100700603002.1.1" :
                                            "100700602002.1.1",
                                            DotExt.obtain().putExt("p", String.valueOf(data.position + 1))
                                    .putExt("r", data.roomId)
                                    .putExt("tid", data.cid2)
                                    .putExt("_rpos", data.rpos)
                                    .putExt("_sub_rt", data.recomType)
                                    .putExt("_rt", data.ranktype));
                    RoomJumpHelper.jumpToRoom(view.getContext(), data);
                } else if (item.getCode() == 4) {
                    FollowRoomBean data = (FollowRoomBean) item.data;
                    RoomJumpHelper.jumpToRoom(view.getContext(), data);
                }
        }
    }

    /**
     * Closing hides the banner and records it as shown via the presenter; opening leads to the
     * permission settings. Each logs its own tracking event.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_follow_guide_close) {
            followGuideLayout.setVisibility(View.GONE);
            ((FollowGuidePresenter) getPresenter()).markGuideShown();
            DotManager.getInstance().trackEvent("100700601002.1.1");
        } else if (viewId ==R.id.iv_follow_guide_open) {
            ((FollowGuidePresenter) getPresenter()).openPermissionSettings(getContext());
            DotManager.getInstance().trackEvent("100700601001.1.1");
        }
    }

    /**
     * The banner is re-evaluated on every start, but exposure is reported only while the fragment
     * is visible to the user.
     */
    @Override
    public void onStart() {
        super.onStart();
        ((FollowGuidePresenter) getPresenter()).updateGuideVisibility(followGuideLayout);
        if (isUserVisible()) {
            ((FollowGuidePresenter) getPresenter()).reportGuideExposure();
        }
    }

    /**
     * Pairs with onStart: a fragment started while hidden reports exposure here once it becomes
     * visible.
     */
    @Override
    public void onUserVisibleChanged(boolean isVisibleToUser) {
        super.onUserVisibleChanged(isVisibleToUser);
        if (isVisibleToUser) {
            ((FollowGuidePresenter) getPresenter()).updateGuideVisibility(followGuideLayout);
            ((FollowGuidePresenter) getPresenter()).reportGuideExposure();
        }
    }
}
