/*
 * Drives the follow page: each load picks, by the user provider's login state, either a remote
 * paged list of followed rooms or rooms looked up from locally stored follows, and a first load
 * that comes back empty falls through to a recommendation feed. Network and database work runs on
 * Rx background schedulers and reaches the view on the main thread through the subscribers built
 * by createLoginSubscriber and createGuestSubscriber. The loadedCount field is the shared paging
 * offset: loadData resets it to 0 and the mapping steps advance it, so loadRecommend continues
 * after the last page loaded. A separate notification guide is shown or hidden from login state,
 * list emptiness, a stored dismissal flag and the system notification setting.
 */
package com.evmeto.follow.pages.follow;

import android.content.Context;
import androidx.core.app.NotificationManagerCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.evmeto.follow.FollowApi;
import com.evmeto.follow.dao.FollowDatabaseManager;
import com.evmeto.follow.dao.LocalFollowBean;
import com.evmeto.follow.model.FollowCombineBean;
import com.evmeto.follow.model.FollowRecBean;
import com.evmeto.follow.model.FollowRecRoomBean;
import com.evmeto.follow.model.FollowRoomBean;
import com.evmeto.follow.model.FollowTagsBean;
import com.evmeto.follow.model.MulFollowRecItem;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.utils.DYDeviceUtils;
import app.util.NumberUtils;
import app.util.ToastUtils;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.sdk.dot2.DYPointManager;
import com.evmeto.sdk.dot2.DotExt;
import com.evmeto.sdk.net.DYHostAPI;
import com.evmeto.sdk.net.ServiceGenerator;
import com.evmeto.sdk.net.callback.APISubscriber;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import tv.douyu.misc.helper.SpHelper;

/**
 * 关注页面逻辑处理
 */
public class FollowPresenter extends AbsFollowPresenter {
    /**
     * Name of the preferences store that holds the notification guide's dismissal flag, opened
     * lazily by getGuidePrefs.
     */
    private static final String GUIDE_PREF = "guide";

    private static final String NOTIFY_GUIDE_KEY = "follow_notify_guide";
    /**
     * Login state used by the most recent loadData; starting at true means a first
     * handleLoginStateChanged before any load only reloads when the user is logged out.
     */
    private boolean lastLoginState = true;
    /**
     * Offset of the next page to request from the server or the local database; reset by loadData
     * and grown by the mapping steps on a background scheduler.
     */
    private int loadedCount;
    private IModuleUserProvider userProvider;
    private SpHelper guidePrefs;

    /**
     * Looks up the user provider through the router; if it stays null, every login check in this
     * class treats the user as logged out.
     */
    @Override
    public void init() {

        if (userProvider == null) {
            userProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        }
    }

    /**
     * Sends one of two tracking events depending on login state; a null provider counts as logged
     * out.
     */
    public void trackFollowTab(){
        if (userProvider != null && userProvider.isLogin()){
            DYPointManager.getInstance().track("100700603.2.1");
        }else {
            DYPointManager.getInstance().track("100700602.2.1");
        }
    }

    /**
     * Starts a fresh load from offset 0: logged-in users get the remote follow list, others get
     * rooms resolved from the local follow store, and both routes end in the login subscriber, so
     * an empty result moves on to the recommendation feed. The login state used is stored for
     * handleLoginStateChanged.
     */
    @Override
    void loadData(boolean withLoading) {
        loadedCount = 0;
        IFollowView view = getView();
        if (view != null && withLoading) view.showLoading();
        if (userProvider != null && userProvider.isLogin()) {
            lastLoginState = true;
            subscribeFollowPage();
        } else {
            lastLoginState = false;
            loadLocalFollows(true);
        }
    }

    /**
     * Reloads with the loading indicator only when the login state differs from the one the last
     * load used, so repeated calls after one change reload once.
     */
    @Override
    void handleLoginStateChanged() {
        if (userProvider == null) {
            userProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        }
        boolean cur = userProvider != null && userProvider.isLogin();
        if (cur != lastLoginState) {
            loadData(true);
        }
    }

