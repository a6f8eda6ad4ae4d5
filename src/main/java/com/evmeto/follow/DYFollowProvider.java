/*
 * Syncs locally stored follows to the server and sets push state from the server's remind switch.
 * It also adds or removes follows and reminders: VIP users go through FollowApi and other users go
 * through the local FollowRepository. The user and push providers are looked up from DYRouter when
 * needed and cached in fields, and most calls also add or remove a push tag. Remote observables
 * subscribe on the io scheduler and deliver on the main thread. The static syncing flag stops
 * refreshFollowList from starting a second upload while one is running.
 */
package com.evmeto.follow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import store.ConfigStore;

import com.alibaba.fastjson.JSON;
import com.evmeto.follow.model.FollowStatusBean;
import com.evmeto.follow.model.LiveRemindBean;
import com.evmeto.follow.pages.followmge.FollowManagerActivity;
import com.evmeto.lib.dyrouter.annotation.Route;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.model.NumberConfusionBean;
import com.evmeto.module.base.provider.IModuleFollowProvider;
import com.evmeto.module.base.provider.IModulePushProvider;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.reminder.MyReminderActivity;
import com.evmeto.reminder.RemindSwitchBean;

import follow.api.FollowApi;
import follow.dao.Follow;
import follow.dao.FollowRepository;

import app.config.ApiConfig;
import app.config.ServiceFactory;
import app.logger.AppLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import subscriber.SimpleSubscriber;

@Route
public class DYFollowProvider implements IModuleFollowProvider {

    public static final String TAG = "DYFollowProvider";
    /**
     * Set by initPushProvider and read later inside map and subscriber callbacks, which assume it
     * was non-null when the observable was built.
     */
    public IModulePushProvider pushProvider;
    public IModuleUserProvider userProvider;
    /**
     * Static, so one flag guards refreshFollowList across all instances. It is cleared when the
     * last batch's local delete succeeds, on any failure, or at once when nothing is stored.
     */
    public static Boolean syncing = false;


    /**
     * Looks up the push provider.
     *
     * @return true if no push provider is available
     */
    private boolean initPushProvider() {
        // Overwrites the field on every call, so a failed lookup sets a previously found provider
        // back to null.
        pushProvider = DYRouter.getInstance().navigation(IModulePushProvider.class);
        if (pushProvider == null) {
            AppLog.logError(TAG, "mModuleAppProvider is null...");
            return true;
        }
        return false;
    }

    /**
     * Looks up the user provider.
     *
     * @return true if no user provider is available
     */
    private boolean initUserProvider() {
        userProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        if (userProvider == null) {
            AppLog.logError(TAG, "mModuleUserProvider is null...");
            return true;
        }
        return false;
    }

