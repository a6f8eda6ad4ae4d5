/*
 * Holds reminder state and makes the network or local-storage calls behind RemindContract. The
 * main switch is cached in ConfigStore so isMainSwitchOn needs no request, and loading or changing
 * it writes that cache before calling back. Room reminders and the follow list take one of two
 * paths, chosen once in the constructor. When loggedIn is set, everything goes to the server.
 * Otherwise follows come from the local FollowRepository, their room ids are looked up on the
 * server, and each result's reminder flag is filled in from the local record. Pages build up in
 * follows, guarded by the loading and allLoaded flags.
 */
package app.reminder;

import android.text.TextUtils;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.reminder.RemindFollowListBean;
import com.evmeto.reminder.RemindSwitchBean;
import com.evmeto.reminder.RoomRemindRes;

import follow.dao.Follow;
import follow.dao.FollowRepository;

import app.config.ApiConfig;
import app.config.ServiceFactory;
import app.util.ListUtils;
import app.util2.ModuleNavigator;

import store.ConfigStore;

import subscriber.SimpleSubscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class RemindModel implements RemindContract {
    /**
     * Page size for both list sources. The next offset is always the number of follows already
     * held.
     */
    public static final int PAGE_SIZE = 20;

    public RemindApi api;
    public ConfigStore cache;
    /**
     * loading blocks a second page request while one is in flight, and allLoaded blocks further
     * requests after an empty page.
     */
    public boolean loading = false;
    public boolean allLoaded = false;
    /**
     * Accumulates pages across requests. The same list instance goes to every onLoaded callback,
     * so callers see it grow.
     */
    public List<RemindFollowListBean> follows = new ArrayList<>();
    /**
     * Set from the user provider's isVip result. It stays false when no provider is found, which
     * selects the local path.
     */
    public boolean loggedIn;

    public RemindModel() {
        this.api = ServiceFactory.createService(RemindApi.class);
        this.cache = new ConfigStore();
        IModuleUserProvider userProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        if (userProvider != null) {
            this.loggedIn = userProvider.isVip();
        }
    }

    private String getToken() {
        return ModuleNavigator.getUserId();
    }

    @Override
    public boolean isMainSwitchOn() {
        // Defaults to on when nothing has been cached yet.
        return cache.getBoolean(RemindKeys.MAIN_SWITCH_KEY, true);
    }

    @Override
    public void setMainSwitch(final boolean isOn, final ResultCallback callback) {
        api.updateRemindSwitch(ApiConfig.API_V3_URL, getToken(), isOn ? RemindKeys.SWITCH_ON : RemindKeys.SWITCH_OFF)
                .subscribe(new SimpleSubscriber<RemindSwitchBean>() {
                    @Override
                    public void onNext(RemindSwitchBean remindSwitchBean) {
                        // A null body stops here without touching the cache or calling either
                        // callback method.
                        if (remindSwitchBean == null) {
                            return;
                        }
                        // The cache is written only after the server responds, so isMainSwitchOn
                        // reflects the accepted state rather than the requested one.
                        cache.putBoolean(RemindKeys.MAIN_SWITCH_KEY, isOn);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onError(int code, String msg, Throwable throwable) {
                        if (callback != null) {
                            callback.onError(code, msg);
                        }
                    }
                });
    }

    @Override
    public void setRoomRemind(String roomId, final boolean isOn, final ResultCallback callback) {
        // On the server path the response body is ignored: any onNext counts as success.
        if (loggedIn) {
            api.updateRoomRemindSwitch(ApiConfig.API_V3_URL, getToken(), roomId, isOn ? RemindKeys.SWITCH_ON : RemindKeys.SWITCH_OFF)
                    .subscribe(new SimpleSubscriber<RoomRemindRes>() {
                        @Override
                        public void onNext(RoomRemindRes roomRemindRes) {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }

                        @Override
                        public void onError(int code, String msg, Throwable throwable) {
                            if (callback != null) {
                                callback.onError(code, msg);
                            }
                        }
                    });
        } else {
            // On the local path only the stored follow record changes. A failure is reported with
            // the local-data error code and the exception message.
            FollowRepository.updateFollow(roomId, isOn).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean aBoolean) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    if (callback != null) {
                        callback.onError(SimpleSubscriber.ERROR_LOCAL_DATA, throwable.getMessage());
                    }
                }
            });
        }
    }

    @Override
    public void loadMainSwitch(final ResultCallback callback) {
        api.fetchRemindSwitch(ApiConfig.API_V3_URL, getToken())
                .subscribe(new SimpleSubscriber<RemindSwitchBean>() {

                    @Override
                    public void onNext(RemindSwitchBean remindSwitchBean) {
                        // Overwrites the cached value with the server's state, so later
                        // isMainSwitchOn calls return it.
                        cache.putBoolean(RemindKeys.MAIN_SWITCH_KEY, remindSwitchBean.isON());
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onError(int code, String msg, Throwable throwable) {
                        if (callback != null) {
                            callback.onError(code, msg);
                        }
                    }
                });
    }

    @Override
    public void loadFollowList(final boolean refresh, final ListCallback callback) {
        // The sense is inverted. With refresh false the list starts over: follows is cleared and
        // allLoaded reset, so the request uses offset 0. With refresh true the next page is
        // appended. For example, with 40 follows held, true requests offset 40 and false requests
        // offset 0.
        if (!refresh) {
            follows.clear();
            allLoaded = false;
        }
        // A request already in flight wins: this call returns without any callback, even after the
        // reset above has cleared follows.
        if (loading || allLoaded) {
            return;
        }
        loading = true;
        // Both paths share this subscriber so page bookkeeping is the same. It clears loading,
        // marks allLoaded on an empty page, merges the page into follows and reports the whole
        // accumulated list.
        final SimpleSubscriber<List<RemindFollowListBean>> splitter = new SimpleSubscriber<List<RemindFollowListBean>>() {
            @Override
            public void onNext(List<RemindFollowListBean> list) {
                loading = false;
                if (list.size() == 0) {
                    allLoaded = true;
                }
                ListUtils.addAllUnique(list, follows);
                if (callback != null) {
                    callback.onLoaded(follows, allLoaded);
                }
            }

            @Override
            public void onError(int code, String msg, Throwable throwable) {
                loading = false;
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }
        };
        if (loggedIn) {
            api.fetchRemindFollowList(ApiConfig.API_V3_URL, follows.size(), PAGE_SIZE, getToken())
                    .subscribe(splitter);
        } else {
            // The offset is the number of follows already held. Each local page supplies room ids
            // and push flags.
            FollowRepository.getFollowPage(this.follows.size(), PAGE_SIZE)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<Follow>>() {
                        @Override
                        public void call(final List<Follow> list) {
                            // An empty local page is passed to the splitter as an empty server
                            // page, which marks the list fully loaded without a network call.
                            if (list == null || list.size() == 0) {
                                splitter.onNext(new ArrayList<RemindFollowListBean>());
                                return;
                            }

                            // This lookup uses ApiConfig.API_URL as the host, while every other
                            // call here uses API_V3_URL.
                            api.fetchFollowListByRids(joinRids(list), ApiConfig.API_URL)
                                    .map(new Func1<List<RemindFollowListBean>, List<RemindFollowListBean>>() {
                                        @Override
                                        public List<RemindFollowListBean> call(List<RemindFollowListBean> remindFollowListBeans) {
                                            for (RemindFollowListBean bean : remindFollowListBeans) {
                                                // Each returned bean's launchRemind is overwritten
                                                // from the local follow with the same room id.
                                                bean.launchRemind = findRoomSwitch(bean.id, list);
                                            }
                                            return remindFollowListBeans;
                                        }
                                    })
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(splitter);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Local read failures go through the splitter so that loading is
                            // cleared as well as the error being reported.
                            splitter.onError(SimpleSubscriber.ERROR_LOCAL_DATA, throwable.getMessage(), throwable);
                        }
                    });
        }
    }

    private String findRoomSwitch(String rid, List<Follow> list) {
        for (Follow follow : list) {
            if (TextUtils.equals(rid, follow.roomId)) {
                // Produces "1" or "0", not the "2" that RemindKeys uses for off. A room with no
                // local match falls through to "0".
                return String.valueOf(follow.pushStatus ? 1 : 0);
            }
        }
        return "0";
    }

    /**
     * Appends each room id followed by a comma, then deletes the last comma. Ids 12 and 34 give
     * "12,34". An empty list leaves the builder empty, so nothing is deleted.
     */
    private String joinRids(List<Follow> list) {
        StringBuilder b = new StringBuilder();
        for (Follow f : list) {
            b.append(f.roomId);
            b.append(",");
        }
        if (b.length() > 0) {
            b.deleteCharAt(b.length() - 1);
        }
        return b.toString();
    }
}
