/*
 * Builds ad view objects from a builder's type code, requests ad lists, image URL lists and file
 * streams through AdApiManager, and keeps a static record of registered ad hashes. loadAdList
 * picks its path by thread. On the main thread the request is wrapped in an Rx Observable that
 * runs on the io scheduler and delivers a ResultDyAdBean back on the main thread. On other threads
 * the API subscriber reports straight to the AdListCallback. Both paths convert responses with
 * Utils.toAdBeans and report code 321001 when no beans result. registeredAdHashes and adIdList are
 * static fields created lazily on first use.
 */
package com.evmeto.sdk.ad.common;

import android.content.Context;
import android.os.Looper;

import com.evmeto.sdk.ad.AdBean;
import com.evmeto.sdk.ad.AdView;
import com.evmeto.sdk.ad.callback.AdImgListCallback;
import com.evmeto.sdk.ad.callback.AdListCallback;
import com.evmeto.sdk.ad.callback.FileDownloadCallback;
import com.evmeto.sdk.ad.douyu.DyAdID;
import com.evmeto.sdk.ad.douyu.bean.DyAdBean;
import com.evmeto.sdk.ad.douyu.bean.ResultDyAdBean;
import com.evmeto.sdk.ad.douyu.repository.AdApiManager;
import com.evmeto.sdk.ad.douyu.util.Utils;
import com.evmeto.sdk.ad.douyu.view.AdBannerView;
import com.evmeto.sdk.ad.douyu.view.AdCustomBannerView;
import com.evmeto.sdk.ad.douyu.view.AdFlowView;
import com.evmeto.sdk.ad.douyu.view.AdImgView;
import com.evmeto.sdk.ad.douyu.view.AdNative2View;
import com.evmeto.sdk.ad.douyu.view.AdNativeView;
import com.evmeto.sdk.ad.douyu.view.AdTextView;
import com.evmeto.sdk.net.callback.APISubscriber;
import com.orhanobut.logger.MasterLog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @description 广告
 */
public class AdFactory {

    /**
     * Maps an ad id to the hashCode of the last AdBean registered under that id, so registering
     * again with the same id replaces the earlier hash.
     */
    private static HashMap<String, Integer> registeredAdHashes;

    /**
     * Cache of the String values of DyAdID's declared fields, filled on the first call of
     * containsAllAdIds and used only there.
     */
    private static List<String> adIdList;

    /**
     * @param context
     * @param builder
     * @return 广告原生View对象
     */
    public static IAdView createAdView(Context context, AdView.Build builder) {
        // Missing inputs give null instead of throwing, so callers must check the result.
        if (context == null || builder == null) {
            return null;
        }

        // The builder's type code selects the view class; for example, type 3 gives an AdImgView,
        // and any code outside 0 to 6 gives null.
        switch (builder.getAdType()) {
            case 1://信息流
                return new AdFlowView(context, builder);
            case 2://原生广告
                return new AdNativeView(context, builder);
            case 6:
                return new AdNative2View(context, builder);
            case 0:
                return new AdBannerView(context, builder);
            case 3:
                return new AdImgView(context, builder);
            case 4:
                return new AdTextView(context, builder);
            case 5:
                return new AdCustomBannerView(context, builder);
            default:
                return null;
        }
    }