    @Override
    public void refreshFollowList() {
        if (syncing) {
            return;
        }
        // Reuses the cached provider and looks it up only when the field is still null.
        if (userProvider == null) {
            userProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        }
        // Returns before syncing is set, so the flag stays false when the provider is missing or
        // the user is not VIP.
        if (userProvider == null || !userProvider.isVip()) {
            return;
        }
        syncing = true;
        // Upload the locally stored follows in batches of 20.
        FollowRepository.getFollows().subscribe(new Action1<List<Follow>>() {
            @Override
            public void call(List<Follow> follows) {
                final String uid = userProvider.getUid();
                int size = follows.size();
                // Ceiling of size / 20. For 45 follows, 45 % 20 is 5, so there are 45 / 20 + 1 = 3
                // batches of 20, 20 and 5. For 40 follows there are exactly 2.
                int asyncCount = (size % 20 == 0) ? size / 20 : size / 20 + 1;
                // Nothing stored locally: the sync is over at once.
                if (asyncCount == 0) {
                    syncing = false;
                }
                // All batches are sent in this loop without waiting for earlier replies, so their
                // responses can arrive in any order.
                for (int i = 0; i < asyncCount; i++) {
                    // Ties the flag reset to the last index, not to the last reply received.
                    final boolean isLastBatch = i == (asyncCount - 1);
                    // For 45 follows and i = 2, this takes indices 40 up to 45, the final 5.
                    // subList is a view of follows, so the list must not be structurally changed
                    // while the batch is in use.
                    final List<Follow> batch = follows.subList(i * 20, Math.min((i + 1) * 20, size));
                    // pair[0] holds the room ids and pair[1] the matching push flags, in the same
                    // order.
                    final String[] pair = toFollowStrings(batch);
                    ServiceFactory.createBackgroundService(FollowApi.class).followMany(ApiConfig.API_URL, uid, pair[0], pair[1]).subscribe(new SimpleSubscriber<String>() {
                        @Override
                        public void onNext(String s) {
                            // Local rows are deleted only after the server accepts the batch, so a
                            // failed upload leaves them stored for a later refresh.
                            FollowRepository.unfollowAll(batch).subscribe(new Action1<Integer>() {
                                @Override
                                public void call(Integer total) {
                                    AppLog.logInfoWithTag("sampledev", "value = " + total);
                                    if (isLastBatch) {
                                        AppLog.logInfoWithTag("sampledev", "finish sync local follows");
                                        syncing = false;
                                    }
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    AppLog.logInfoWithTag("sampledev", "failed sync local follows");
                                    // A failed delete clears the flag even while other batches may
                                    // still be in flight.
                                    syncing = false;
                                }
                            });
                        }

                        @Override
                        public void onError(int code, String msg, Throwable e) {
                            AppLog.logInfoWithTag("sampledev", "failed sync local follows");
                            syncing = false;
                        }
                    });

                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // A failed read of local follows also ends the sync, so a later call can try
                // again.
                syncing = false;
            }
        });
    }

    @Override
    public void setFollowNotify(boolean isAllNotify) {
        IModuleUserProvider userProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        // Makes no request when either provider is missing or the user is not VIP.
        if (initUserProvider() || initPushProvider() || !userProvider.isVip()) {
            return;
        }
        final boolean isNotifyAll = isAllNotify;
        ServiceFactory.createService(FollowApi.class)
                .getRemindSwitch(ApiConfig.API_V3_URL, userProvider.getUid())
                .subscribe(
                        new SimpleSubscriber<RemindSwitchBean>() {
                            @Override
                            public void onNext(RemindSwitchBean data) {
                                if (data == null) {
                                    return;
                                }
                                boolean mainSwitch = data.isON();
                                // Stores the server's main switch so that isFollowEnabled can read
                                // it later without a request.
                                new ConfigStore().putBoolean("KEY_MAIN_SWITCH", mainSwitch);
                                // True unregisters push and false enables it. The same choice runs
                                // in onError, so push state changes whether or not the request
                                // succeeds; only the stored switch depends on the response.
                                if (isNotifyAll) {
                                    pushProvider.unregisterPush();
                                } else {
                                    pushProvider.enablePush();
                                }
                            }

                            @Override
                            public void onError(int code, String msg, Throwable e) {
                                if (isNotifyAll) {
                                    pushProvider.unregisterPush();
                                } else {
                                    pushProvider.enablePush();
                                }
                            }
                        }
                );

    }

    /**
     * Sends cancelFollowMany for roomId and removes the room's push tag when a response arrives,
     * then passes the response on. Returns null rather than an observable when either provider is
     * missing.
     */
    @Nullable
    @Override
    public Observable<String> getFollowStatus(Context context, final String roomId) {

        if (initUserProvider()) {
            return null;
        }
        if (initPushProvider()) {
            return null;
        }
        return ServiceFactory.createService(FollowApi.class)
                .cancelFollowMany(ApiConfig.API_URL, userProvider.getUid(), roomId)
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String s) {
                        pushProvider.removePushTag(roomId);
                        return s;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Boolean> checkFollowed(final String roomId) {
        // Reads local storage only, whatever the user's VIP state.
        return FollowRepository.isFollowing(roomId);
    }

    /**
     * VIP users get server statuses as a map from room id to status, and other users get the
     * locally stored statuses. A missing user provider gives an observable emitting null, not a
     * null return.
     */
    @Nullable
    @Override
    public Observable<Map<String, String>> fetchFollowDetail(final String id) {

        if (initUserProvider()) {
            return Observable.just(null);
        }
        if (userProvider.isVip()) {
            return ServiceFactory.createService(FollowApi.class)
                    .checkFollowStatus(ApiConfig.API_URL, userProvider.getUid(), id)
                    .map(new Func1<List<FollowStatusBean>, Map<String, String>>() {
                        @Override
                        public Map<String, String> call(List<FollowStatusBean> beans) {
                            Map<String, String> result = new HashMap<>();
                            // A null or empty server list gives an empty map, not null. When two
                            // beans share a rid, the later status wins.
                            if (beans == null || beans.size() <= 0) {
                                return result;
                            }
                            for (FollowStatusBean bean : beans) {
                                result.put(bean.rid, bean.fs);
                            }
                            return result;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        } else {
            return FollowRepository.getFollowStatuses(id)
                    .observeOn(AndroidSchedulers.mainThread());
        }
    }

    @Override
    public void openFollowList(Context context) {
        MyReminderActivity.start(context);
    }

    /**
     * Sends cancelFollow for roomId and removes its push tag on success. Returns null when either
     * provider is missing.
     */
    @Nullable
    @Override
    public Observable<String> getFollowMessage(final String roomId) {
        if (initUserProvider()) {
            return null;
        } else if (initPushProvider()) {
            return null;
        } else {
            return ServiceFactory.createService(FollowApi.class)
                    .cancelFollow(ApiConfig.API_URL, userProvider.getUid(), roomId)
                    .map(new Func1<String, String>() {
                        @Override
                        public String call(String s) {
                            pushProvider.removePushTag(roomId);
                            return s;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    }

    /**
     * Non-VIP users delete the room from local storage and always receive null. VIP users cancel
     * the reminder on the server and receive its confusion bean. In both paths the room's push tag
     * is removed, and a missing provider makes the method return null outright.
     */
    @Nullable
    @Override
    public Observable<NumberConfusionBean> fetchConfusionNumber(final String roomId) {
        if (initUserProvider()) {
            return null;
        } else if (initPushProvider()) {
            return null;
        } else if (!userProvider.isVip()) {
            return FollowRepository.unfollow(roomId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new Func1<Integer, NumberConfusionBean>() {
                        @Override
                        public NumberConfusionBean call(Integer integer) {
                            pushProvider.removePushTag(roomId);
                            return null;
                        }
                    });
        } else {
            return ServiceFactory.createService(FollowApi.class).cancelRemindConfuse(ApiConfig.API_URL, userProvider.getUid(), roomId)
                    .map(new Func1<LiveRemindBean, NumberConfusionBean>() {
                        @Override
                        public NumberConfusionBean call(LiveRemindBean liveRemindBean) {
                            pushProvider.removePushTag(roomId);
                            return liveRemindBean.confusion;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    }

    /**
     * Non-VIP users store new Follow(roomId, true) locally, tag roomId and receive null. VIP users
     * call addRemindConfuse, add the server's remindTag as a tag only when it is non-empty, and
     * receive the confusion bean.
     */
    @Nullable
    @Override
    public Observable<NumberConfusionBean> fetchConfusionCount(final String roomId) {
        if (initUserProvider()) {
            return null;
        } else if (initPushProvider()) {
            return null;
        } else if (!userProvider.isVip()) {
            return FollowRepository.follow(new Follow(roomId, true))
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new Func1<Long, NumberConfusionBean>() {
                        @Override
                        public NumberConfusionBean call(Long id) {
                            pushProvider.addPushTag(roomId);
                            return null;
                        }
                    });
        } else {
            return ServiceFactory.createService(FollowApi.class).addRemindConfuse(ApiConfig.API_URL, userProvider.getUid(), roomId)
                    .map(new Func1<LiveRemindBean, NumberConfusionBean>() {
                        @Override
                        public NumberConfusionBean call(LiveRemindBean liveRemindBean) {
                            if (!TextUtils.isEmpty(liveRemindBean.remindTag)) {
                                pushProvider.addPushTag(liveRemindBean.remindTag);
                            }
                            return liveRemindBean.confusion;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    }

    @Override
    public boolean isFollowEnabled() {
        ConfigStore configStore = new ConfigStore();
        // Defaults to true when setFollowNotify has never stored a value.
        return configStore.getBoolean("KEY_MAIN_SWITCH", true);
    }

    @Override
    public void clearFollowCache(Context context) {
        FollowManagerActivity.start(context);
    }

    /**
     * Adds a reminder on the server and emits its followNum. A null response maps to an empty
     * string, and the push tag comes from remindTag rather than from id.
     */
    @Nullable
    @Override
    public Observable<String> fetchFollowTip(final String id) {
        if (initUserProvider()) {
            return null;
        }
        if (initPushProvider()) {
            return null;
        }
        return ServiceFactory.createService(FollowApi.class)
                .addRemind(ApiConfig.API_URL, userProvider.getUid(), id)
                .map(new Func1<LiveRemindBean, String>() {
                    @Override
                    public String call(LiveRemindBean data) {
                        if (data == null) {
                            return "";
                        }
                        if (!TextUtils.isEmpty(data.remindTag)) {
                            pushProvider.addPushTag(data.remindTag);
                        }
                        return data.followNum;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * VIP users follow on the server and receive a map built from the JSON reply. Other users
     * follow locally through followMany. A missing provider gives an observable emitting null.
     */
    @Nullable
    @Override
    public Observable<Map<String, String>> fetchFollowInfo(final String id) {
        if (initUserProvider()) {
            return Observable.just(null);
        } else if (initPushProvider()) {
            return Observable.just(null);
        } else if (userProvider.isVip()) {
            return ServiceFactory.createService(FollowApi.class)
                    .followManyWithToken(ApiConfig.API_URL, userProvider.getUid(), id)
                    .map(new Func1<String, Map<String, String>>() {
                        @Override
                        public Map<String, String> call(String json) {
                            // The tag is added before parsing, so it stays set even if the JSON
                            // parsing below throws.
                            pushProvider.addPushTag(id);
                            Map<String, String> result = new HashMap<>();
                            // Parses the reply as a raw map and turns each value into text with
                            // String.valueOf, so 1 becomes "1" and a null value becomes "null".
                            Map<String, Integer> map = JSON.parseObject(json, Map.class);
                            for (String key : map.keySet()) {
                                result.put(key, String.valueOf(map.get(key)));
                            }
                            return result;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());

        } else {
            return FollowRepository.followMany(id)
                    .observeOn(AndroidSchedulers.mainThread());
        }
    }


    @Override
    public void openFollowPage(Activity activity) {
        // Opens TestFollowAct from the given activity.
        Intent intent = new Intent(activity, TestFollowAct.class);
        activity.startActivity(intent);
    }

    // Joins room ids and push flags (1/0) into two comma-separated strings.
    private String[] toFollowStrings(List<Follow> follows) {
        StringBuilder rids = new StringBuilder();
        StringBuilder fss = new StringBuilder();
        for (Follow follow : follows) {
            rids.append(follow.roomId).append(",");
            fss.append(follow.pushStatus ? 1 : 0).append(",");
        }
        // Drops the trailing comma. Rooms a and b with flags true and false give "a,b" and "1,0";
        // an empty list leaves both strings empty.
        if (rids.length() > 0) {
            rids.deleteCharAt(rids.length() - 1);
        }
        if (fss.length() > 0) {
            fss.deleteCharAt(fss.length() - 1);
        }
        return new String[]{rids.toString(), fss.toString()};
    }

}
