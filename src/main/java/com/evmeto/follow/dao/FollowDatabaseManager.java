/*
 * Static entry points for the local follow store. Each one wraps FollowDao calls in an RxJava
 * Observable that runs on the io scheduler when subscribed and emits one result through onNext.
 * The add methods enforce a cap of MAX_FOLLOW_COUNT stored rooms and report a duplicate or a full
 * store through onError with a FollowException. When the store was empty before an add, they also
 * set the KEY_MAIN_SWITCH preference to true.
 */
package com.evmeto.follow.dao;

import android.text.TextUtils;

import com.evmeto.follow.R;
import com.evmeto.module.base.DYBaseApplication;
import com.evmeto.module.base.common.FollowException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

import tv.douyu.misc.helper.SpHelper;

@SuppressWarnings("ConstantConditions")
public class FollowDatabaseManager {
    private static final int MAX_FOLLOW_COUNT = 100;
    public static Observable<Integer> deleteFollow(final String roomId) {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                // Emits the number of rows deleted: 1 if the room was stored and 0 otherwise,
                // since room_id is the primary key.
                subscriber.onNext(FollowDatabase.getInstance().followDao().deleteByRoomId(roomId));
            }
        }).subscribeOn(Schedulers.io());
    }

    public static Observable<Integer> deleteFollows(final List<LocalFollowBean> follows) {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                subscriber.onNext(FollowDatabase.getInstance().followDao().deleteList(follows));
            }
        }).subscribeOn(Schedulers.io());
    }

    public static Observable<Long> addFollow(final LocalFollowBean bean) {
        return Observable.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(Subscriber<? super Long> subscriber) {
                // This check comes before the cap check, so a room that is already stored reports
                // the duplicate error even when the store is full.
                if(FollowDatabase.getInstance().followDao().countByRoomId(bean.roomId) > 0){
                    subscriber.onError(new FollowException(FollowException.FOLLOW_ALREADY_EXCEPTION,DYBaseApplication.getInstance().getString(R.string.follow_exception_already)));
                    return;
                }
                long count = FollowDatabase.getInstance().followDao().count2();
                // With 99 rows stored the insert goes ahead and makes 100; the next call then gets
                // the limit error.
                if(count >= MAX_FOLLOW_COUNT){
                    subscriber.onError(new FollowException(FollowException.FOLLOW_LIMIT_EXCEPTION,DYBaseApplication.getInstance().getString(R.string.follow_exception_limit)));
                }else{
                    // count is read before the insert, so 0 means this bean becomes the first
                    // stored follow.
                    if(count == 0){
                        new SpHelper().putBoolean("KEY_MAIN_SWITCH",true);
                    }
                    subscriber.onNext(FollowDatabase.getInstance().followDao().insert(bean));
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    public static Observable<Map<String,String>> addFollowsByRoomIds(final String roomIds) {
        return Observable.create(new Observable.OnSubscribe<Map<String,String>>() {
            @Override
            public void call(Subscriber<? super Map<String,String>> subscriber) {
                long count = FollowDatabase.getInstance().followDao().count2();
                // Slots left under the cap; for example, with 97 stored, countRest is 3.
                long countRest = MAX_FOLLOW_COUNT - count;
                if(countRest <=0){
                    subscriber.onError(new FollowException(FollowException.FOLLOW_LIMIT_EXCEPTION,DYBaseApplication.getInstance().getString(R.string.follow_exception_limit)));
                }else{
                    String [] ridsArr = roomIds.split(",");
                    // Only the first countRest ids are looked at: with 3 slots, "a,b,c,d,e"
                    // handles a, b and c and leaves d and e out of the map. Ids that are already
                    // stored still use up a slot.
                    long size = Math.min(ridsArr.length,countRest);
                    Map<String,String> map = new HashMap<>((int) size);
                    for(int i = 0;i<size;i++){
                        if(FollowDatabase.getInstance().followDao().countByRoomId(ridsArr[i]) > 0){
                            // Already stored ids are reported as followed without a new insert.
                            map.put(ridsArr[i],"1");
                        }else{
                            LocalFollowBean bean = new LocalFollowBean(ridsArr[i],true);
                            FollowDatabase.getInstance().followDao().insert(bean);
                            map.put(ridsArr[i],"1");
                            // count is not updated inside the loop, so when the store started
                            // empty the switch is set on every insert of this batch.
                            if(count == 0){
                                new SpHelper().putBoolean("KEY_MAIN_SWITCH",true);
                            }
                        }
                    }
                    subscriber.onNext(map);
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    public static Observable<List<LocalFollowBean>> getAllFollows() {
        return Observable.create(new Observable.OnSubscribe<List<LocalFollowBean>>() {
            @Override
            public void call(Subscriber<? super List<LocalFollowBean>> subscriber) {
                subscriber.onNext(FollowDatabase.getInstance().followDao().getAll());
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * start is the row offset and limit is the page size; both pass straight to getPage's LIMIT
     * clause.
     */
    public static Observable<List<LocalFollowBean>> getFollowPage(final int start, final int limit) {
        return Observable.create(new Observable.OnSubscribe<List<LocalFollowBean>>() {
            @Override
            public void call(Subscriber<? super List<LocalFollowBean>> subscriber) {
                subscriber.onNext(FollowDatabase.getInstance().followDao().getPage(start,limit));
            }
        }).subscribeOn(Schedulers.io());
    }


    public static Observable<Boolean> isFollowed(final String roomId) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                subscriber.onNext(FollowDatabase.getInstance().followDao().countByRoomId(roomId) > 0);
            }
        }).subscribeOn(Schedulers.io());
    }

    public static Observable<Map<String,String>> getFollowStatusMap(final String roomIds) {
        if(TextUtils.isEmpty(roomIds)){
            // Null or empty input emits a single null at once, on the subscribing thread, without
            // touching the database.
            return Observable.just(null);
        }
        return Observable.create(new Observable.OnSubscribe<Map<String,String>>() {
            @Override
            public void call(Subscriber<? super Map<String, String>> subscriber) {
                String[] ridsArr = roomIds.split(",");
                Map<String,String> map = new HashMap<>(ridsArr.length);
                // Each id maps to "1" if stored and "0" if not; a repeated id collapses into one
                // key.
                for(String roomId:ridsArr){
                    map.put(roomId,FollowDatabase.getInstance().followDao().countByRoomId(roomId) > 0 ? "1" : "0");
                }
                subscriber.onNext(map);
            }
        }).subscribeOn(Schedulers.io());
    }

    public static Observable<Boolean> updateFollow(final String roomId,final boolean pushStatus) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // Emits true only if a stored row was changed. An unknown roomId updates nothing
                // and emits false, since update never inserts.
                subscriber.onNext(FollowDatabase.getInstance().followDao().update(new LocalFollowBean(roomId,pushStatus)) > 0);
            }
        }).subscribeOn(Schedulers.io());
    }
}
