/*
 * Drives a follow-guide screen with two data paths. When the user provider reports isVip(), it
 * pages the server's combined follow room list; otherwise it pages locally stored follows and
 * fetches their room details by joined room IDs. Both paths turn rooms into TypedResult rows on a
 * computation thread and deliver them on the main thread to one of two subscribers: the page
 * subscriber replaces the view's items and falls back to recommendations on an empty page, and the
 * list subscriber appends. roomOffset is the shared paging cursor, and lastLoginState records
 * which path last loaded so a change of isVip() can trigger a reload.
 */
package follow;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.evmeto.follow.model.FollowCombineBean;
import com.evmeto.follow.model.FollowRecBean;
import com.evmeto.follow.model.FollowRecRoomBean;
import com.evmeto.follow.model.FollowRoomBean;
import com.evmeto.follow.model.FollowTagsBean;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.utils.DYDeviceUtils;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.sdk.dot2.DotExt;

import app.util.NumberUtils;
import app.util.ToastUtils;

import app.config.ApiConfig;
import app.config.ServiceFactory;

import store.ConfigStore;

import dot.DotManager;

import follow.api.FollowApi;
import follow.dao.Follow;
import follow.dao.FollowRepository;

import androidx.core.app.NotificationManagerCompat;

import result.TypedResult;

