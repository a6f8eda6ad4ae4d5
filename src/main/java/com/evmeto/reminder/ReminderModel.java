/*
 * Implements the reminder model with two sources chosen by login state. Logged-in users read and
 * write through the server API. Otherwise, room switches and the follow list come from the local
 * follow database, and room details are then fetched by id. The global switch result is cached in
 * preferences and read back by isMainSwitchOn. The follow list accumulates across pages in one
 * list whose size is the next offset, guarded by in-flight and end-of-data flags.
 */
package com.evmeto.reminder;

import android.text.TextUtils;

import com.evmeto.follow.dao.FollowDatabaseManager;
import com.evmeto.follow.dao.LocalFollowBean;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.utils.DYListUtils;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.module.base.util.ModuleProviderUtil;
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

import tv.douyu.misc.helper.SpHelper;

public class ReminderModel implements IReminderModel {

    /**
     * The same page size is used for server and local paging.
     */
    private static final int PAGE_SIZE = 20;

    private IRemindAPI remindApi;
    private SpHelper spHelper;

    /**
     * This is set before each request and cleared in both the success and error handlers, so a
     * second load while one is running is dropped.
     */
    private boolean loadingFollowList = false;
    private boolean noMoreData = false;
    private List<RemindFollowListBean> followList;
    /**
     * Login state is read once at construction, so this instance keeps the same data source even
     * if login changes later.
     */
    private boolean loggedIn;

    ReminderModel() {
        remindApi = ServiceGenerator.create(IRemindAPI.class);
        spHelper = new SpHelper();
        followList = new ArrayList<>();

        // If no user provider is found, loggedIn stays false and the local database path is used.
        IModuleUserProvider userProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        if (userProvider != null) {
            loggedIn = userProvider.isLoggedIn();
        }
    }

    @Override
    public void setRemindSwitch(final boolean isOn, final SimpleCallback callback) {
        Observable<RemindSwitchBean> observable;
        observable = remindApi.setRemindSwitchMcenter(DYHostAPI.apiV3Host, getToken(), isOn ? Constant.SWITCH_ON : Constant
                .SWITCH_OFF);
        APISubscriber<RemindSwitchBean> subscriber = new APISubscriber<RemindSwitchBean>() {
            @Override
            public void onNext(RemindSwitchBean bean) {
                // The switch is cached, and success reported, only for a non-null body; a null
                // body calls neither callback.
                if (null != bean) {
                    spHelper.putBoolean(Constant.MAIN_SWITCH_KEY, isOn);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
            }

            @Override
            protected void handleError(int errorCode, String msg, Throwable e) {
                if (callback != null) {
                    callback.onFailure(errorCode, msg);
                }
            }
        };

        observable.subscribe(subscriber);
    }

    @Override
    public boolean isMainSwitchOn() {
        // The switch defaults to true when nothing has been cached yet.
        return spHelper.getBoolean(Constant.MAIN_SWITCH_KEY, true);
    }

    @Override
    public void setRoomRemindSwitch(String roomId, boolean isOpen, final SimpleCallback callback) {

        // Logged-in users update the server; otherwise only the local follow record is changed.
        if (loggedIn) {
            Observable<RoomRemindRes> observable;
            observable = remindApi.setRoomRemindSwitchMcenter(DYHostAPI.apiV3Host, getToken(), roomId, isOpen ? Constant.SWITCH_ON : Constant.SWITCH_OFF);
            APISubscriber<RoomRemindRes> subscriber = new APISubscriber<RoomRemindRes>() {
                @Override
                public void onNext(RoomRemindRes bean) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }


                @Override
                protected void handleError(int errorCode, String msg, Throwable e) {
                    if (callback != null) {
                        callback.onFailure(errorCode, msg);
                    }
                }
            };
            observable.subscribe(subscriber);
        } else {
            FollowDatabaseManager.updateFollow(roomId, isOpen)
                                 .observeOn(AndroidSchedulers.mainThread())
                                 .subscribe(new Action1<Boolean>() {
                                     @Override
                                     public void call(Boolean aBoolean) {
                                         if (callback != null) {
                                             callback.onSuccess();
                                         }
                                     }
                                 }, new Action1<Throwable>() {
                                     // A failed local update is also reported as success, so the
                                     // presenter does not revert the switch on this path.
                                     @Override
                                     public void call(Throwable throwable) {
                                         if (callback != null) {
                                             callback.onSuccess();
                                         }
                                     }
                                 });
        }
    }

