/*
 * Runs the followed-anchor management screen: paged loading of followed rooms, an edit mode for
 * selecting and cancelling follows, and opening a room when an item is tapped. Whether data comes
 * from the remote API or the local follow database is fixed by isLoggedIn, set once in the
 * constructor. currentPage holds the item offset of the next page, reset by refresh and advanced
 * by each successful load. Cancelling goes through confirmCancelItem or confirmBatchCancel, which
 * ask the view for a dialog, then unfollowAnchor, which removes follows remotely or locally and
 * resets the header through afterUnfollow.
 */
package com.evmeto.follow.pages.followmge;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.evmeto.follow.FollowApi;
import com.evmeto.follow.R;
import com.evmeto.follow.dao.FollowDatabaseManager;
import com.evmeto.follow.dao.LocalFollowBean;
import com.evmeto.follow.model.FollowBean;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.utils.DYNetUtils;
import app.util.ToastUtils;
import com.evmeto.module.base.mvp.MvpRxPresenter;
import com.evmeto.module.base.provider.IModuleLiveProvider;
import com.evmeto.module.base.provider.IModulePushProvider;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.module.base.provider.IModuleWebProvider;
import com.evmeto.sdk.net.DYHostAPI;
import com.evmeto.sdk.net.ServiceGenerator;
import com.evmeto.sdk.net.callback.APISubscriber;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 关注管理逻辑处理类
 */

public class FollowManagerPresenter extends MvpRxPresenter<IFollowManagerView> {

    private IModuleUserProvider userProvider;
    private IModuleLiveProvider liveProvider;
    private IModuleWebProvider webProvider;

    /**
     * Set only in the constructor, so logging in or out after creation does not switch the data
     * source.
     */
    private boolean isLoggedIn;
    private boolean isEditMode;
    /**
     * Counts the items loaded so far and is passed as the page argument; after two full pages of
     * 20 it is 40.
     */
    private int currentPage;


    /**
     * Resolves the user, live and web providers through the router; any may be null, and each
     * later use checks before calling.
     */
    FollowManagerPresenter() {
        userProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        liveProvider = DYRouter.getInstance().navigation(IModuleLiveProvider.class);
        webProvider = DYRouter.getInstance().navigation(IModuleWebProvider.class);

        if (userProvider != null && userProvider.isLogin()) {
            isLoggedIn = true;
        }
    }

    /**
     * Loads one page into a single subscriber shared by both data sources. ifEnterLout only
     * decides whether the loading view is shown first; isLoadMore chooses between appending with
     * refresh callbacks and replacing the list. The view captured at the start is the one every
     * callback updates.
     */
    private void requestFollowList(int page, int pageSize, boolean ifEnterLout, final boolean isLoadMore) {
        final IFollowManagerView view = getView();
        if (view == null) return;
        if (ifEnterLout) {
            view.showLoading();
        }
        APISubscriber<List<FollowBean>> subscriber = new APISubscriber<List<FollowBean>>() {
            @Override
            public void onNext(List<FollowBean> o) {
                handleFollows(o);
            }

            @Override
            protected void handleError(int i, String s, Throwable throwable) {
                // Errors always show the empty view, then call onRefreshFinished(false, false) for
                // load-more or hide the loading view for a refresh.
                view.showEmpty();
                if (isLoadMore) {
                    view.onRefreshFinished(false, false);
                } else {
                    view.hideLoading();
                }
            }

            public void handleFollows(List<FollowBean> beans) {
                view.hideLoading();
                // A null page adds 0, so the offset only grows by items actually received.
                currentPage += beans == null ? 0 : beans.size();
                // Only the view's edit flag is reset here; the presenter's isEditMode field keeps
                // its value.
                view.setEditMode(false);
                if (isLoadMore) {
                    // For load-more, an empty page reports onRefreshFinished(true, true) and
                    // appends nothing; a non-empty page reports (false, true) and appends.
                    if (beans == null || beans.size() == 0) {
                        view.onRefreshFinished(true, true);
                    } else {
                        view.onRefreshFinished(false, true);
                        view.appendFollows(beans);
                    }
                } else {
                    if (beans == null || beans.size() == 0) {
                        view.showEmpty();
                    } else {
                        view.showContent();
                        view.setFollows(beans);
                    }
                }
            }
        };
        if (isLoggedIn) {
            ServiceGenerator.create(FollowApi.class).fetchRemindList(DYHostAPI.apiBaseUrl, getUid(), String.valueOf(page), String.valueOf(pageSize)).subscribe(subscriber);
        } else {
            // Logged-out users page the local follow store, observed on the main thread, then
            // resolve the stored room ids to follow data over the network.
            FollowDatabaseManager.getFollowPage(page, pageSize)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<LocalFollowBean>>() {
                        @Override
                        public void call(List<LocalFollowBean> localFollowBeans) {
                            handleLocalFollows(localFollowBeans);
                        }

                        public void handleLocalFollows(List<LocalFollowBean> beans) {
                            if (beans == null || beans.size() == 0) {
                                // An empty local page is fed straight to the subscriber, ending as
                                // the empty view or a finished load-more without a network call.
                                subscriber.onNext(new ArrayList<FollowBean>());
                            } else {
                                String rids = joinRoomIds2(beans);
                                Observable<List<FollowBean>> observable = ServiceGenerator.create(FollowApi.class).fetchFollowListByRids(rids, DYHostAPI.videoApiHost);
                                observable.subscribe(subscriber);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            handleLocalError(throwable);
                        }

                        public void handleLocalError(Throwable throwable) {
                        }
                    });
        }
        // The subscriber is registered with the presenter even on the local path, where it is only
        // subscribed once the database query returns.
        addSubscription(subscriber);
    }