    /**
     * Builds the subscriber for further pages: results are appended to the existing list instead
     * of replacing it, and the loading indicator is left alone.
     */
    private APISubscriber<List<MulFollowRecItem>> createGuestSubscriber() {
        return new APISubscriber<List<MulFollowRecItem>>() {
            @Override
            public void onNext(List<MulFollowRecItem> o) {
                handleGuestItems(o);
            }


            public void handleGuestItems(List<MulFollowRecItem> items) {
                IFollowView view= getView();
                if (view == null) return;
                // A null or empty page shows the empty state with recommendations allowed;
                // otherwise the empty state is cleared and the items are appended.
                if (items == null || items.size() == 0) {
                    view.showEmptyState(true, true);
                } else {
                    view.showEmptyState(false, true);
                    view.appendItems(items);
                }

            }

            @Override
            protected void handleError(int i, String s, Throwable throwable) {
                IFollowView view = getView();
                if(view == null) return;
                // Errors clear the empty state with recommendations disallowed and toast the
                // server message.
                view.showEmptyState(false, false);
                ToastUtils.showToast(s);
            }
        };
    }

    /**
     * Fetches the next page from the current offset: logged-in users page the remote list into the
     * append subscriber, others page the local store with login false, which also selects the
     * append subscriber.
     */
    @Override
    void loadRecommend() {
        if (userProvider != null && userProvider.isLogin()) {
            APISubscriber<List<MulFollowRecItem>> subscriber = createGuestSubscriber();
            Subscription subscription = buildFollowObservable().subscribe(subscriber);
            addSubscription(subscription);
            return;
        }
        loadLocalFollows(false);
    }

    /**
     * Builds the subscriber for a first page; it always hides the loading indicator before
     * choosing what to show.
     */
    private APISubscriber<List<MulFollowRecItem>> createLoginSubscriber() {
        return new APISubscriber<List<MulFollowRecItem>>() {
            @Override
            public void onNext(List<MulFollowRecItem> o) {
                handleLoginItems(o);
            }


            public void handleLoginItems(List<MulFollowRecItem> items) {
                IFollowView view = getView();
                if (view == null) return;
                view.hideLoading();
                // A null list, produced when the response body is null, shows the error view only
                // if items are already listed; an empty list means no follows, so the
                // recommendation feed is requested instead.
                if (items == null) {
                    if (!view.isListEmpty()) view.showError();
                } else if (items.size() == 0) {
                    loadRecommendFeed();
                } else {
                    view.showRecommend(items);
                }
            }

            @Override
            protected void handleError(int i, String s, Throwable throwable) {
                IFollowView view = getView();
                if (view == null) return;
                view.hideLoading();
                // With nothing listed the error is only toasted; with items present the error view
                // is shown.
                if (view.isListEmpty()) {
                    ToastUtils.showToast(s);
                } else {
                    view.showError();
                }
            }
        };
    }