    @Override
    public void fetchRemindSwitch(final SimpleCallback callback) {
        //获取提醒开关状态
        Observable<RemindSwitchBean> observable = remindApi.getRemindSwitch(DYHostAPI.apiV3Host, getToken());
        APISubscriber<RemindSwitchBean> subscriber = new APISubscriber<RemindSwitchBean>() {
            @Override
            public void onNext(RemindSwitchBean remindSwitchBean) {
                // The server's state is stored so that isMainSwitchOn, which the presenter calls
                // next, reflects it.
                spHelper.putBoolean(Constant.MAIN_SWITCH_KEY, remindSwitchBean.isON());
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            protected void handleError(int errorCode, String msg, Throwable e) {
                if (callback != null) {
                    callback.onFailure(errorCode, msg);
                }
            }
        };
        observable.subscribe(subscriber);
    }

    @Override
    public void loadFollowList(boolean isRefresh, final DataCallback callback) {
        // When isRefresh is false, the accumulated list and end flag are reset, so the request
        // starts at offset 0. When it is true, the next page is appended after what is held; for
        // example, with 40 items held the offset is 40.
        if (!isRefresh) {
            followList.clear();
            noMoreData = false;
        }

        // This returns without calling the callback, so the caller gets no response while a load
        // is running or after the end was reached.
        if (loadingFollowList || noMoreData) {
            return;
        }

        loadingFollowList = true;

        final APISubscriber<List<RemindFollowListBean>> subscriber = new APISubscriber<List<RemindFollowListBean>>() {

            @Override
            public void onNext(List<RemindFollowListBean> data) {
                loadingFollowList = false;
                // Only an empty page marks the end. A short page, for example 5 of 20, does not,
                // so one more request is needed to see the empty page.
                if (data.size() == 0) {
                    noMoreData = true;
                }
                DYListUtils.addAllMissing(data, followList);
                if (callback != null) {
                    // The accumulated followList instance is passed to the callback, not the page
                    // just received.
                    callback.onLoadSuccess(followList, noMoreData);
                }
            }

            @Override
            protected void handleError(int errorCode, String msg, Throwable e) {
                loadingFollowList = false;
                if (callback != null) {
                    callback.onLoadFailed(errorCode, msg);
                }
            }
        };

        if (loggedIn) {
            remindApi.getRemindFollowList(DYHostAPI.apiV3Host, followList.size(), PAGE_SIZE, getToken())
                     .subscribe(subscriber);
        } else {

            // The offset and limit page the locally stored follows. The room ids are then sent to
            // the live host, and each result's launchRemind is filled from the matching local
            // pushStatus.
            FollowDatabaseManager.getFollowPage(followList.size(), PAGE_SIZE)
                                 .observeOn(AndroidSchedulers.mainThread())
                                 .subscribe(new Action1<List<LocalFollowBean>>() {
                                     @Override
                                     public void call(List<LocalFollowBean> localFollowBeen) {
                                         // An empty or null local page is fed to the subscriber as
                                         // an empty list, which marks noMoreData.
                                         if (null != localFollowBeen && localFollowBeen.size() != 0) {
                                             remindApi.getFollowListByRids(joinRids(localFollowBeen), DYHostAPI.liveHost)
                                                      .map(new Func1<List<RemindFollowListBean>, List<RemindFollowListBean>>() {
                                                          @Override
                                                          public List<RemindFollowListBean> call(List<RemindFollowListBean> data) {
                                                              for (RemindFollowListBean bean : data) {
                                                                  bean.launchRemind = findRemindStatus(bean.id, localFollowBeen);
                                                              }
                                                              return data;
                                                          }
                                                      }).subscribeOn(Schedulers.io())
                                                      .observeOn(AndroidSchedulers.mainThread())
                                                      .subscribe(subscriber);
                                         } else {
                                             subscriber.onNext(new ArrayList<RemindFollowListBean>());
                                         }
                                     }
                                 }, new Action1<Throwable>() {
                                     @Override
                                     public void call(Throwable throwable) {
                                         // A local read error goes to the same subscriber, so the
                                         // list request ends through its error handling.
                                         subscriber.onError(throwable);
                                     }
                                 });
        }
    }

    /**
     * Performs a linear search by room id and returns "1" when the local pushStatus is true. It
     * returns "0" when pushStatus is false or no local record matches.
     */
    private String findRemindStatus(String id, List<LocalFollowBean> localFollowBeen) {
        for (LocalFollowBean bean : localFollowBeen) {
            if (TextUtils.equals(id, bean.roomId)) {
                return String.valueOf(bean.pushStatus ? 1 : 0);
            }
        }
        return "0";
    }

    /**
     * Joins room ids with commas and drops the trailing comma, so rooms 12 and 34 give "12,34".
     */
    private String joinRids(List<LocalFollowBean> localFollowBeen) {
        StringBuilder sb = new StringBuilder();
        for (LocalFollowBean bean : localFollowBeen) {
            sb.append(bean.roomId);
            sb.append(",");
        }
        if (sb.length() > 0) {
            return sb.deleteCharAt(sb.length() - 1).toString();
        }
        return sb.toString();
    }

    /**
     * The token sent with each request is the value returned by ModuleProviderUtil.getUid.
     */
    private String getToken() {
        return ModuleProviderUtil.getUid();
    }
}
