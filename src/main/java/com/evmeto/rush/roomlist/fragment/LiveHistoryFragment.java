/*
 * Shows the user's watch history as a paged list with swipe refresh, load-more, tap to open, and
 * long-press or bulk delete. For a logged-in user the server history is fetched first and saved
 * into HistoryManager's local store; guests skip that step. In both cases the list is built from
 * the locally stored room ids, which are sent to getRoomsByIds in comma-joined pages of PAGE_SIZE.
 * Deletions likewise go to the server first when logged in, then to the local store, and end with
 * a quiet reload. The loading and hasMore flags gate paging, and initViews must run before any
 * load or delete because those paths use the views and loadingDialog it creates.
 */
package com.evmeto.rush.roomlist.fragment;

import android.graphics.Color;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmeto.dot.sdk.PointManager;
import com.evmeto.dot.sdk.util.DYDotExtUtils;
import com.evmeto.lib.base.DYEnvConfig;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.utils.DYNetUtils;
import app.util.ToastUtils;
import com.evmeto.list.common.RoomJumpHelper;
import com.evmeto.module.base.DYStatusView;
import com.evmeto.module.base.SoraFragment;
import com.evmeto.module.base.provider.IModuleAppProvider;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.module.base.provider.IModuleWebProvider;
import com.evmeto.module.base.view.CommonRushDialog;
import com.evmeto.rush.roomlist.R;
import com.evmeto.rush.roomlist.RoomListApi;
import com.evmeto.rush.roomlist.adapter.LiveHistoryAdapter;
import com.evmeto.rush.roomlist.manager.HistoryManager;
import com.evmeto.rush.roomlist.model.LiveHistoryBean;
import com.evmeto.sdk.net.DYHostAPI;
import com.evmeto.sdk.net.ServiceGenerator;
import com.evmeto.sdk.net.callback.APISubscriber;
import com.orhanobut.logger.MasterLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import tv.douyu.lib.ui.dialog.LoadingDialog;

/**
 * @describe 观看历史
 */
