/*
 * Static entry points that load ads, ad image URLs and image streams through the ad2.AdManager
 * singleton and pass results to caller callbacks. loadAds picks a path by thread. On the main
 * thread, fetchAdsAsync runs the load on the io scheduler and delivers on the main thread. On any
 * other thread, fetchAdsCallback calls the callback directly from the loader's subscriber. Loader
 * beans become AdBean lists through AdUtils.buildAdBeans, and an empty result is reported as code
 * 321001. Two static fields hold process-wide state: a record of shown ads and a cached list of
 * slot id strings read by reflection.
 */
package ad;

import android.content.Context;
import android.os.Looper;

import com.evmeto.sdk.ad.AdBean;
import com.evmeto.sdk.ad.AdView;
import com.evmeto.sdk.ad.douyu.bean.DyAdBean;
import com.evmeto.sdk.ad.douyu.bean.ResultDyAdBean;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import ad.click.AdSlotIds;

import ad.util.AdUtils;

import ad.view.AspectRatioBannerAdView;
import ad.view.BannerAdView;
import ad.view.FlowAdView;
import ad.view.ImageAdView;
import ad.view.NativeAdView;
import ad.view.NativeObtaNixView;
import ad.view.TextAdView;

import app.logger.AppLog;

import callbacks2.AdListCallback;
import callbacks2.StringListListener;
import callbacks2.StreamCallback;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import rxsupport.SimpleSubscriber;

public class AdManager {

    /**
     * Filled on the first containsAllConfigKeys call with the values of AdSlotIds' declared
     * fields, then reused by every later call without being refreshed.
     */
    public static List<String> cachedFieldNames;

    /**
     * Maps an ad id to the hashCode of the bean last marked under that id; it stays null until the
     * first markShown call creates it.
     */
    public static HashMap<String, Integer> shownAdIds = null;

    /**
     * Passes the raw-typed Subscriber straight through to fetchAdsRx.
     */
    public static void fetchAds(Context mContext, String[] adIds, String uid, String sites, String type, Subscriber listener) {
        fetchAdsRx(mContext, adIds, uid, sites, type, listener);
    }

    /**
     * On both the success and the error path, listener gets exactly one onNext followed by
     * onCompleted; load errors are wrapped as a ResultDyAdBean carrying the code, so
     * listener.onError is never called from here.
     */
    public static void fetchAdsRx(Context mContext, String[] adIds, String uid, String sites, String type, Subscriber<? super ResultDyAdBean> listener) {
        AppLog.logDebug("ModuleAD");
        ad2.AdManager.getInstance().loadSplashAds(mContext, adIds, uid, sites, type, new SimpleSubscriber<List<DyAdBean>>() {
            @Override
            public void onNext(List<DyAdBean> dyAdBeans) {
                AppLog.logInfoWithTag("ModuleAD", "dyAdBeans:" + dyAdBeans);

                List<AdBean> adBeans = AdUtils.buildAdBeans(dyAdBeans, adIds, type);

                // A null or empty built list becomes ResultDyAdBean(321001), so subscribers see a
                // code rather than an empty success.
                if (adBeans != null && adBeans.size() > 0) {
                    listener.onNext(new ResultDyAdBean(adBeans));
                } else {
                    listener.onNext(new ResultDyAdBean(321001));
                }
                listener.onCompleted();
            }

            @Override
            public void onError(int errCode, String errMsg, Throwable throwable) {
                AppLog.logError("ModuleAD", "code:" + errCode + " message:" + errMsg);
                listener.onNext(new ResultDyAdBean(errCode));
                listener.onCompleted();
            }
        });
    }