    /**
     * Requests recommended rooms for the current uid, which is null without a provider, and turns
     * them into list items on the computation scheduler; the request is subscribed on the io
     * scheduler and results replace the list on the main thread.
     */
    private void loadRecommendFeed() {
        String uid = userProvider != null ? userProvider.getUid() : null;
        ServiceGenerator.create(FollowApi.class).fetchAdviceRooms(DYHostAPI.videoApiHost, uid)
                .onErrorReturn(new Func1<Throwable, FollowRecBean>() {
                    @Override
                    public FollowRecBean call(Throwable throwable) {
                        return toEmptyRecBean(throwable);
                    }

                    // 失败时返回 null，后续 map 出错后由 handleError 兜底
                    public FollowRecBean toEmptyRecBean(Throwable throwable) {
                        return null;
                    }
                })
                .observeOn(Schedulers.computation())
                .map(new Func1<FollowRecBean, List<MulFollowRecItem>>() {
                    @Override
                    public List<MulFollowRecItem> call(FollowRecBean bean) {
                        return buildRecItems(bean);
                    }

                    public List<MulFollowRecItem> buildRecItems(FollowRecBean followRecBean) {
                        List<MulFollowRecItem> recItems = new ArrayList<>();

                        // The (1, 2) item is only prepended when a provider exists and reports
                        // logged out; a null provider skips it.
                        if(userProvider != null && !userProvider.isLogin()) {
                            recItems.add(new MulFollowRecItem(1, 2));
                        }

                        // The (2, 2) item is always added, so a response with no tags and no rooms
                        // still yields a one-item list.
                        recItems.add(new MulFollowRecItem(2, 2));

                        List<FollowTagsBean> tags = followRecBean.tags;
                        if (tags != null && tags.size() > 0) {
                            recItems.add(new MulFollowRecItem(5, 2, tags));
                        }
                        List<FollowRecRoomBean> rooms = followRecBean.list;
                        if (rooms != null && rooms.size() != 0) {
                            // Each room gets its formatted hot number, its index and a left flag
                            // that alternates from the first: indexes 0, 2, 4 are left, 1, 3, 5
                            // are not.
                            for (int i = 0; i < rooms.size(); i++) {
                                FollowRecRoomBean room = rooms.get(i);
                                room.hn = NumberUtils.formatNumber(room.hn);
                                room.position = i;
                                room.isLeftRoom = i % 2 == 0;
                                recItems.add(new MulFollowRecItem(3, 1, room));

                                // Logged-in users emit one exposure event per room with p as the
                                // 1-based position, so the third room reports p = 3.
                                if (userProvider != null && userProvider.isLogin()){
                                    DYPointManager.getInstance().track("100700603002.3.1", DotExt.obtain().putExt("p", String.valueOf(i + 1)).putExt("r", room.roomId).putExt("tid", room.cid2).putExt("_rpos", room.rpos).putExt("_sub_rt", room.recomType).putExt("_rt", room.ranktype));
                                }

                            }
                        }
                        return recItems;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APISubscriber<List<MulFollowRecItem>>() {
                    @Override
                    public void onNext(List<MulFollowRecItem> o) {
                        handleRecItems(o);
                    }

                    public void handleRecItems(List<MulFollowRecItem> items) {
                        IFollowView view = getView();
                        if (view == null) return;
                        view.hideLoading();
                        view.showRecommend(items);
                        view.setLoadingVisible(false);
                    }

                    @Override
                    protected void handleError(int i, String s, Throwable throwable) {
                        // Any failure still replaces the list, here with a single (1, 2) item
                        // regardless of login state, and hides both loading indicators.
                        List<MulFollowRecItem> recItems = new ArrayList<>();
                        recItems.add(new MulFollowRecItem(1, 2));
                        IFollowView view = getView();
                        if (view == null) return;
                        view.hideLoading();
                        view.showRecommend(recItems);
                        view.setLoadingVisible(false);
                    }
                });
    }

    /**
     * Loads the first remote page into the login subscriber and registers the subscription with
     * the presenter.
     */
    private void subscribeFollowPage() {
        APISubscriber<List<MulFollowRecItem>> subscriber = createLoginSubscriber();
        Subscription subscription = buildFollowObservable().subscribe(subscriber);
        addSubscription(subscription);
    }

    /**
     * Builds the remote request for 20 rooms starting at loadedCount; getUid is called without a
     * null check, so both callers first confirm a provider exists and is logged in. Mapping runs
     * on the computation scheduler, delivery on the main thread, and nothing is requested until a
     * caller subscribes.
     */
    private Observable<List<MulFollowRecItem>> buildFollowObservable() {
        return ServiceGenerator.create(FollowApi.class).fetchFollowRoomList(DYHostAPI.videoApiHost,
                userProvider.getUid(), loadedCount, 20, "2")
                .observeOn(Schedulers.computation())
                .map(new Func1<FollowCombineBean, List<MulFollowRecItem>>() {
                    @Override
                    public List<MulFollowRecItem> call(FollowCombineBean bean) {
                        return toFollowItems(bean);
                    }

                    public List<MulFollowRecItem> toFollowItems(FollowCombineBean followCombineBean) {
                        // A null body maps to null and an empty room list to an empty list, which
                        // the login subscriber treats differently.
                        if (followCombineBean == null) return null;
                        List<MulFollowRecItem> mulList = new ArrayList<>();
                        if (followCombineBean.roomList == null || followCombineBean.roomList.size() == 0) {
                            return mulList;
                        }
                        List<FollowRoomBean> rooms = followCombineBean.roomList;
                        // The offset grows by the rooms actually returned, e.g. from 20 to 33 when
                        // a page holds 13.
                        loadedCount += rooms.size();
                        for (int i = 0; i < rooms.size(); i++) {
                            FollowRoomBean room = rooms.get(i);
                            room.hotNum = NumberUtils.formatNumber(room.hotNum);
                            // Room names may carry HTML; Html.fromHtml renders them as plain text,
                            // and null or empty names become an empty string.
                            room.roomName = TextUtils.isEmpty(room.roomName) ? "" : String.valueOf(Html.fromHtml(room.roomName));
                            room.isLeftRoom = i % 2 == 0;
                            mulList.add(new MulFollowRecItem(4, 1, room));
                        }
                        return mulList;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Reads a page of 20 stored follows from loadedCount and resolves them to room data over the
     * network. The login flag only picks the receiver: true uses the login subscriber, false the
     * append subscriber. Every outcome, including an empty page or a database error, reaches that
     * receiver on the main thread.
     */
    private void loadLocalFollows(boolean login) {
        FollowDatabaseManager.getFollowPage(loadedCount, 20).observeOn(Schedulers.io()).subscribe(new Action1<List<LocalFollowBean>>() {
            @Override
            public void call(List<LocalFollowBean> beans) {
                handleLocalFollows(beans);
            }

            public void handleLocalFollows(List<LocalFollowBean> beans) {
                if (beans == null || beans.size() == 0) {
                    // With no stored follows an empty list goes straight to the receiver, so a
                    // first load moves on to recommendations without a network call.
                    Observable.just(new ArrayList<MulFollowRecItem>())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(login ? createLoginSubscriber() : createGuestSubscriber());
                } else {
                    String rids = joinRoomIds(beans);
                    Subscription subscription = ServiceGenerator.create(FollowApi.class).fetchFollowRoomsByRids(rids, DYHostAPI.videoApiHost)
                            .observeOn(Schedulers.computation())
                            .map(new Func1<List<FollowRoomBean>, List<MulFollowRecItem>>() {
                                @Override
                                public List<MulFollowRecItem> call(List<FollowRoomBean> bean) {
                                    return toRoomItems(bean);
                                }

                                public List<MulFollowRecItem> toRoomItems(List<FollowRoomBean> list) {
                                    // The offset grows by the fixed page size of 20, not by the
                                    // size of the returned list.
                                    loadedCount += 20;
                                    List<MulFollowRecItem> items = new ArrayList<>();
                                    for (int i = 0; i < list.size(); i++) {
                                        FollowRoomBean room = list.get(i);
                                        room.hotNum = NumberUtils.formatNumber(room.hotNum);
                                        room.isLeftRoom = i % 2 == 0;
                                        items.add(new MulFollowRecItem(4, 1, room));
                                    }
                                    return items;
                                }

                            }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(login ? createLoginSubscriber() : createGuestSubscriber());
                    FollowPresenter.this.addSubscription(subscription);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                handleLocalError(throwable);
            }

            public void handleLocalError(Throwable throwable) {
                // The database error is re-emitted on the main thread so the receiver's error
                // handling updates the view.
                Observable.<List<MulFollowRecItem>>error(throwable)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(login ? createLoginSubscriber() : createGuestSubscriber());
            }
        });
    }

    /**
     * Joins room ids with commas and strips the final comma, so ids 12 and 34 give "12,34"; an
     * empty list gives an empty string.
     */
    private String joinRoomIds(List<LocalFollowBean> beans) {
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
     * Creates the preferences helper on first use and reuses it afterwards.
     */
    private SpHelper getGuidePrefs() {
        if (guidePrefs == null) {
            guidePrefs = new SpHelper(GUIDE_PREF);
        }
        return guidePrefs;
    }

    /**
     * Shows the notification guide only for a logged-in user whose follow list is empty or whose
     * view is detached, who has not dismissed it and whose app notifications are off; each showing
     * sends a tracking event, and every other case hides it.
     */
    void updateGuideVisibility(final View guideView) {
        if (guideView == null) return;
        if (userProvider == null) {
            userProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        }
        //外层判断 是否登录
        if (userProvider != null && userProvider.isLogin()) {
            if (isViewAttached() && !getView().isListEmpty()) {
                guideView.setVisibility(View.GONE);
                return;
            }
            // The flag defaults to false, so the guide can appear until dismissNotifyGuide has
            // run.
            boolean isFalg = getGuidePrefs().getBoolean(NOTIFY_GUIDE_KEY, false);
            boolean enabled = NotificationManagerCompat.from(guideView.getContext()).areNotificationsEnabled();
            if (!isFalg && !enabled) {
                guideView.setVisibility(View.VISIBLE);
                DYPointManager.getInstance().track("100700601.2.1");
            } else {
                guideView.setVisibility(View.GONE);
            }
        } else {
            guideView.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the dismissal flag, so updateGuideVisibility hides the guide from then on.
     */
    void dismissNotifyGuide() {
        getGuidePrefs().putBoolean(NOTIFY_GUIDE_KEY, true);
    }

    void openNotificationSettings(Context context) {
        DYDeviceUtils.openNotificationSettings(context);
    }
}