public class LiveHistoryFragment extends SoraFragment implements
        SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemClickListener
        , BaseQuickAdapter.OnItemLongClickListener, BaseQuickAdapter.RequestLoadMoreListener, DYStatusView.ErrorEventListener {

    /**
     * Used both as the number of ids joined into one getRoomsByIds request and as the threshold
     * for hasMore: a page with fewer than 20 beans is taken as the last one.
     */
    protected static final int PAGE_SIZE = 20;
    protected static final String SEPARATOR = ",";
    protected static final String TAG = "LiveHistoryFragment";

    private LoadingDialog loadingDialog = null;
    private CommonRushDialog deleteOneDialog, deleteAllDialog;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LiveHistoryAdapter adapter;
    private DYStatusView statusView;
    /**
     * Starts true and is recomputed after every page; onLoadMoreRequested does nothing while it is
     * false.
     */
    private boolean hasMore = true;
    /**
     * True from the moment a getRoomsByIds request is subscribed until its success or error
     * callback runs, so loadPage never has two page requests in flight.
     */
    private boolean loading;
    /**
     * Ordered room ids read from HistoryManager in loadLocalHistory; joinIds slices it by offset
     * to build each page request.
     */
    protected List<String> historyIds;
    private RoomListApi api;

    IModuleAppProvider appProvider = DYRouter.getInstance().navigation(IModuleAppProvider.class);
    IModuleUserProvider userProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);

    /**
     * The api is created here once per instance; onDestroy clears it, after which loadHistory
     * returns without doing anything.
     */
    public LiveHistoryFragment() {
        if (api == null) {
            api = ServiceGenerator.create(RoomListApi.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.module_roomlist_fragment_live_history, container, false);
        // initViews has to come first because loadHistory immediately uses statusView, the adapter
        // and refreshLayout.
        initViews(view);
        loadHistory(true);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Used after deletions with false, so the list reloads without covering it with the loading
     * view.
     */
    private void refreshData(boolean showLoading) {
        loadHistory(showLoading);
    }

    private void showDeleteOneDialog(final LiveHistoryBean bean) {
        // Returns if a delete dialog is already on screen, so repeated long presses do not stack
        // several confirmation dialogs.
        if (deleteOneDialog != null && deleteOneDialog.isShowing()) {
            return;
        }
        deleteOneDialog = new CommonRushDialog.DialogBuilder(getActivity())
                .setPositiveText(getResources().getString(R.string.m_roomlist_his_dialog_ok))
                .setNegativeText(getResources().getString(R.string.m_roomlist_his_dialog_cancel))
                .setContent(getResources().getString(R.string.m_roomlist_his_delete_one_live_confirm_tips))
                .setEventCallBack(new CommonRushDialog.EventCallBack() {
                    @Override
                    public void onConfirm() {
                        // The network check runs at confirm time, not when the dialog opens, so a
                        // connection lost while the dialog was up still blocks the delete.
                        if (!DYNetUtils.isNetworkAvailable()) {
                            ToastUtils.showToast(getString(R.string.module_base_error_net_disconnected));
                            return;
                        }
                        deleteRoom(bean.roomId);
                    }

                    @Override
                    public void onCancel() {

                    }
                })
                .build();
        deleteOneDialog.show();
    }

    private void showDeleteAllDialog() {
        if (deleteAllDialog != null && deleteAllDialog.isShowing()) {
            return;
        }
        deleteAllDialog = new CommonRushDialog.DialogBuilder(getActivity())
                .setPositiveText(getResources().getString(R.string.m_roomlist_his_dialog_ok))
                .setNegativeText(getResources().getString(R.string.m_roomlist_his_dialog_cancel))
                .setContent(getResources().getString(R.string.m_roomlist_his_delete_all_video_confirm_tips))
                .setEventCallBack(new CommonRushDialog.EventCallBack() {
                    @Override
                    public void onConfirm() {
                        if (!DYNetUtils.isNetworkAvailable()) {
                            ToastUtils.showToast(getString(R.string.module_base_error_net_disconnected));
                            return;
                        }
                        deleteAll();
                    }

                    @Override
                    public void onCancel() {

                    }
                })
                .build();
        deleteAllDialog.show();
    }

    /**
     * For a logged-in user the local entry is removed only after the server call succeeds; if it
     * fails, the toast shows the server message and the local history is left unchanged. Guests
     * only have the local store, so it is edited directly.
     */
    private void deleteRoom(final String roomId) {
        if (userProvider != null && userProvider.isLogin()) {
            // loadingDialog is created in initViews, so this path relies on the view having been
            // built.
            loadingDialog.show(getResources().getString(R.string.m_roomlist_his_delete_history_tips));

            api.deleteViewHistory(DYHostAPI.videoApiHost, userProvider.getToken(), roomId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new APISubscriber() {
                        @Override
                        public void onNext(Object o) {
                            String result = (String) o;
                            onDeleteSuccess(result);
                        }

                        @Override
                        protected void handleError(int i, String s, Throwable throwable) {
                            loadingDialog.dismiss();
                            ToastUtils.showToast(s);
                        }

                        public void onDeleteSuccess(String o) {
                            loadingDialog.dismiss();
                            // Delete locally
                            HistoryManager.getInstance().deleteHistory(roomId);
                            refreshData(false);
                        }

                    });
        } else {
            HistoryManager.getInstance().deleteHistory(roomId);
            refreshData(false);
        }
    }

    /**
     * Same flow as deleteRoom but for the whole history: the server is cleared first for a
     * logged-in user, then the local store, then a quiet reload.
     */
    private void deleteAll() {
        if (userProvider != null && userProvider.isLogin()) {
            loadingDialog.show(getResources().getString(R.string.m_roomlist_his_clear_history_tips));

            api.clearViewHistory(DYHostAPI.videoApiHost, userProvider.getToken())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new APISubscriber() {
                        @Override
                        public void onNext(Object o) {
                            String result = (String) o;
                            onDeleteSuccess(result);
                        }

                        @Override
                        protected void handleError(int i, String s, Throwable throwable) {
                            loadingDialog.dismiss();
                            ToastUtils.showToast(s);
                        }

                        public void onDeleteSuccess(String o) {
                            loadingDialog.dismiss();
                            // Delete locally
                            HistoryManager.getInstance().clearHistory();
                            refreshData(false);
                        }

                    });
        } else {
            HistoryManager.getInstance().clearHistory();
            refreshData(false);
        }
    }

    /**
     * Wires the status view, refresh layout and list, and creates loadingDialog. The fragment
     * itself is registered as the error, refresh and item listener, so its callbacks are the only
     * entry points for user actions.
     */
    protected void initViews(View view) {
        statusView = (DYStatusView) view.findViewById(R.id.dy_status_view);
        statusView.setErrorListener(this);
        int textColor = Color.parseColor("#cccccc");
        statusView.setEmptyStyle(R.string.m_roomlist_his_empty, R.drawable.icon_empty,
                getResources().getColor(R.color.cmm_transparent),
                textColor);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeColors(getContext().getResources().getColor(R.color.cmm_orange_ff7700));
        refreshLayout.setOnRefreshListener(this);

        recyclerView = (RecyclerView) view.findViewById(R.id.history_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // With a null animator, list updates after a delete or reload show up at once, with no
        // item animation.
        recyclerView.setItemAnimator(null);

        loadingDialog = new LoadingDialog(getActivity());

        adapter = new LiveHistoryAdapter(new ArrayList<LiveHistoryBean>());
        recyclerView.setAdapter(adapter);
        adapter.a(this, recyclerView);
        adapter.a((BaseQuickAdapter.OnItemClickListener) this);
        adapter.a((BaseQuickAdapter.OnItemLongClickListener) this);
    }

    /**
     * Decides where history comes from. When offline it always toasts, but it replaces the screen
     * with the error view only on a full load (showLoading true), so a quiet refresh keeps the
     * current list visible.
     */
    protected void loadHistory(boolean showLoading) {
        // api is null only after onDestroy, so late calls such as a retry or a refresh after
        // teardown stop here.
        if (api == null) {
            return;
        }
        if (!DYNetUtils.isNetworkAvailable()) {
            if (showLoading) {
                statusView.showErrorView();
            }
            ToastUtils.showToastRes(R.string.module_base_error_net_disconnected);
            return;
        }
        if (DYEnvConfig.debug) {
            if (userProvider == null) {
                MasterLog.error(TAG, "mModuleUserProvider == NULL");
            } else {
                MasterLog.error(TAG, "User is login: " + userProvider.isLogin());
            }
        }
        if (showLoading) {
            statusView.showLoadingView();
        }
        // Both branches end in loadLocalHistory; the remote path only refreshes the local store
        // before the list is built from it.
        if (userProvider != null && userProvider.isLogin()) {
            fetchRemoteHistory();
        } else {
            loadLocalHistory();
        }
    }

    /**
     * Requires a logged-in user, since it reads the token without a null check on the result. On
     * error it shows the error view, not the local history.
     */
    protected void fetchRemoteHistory() {
        api.getWatchHistory(DYHostAPI.apiBaseUrl, userProvider.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APISubscriber() {
                    @Override
                    public void onNext(Object o) {
                        List<LiveHistoryBean> historyList = (List<LiveHistoryBean>) o;
                        onHistoryLoaded(historyList);

                    }

                    @Override
                    protected void handleError(int i, String s, Throwable throwable) {
                        finishLoading();
                        statusView.showErrorView();
                    }

                    public void onHistoryLoaded(final List<LiveHistoryBean> historyList) {
                        // The callback can arrive after the screen is closed; stopping here avoids
                        // touching views of a finishing or destroyed activity.
                        if (getActivity() == null || getActivity().isFinishing()
                                || getActivity().isDestroyed()) {
                            finishLoading();
                            return;
                        }
                        // An empty or null server answer does not touch the local store, but the
                        // local history is still shown below.
                        if (historyList != null && historyList.size() > 0) {
                            HistoryManager.getInstance().saveHistoryList(historyList);
                        }
                        loadLocalHistory();
                    }

                });
    }

    /**
     * Reads the id string and the id list from the store. An empty id string means no history: the
     * refresh layout is hidden and the empty view is shown without any network request. Otherwise
     * paging starts from offset 0.
     */
    protected void loadLocalHistory() {
        String ids = HistoryManager.getInstance().getRecentRoomIds();
        historyIds = HistoryManager.getInstance().getRecentRoomIdList();
        if (TextUtils.isEmpty(ids)) {
            finishLoading();
            adapter.a((List) null);
            refreshLayout.setVisibility(View.GONE);
            adapter.n();
            adapter.m();
            statusView.showEmptyView();
        } else {
            loadPage(0);
        }
    }

    /**
     * start is the offset into historyIds for this page. Calls made while a page is still loading
     * are dropped silently.
     */
    private void loadPage(final int start) {
        if (!loading) {
            final String ids = joinIds(historyIds, start);
            // An empty slice means there are no ids past start (for example, start equals the list
            // size), so paging ends here without a request.
            if (TextUtils.isEmpty(ids)) {
                finishLoading();
                adapter.m();
                loading = false;
                hasMore = false;
                return;
            }
            // Example with 45 ids: pages start at 0 and 20 and each returns up to 20 beans. The
            // page at 40 sends only 5 ids, so fewer than PAGE_SIZE come back and hasMore becomes
            // false.
            api.getRoomsByIds(DYHostAPI.apiBaseUrl, ids)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new APISubscriber() {
                        @Override
                        public void onNext(Object o) {
                            List<LiveHistoryBean> itemBeans = (List<LiveHistoryBean>) o;
                            onPageLoaded(itemBeans);
                        }

                        @Override
                        protected void handleError(int i, String s, Throwable throwable) {
                            // The flag is cleared on error too, or every later loadPage call would
                            // be ignored.
                            loading = false;
                            finishLoading();
                            statusView.showErrorView();
                        }

                        // The branch depends on start and on whether the page is empty. An empty
                        // first page switches to the empty view. A later page with no beans leaves
                        // the list as it is and only ends paging through the size check below.
                        public void onPageLoaded(final List<LiveHistoryBean> itemBeans) {
                            // Refresh with no data.
                            if (start == 0 && itemBeans.size() < 1) {
                                refreshLayout.setVisibility(View.GONE);
                                statusView.showEmptyView();
                                adapter.a((List) null);
                            } else if (start > 0 && itemBeans.size() >= 1) {
                                adapter.a((Collection<? extends LiveHistoryBean>) itemBeans);
                            } else if (start == 0 && itemBeans.size() > 0) {
                                adapter.a(itemBeans);
                            }
                            finishLoading();
                            // The size check uses the beans returned, not the ids sent, so if the
                            // server answers with fewer rooms than requested, paging stops early.
                            if (itemBeans.size() < PAGE_SIZE) {
                                adapter.m();
                                hasMore = false;
                            } else {
                                hasMore = true;
                            }
                            loading = false;
                        }

                    });
            // Set after subscribe returns. The callbacks are observed on the main thread, which
            // this method also runs on, so they cannot clear the flag before this line.
            loading = true;
        }
    }

    /**
     * Called on every completion path, success, error or early exit, so the refresh spinner and
     * loading view never stay up.
     */
    private void finishLoading() {
        adapter.n();
        refreshLayout.setRefreshing(false);
        statusView.dismissLoadingView();
    }

    /**
     * Returns the ids from offset up to offset + PAGE_SIZE (exclusive), clamped to the list size
     * and joined by commas. Returns an empty string when the list is null or empty, or when offset
     * is at or past the end.
     */
    private String joinIds(List<String> list, int offset) {
        StringBuilder builder = new StringBuilder();
        if (list == null || list.size() == 0) {
            return builder.toString();
        }
        // Example: 45 ids at offset 40 gives count 60, clamped to 45, so ids 40 to 44 are joined.
        int count = offset + PAGE_SIZE;
        if (count >= list.size()) {
            count = list.size();
        }
        for (int i = offset; i < count; i++) {
            builder.append(list.get(i));
            // A separator is added after every id except the last, so there is never a trailing
            // comma.
            if (i != count - 1) {
                builder.append(SEPARATOR);
            }
        }
        return builder.toString();
    }

    /**
     * Public entry point for a clear-all action. isAdded keeps it from touching resources when the
     * fragment is detached. The dialog appears only when the adapter exists and holds entries;
     * otherwise the user just gets a toast.
     */
    public void confirmDeleteAll() {
        if (!isAdded()) {
            return;
        }
        if (adapter != null && !adapter.q().isEmpty()) {
            showDeleteAllDialog();
        } else {
            ToastUtils.showToast("当前无观看历史");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing api makes later loadHistory calls return early.
        if (api != null) {
            api = null;
        }
    }

    @Override
    public void onErrorRetry() {
        loadHistory(true);
    }

    @Override
    public void onRefresh() {
        // When offline, the spinner that the swipe gesture started is stopped at once, since no
        // load will run to stop it.
        if (!DYNetUtils.isNetworkAvailable()) {
            ToastUtils.showToastRes(R.string.module_base_error_net_disconnected);
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            return;
        }
        loadHistory(false);
    }

    @Override
    public void onLoadMoreRequested() {
        // hasMore is checked before anything else, so once the last page has arrived, further
        // scroll triggers are ignored without a network check or toast.
        if (!hasMore) {
            return;
        }
        if (adapter == null) {
            return;
        }
        if (!DYNetUtils.isNetworkAvailable()) {
            ToastUtils.showToastRes(R.string.module_base_error_net_disconnected);
            if (adapter.l()) {
                adapter.o();
            }
            return;
        }
        // The size of adapter.q() becomes the start index, and joinIds uses it as the offset into
        // historyIds, so paging continues from the number of entries already held.
        loadPage(adapter.q().size());
    }

    /**
     * The event name depends on the room's showStatus, and the extras carry the tapped position,
     * room id and category id.
     */
    private void trackClick(LiveHistoryBean bean, int pos) {
        PointManager.getInstance().postDotWithExt(
                pageEventName(bean.showStatus),
                DYDotExtUtils.toJsonFromPairs("pos", String.valueOf(pos), "rid", bean.roomId, "tid", bean.cateId));
    }

    /**
     * Only showStatus "1" selects the now-live event; any other value, including null, selects the
     * not-live one.
     */
    private String pageEventName(String showStatus) {
        return "1".equals(showStatus) ? "click_history_nowlive_room|page_history" : "click_history_notlive_room|page_history";
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int pos) {
        // When offline, nothing opens and no click is tracked.
        if (!DYNetUtils.isNetworkAvailable()) {
            ToastUtils.showToast(getString(R.string.module_base_error_net_disconnected));
            return;
        }
        LiveHistoryBean bean = (LiveHistoryBean) adapter.h(pos);
        if (bean == null) return;
        // A non-empty jumpUrl sends the tap to the web provider with that URL and the room name.
        // Otherwise the room is opened directly from the bean.
        if (!TextUtils.isEmpty(bean.jumpUrl)) {
            if (appProvider != null) {
                DYRouter.getInstance().navigation(IModuleWebProvider.class).openWeb(getActivity(), bean.jumpUrl, bean.roomName);
            } else {
                MasterLog.error(TAG, "appProvider = null");
            }
        } else {
            RoomJumpHelper.openRoom(getContext(), bean);
        }
        // Tracking runs after either branch, including when appProvider is null and nothing was
        // opened.
        trackClick(bean, pos);
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int pos) {
        // Returning true consumes the long press, so it does not also count as a normal item
        // click.
        showDeleteOneDialog((LiveHistoryBean) adapter.h(pos));
        return true;
    }
}
