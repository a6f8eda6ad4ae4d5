/*
 * Shows viewing history as a paged room list. When isVip() is true, loadRemoteHistory stores the
 * server history in HistoryDao. Both paths then end in loadLocalHistory, which reads the stored
 * room ids into pendingIds. loadPage requests up to PAGE_SIZE of those ids, starting at the count
 * of items already shown, and fills the adapter. The loading flag blocks overlapping page
 * requests, and hasMore stops load-more after a short page. Deleting one room or clearing all goes
 * through a confirm dialog. VIP users update the server first, then the local store is changed,
 * and the list reloads from the start.
 */
package roomlist4;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.utils.DYNetUtils;
import com.evmeto.module.base.DYStatusView;
import com.evmeto.module.base.provider.IModuleAppProvider;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.module.base.provider.IModuleWebProvider;
import com.evmeto.rush.roomlist.R;
import com.evmeto.rush.roomlist.model.LiveHistoryBean;

import roomlist.api.RoomListApi;
import app.context.AppConfig;
import dialog.ConfirmDialog;
import evbevex.DotManager;
import app.roomlist.HistoryDao;
import json.JsonUtils;
import app.jump.RoomJumpHelper;
import app.logger.AppLog;
import app.config.ApiConfig;
import app.config.ServiceFactory;
import roomlist2.HistoryAdapter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import subscriber.SimpleSubscriber;
import app.ui.BaseFragment;
import app.util.ToastUtils;
import tv.douyu.lib.ui.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LiveHistoryFragment extends BaseFragment implements DYStatusView.ErrorListener,
        SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener
        , BaseQuickAdapter.OnItemClickListener,BaseQuickAdapter.OnItemLongClickListener {
    public static final String TAG = "LiveHistoryFragment";

    /**
     * 一次分页请求数量上限
     */
    public static final int PAGE_SIZE = 20;

    /**
     * Placed between ids by joinPageIds to build the request parameter.
     */
    public static final String SEPARATOR = ",";

    /**
     * Both providers are looked up once in the constructor; a null userProvider is handled the
     * same way as a non-VIP user.
     */
    public IModuleAppProvider appProvider;
    public IModuleUserProvider userProvider;

    /**
     * Created in initViews and shown only while a server-side delete or clear is running.
     */
    public LoadingDialog progressDialog = null;

    /**
     * 状态布局
     */
    public DYStatusView statusView;

    /**
     * 下拉刷新
     */
    public SwipeRefreshLayout refreshLayout;

    public RecyclerView recyclerView;

    /**
     * 历史列表适配器
     */
    public HistoryAdapter historyAdapter;

    /**
     * 正在加载标志(确保当前一页无响应情况下不触发下一页)
     */
    public boolean loading;

    /**
     * Created in the constructor and set to null in onDestroy, after which loadData returns
     * without doing anything.
     */
    public RoomListApi historyApi;

    /**
     * 是否有更多数据(有更多数据的情况下才能加载下一页)
     */
    public boolean hasMore = true;

    /**
     * Room ids read from HistoryDao by loadLocalHistory; loadPage reads slices of up to PAGE_SIZE
     * ids from it by offset.
     */
    public List<String> pendingIds;

    public ConfirmDialog deleteOneDialog;
    public ConfirmDialog deleteAllDialog;

    public LiveHistoryFragment() {
        appProvider = DYRouter.getInstance().navigation(IModuleAppProvider.class);
        userProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);

        if (historyApi == null) {
            historyApi = ServiceFactory.createService(RoomListApi.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.module_roomlist_fragment_live_history, container, false);

        initViews(view);
        // The first load passes true, so the status view shows its loading or error state; refresh
        // and delete paths pass false.
        loadData(true);
        return view;
    }

    public void initViews(View view) {
        statusView = (DYStatusView) view.findViewById(R.id.dy_status_view);
        statusView.setErrorListener(this);
        int textColor = getResources().getColor(R.color.lib_text_color_grey);
        statusView.setEmptyContentWithColors(R.string.m_roomlist_his_empty, R.drawable.icon_empty,
                getResources().getColor(R.color.cmm_transparent), textColor);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeColors(getContext().getResources().getColor(R.color.cmm_orange_ff7700));
        refreshLayout.setOnRefreshListener(this);

        recyclerView = (RecyclerView) view.findViewById(R.id.history_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // No item animator, so replacing or appending data on a reload does not animate.
        recyclerView.setItemAnimator(null);

        progressDialog = new LoadingDialog(getActivity());

        historyAdapter = new HistoryAdapter(new ArrayList<LiveHistoryBean>());
        recyclerView.setAdapter(historyAdapter);
        historyAdapter.setOnLoadMoreListener(this, recyclerView); // 设置加载下一页回调
        historyAdapter.setOnItemClickListener(this); // 点击事件回调
        historyAdapter.setOnItemLongClickListener(this);   //长按事件回调
    }

    /**
     * Does nothing once historyApi is gone. When offline, it shows a toast, plus the error state
     * on a first load, and stops; otherwise it picks the server or the local source.
     */
    public void loadData(boolean initStatus) {
        if (historyApi == null) {
            return;
        }
        if (!DYNetUtils.isConnected()) {
            if (initStatus) {
                statusView.showError();
            }
            ToastUtils.showShortResToast(R.string.module_base_error_net_disconnected);
            return;
        }

        if (AppConfig.debug) {
            if (userProvider == null) {
                AppLog.logError(TAG, "mModuleUserProvider == NULL");
            } else {
                AppLog.logError(TAG, "User is login: " + userProvider.isVip());
            }
        }

        if (initStatus) {
            statusView.showLoading();
        }
        // Server history is fetched only for VIP users and is then stored locally, so both
        // branches display from HistoryDao.
        if (userProvider != null && userProvider.isVip()) {
            loadRemoteHistory();
        } else {
            loadLocalHistory();
        }
    }

    // 加载下一页时调用
    @Override
    public void onLoadMoreRequested() {
        if (!hasMore) {
            return;
        }

        if (historyAdapter == null) {
            return;
        }

        if (!DYNetUtils.isConnected()) {
            ToastUtils.showShortResToast(R.string.module_base_error_net_disconnected);
            // loadMoreFail applies only while the adapter is in its loading state; it makes the
            // footer offer a retry.
            if (historyAdapter.isLoading()) {
                historyAdapter.loadMoreFail(); // 网络出错的情况下显示重试操作
            }
            return;
        }

        // The offset is the number of rooms already in the adapter: with 20 shown, the next
        // request covers entries 20 to 39 of pendingIds.
        loadPage(historyAdapter.getData().size());
    }

    public void loadLocalHistory() {
        // The joined text is used only to test for an empty history; paging uses the id list.
        String ids = HistoryDao.getInstance().getRoomIdsText();
        pendingIds = HistoryDao.getInstance().getRoomIds();
        // An empty history hides the list, ends load-more and shows the empty state without
        // sending any request.
        if (TextUtils.isEmpty(ids)) {
            resetList();
            historyAdapter.setNewData(null);
            refreshLayout.setVisibility(View.GONE);
            historyAdapter.loadMoreComplete();
            historyAdapter.loadMoreEnd();
            statusView.showEmpty();
        } else {
            loadPage(0);
        }
    }

    private void loadPage(final int index) {
        // Only one page request runs at a time; a load-more or refresh that arrives during a
        // request is dropped.
        if (loading) {
            return;
        }
        String ids = joinPageIds(pendingIds, index);
        // An empty string means the offset reached the end of pendingIds or there are no ids, so
        // the list is marked finished without a request.
        if (TextUtils.isEmpty(ids)) {
            resetList();
            historyAdapter.loadMoreEnd();
            loading = false;
            hasMore = false;
            return;
        }
        Observable<List<LiveHistoryBean>> observable =
                historyApi.getRoomsBatch(ApiConfig.API_V3_URL, ids);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<List<LiveHistoryBean>>() {

                    @Override
                    public void onFailure(int errorCode, String message, Throwable t) {
                        // Clearing the flag lets a retry or load-more send a request again.
                        loading = false;
                        resetList();
                        statusView.showError();
                    }

                    @Override
                    public void onNext(List<LiveHistoryBean> list) {
                        // Index 0 with no rooms shows the empty state, and index 0 with rooms
                        // replaces the data. A later page with rooms is appended, while a later
                        // empty page adds nothing but still reaches the end check below.
                        if (index == 0 && list.size() < 1) {
                            refreshLayout.setVisibility(View.GONE);
                            statusView.showEmpty();
                            historyAdapter.setNewData(null);
                        } else if (index > 0 && list.size() >= 1) {
                            historyAdapter.addData(list);
                        } else if (index == 0 && list.size() > 0) {
                            historyAdapter.setNewData(list);
                        }

                        // 加载完数据停止刷新，并显示正常布局
                        resetList();

                        // Fewer rooms than PAGE_SIZE ends paging. With 45 ids the pages return 20,
                        // 20 and 5 rooms, and the third page ends it. The count is of returned
                        // rooms, so a full request that comes back short also ends paging.
                        if (list.size() < PAGE_SIZE) {
                            historyAdapter.loadMoreEnd(); // 没有更多数据
                            hasMore = false;
                        } else {
                            hasMore = true;
                        }

                        loading = false;
                    }
                });
        // Set after subscribe. With observeOn on the main thread, the callbacks that clear it run
        // only after this method has returned.
        loading = true;
    }

    /**
     * VIP users clear the server copy first, and the local store is cleared only on success. A
     * failure leaves both in place and shows the server message. Either successful path then
     * reloads without the loading state.
     */
    private void clearAll(){
        // 已登录用户同步清空云端记录
        if(userProvider != null && userProvider.isVip()){
            progressDialog.showLoading(getResources().getString(R.string.m_roomlist_his_clear_history_tips));
            Observable<String> observable = historyApi.clearViewHistory(ApiConfig.API_URL,
                            userProvider.getUid());
            observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SimpleSubscriber<String>() {
                                @Override
                                public void onFailure(int errorCode, String message, Throwable t) {
                                    progressDialog.dismiss();
                                    ToastUtils.showShortToast(message);
                                }

                                @Override
                                public void onNext(String response) {
                                    progressDialog.dismiss();
                                    HistoryDao.getInstance().clearHistory();
                                    reload(false);
                                }
                            });
        } else {   // 本地清空
            HistoryDao.getInstance().clearHistory();
            reload(false);
        }
    }

    public void loadRemoteHistory() {
        // Reached only from loadData when userProvider is non-null and isVip() is true.
        Observable<List<LiveHistoryBean>> observable = historyApi.getViewHistory(ApiConfig.API_V3_URL,
                userProvider.getUid());
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<List<LiveHistoryBean>>() {
                    @Override
                    public void onFailure(int errorCode, String message, Throwable t) {
                        // On failure nothing from the local store is shown; the error state
                        // appears instead.
                        resetList();
                        statusView.showError();
                    }

                    @Override
                    public void onNext(List<LiveHistoryBean> liveHistoryBeen) {
                        // If the hosting activity is missing, finishing or destroyed, only the
                        // indicators are reset and nothing is stored.
                        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                            resetList();
                            return;
                        }
                        // Only a non-empty server list is saved, and after that the list is
                        // rebuilt from the local store.
                        if (liveHistoryBeen != null && liveHistoryBeen.size() > 0) {
                            HistoryDao.getInstance().saveHistory(liveHistoryBeen);
                        }
                        loadLocalHistory();
                    }
                });
    }

    @Override
    public void onRefresh() {

        // An offline refresh stops the spinner so it does not keep spinning.
        if (!DYNetUtils.isConnected()) {
            ToastUtils.showShortResToast(R.string.module_base_error_net_disconnected);
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            return;
        }
        reload(false);
    }

    private void reload(boolean init) {
        loadData(init);
    }

    /**
     * Stops the load-more footer, the pull-to-refresh spinner and the status view's loading state.
     */
    private void resetList() {
        historyAdapter.loadMoreComplete();
        refreshLayout.setRefreshing(false);
        statusView.hideLoading();
    }

    /**
     * 点击事件
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {

        // When offline, nothing opens and no click is reported.
        if (!DYNetUtils.isConnected()) {
            ToastUtils.showShortToast(getString(R.string.module_base_error_net_disconnected));
            return;
        }

        LiveHistoryBean live = (LiveHistoryBean) adapter.getItem(position);
        if (live == null) {
            return;
        }
        // A non-empty jumpUrl opens a web page titled with the room name through the web provider
        // when appProvider is present; otherwise the room opens directly. The click is reported in
        // both cases.
        if (!TextUtils.isEmpty(live.jumpUrl)) {
            if (appProvider != null) {
                DYRouter.getInstance().navigation(IModuleWebProvider.class)
                        .openWeb(getActivity(), live.jumpUrl, live.roomName);
            } else {
                AppLog.logError(TAG, "appProvider = null");
            }
        } else {
            RoomJumpHelper.jumpToRoom(getContext(), live);
        }

        reportClick(live, position);
    }

    /**
     * A showStatus of "1" uses the live code; any other value, null included, uses the not-live
     * code.
     */
    private String pageCodeFor(String showStatus) {
        return "1".equals(showStatus) ? "click_history_nowlive_room|page_history" : "click_history_notlive_room|page_history";
    }

    /**
     * Joins up to PAGE_SIZE ids starting at index. With 45 ids, index 20 gives entries 20 to 39
     * and index 40 gives entries 40 to 44, with no trailing separator. An index at or past the
     * end, or a null or empty list, gives an empty string.
     */
    private String joinPageIds(List<String> ids, int index) {
        StringBuilder builder = new StringBuilder();

        if (ids == null || ids.size() == 0) {
            return builder.toString();
        }

        int len;
        if (index + PAGE_SIZE >= ids.size()) {
            len = ids.size();
        } else {
            len = index + PAGE_SIZE;
        }

        for (int i = index; i < len; i++) {
            String id = ids.get(i);
            builder.append(id);
            if (i != len - 1) {
                builder.append(SEPARATOR);
            }
        }

        return builder.toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the api makes later loadData calls return early.
        if (historyApi != null) {
            historyApi = null;
        }
    }

    /**
     * 异常状态点击刷新(重新加载数据)
     */
    @Override
    public void onRetry() {
        // Passes true so the status view shows its loading state again.
        reload(true);
    }

    /**
     * Does nothing if the fragment is not attached, and shows a toast instead of the dialog when
     * the list is empty.
     */
    public void clearHistory() {
        if(!isAdded()){
            return;
        }

        if(historyAdapter==null||historyAdapter.getData().isEmpty()){
            ToastUtils.showShortToast("当前无观看历史");
            return;
        }
        showClearAllDialog();
    }

    private void showClearAllDialog(){
        // Keeps a second dialog from opening while one is already showing.
        if(deleteAllDialog!=null&&deleteAllDialog.isShowing()){
            return;
        }
        deleteAllDialog = new ConfirmDialog.Builder(getActivity())
                .setPositiveText(getResources().getString(R.string.m_roomlist_his_dialog_ok))
                .setNegativeText(getResources().getString(R.string.m_roomlist_his_dialog_cancel))
                .setMessage(getResources().getString(R.string.m_roomlist_his_delete_all_video_confirm_tips))
                .setListener(new ConfirmDialog.ButtonListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        // The network check also applies to clears that touch only the local
                        // store.
                        if(!DYNetUtils.isConnected()){
                            ToastUtils.showShortToast(getString(R.string.module_base_error_net_disconnected));
                            return;
                        }

                        clearAll();
                    }
                }).create();
        deleteAllDialog.show();
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        // Returning true consumes the long press, so it is not also handled as a click.
        confirmDeleteOne((LiveHistoryBean) adapter.getItem(position));
        return true;
    }

    private void confirmDeleteOne(final LiveHistoryBean live){
        // Keeps a second dialog from opening while one is already showing.
        if(deleteOneDialog!=null && deleteOneDialog.isShowing()){
            return;
        }
        deleteOneDialog = new ConfirmDialog.Builder(getActivity())
                .setPositiveText(getResources().getString(R.string.m_roomlist_his_dialog_ok))
                .setNegativeText(getResources().getString(R.string.m_roomlist_his_dialog_cancel))
                .setMessage(getResources().getString(R.string.m_roomlist_his_delete_one_live_confirm_tips))
                .setListener(new ConfirmDialog.ButtonListener(){
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        if(!DYNetUtils.isConnected()){
                            ToastUtils.showShortToast(getString(R.string.module_base_error_net_disconnected));
                            return;
                        }

                        // Deletes by the room id of the item captured when the dialog was built.
                        deleteHistory(live.roomId);
                    }
                }).create();

        deleteOneDialog.show();
    }

    /**
     * Follows the same order as clearAll. For VIP users, the server delete must succeed before the
     * room leaves the local store; otherwise only the local store changes. The list then reloads
     * from offset 0.
     */
    private void deleteHistory(String roomId){
        if(userProvider != null && userProvider.isVip()){
            progressDialog.showLoading(getResources().getString(R.string.m_roomlist_his_delete_history_tips));
            Observable<String> observable = historyApi.deleteViewHistory(ApiConfig.API_URL,
                    userProvider.getUid(), roomId);
            observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleSubscriber<String>() {
                        @Override
                        public void onFailure(int errorCode, String message, Throwable t) {
                            progressDialog.dismiss();
                            ToastUtils.showShortToast(message);
                        }

                        @Override
                        public void onNext(String response) {
                            progressDialog.dismiss();
                            HistoryDao.getInstance().removeRoom(roomId);
                            reload(false);
                        }
                    });
        } else {
            HistoryDao.getInstance().removeRoom(roomId);
            reload(false);
        }
    }

    /**
     * Sends the page code for the live status, with the position, room id and category id; the
     * remaining fields are empty strings.
     */
    private void reportClick(LiveHistoryBean live,int position) {
        DotManager.getInstance().postReportWithData(pageCodeFor(live.showStatus),
                JsonUtils.toJson("", String.valueOf(position), "", live.roomId, "",
                        live.cateId));
    }
}