    /**
     * 异步获取广告列表
     */
    public static void fetchAdsAsync(Context mContext, String[] adIds, String uid, String sites, String type, AdListCallback listener) {
        // Wraps fetchAds in an Observable so the loader call starts on the io scheduler and the
        // result is observed on the main thread, then unwraps it into AdListCallback; the
        // subscriber's own onError and onCompleted do nothing.
        Observable.create(new Observable.OnSubscribe<ResultDyAdBean>() {
            @Override
            public void call(Subscriber<? super ResultDyAdBean> subscriber) {
                fetchAds(mContext, adIds, uid, sites, type, subscriber);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<ResultDyAdBean>() {
                    @Override
                    public void onError(int code, String msg, Throwable throwable) {

                    }

                    @Override
                    public void onNext(ResultDyAdBean item) {
                        // A result whose adBeans is null is treated as a failure, and its
                        // errorCode goes to onFail.
                        if (item.adBeans != null) {
                            listener.onSuccess(item.adBeans);
                        } else {
                            listener.onFail(item.errorCode);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    /**
     * 创建广告view
     */
    public static AdItemView createAdView(Context mContext, AdView.AdViewBuilder builder) {
        // Returns null for a missing context or builder and for any template number outside 0 to
        // 6, so callers must handle null.
        if (mContext == null || builder == null) {
            return null;
        }
        // The template number picks the view class; for example, template 3 yields an ImageAdView
        // and template 6 a NativeObtaNixView.
        switch (builder.getAdTemplate()) {
            case 0:
                return new BannerAdView(mContext, builder);
            case 1:
                return new FlowAdView(mContext, builder);
            case 2:
                return new NativeAdView(mContext, builder);
            case 3:
                return new ImageAdView(mContext, builder);
            case 4:
                return new TextAdView(mContext, builder);
            case 5:
                return new AspectRatioBannerAdView(mContext, builder);
            case 6:
                return new NativeObtaNixView(mContext, builder);
            default:
                return null;
        }
    }

    public static boolean isShown(AdBean adBean) {
        // Looks the bean's hashCode up among all recorded values rather than by ad id key; returns
        // false before any markShown call, since the map is still null.
        return adBean != null && shownAdIds != null && shownAdIds.containsValue(adBean.hashCode());
    }

    /**
     * 标记广告已播广告
     */
    public static void markShown(AdBean adBean) {
        if (adBean == null) {
            return;
        }
        // Created lazily on the first mark.
        if (shownAdIds == null) {
            shownAdIds = new HashMap<>();
        }
        // Keyed by ad id, so marking a second bean with the same id replaces the first bean's
        // hash, and isShown then no longer matches the first bean unless the two hashes are equal.
        shownAdIds.put(adBean.getAdId(), adBean.hashCode());
    }

    /**
     * 广告加载
     */
    public static void loadAds(Context context, String[] adIds, String uid, String sites, String type, AdListCallback listener) {
        AppLog.logDebug("ModuleAD");
        // If context, adIds or listener is null, nothing is requested and the listener gets no
        // callback at all.
        if (context != null && adIds != null && listener != null) {
            // On the main thread, the work moves to the io scheduler via fetchAdsAsync. On any
            // other thread, the loader is called directly, and callbacks arrive on whatever thread
            // its subscriber runs on.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                fetchAdsAsync(context, adIds, uid, sites, type, listener);
            } else {
                fetchAdsCallback(context, adIds, uid, sites, type, listener);
            }
        }
    }

    /**
     * 广告回调
     */
    public static void fetchAdsCallback(Context context, String[] adIds, String uid, String sites, String type, AdListCallback listener) {
        AppLog.logDebug("ModuleAD");
        // Same conversion as fetchAdsRx, but it reports straight to AdListCallback: onSuccess with
        // a non-empty list, or onFail with 321001 or the loader's errCode.
        ad2.AdManager.getInstance().loadSplashAds(context, adIds, uid, sites, type, new SimpleSubscriber<List<DyAdBean>>() {
            @Override
            public void onNext(List<DyAdBean> dyAdBeans) {
                AppLog.logInfoWithTag("ModuleAD", "dyAdBeans:" + dyAdBeans);

                List<AdBean> adBeans = AdUtils.buildAdBeans(dyAdBeans, adIds, type);
                if (adBeans != null && adBeans.size() > 0) {
                    listener.onSuccess(adBeans);
                } else {
                    listener.onFail(321001);
                }
            }

            @Override
            public void onError(int errCode, String errMsg, Throwable throwable) {
                AppLog.logError("ModuleAD", "code:" + errCode + " message:" + errMsg);
                listener.onFail(errCode);
            }
        });
    }

    public static boolean containsAllConfigKeys(String[] configKeys) {
        // Treats every declared field of AdSlotIds as a static String. The list is created before
        // the loop, so if one read throws, the cache keeps the values gathered so far and is not
        // rebuilt on later calls.
        if (cachedFieldNames == null) {
            try {
                cachedFieldNames = new ArrayList<>();
                Field[] fields = AdSlotIds.class.getDeclaredFields();
                for (Field f : fields) {
                    cachedFieldNames.add((String) f.get(AdSlotIds.class));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // True only when every key in configKeys is among the cached values; an empty configKeys
        // array gives true.
        return cachedFieldNames != null && cachedFieldNames.containsAll(Arrays.asList(configKeys));
    }

    public static void fetchImageUrls(Context context, String[] adIds, String uid, String sites, String type, StringListListener listener) {
        // Requests nothing unless context, adIds and listener are all non-null; a null or empty
        // URL list is reported as onFail(321001).
        if (context != null && adIds != null && listener != null) {
            ad2.AdManager.getInstance().fetchMaterials(context, adIds, uid, sites, type, new SimpleSubscriber<List<String>>() {
                @Override
                public void onError(int errCode, String errMsg, Throwable throwable) {
                    AppLog.logError("ModuleAD", "code:" + errCode + " message:" + errMsg);
                    listener.onFail(errCode);
                }

                @Override
                public void onNext(List<String> imgUrls) {
                    AppLog.logInfoWithTag("ModuleAD", "getAdvertiseImgList on response");
                    if (imgUrls != null && imgUrls.size() > 0) {
                        AppLog.logInfoWithTag("ModuleAD", "imgUrls:" + imgUrls.toString());
                        listener.onSuccess(imgUrls);
                    } else {
                        listener.onFail(321001);
                    }
                }
            });
        }
    }

    public static void fetchImageStream(String url, Scheduler scheduleModel, StreamCallback listener) {
        // Both callbacks are skipped when listener is null, and a null stream produces no callback
        // at all; scheduleModel goes to the loader unchanged.
        ad2.AdManager.getInstance().downloadStream(url, scheduleModel, new SimpleSubscriber<InputStream>() {
            @Override
            public void onError(int errCode, String errMsg, Throwable throwable) {
                if (listener != null) {
                    listener.onFail(errCode);
                }
            }

            @Override
            public void onNext(InputStream stream) {
                if (stream != null && listener != null) {
                    listener.onStreamReady(stream);
                }
            }
        });
    }

}
