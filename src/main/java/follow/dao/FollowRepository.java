/*
 * Exposes the follow table to callers as RxJava Observables whose database work runs on the io
 * scheduler when subscribed. Most methods wrap one or more FollowDao calls, made through
 * FollowDatabase's instance, and emit a single result with onNext or a FollowException through
 * onError. The follow paths cap the table at MAX_FOLLOWS rows. When a row is added to an empty
 * table, they also set KEY_MAIN_SWITCH to true in ConfigStore.
 */
package follow.dao;

import android.text.TextUtils;

import com.evmeto.follow.R;
import com.evmeto.follow.dao.FollowDatabase;
import com.evmeto.module.base.DYBaseApplication;
import com.evmeto.module.base.common.FollowException;

import store.ConfigStore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class FollowRepository {
    /**
     * Upper bound on stored follows, which follow and followMany check before inserting.
     */
    public static final int MAX_FOLLOWS = 100;

    /* 获取全部数据 */
    public static Observable<List<Follow>> getFollows() {
        return Observable.create(new Observable.OnSubscribe<List<Follow>>() {
            @Override
            public void call(Subscriber<? super List<Follow>> subscriber) {
                subscriber.onNext(FollowDatabase.getInstance().getFollowDao().getAll());
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * start and limit go unchanged to the DAO's LIMIT start,limit query.
     */
    public static Observable<List<Follow>> getFollowPage(final int start, final int limit){
        return Observable.create(new Observable.OnSubscribe<List<Follow>>() {
            @Override
            public void call(Subscriber<? super List<Follow>> subscriber) {
                subscriber.onNext(FollowDatabase.getInstance().getFollowDao().getPage(start, limit));
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Emits true when at least one row has this room id.
     */
    public static Observable<Boolean> isFollowing(final String roomId) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                subscriber.onNext(FollowDatabase.getInstance().getFollowDao()
                        .countByRoomId(roomId) > 0);
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * roomIds is a comma-separated list, and the result maps each id to "1" if followed and "0" if
     * not. For example, "a,b" with only a followed gives a=1 and b=0. A null or empty string emits
     * null at once, without going to the io scheduler.
     */
    public static Observable<Map<String, String>> getFollowStatuses(final String roomIds) {
        if (TextUtils.isEmpty(roomIds)) {
            return Observable.just(null);
        }
        return Observable.create(new Observable.OnSubscribe<Map<String, String>>() {
            @Override
            public void call(Subscriber<? super Map<String, String>> subscriber) {
                String[] ids = roomIds.split(",");
                Map<String, String> result = new HashMap<>(ids.length);
                for (String id : ids) {
                    boolean isFollowed = FollowDatabase.getInstance().getFollowDao()
                            .countByRoomId(id) > 0;
                    result.put(id, isFollowed ? "1" : "0");
                }
                subscriber.onNext(result);
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Follows the comma-separated ids in order, as many as the free slots allow; ids beyond that
     * are neither inserted nor put in the result.
     */
    public static Observable<Map<String, String>> followMany(final String roomIds) {
        return Observable.create(new Observable.OnSubscribe<Map<String, String>>() {
            @Override
            public void call(Subscriber<? super Map<String, String>> subscriber) {
                long originSize = FollowDatabase.getInstance().getFollowDao().count();
                long freeSpace = MAX_FOLLOWS - originSize;
                if (freeSpace <= 0) {
                    subscriber.onError(new FollowException(FollowException.FOLLOW_LIMIT_EXCEPTION, DYBaseApplication.getInstance().getString(R.string.follow_exception_limit)));
                } else {
                    String[] ids = roomIds.split(",");
                    // Already followed ids use up slots too. With 97 rows stored and ids
                    // "a,b,c,d,e", free space is 3, so only a, b and c are checked, and each maps
                    // to "1".
                    long successNum = Math.min(ids.length, freeSpace);
                    Map<String, String> result = new HashMap<>((int) successNum);
                    for (int i = 0; i < successNum; i++) {
                        boolean isFollowed = FollowDatabase.getInstance().getFollowDao().countByRoomId(ids[i]) > 0;
                        // Ids that are already followed are reported as "1" without an insert.
                        if (isFollowed) {
                            result.put(ids[i], "1");
                        } else {
                            Follow follow = new Follow(ids[i], true);
                            FollowDatabase.getInstance().getFollowDao().insert(follow);
                            result.put(ids[i], "1");
                            // originSize is read once before the loop, so in a batch that starts
                            // from an empty table the switch is written for every new insert, not
                            // only the first.
                            if (originSize == 0) {   //从无到有时，打开推送开关
                                new ConfigStore().putBoolean("KEY_MAIN_SWITCH", true);
                            }
                        }
                    }
                    subscriber.onNext(result);
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Checks run in order: an existing follow gives FOLLOW_ALREADY_EXCEPTION and a full table
     * gives FOLLOW_LIMIT_EXCEPTION; otherwise the row is inserted and its new row id is emitted.
     */
    public static Observable<Long> follow(final Follow follow) {
        return Observable.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(Subscriber<? super Long> subscriber) {
                // Holds the number of rows with this room id, not a row id.
                long rowId = FollowDatabase.getInstance().getFollowDao().countByRoomId(follow.roomId);
                if (rowId > 0) {
                    subscriber.onError(new FollowException(FollowException.FOLLOW_ALREADY_EXCEPTION, DYBaseApplication.getInstance().getString(R.string.follow_exception_already)));
                } else {
                    long dataSize = FollowDatabase.getInstance().getFollowDao().count();
                    if (dataSize >= MAX_FOLLOWS) {
                        subscriber.onError(new FollowException(FollowException.FOLLOW_LIMIT_EXCEPTION, DYBaseApplication.getInstance().getString(R.string.follow_exception_limit)));
                    } else {
                        if (dataSize == 0) {   //从无到有时，打开推送开关
                            new ConfigStore().putBoolean("KEY_MAIN_SWITCH", true);
                        }
                        subscriber.onNext(FollowDatabase.getInstance().getFollowDao().insert(follow));
                    }
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Emits false when no row with roomId exists, because update never inserts.
     */
    public static Observable<Boolean> updateFollow(final String roomId, final boolean pushStatus) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                subscriber.onNext(
                        FollowDatabase.getInstance().getFollowDao()
                                .update(new Follow(roomId, pushStatus)) > 0);
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Emits the number of rows deleted, which is 0 when the id was not followed.
     */
    public static Observable<Integer> unfollow(final String roomId) {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                subscriber.onNext(FollowDatabase.getInstance().getFollowDao().deleteByRoomId(roomId));
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Deletes by each entity's room_id and emits the total number of rows removed.
     */
    public static Observable<Integer> unfollowAll(final List<Follow> follows) {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                subscriber.onNext(FollowDatabase.getInstance().getFollowDao().deleteAll(follows));
            }
        }).subscribeOn(Schedulers.io());
    }
}