    /**
     * 加载广告
     *
     */
    public static void loadAdList(Context context, String[] posIds, String cid, String nw, String devs, final AdListCallback callback) {
        MasterLog.infoWithTag("ModuleAD");
        // Returns without calling the callback when a required input is null; cid, nw and devs may
        // be null.
        if (context == null || posIds == null || callback == null) {
            return;
        }

        // Main-thread callers get the Rx path, which moves the request onto Schedulers.io and uses
        // observeOn to bring the result back to the main thread. Other threads call the API
        // manager directly, with no observeOn step.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            loadAdListRx(context, posIds, cid, nw, devs, callback);
        } else {
            loadAdListAsync(context, posIds, cid, nw, devs, callback);
        }
    }


    private static void loadAdListRx(Context context, final String[] posIds, String cid, String nw, String devs, final AdListCallback callback) {
        // The emitter hands its subscriber to fetchAdListForSubscriber, which emits one
        // ResultDyAdBean and then completes, on both the success and the error callback.
        Observable.create(new Observable.OnSubscribe<ResultDyAdBean>() {
            @Override
            public void call(Subscriber<? super ResultDyAdBean> subscriber) {
                fetchAdListForSubscriber(context, posIds, cid, nw, devs, subscriber);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APISubscriber<ResultDyAdBean>() {
                    @Override
                    public void onNext(ResultDyAdBean resultDyAdBean) {
                        handleResult(resultDyAdBean);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    // Request failures do not arrive here: fetchAdListForSubscriber turns them
                    // into a ResultDyAdBean carrying an error code and emits it through onNext.
                    @Override
                    protected void handleError(int errorCode, String errorMessage, Throwable e) {

                    }

                    // A non-null adBeans list means success. Otherwise the error code set by the
                    // int constructor is passed on, either the request's error id or 321001.
                    public void handleResult(final ResultDyAdBean resultDyAdBean) {
                        if (resultDyAdBean.adBeans != null) {
                            callback.onSuccess(resultDyAdBean.adBeans);
                        } else {
                            callback.onFailure(resultDyAdBean.errorCode);
                        }
                    }
                });
    }

    /**
     * Makes the same request as fetchAdListForSubscriber, but invokes the callback directly
     * instead of wrapping the outcome in a ResultDyAdBean.
     */
    private static void loadAdListAsync(Context context, final String[] posIds, String cid, String nw, String devs, final AdListCallback callback) {
        MasterLog.infoWithTag("ModuleAD");
        AdApiManager.getInstance().requestSplashAds(context, posIds, cid, nw, devs, new APISubscriber<List<DyAdBean>>() {
            @Override
            protected void handleError(int errorId, String msg, Throwable throwable) {
                MasterLog.error("ModuleAD", "code:" + errorId + " message:" + msg);
                callback.onFailure(errorId);
            }

            @Override
            public void onNext(List<DyAdBean> dyAdBeans) {
                handleAdList(dyAdBeans);
            }

            public void handleAdList(List<DyAdBean> dyAdBeans) {
                MasterLog.infoWithTag("ModuleAD", "dyAdBeans:" + dyAdBeans);
                // posIds and devs take part in the conversion. A null or empty result counts as
                // failure with code 321001, so onSuccess never receives an empty list.
                List<AdBean> adBeans = Utils.toAdBeans(dyAdBeans, posIds, devs);
                if (adBeans != null && adBeans.size() > 0) {
                    callback.onSuccess(adBeans);
                } else {
                    callback.onFailure(321001);
                }
            }
        });
    }

    private static void fetchAdListForSubscriber(Context context, final String[] posIds, String cid, String nw, String devs, Subscriber<? super ResultDyAdBean> subscriber) {
        MasterLog.infoWithTag("ModuleAD");
        AdApiManager.getInstance().requestSplashAds(context, posIds, cid, nw, devs, new APISubscriber<List<DyAdBean>>() {

            @Override
            public void onNext(List<DyAdBean> dyAdBeans) {
                handleAdList(dyAdBeans);
            }

            @Override
            protected void handleError(int errorId, String msg, Throwable throwable) {
                MasterLog.error("ModuleAD", "code:" + errorId + " message:" + msg);
                // The error id goes into a ResultDyAdBean whose adBeans stays null, which is how
                // handleResult tells failure from success.
                subscriber.onNext(new ResultDyAdBean(errorId));
                subscriber.onCompleted();
            }

            public void handleAdList(List<DyAdBean> dyAdBeans) {
                MasterLog.infoWithTag("ModuleAD", "dyAdBeans:" + dyAdBeans);
                List<AdBean> adBeans = Utils.toAdBeans(dyAdBeans, posIds, devs);
                if (adBeans != null && adBeans.size() > 0) {
                    subscriber.onNext(new ResultDyAdBean(adBeans));
                } else {
                    subscriber.onNext(new ResultDyAdBean(321001));
                }
                // Completing after the single emission ends the Observable, so the subscription
                // does not stay open.
                subscriber.onCompleted();
            }
        });
    }

    /**
     * 注册广告
     *
     * @param ad {@link AdBean}
     */
    public static void registerAd(AdBean ad) {
        // A null ad is ignored, and the map is only created once a real ad arrives.
        if (ad == null) {
            return;
        }
        if (registeredAdHashes == null) {
            registeredAdHashes = new HashMap<>();
        }
        registeredAdHashes.put(ad.getAdId(), ad.hashCode());
    }

    public static boolean isAdRegistered(AdBean ad) {
        if (ad == null || registeredAdHashes == null) {
            return false;
        }
        // Only the values are checked, not the keys: an ad counts as registered if any id maps to
        // its hash, and the ad's own id is not consulted.
        return registeredAdHashes.containsValue(ad.hashCode());
    }

    /**
     * 判断adIds是否都在DyAdID中声明
     *
     * @param adIds 广告id列表
     * @return true：全部已声明，false：存在未声明的adId
     */
    private static boolean containsAllAdIds(String[] adIds) {
        // The list is built on the first call only. It is assigned before the loop, so if reading
        // a field throws partway, the partly filled list stays cached for later calls.
        if (adIdList == null) {
            try {
                adIdList = new ArrayList<>();
                Class myClass = DyAdID.class;
                Field[] fields = myClass.getDeclaredFields();
                for (Field i : fields) {
                    // get ignores its object argument for static fields, so passing the class
                    // object works. A field that does not hold a String throws ClassCastException,
                    // which the catch below absorbs.
                    adIdList.add((String) i.get(DyAdID.class));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (adIdList != null) {
            // True only when every given id is among the collected values; an empty adIds array
            // yields true.
            return adIdList.containsAll(Arrays.asList(adIds));
        }
        return false;
    }

    public static void loadAdImgList(Context context, String[] posIds, String cid, String nw, String codes, final AdImgListCallback callback) {
        // Null inputs return without calling the callback.
        if (context == null || posIds == null || callback == null) {
            return;
        }
        AdApiManager.getInstance()
                .requestPosAds(context, posIds, cid, nw, codes, new APISubscriber<List<String>>() {

                    @Override
                    public void onNext(List<String> imgUrls) {
                        handleImgList(imgUrls);
                    }

                    @Override
                    protected void handleError(int code, String message, Throwable e) {
                        MasterLog.error("ModuleAD", "code:" + code + " message:" + message);
                        callback.onFailure(code);
                    }

                    public void handleImgList(final List<String> imgUrls) {
                        MasterLog.infoWithTag("ModuleAD", "getAdvertiseImgList on response");
                        // A null or empty URL list is reported as failure 321001 rather than as an
                        // empty success.
                        if (imgUrls != null && imgUrls.size() > 0) {
                            MasterLog.infoWithTag("ModuleAD", "imgUrls:" + imgUrls.toString());
                            callback.onSuccess(imgUrls);
                        } else {
                            callback.onFailure(321001);
                        }
                    }
                });
    }

    /**
     * The stream is fetched on the scheduler the caller passes. A null callback drops the result,
     * and a null stream produces neither success nor failure.
     */
    public static void downloadFile(String url, Scheduler scheduler, final FileDownloadCallback callback) {
        AdApiManager.getInstance()
                .fetchStream(url, scheduler, new APISubscriber<InputStream>() {

                    @Override
                    public void onNext(InputStream stream) {
                        handleStream(stream);
                    }

                    @Override
                    protected void handleError(int code, String message, Throwable e) {
                        if (callback != null) {
                            callback.onFailure(code);
                        }
                    }

                    public void handleStream(InputStream stream) {
                        if (stream != null && callback != null) {
                            callback.onSuccess(stream);
                        }
                    }
                });
    }
}