import net.SimpleSubscriber;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FollowGuidePresenter extends FollowPresenter {
    /**
     * Name of the ConfigStore that getGuideStore opens lazily.
     */
    public static final String GUIDE_STORE_KEY = "guide";
    /**
     * Boolean key in that store; markGuideShown sets it true, and updateGuideVisibility hides the
     * guide once it is true.
     */
    public static final String FOLLOW_NOTIFY_GUIDE_KEY = "follow_notify_guide";
    /**
     * Cursor for the next page request, reset to 0 by requestData. The local path advances it by
     * 20 per fetched page; the server path advances it by the number of rooms received, e.g. from
     * 0 to 13 after a page of 13 rooms.
     */
    public int roomOffset;
    /**
     * Resolved lazily through DYRouter and may stay null, in which case the branches below take
     * the non-VIP path.
     */
    public IModuleUserProvider userProvider;
    /**
     * Which path requestData last took (true for isVip()). It starts true, so a non-VIP
     * refreshRecommendation before any requestData triggers a full load.
     */
    public boolean lastLoginState = true;
    /**
     * Cached store, created on first use by getGuideStore.
     */
    public ConfigStore guideStore;


    @Override
    public void init() {
        // Resolves the provider once; later calls keep the existing instance.
        if (userProvider == null) {
            userProvider = DYRouter.getInstance()
                    .navigation(IModuleUserProvider.class);
        }
    }

    @Override
    public void stop() {
        // Loads the next page without replacing the list. A missing provider or a non-VIP user
        // reads the next 20 local follows; otherwise the next server page is fetched from
        // roomOffset. Both results are appended through the list subscriber.
        if (userProvider == null || !userProvider.isVip()) {
            loadFollowList(false);
        } else {
            addRequest(fetchCombinedRooms()
                    .subscribe(
                            createListSubscriber()
                    ));
        }
    }


    @Override
    public void refreshRecommendation() {
        // Resolved here too, so the check below works even if init has not run.
        if (userProvider == null) {
            userProvider = DYRouter.getInstance()
                    .navigation(IModuleUserProvider.class);
        }

        boolean isVip = userProvider != null && userProvider.isVip();
        // Reloads the whole page only when the VIP state differs from the path last loaded; e.g.
        // lastLoginState false with isVip() now true calls requestData(true).
        if (isVip != lastLoginState) {
            requestData(true);
        }
    }

    @Override
    public void requestData(boolean isPageLoad) {
        // A full reload always restarts paging from the first page.
        roomOffset = 0;
        FollowGuideView view = getView();
        if (view != null && isPageLoad) {
            view.showLoading();
        }
        if (userProvider != null && userProvider.isVip()) {
            // Records the path taken so refreshRecommendation can detect a later change of
            // isVip().
            lastLoginState = true;
            loadRooms();
        } else {
            lastLoginState = false;
            loadFollowList(true);
        }
    }

    /**
     * Reads up to 20 stored follows from roomOffset, joins their room IDs and asks FollowApi for
     * room details. The result goes to the page subscriber when isPageLoad is true, else to the
     * list subscriber. An empty local page sends an empty list, and a local read error sends that
     * error, to the same subscriber on the main thread.
     */
    private void loadFollowList(final boolean isPageLoad) {
        FollowRepository.getFollowPage(roomOffset, 20)
                .observeOn(Schedulers.io())
                .subscribe(new Action1<List<Follow>>() {
                    @Override
                    public void call(List<Follow> follow) {
                        // With no stored follows an empty list is emitted, so a page load falls
                        // back to loadRecommend and a list load calls setRefreshing(true, true).
                        if (follow != null && follow.size() != 0) {
                            String roomIds = FollowGuidePresenter.this.joinRoomIds(follow);
                            Subscription subscription = ServiceFactory.createService(FollowApi.class)
                                    .listFollowRoomsByRid(roomIds, ApiConfig.API_URL)
                                    .observeOn(Schedulers.computation())
                                    .map(new Func1<List<FollowRoomBean>, List<TypedResult>>() {
                                        @Override
                                        public List<TypedResult> call(List<FollowRoomBean> follows) {
                                            // Advances by the fixed page size, not by the count of
                                            // rooms returned.
                                            FollowGuidePresenter.this.roomOffset += 20;
                                            List<TypedResult> typedResults = new ArrayList<>();

                                            for (int i = 0; i < follows.size(); i++) {
                                                FollowRoomBean bean = follows.get(i);
                                                bean.hotNum = NumberUtils.formatNumber(bean.hotNum);
                                                // Even indices 0, 2, 4 get isLeftRoom true and odd
                                                // ones false.
                                                bean.isLeftRoom = (i % 2 == 0);
                                                typedResults.add(new TypedResult(
                                                        4, 1, bean
                                                ));
                                            }
                                            return typedResults;
                                        }
                                    })
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(isPageLoad ? createPageSubscriber() : createListSubscriber());
                            // Tracked through addRequest, like the server-path requests.
                            addRequest(subscription);
                        } else {
                            Observable.just(new ArrayList<TypedResult>())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(isPageLoad ? createPageSubscriber() : createListSubscriber());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Re-emits the local read failure on the main thread so the chosen
                        // subscriber's onError updates the view.
                        Observable.<List<TypedResult>>error(throwable)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(isPageLoad ? createPageSubscriber() : createListSubscriber());
                    }
                });
    }


    /**
     * First-page load for the server path; its results replace the view's items.
     */
    private void loadRooms() {
        addRequest(fetchCombinedRooms().subscribe(createPageSubscriber()));
    }

    /**
     * Builds, but does not subscribe, the request for the next server page at roomOffset with page
     * size 20 for the current uid. Callers must already have checked that userProvider is
     * non-null.
     */
    private Observable<List<TypedResult>> fetchCombinedRooms() {
        return ServiceFactory.createService(FollowApi.class)
                .getFollowRoomList(
                        ApiConfig.API_URL,
                        userProvider.getUid(),
                        roomOffset,
                        20,
                        "2")
                .observeOn(Schedulers.computation())
                .map(new Func1<FollowCombineBean, List<TypedResult>>() {
                    @Override
                    public List<TypedResult> call(FollowCombineBean followBean) {
                        // A null body passes on as null: the page subscriber then shows the empty
                        // view if nothing is displayed, and the list subscriber treats it as an
                        // empty page.
                        if (followBean == null) {
                            return null;
                        }
                        List<TypedResult> items = new ArrayList<>();
                        List<FollowRoomBean> roomList = followBean.roomList;
                        if (roomList != null && roomList.size() != 0) {
                            List<FollowRoomBean> rooms = followBean.roomList;
                            // The cursor moves by the rooms actually received, e.g. from 20 to 35
                            // after a page of 15.
                            roomOffset += rooms.size();
                            for (int index = 0; index < rooms.size(); index++) {
                                FollowRoomBean room = rooms.get(index);
                                room.hotNum = NumberUtils.formatNumber(room.hotNum);
                                // Room names may carry HTML markup, which Html.fromHtml renders to
                                // plain text; a null or empty name becomes an empty string.
                                room.roomName = TextUtils.isEmpty(room.roomName)
                                        ? "" : String.valueOf(Html.fromHtml(room.roomName));
                                room.isLeftRoom = index % 2 == 0;
                                items.add(new TypedResult(4, 1, room));
                            }
                        }
                        // An absent or empty roomList yields an empty list, not null, which leads
                        // the page subscriber to load recommendations.
                        return items;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Subscriber for first-page loads, which replaces the view's items.
     */
    private SimpleSubscriber<List<TypedResult>> createPageSubscriber() {
        return new SimpleSubscriber<List<TypedResult>>() {
            @Override
            public void onNext(List<TypedResult> result) {
                FollowGuideView view = FollowGuidePresenter.this.getView();
                if (view == null) {
                    return;
                }
                view.finishLoading();

                // A null result shows the empty view only if nothing is displayed yet; an empty
                // page falls back to loadRecommend instead of showing nothing.
                if (result == null) {
                    if (!view.hasContent()) view.showEmptyView();
                } else if (result.size() == 0) {
                    loadRecommend();
                } else {
                    view.setItems(result);
                }
            }

            @Override
            public void onError(int code, String msg, Throwable throwable) {
                FollowGuideView view = FollowGuidePresenter.this.getView();
                if (view == null) {
                    return;
                }
                view.finishLoading();
                // On failure existing content stays and the message is toasted; with no content
                // the empty view is shown.
                if (view.hasContent()) {
                    ToastUtils.showShortToast((CharSequence) msg);
                } else {
                    view.showEmptyView();
                }
            }
        };
    }

    /**
     * Fetches recommended rooms for the uid (null when there is no provider) and shows them as the
     * page's items, after header rows.
     */
    private void loadRecommend() {
        String uid = userProvider != null ? userProvider.getUid() : null;
        ServiceFactory.createService(FollowApi.class)
                .getAdviceRoom(ApiConfig.API_URL, uid)
                .onErrorReturn(new Func1<Throwable, FollowRecBean>() {
                    @Override
                    public FollowRecBean call(Throwable throwable) {
                        return null;
                    }
                })
                .observeOn(Schedulers.computation())
                .map(new Func1<FollowRecBean, List<TypedResult>>() {
                    @Override
                    public List<TypedResult> call(FollowRecBean followRecBean) {
                        final List<TypedResult> items = new ArrayList<>();
                        // Row (1, 2) is added only for a non-VIP user with a provider; row (2, 2)
                        // always follows it.
                        if (userProvider != null && !userProvider.isVip()) {
                            items.add(new TypedResult(1, 2));
                        }
                        items.add(new TypedResult(2, 2));
                        List<FollowTagsBean> tagList = followRecBean.tags;
                        // A tags row is added only when tags are present.
                        if (tagList != null && tagList.size() > 0) {
                            items.add(new TypedResult(5, 2, tagList));
                        }

                        List<FollowRecRoomBean> recRooms = followRecBean.list;
                        if (recRooms != null && recRooms.size() != 0) {
                            for (int index = 0; index < recRooms.size(); index++) {
                                FollowRecRoomBean recRoom = recRooms.get(index);
                                recRoom.hn = NumberUtils.formatNumber(recRoom.hn);
                                // position keeps the zero-based index, while the event reports a
                                // one-based p; e.g. index 0 reports p=1.
                                recRoom.position = index;
                                recRoom.isLeftRoom = index % 2 == 0;
                                items.add(new TypedResult(3, 1, recRoom));
                                // For an isVip() user, each recommended room records one tracking
                                // event with its position and the room's fields.
                                if (userProvider != null && userProvider.isVip()) {
                                    DotManager.getInstance().trackEvent("100700603002.3.1", DotExt.obtain()
                                            .putExt("p", String.valueOf(index + 1))
                                            .putExt("r", recRoom.roomId)
                                            .putExt("tid", recRoom.cid2)
                                            .putExt("_rpos", recRoom.rpos)
                                            .putExt("_sub_rt", recRoom.recomType)
                                            .putExt("_rt", recRoom.ranktype));
                                }
                            }
                        }
                        return items;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<List<TypedResult>>() {
                    @Override
                    public void onNext(List<TypedResult> result) {
                        FollowGuideView view = FollowGuidePresenter.this.getView();
                        if (view != null) {
                            view.finishLoading();
                            view.setItems(result);
                            // Showing recommendations also clears the view's refreshing state.
                            view.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onError(int code, String msg, Throwable throwable) {
                        // On failure only the (1, 2) row is shown, whatever the VIP state.
                        List<TypedResult> items = new ArrayList<>();
                        items.add(new TypedResult(1, 2));
                        FollowGuideView view = FollowGuidePresenter.this.getView();
                        if (view != null) {
                            view.finishLoading();
                            view.setItems(items);
                            view.setRefreshing(false);
                        }
                    }
                });
    }


    /**
     * Subscriber for later pages, which appends rooms to the view instead of replacing them.
     */
    private SimpleSubscriber<List<TypedResult>> createListSubscriber() {
        return new SimpleSubscriber<List<TypedResult>>() {
            @Override
            public void onNext(List<TypedResult> result) {
                FollowGuideView view = FollowGuidePresenter.this.getView();
                if (view == null) return;

                // A null or empty page calls setRefreshing(true, true) and appends nothing; a
                // non-empty page calls setRefreshing(false, true) and appends.
                if (result == null || result.size() == 0) {
                    view.setRefreshing(true, true);
                } else {
                    view.setRefreshing(false, true);
                    view.appendRooms(result);
                }
            }

            @Override
            public void onError(int code, String msg, Throwable throwable) {
                FollowGuideView view = FollowGuidePresenter.this.getView();
                if (view == null) return;
                // Errors keep the rows already appended and toast the message.
                view.setRefreshing(false, false);
                ToastUtils.showShortToast((CharSequence) msg);
            }
        };
    }

    public void reportGuideExposure() {
        // Sends one of two exposure events depending on isVip().
        if (userProvider != null && userProvider.isVip()) {
            DotManager.getInstance().trackEvent("100700603.2.1");
        } else {
            DotManager.getInstance().trackEvent("100700602.2.1");
        }
    }

    public void markGuideShown() {
        // Persists the flag so updateGuideVisibility keeps the guide hidden from then on.
        getGuideStore().putBoolean(FOLLOW_NOTIFY_GUIDE_KEY, true);
    }


    /**
     * The guide is shown only when isVip(), the attached view has content, the stored flag is
     * unset and the areNotificationsEnabled check returns false. The event fires on every call that shows it.
     */
    public void updateGuideVisibility(View guideView) {
        // A null view leaves nothing to update.
        if (guideView == null) {
            return;
        }
        if (userProvider == null) {
            userProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        }

        if (userProvider != null && userProvider.isVip()) {
            // When no view is attached this check is skipped, so the guide can still be shown.
            if (isViewAttached() && !getView().hasContent()) {
                guideView.setVisibility(View.GONE);
                return;
            }
            boolean hasAcknowledged = getGuideStore().getBoolean(FOLLOW_NOTIFY_GUIDE_KEY, false);
            // Asks the system whether this app's notifications are allowed, using the guide view's
            // context.
            boolean notificationsEnabled = NotificationManagerCompat.from(guideView.getContext())
                    .areNotificationsEnabled();
            if (!hasAcknowledged && !notificationsEnabled) {
                guideView.setVisibility(View.VISIBLE);
                DotManager.getInstance().trackEvent("100700601.2.1");
            } else {
                guideView.setVisibility(View.GONE);
            }
        } else {
            guideView.setVisibility(View.GONE);
        }
    }

    public void openPermissionSettings(Context context) {
        // Hands off to the device utility that opens the notification settings screen.
        DYDeviceUtils.openNotificationSettings(context);
    }

    private ConfigStore getGuideStore() {
        // Created on the first call and reused afterwards.
        if (guideStore == null) {
            guideStore = new ConfigStore(GUIDE_STORE_KEY);
        }
        return guideStore;
    }

    private String joinRoomIds(List<Follow> follow) {
        // Joins the room IDs with commas, e.g. IDs 11, 22 and 33 give "11,22,33"; an empty list
        // gives an empty string.
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < follow.size(); index++) {
            sb.append(follow.get(index).roomId);
            sb.append(",");
        }

        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1); // Trim the trailing comma separator.
        }
        return sb.toString();
    }
}