    /**
     * Comma-joins stored room ids without a trailing comma; ids 7 and 9 give "7,9", and none gives
     * an empty string.
     */
    private String joinRoomIds2(List<LocalFollowBean> beans) {
        StringBuilder sb = new StringBuilder();
        for (LocalFollowBean bean : beans) {
            sb.append(bean.roomId);
            sb.append(",");
        }
        if (sb.length() > 0) {
            return sb.deleteCharAt(sb.length() - 1).toString();
        }
        return sb.toString();
    }

    /**
     * Falls back to an empty uid when no user provider exists.
     */
    private String getUid() {
        return userProvider != null ? userProvider.getUid() : "";
    }


    /**
     * Removes the follows whose room ids are comma-separated in ids, calling onLoadMoreStart first
     * and onLoadMoreEnd on every completion path. Logged-in users cancel through the API, with
     * failures toasted; others delete matching rows from the local database, parsed on the io
     * scheduler. Only success continues to afterUnfollow.
     */
    public void unfollowAnchor(final Context context, final String owneruid, final String ids) {
        if (!isViewAttached()) return;
        final IFollowManagerView view = getView();
        view.onLoadMoreStart();
        if (isLoggedIn) {
            final APISubscriber<String> subscriber = new APISubscriber<String>() {
                @Override
                public void onNext(final String s) {

                    handleUnfollowResult(s);
                }


                @Override
                protected void handleError(int i, String s, Throwable throwable) {
                    view.onLoadMoreEnd();
                    ToastUtils.showToast(s);
                }


                public void handleUnfollowResult(String msg) {
                    view.onLoadMoreEnd();
                    afterUnfollow(context, owneruid, ids);
                }
            };
            ServiceGenerator.create(FollowApi.class).cancelFollowMany(DYHostAPI.videoApiHost, getUid(), ids)
                    .subscribe(subscriber);
            addSubscription(subscriber);
        } else {
            Observable.just(ids).map(new Func1<String, List<LocalFollowBean>>() {
                @Override
                public List<LocalFollowBean> call(String s) {
                    return parseRoomIds(s);
                }

                public List<LocalFollowBean> parseRoomIds(String roomIds) {
                    List<LocalFollowBean> beans = new ArrayList<>();
                    // split drops trailing empty strings, so "12,34," yields two beans, the same
                    // as "12,34".
                    String[] array = roomIds.split(",");
                    for (String i : array) {
                        beans.add(new LocalFollowBean(i, true));
                    }
                    return beans;
                }
            }).subscribeOn(Schedulers.io())
                    .subscribe(new Action1<List<LocalFollowBean>>() {
                        @Override
                        public void call(List<LocalFollowBean> localFollowBeans) {
                            handleLocalRooms(localFollowBeans);
                        }

                        public void handleLocalRooms(List<LocalFollowBean> beans) {
                            // The delete result is observed on the main thread because both
                            // handlers update the view.
                            FollowDatabaseManager.deleteFollows(beans)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<Integer>() {
                                        @Override
                                        public void call(Integer integer) {
                                            handleDeleteResult(integer);
                                        }

                                        public void handleDeleteResult(Integer integer) {
                                            view.onLoadMoreEnd();
                                            afterUnfollow(context, owneruid, ids);
                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            handleDeleteError(throwable);
                                        }

                                        public void handleDeleteError(Throwable throwable) {
                                            view.onLoadMoreEnd();
                                        }
                                    });
                        }
                    });
        }
    }

    /**
     * Only while a view is attached: passes the cancelled ids to the view, notifies the push
     * provider if one exists, and resets the header to the zero-count grey state.
     */
    private void afterUnfollow(Context context, String owneruid, String ids) {
        if (isViewAttached()) {
            final IFollowManagerView view = getView();
            view.showError(ids);
            IModulePushProvider pushProvider = DYRouter.getInstance().navigation(IModulePushProvider.class);
            if (pushProvider != null) pushProvider.onUnfollow(ids);
            updateHeader(context, view, 0);
        }
    }

    /**
     * Needs a network connection, else toasts and returns. A non-empty jumpUrl opens in the web
     * provider; otherwise roomType "1" opens the live activity, and "0" opens the vertical room
     * when isVertical is "1" or the normal room otherwise. Any other roomType, or a missing
     * provider, does nothing.
     */
    public void openFollowedRoom(Activity context, FollowBean bean) {
        if (!DYNetUtils.isNetworkAvailable()) {
            ToastUtils.showToastRes(R.string.module_base_error_net_disconnected);
            return;
        }
        String url = bean.jumpUrl;
        String vertical = bean.isVertical;
        if (!TextUtils.isEmpty(url)) {
            if (webProvider != null) webProvider.openUrl(context, url, bean.roomName);
        } else {
            if ("1".equals(bean.roomType)) {
                if (liveProvider != null) liveProvider.openLiveActivity(context, bean.roomId);
            } else if (TextUtils.equals(bean.roomType, "0")) {
                if ("1".equals(vertical)) {
                    if (liveProvider != null) liveProvider.openVerticalRoom(context, bean.roomId, bean.roomSrc);
                } else {
                    if (liveProvider != null) liveProvider.openRoom(context, bean.roomId);
                }
            }
        }
    }

    /**
     * 切换编辑状态
     */
    void toggleEditMode(Context context) {
        if (!isViewAttached()) return;
        IFollowManagerView view = getView();
        // Edit mode cannot be entered while getTotalCount is 0. Leaving edit mode is always
        // allowed.
        if (view.getTotalCount() == 0 && !isEditMode) {
            view.removeItem(R.string.module_follow_mod_no_followed_anchor);
            return;
        }
        // The header is reset to the zero-count state both when entering and when leaving edit
        // mode, clearing any earlier selection count.
        updateHeader(context, view, 0);
        // XOR with true flips the flag.
        isEditMode ^= true;
        if (isEditMode) {
            view.onDeleteStart();
        } else {
            view.onDeleteEnd();
        }
    }

    /**
     * Positive counts turn the header blue and format the count into the cancel text, e.g. 3
     * inserts "3"; zero or negative counts restore grey and the plain cancel text.
     */
    private void updateHeader(Context context, IFollowManagerView view, int count) {
        if (count > 0) {
            view.onItemChanged(context.getResources().getColor(R.color.lib_text_color_blue));
            view.setCancelText(String.format(context.getResources().getString(R.string.module_follow_cancel_some_follow), String.valueOf(count)));
        } else {
            view.onItemChanged(context.getResources().getColor(R.color.lib_text_color_grey));
            view.setCancelText(context.getResources().getString(R.string.module_follow_cancel_follow));
        }
    }

    /**
     * 更新被点击的个数到head  上显示
     */
    void updateHeaderCount(Context context, int count) {
        if (isViewAttached()) {
            IFollowManagerView view = getView();
            updateHeader(context, view, count);
        }
    }

    boolean isEditMode() {
        return isEditMode;
    }

    void loadMore() {
        // Ignored in edit mode; otherwise requests the next 20 items from the current offset
        // without showing the loading view.
        if (!isEditMode) {
            requestFollowList(currentPage, 20, false, true);
        }
    }

    /**
     * Restarts paging from offset 0 and turns the view's edit flag off before loading; show
     * decides whether the loading view appears.
     */
    void refresh(boolean show) {
        currentPage = 0;
        final IFollowManagerView view = getView();
        if (view != null) {
            view.setEditMode(false);
        }
        requestFollowList(currentPage, 20, show, false);
    }

    /**
     * Checks in order an attached view, the network and a non-null item at pos, showing a message
     * for the last two failures. In edit mode the item menu opens at the tapped view; otherwise
     * the room opens only when context is an Activity.
     */
    void onItemClicked(Context context, View view, int pos) {
        if (!isViewAttached()) return;
        IFollowManagerView view1 = getView();
        if (!DYNetUtils.isNetworkAvailable()) {
            view1.removeItem(R.string.module_base_error_subtitle_net_unavailable);
            return;
        }
        FollowBean bean = view1.getFollowAt(pos);
        if (bean == null) {
            view1.removeItem(R.string.module_follow_mod_error_data);
            return;
        }
        if (isEditMode) {

            view1.showItemMenu(pos, view);
        } else {
            if (context instanceof Activity) {
                openFollowedRoom((Activity) context, bean);
            }
        }
    }

    void submitSelection(Context context) {
        if (isViewAttached()) {
            final IFollowManagerView view = getView();
            // The header count comes from getTotalCount, not getSelectedCount, and is applied
            // before the view refreshes its list.
            int count = view.getTotalCount();
            updateHeaderCount(context, count);
            view.refreshList();
        }
    }

    void confirmCancelItem(Context context, int pos) {
        if (isViewAttached()) {
            IFollowManagerView view = getView();
            FollowBean bean = view.getFollowAt(pos);
            if (bean == null) {
                view.removeItem(R.string.module_follow_mod_error_data);
                return;
            }
            // Asks for confirmation of one item using its room id and owner uid; nothing is
            // cancelled until unfollowAnchor runs.
            view.showDialog(bean.roomId, bean.ownerUid, context.getResources().getString(R.string.module_follow_mod_is_cancel_follow));
        }
    }

    void confirmBatchCancel(Context context) {
        if (!isViewAttached()) return;
        IFollowManagerView view = getView();
        // Needs at least one selected item; the dialog message has the selected count formatted
        // in, while zero selections only toast a prompt.
        int count = view.getSelectedCount();
        if (count > 0) {
            view.showDialog(view.getCheckedRoomIds(), view.getCheckedOwnerUids(), String.format(context.getResources().getString(R.string.module_follow_confirm_cancel_follows), String.valueOf(count)));
        } else {
            ToastUtils.showToastRes(R.string.module_follow_please_select_author);
        }
    }


    /**
     * Joins room ids of checked items only, each followed by a comma that is kept, so checked 12
     * and 56 with unchecked 34 give "12,56,"; no checked items give an empty string.
     */
    String joinRoomIds(List<FollowBean> list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            FollowBean item = list.get(i);
            if (item.isCheck) {
                sb.append(item.roomId);
                sb.append(",");
            }
        }
        return sb.toString();
    }

    /**
     * Same rule for owner uids of checked items, with the trailing comma kept.
     */
    String joinOwnerUids(List<FollowBean> list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            FollowBean item = list.get(i);
            if (item.isCheck) {
                sb.append(item.ownerUid);
                sb.append(",");
            }
        }
        return sb.toString();
    }
}
