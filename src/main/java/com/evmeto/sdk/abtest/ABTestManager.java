/*
 * Downloads A/B test assignments for a room, vid and mac, replaces the locally stored set, and
 * reads single tests back by key. updateTests fetches on the io scheduler and hands the list to
 * saveTests, which clears and then inserts through ABTestDaoUtils while the static isUpdating flag
 * is raised. loadTest checks that flag first, so a read started during a save gets null instead of
 * a half-written table. The variant helpers then turn a loaded bean, which may be null, into a
 * variant label.
 */
package com.evmeto.sdk.abtest;

import android.content.Context;
import android.text.TextUtils;

import com.evmeto.sdk.net.ServiceGenerator;
import com.evmeto.sdk.net.callback.APISubscriber;
import com.orhanobut.logger.MasterLog;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ABTestManager {

    private static final String TAG = "ABTestManager";

    private static boolean isUpdating;

    private static MABTestApi getApi() {
        return ServiceGenerator.create(MABTestApi.class);
    }

    public static void updateTests(final Context context, String roomid, String vid, String mac) {
        updateTests(context, roomid, vid, mac, null);
    }

    /**
     * Both the success and error paths run on the io scheduler, so the callback is invoked off the
     * main thread. It fires on error and after a save, including when the list is empty and
     * nothing is written.
     */
    public static void updateTests(final Context context, String roomid, String vid, String mac, final OnABTestUpdateCompleteCallback callback) {
        MasterLog.infoWithTag(TAG, "begin download tests");
        getApi().getTests(roomid, vid, mac).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new APISubscriber<List<ABTestBean>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            protected void handleError(int code, String msg, Throwable rawException) {
                if (callback != null)
                    callback.onComplete();
            }

            @Override
            public void onNext(List<ABTestBean> list) {
                onTestsLoaded(list);
            }

            public void onTestsLoaded(List<ABTestBean> list) {
                MasterLog.infoWithTag(TAG, "end download tests");
                ABTestManager.saveTests(context, list);
                if (callback != null)
                    callback.onComplete();
                MasterLog.infoWithTag(TAG, "update local tests success");
            }
        });
    }

    /**
     * Falls back to "A" for a null bean, an empty label or "C"; for example, "C" gives "A" while
     * "B" gives "B".
     */
    public static String getVariantOrDefault(ABTestBean abTestBean) {
        return abTestBean == null || TextUtils.isEmpty(abTestBean.currentTest) || TextUtils.equals(ABTestContants.VARIANT_C, abTestBean.currentTest) ? ABTestContants.VARIANT_A : abTestBean.currentTest;
    }

    public static boolean isVariantB(ABTestBean abTestBean) {
        return abTestBean != null && TextUtils.equals(ABTestContants.VARIANT_B, abTestBean.currentTest);
    }

    /**
     * Unlike getVariantOrDefault, only a null bean maps to "A"; an empty or "C" label is returned
     * as stored.
     */
    public static String getCurrentVariant(ABTestBean abTestBean) {
        return abTestBean == null ? ABTestContants.VARIANT_A : abTestBean.currentTest;
    }

    /**
     * The flag is checked once, when this method is called, not when the returned Observable is
     * subscribed. Otherwise the lookup runs on io and its result is delivered on the main thread.
     */
    public static Observable<ABTestBean> loadTest(final Context context, final String key) {
        if (isUpdating) {
            return Observable.just(null);
        } else {
            return Observable.create(new Observable.OnSubscribe<ABTestBean>() {
                @Override
                public void call(Subscriber<? super ABTestBean> subscriber) {
                    emitTest(subscriber);
                }

                public void emitTest(Subscriber<? super ABTestBean> subscriber) {
                    subscriber.onNext(ABTestDaoUtils.getTest(context, key));
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }
    }

    private static void saveTests(Context context, List<ABTestBean> list) {
        // A null or empty download leaves the previously stored tests untouched.
        if (list == null || list.size() == 0)
            return;
        isUpdating = true; // avoid reading obsolete data
        ABTestDaoUtils.clearTests(context);
        ABTestDaoUtils.insertTests(context, list);
        isUpdating = false;
    }

}
