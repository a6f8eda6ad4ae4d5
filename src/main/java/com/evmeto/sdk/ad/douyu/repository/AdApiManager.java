/*
 * Singleton that sends ad HTTP calls through one AdApi built by ServiceGenerator. The request
 * methods join the position ids, then either only ping a fixed address when the ad config enables
 * network pinging, or build a form of placement, app, device and identifier fields and fetch ads.
 * The splash path can skip the location lookup and use the cached location. The report methods
 * move work off the main thread, post an expose or click record to the RTB host, ping every
 * third-party tracking URL from the ad's macro-expanded JSON list, and forward any URL containing
 * "miaozhen" to Countly. Token and app key are read from AdSdk on each call.
 */
package com.evmeto.sdk.ad.douyu.repository;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import cn.com.mma.mobile.tracking.api.Countly;

import com.evmeto.lib.identify.DYIdentifyHelper;
import com.evmeto.lib.utils.DYDeviceUtils;
import com.evmeto.lib.utils.DYManifestUtil;
import com.evmeto.sdk.ad.AdSdk;
import com.evmeto.sdk.ad.LocManager;
import com.evmeto.sdk.ad.Splash1Manager;
import com.evmeto.sdk.ad.callback.LocationCallback;
import com.evmeto.sdk.ad.douyu.bean.AdAppInfo;
import com.evmeto.sdk.ad.douyu.bean.AdDeviceInfo;
import com.evmeto.sdk.ad.douyu.bean.DyAdBean;
import com.evmeto.sdk.ad.douyu.bean.DyAdInfo;
import com.evmeto.sdk.ad.douyu.util.Utils;
import com.evmeto.sdk.net.DYHostAPI;
import com.evmeto.sdk.net.ServiceGenerator;
import com.evmeto.sdk.net.callback.APISubscriber;
import com.orhanobut.logger.MasterLog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import tv.douyu.misc.helper.SpHelper;

public class AdApiManager {
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static AdApiManager instance;
    /**
     * Generated Retrofit-style service shared by every request and report method.
     */
    private AdApi adApi;

    /**
     * The check is repeated inside the class lock, so two threads that both see null still create
     * only one manager.
     */
    public static AdApiManager getInstance() {
        if (instance == null) {
            synchronized (AdApiManager.class) {
                if (instance == null) {
                    instance = new AdApiManager();
                }
            }
        }
        return instance;
    }

    private AdApiManager() {
        adApi = ServiceGenerator.create(AdApi.class);
    }


    /**
     * 用于请求开机屏,需要地理位置的广告
     *
     * @param posIds   广告位Id
     * @param cate1Id  一级分区Id
     * @param cate2Id  二级分区Id
     * @param roomId   房间Id
     * @param callback 回调
     */
    public void requestSplashAds(Context context, final String[] posIds, final String cate1Id, final String cate2Id, final String roomId, final APISubscriber<List<DyAdBean>> callback) {
        // The ids are sent as one comma-separated string, and the posid checks below apply to that
        // joined form.
        final String posid = joinPosIds(posIds);

        // 测试 网络状态
        MasterLog.infoWithTag("ModuleAD", "SplashAdView posids:" + posid);
        // Pinging stays off when AdSdk has no ad config.
        boolean isPingNetwork = false;
        if (AdSdk.getAdConfig() != null) {
            isPingNetwork = AdSdk.getAdConfig().isPingNetwork();
        }
        // The equality test is against the whole joined string, so it matches only when exactly
        // that single id is passed.
        if (isPingNetwork && !TextUtils.equals("800012", posid)) {
            adApi.ping("http://www.cici123456789.com").subscribe(new APISubscriber<Void>() {
                @Override
                public void onNext(Void result) {
                    handleResult(result);
                }

                @Override
                protected void handleError(int code, String msg, Throwable throwable) {
                    if (callback != null)
                        callback.onError(throwable);
                }

                public void handleResult(Void result) {
                    if (callback != null) {
                        // In ping mode the caller gets a null list followed by completion, and no
                        // ad request is made.
                        callback.onNext(null);
                        callback.onCompleted();
                    }
                }
            });
        } else {
            MasterLog.infoWithTag("ModuleAD", "SplashAdView interface loc start posids:" + posid);
            SpHelper mSpHelper = new SpHelper();
            // The tag saved under key_ad_tag_save is read once here, before the form is built, so
            // every form in this call uses the same value.
            final String tag = mSpHelper.getString("key_ad_tag_save", "");
            // When the joined ids contain the Splash1Manager ad id, the form uses LocManager's
            // cached location instead of waiting for a new lookup.
            if (posid.contains(Splash1Manager.getInstance().getAdId())) {
                Map<String, String> formBody = new LinkedHashMap<>();
                formBody.put("posid", posid);
                formBody.put("roomid", Utils.zeroIfEmpty(roomId));
                formBody.put("cate1", Utils.zeroIfEmpty(cate1Id));
                formBody.put("cate2", Utils.zeroIfEmpty(cate2Id));
                formBody.put("chanid", DYManifestUtil.getChannelId());
                formBody.put("app", AdAppInfo.getJsonString());
                formBody.put("device", AdDeviceInfo.getJsonString(context));
                formBody.put("imei", DYDeviceUtils.getImei());
                formBody.put("oaid", DYIdentifyHelper.getInstance().getOaid());
                formBody.put("tag", tag);
                formBody.put("ip", DYDeviceUtils.getIpAddress());

                String loc = LocManager.getInstance().getLocation();
                // The "p" field is left out entirely when no location is known, instead of being
                // sent empty.
                if (!TextUtils.isEmpty(loc))
                    formBody.put("p", loc);
                // No scheduler is set here, so the callback runs on whatever thread the adapter
                // delivers on, unlike requestPosAds.
                adApi.fetchSplashAds(Utils.getUserAgent(context),
                                DYHostAPI.rtbHost, getToken(),
                                AdSdk.getAppKey(), getExtraToken(), formBody)
                        .subscribe(callback);
            } else {
                // Any other splash request first waits for a location lookup; the form is built
                // and sent only inside onLocation.
                LocManager.getInstance().requestLocation(context, new LocationCallback() {
                    @Override
                    public void onLocation(String loc, long locOverTime) {
                        // If the joined ids contain the Splash1Manager ad id when the location
                        // arrives, locOverTime is stored there.
                        if (posid.contains(Splash1Manager.getInstance().getAdId()))
                            Splash1Manager.getInstance().setLastTime(locOverTime);
                        Map<String, String> formBody = new LinkedHashMap<>();
                        formBody.put("posid", posid);
                        formBody.put("roomid", Utils.zeroIfEmpty(roomId));
                        formBody.put("cate1", Utils.zeroIfEmpty(cate1Id));
                        formBody.put("cate2", Utils.zeroIfEmpty(cate2Id));
                        formBody.put("chanid", DYManifestUtil.getChannelId());
                        formBody.put("app", AdAppInfo.getJsonString());
                        formBody.put("device", AdDeviceInfo.getJsonString(context));
                        formBody.put("imei", DYDeviceUtils.getImei());
                        formBody.put("oaid", DYIdentifyHelper.getInstance().getOaid());
                        formBody.put("tag", tag);

                        formBody.put("ip", DYDeviceUtils.getIpAddress());
                        if (!TextUtils.isEmpty(loc))
                            formBody.put("p", loc);
                        MasterLog.infoWithTag("ModuleAD", "SplashAdView interface request start posids:" + posid);
                        adApi.fetchSplashAds(Utils.getUserAgent(context),
                                        DYHostAPI.rtbHost, getToken(),
                                        AdSdk.getAppKey(), getExtraToken(), formBody)
                                .subscribe(callback);
                    }
                });
            }
        }
    }

    /**
     * 用于请求非开机屏,需要地理位置的广告
     *
     * @param posIds   广告位Id
     * @param cate1Id  一级分区Id
     * @param cate2Id  二级分区Id
     * @param roomId   房间Id
     * @param callback 回调
     */
    public void requestPosAds(Context context, final String[] posIds, final String cate1Id, final String cate2Id, final String roomId, final APISubscriber<List<String>> callback) {
        // Example: {"a","b"} becomes "a,b", and a null array becomes "".
        final String posid = joinPosIds(posIds);

        // 测试 网络状态
        MasterLog.infoWithTag("ModuleAD", "posids:" + posid);
        boolean isPingNetwork = false;
        if (AdSdk.getAdConfig() != null) {
            isPingNetwork = AdSdk.getAdConfig().isPingNetwork();
        }
        if (isPingNetwork && !TextUtils.equals("800012", posid)) {
            adApi.ping("http://www.cici123456789.com").subscribe(new APISubscriber<Void>() {
                @Override
                public void onNext(Void result) {
                    handleResult(result);
                }

                @Override
                protected void handleError(int code, String msg, Throwable throwable) {
                    if (callback != null)
                        callback.onError(throwable);
                }

                public void handleResult(Void result) {
                    if (callback != null) {
                        callback.onNext(null);
                        callback.onCompleted();
                    }
                }
            });
        } else {
            // Unlike the splash path, non-splash requests always wait for a location lookup and
            // never send the "ip" field.
            SpHelper mSpHelper = new SpHelper();
            final String tag = mSpHelper.getString("key_ad_tag_save", "");
            LocManager.getInstance().requestLocation(context, new LocationCallback() {
                @Override
                public void onLocation(String loc, long locOverTime) {
                    Map<String, String> formBody = new LinkedHashMap<>();
                    formBody.put("posid", posid);
                    formBody.put("roomid", Utils.zeroIfEmpty(roomId));
                    formBody.put("cate1", Utils.zeroIfEmpty(cate1Id));
                    formBody.put("cate2", Utils.zeroIfEmpty(cate2Id));
                    formBody.put("chanid", DYManifestUtil.getChannelId());
                    formBody.put("app", AdAppInfo.getJsonString());
                    formBody.put("device", AdDeviceInfo.getJsonString(context));
                    formBody.put("oaid", DYIdentifyHelper.getInstance().getOaid());
                    formBody.put("imei", DYDeviceUtils.getImei());
                    formBody.put("tag", tag);
                    if (!TextUtils.isEmpty(loc))
                        formBody.put("p", loc);
                    // Both the subscription and the delivery run on the io scheduler, so callback
                    // methods run off the main thread and must post to the UI themselves.
                    adApi.fetchPosAds(DYHostAPI.rtbHost, getToken(),
                                    AdSdk.getAppKey(), getExtraToken(), formBody)
                            .subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.io())
                            .subscribe(callback);
                }
            });
        }

    }

    /**
     * 上报广告曝光
     */
    public void reportExpose(final DyAdInfo adInfo, final View adView) {
        // A null ad is logged and dropped, with no report and no tracking pings.
        if (adInfo == null) {
            MasterLog.error("ModuleAD", "invoke error");
            return;
        }
        // The work runs on the io scheduler if this is the main thread. Otherwise it runs inline
        // on the current thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            Observable.just(true).subscribeOn(Schedulers.io()).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean aBoolean) {
                    sendExposeReport(adInfo, adView);
                }
            });
        } else {
            sendExposeReport(adInfo, adView);
        }
    }

    private void sendExposeReport(DyAdInfo adInfo, View adView) {
        MasterLog.infoWithTag("ModuleAD", "posid:" + adInfo.getPosid());
        // The server expects "data" to be a JSON array, so the single record is wrapped in a
        // one-element list.
        List<Map<String, String>> formBody = new ArrayList<>();
        Map<String, String> reportBean = new LinkedHashMap<>();
        reportBean.put("cid", adInfo.getCid());
        reportBean.put("proid", adInfo.getProid());
        reportBean.put("oaid", adInfo.getOaid());
        reportBean.put("mid", adInfo.getMid());
        reportBean.put("gid", adInfo.getGid());
        reportBean.put("posid", adInfo.getPosid());
        reportBean.put("ext", adInfo.getExt());
        reportBean.put("rid", adInfo.getRoomId());
        reportBean.put("chanid", DYManifestUtil.getChannelId());

        // "isthird" is sent on every exposure, but the extra third-party fields only when
        // isThird() is true. The click report sends all five only in that case.
        reportBean.put("isthird", adInfo.getIsthird());
        if (adInfo.isThird()) {
            reportBean.put("taid", adInfo.getTaid());
            reportBean.put("tpid", adInfo.getTpid());
            reportBean.put("tmid", adInfo.getTmid());
            reportBean.put("tiurl", adInfo.getSrcid());
        }

        formBody.add(reportBean);
        Map<String, String> requestBody = new LinkedHashMap<>();
        requestBody.put("data", Utils.toJson(formBody));
        requestBody.put("imei", DYDeviceUtils.getImei());
        requestBody.put("app_oaid", DYIdentifyHelper.getInstance().getOaid());
        requestBody.put("bc", adInfo.getBc());

        // The server reply and any error are ignored, so an exposure that fails to send is not
        // retried.
        adApi.reportExpose(DYHostAPI.rtbHost, getToken(),
                        AdSdk.getAppKey(), requestBody)
                .subscribe(new APISubscriber<Void>() {
                    @Override
                    public void onNext(Void result) {
                        handleResult(result);
                    }

                    @Override
                    protected void handleError(int code, String msg, Throwable throwable) {
                    }

                    public void handleResult(Void result) {
                    }
                });

        // The tracking field is a JSON array of URLs with macros already expanded. Each entry is
        // pinged, and a "miaozhen" entry is also handed to Countly with the view so it can measure
        // the exposure.
        String url = adInfo.getITrackUrlByMacro();
        sendMonitorUrls(url);

        String miaoZhenUrl = findMiaozhenUrl(url);
        if (!TextUtils.isEmpty(miaoZhenUrl)) {
            Countly.sharedInstance().onExpose(miaoZhenUrl, adView);
            MasterLog.infoWithTag("--du--", adInfo.getPosid() + ":onExpose:" + miaoZhenUrl);
        }
    }

    /**
     * Returns the first non-empty entry in the JSON URL array that contains "miaozhen", or "" if
     * there is none or the text is empty. For example, ["x","a.miaozhen.b"] returns the second
     * entry.
     */
    private String findMiaozhenUrl(String urlText) {
        if (TextUtils.isEmpty(urlText)) {
            return "";
        }
        List<String> urlList = Utils.fromJsonArray(urlText, String.class);
        if ((urlList != null) && (!urlList.isEmpty())) {
            for (String url : urlList) {
                if (!TextUtils.isEmpty(url) && url.contains("miaozhen")) {
                    return url;
                }
            }
        }

        return "";
    }

    /**
     * 上报广告点击
     */
    public void reportClick(final DyAdInfo adInfo) {
        // Same guard and threading as reportExpose: a null ad is dropped, and calls from the main
        // thread move to io.
        if (adInfo == null) {
            MasterLog.error("ModuleAD", "invoke error");
            return;
        }
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            Observable.just(true).subscribeOn(Schedulers.io()).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean aBoolean) {
                    sendClickReport(adInfo);
                }
            });
        } else {
            sendClickReport(adInfo);
        }
    }

    private void sendClickReport(DyAdInfo adInfo) {
        MasterLog.infoWithTag("ModuleAD", "posid:" + adInfo.getPosid());
        // Clicks post one flat form instead of a JSON "data" array. "bc" goes both in the form and
        // as a separate API argument.
        Map<String, String> reportBean = new LinkedHashMap<>();
        reportBean.put("cid", adInfo.getCid());
        reportBean.put("proid", adInfo.getProid());
        reportBean.put("oaid", adInfo.getOaid());
        reportBean.put("app_oaid", DYIdentifyHelper.getInstance().getOaid());
        reportBean.put("mid", adInfo.getMid());
        reportBean.put("gid", adInfo.getGid());
        reportBean.put("posid", adInfo.getPosid());
        reportBean.put("ext", adInfo.getExt());
        reportBean.put("rid", adInfo.getRoomId());
        reportBean.put("imei", DYDeviceUtils.getImei());
        reportBean.put("chanid", DYManifestUtil.getChannelId());
        reportBean.put("bc", adInfo.getBc());
        if (adInfo.isThird()) {
            reportBean.put("isthird", adInfo.getIsthird());
            reportBean.put("taid", adInfo.getTaid());
            reportBean.put("tpid", adInfo.getTpid());
            reportBean.put("tmid", adInfo.getTmid());
            reportBean.put("tiurl", adInfo.getSrcid());
        }

        // Like the exposure report, the result and any error are discarded.
        adApi.reportClick(DYHostAPI.rtbHost, getToken(),
                        AdSdk.getAppKey(), adInfo.getBc(), reportBean)
                .subscribe(new APISubscriber<Void>() {
                    @Override
                    public void onNext(Void result) {
                        handleResult(result);
                    }

                    @Override
                    protected void handleError(int code, String msg, Throwable throwable) {
                    }

                    public void handleResult(Void result) {
                    }
                });

        // The click tracking list is handled the same way as the exposure list, except that
        // Countly's onClick takes no view.
        String url = adInfo.getCTrackUrlByMacro();
        sendMonitorUrls(url);

        String miaoZhenUrl = findMiaozhenUrl(url);
        if (!TextUtils.isEmpty(miaoZhenUrl)) {
            Countly.sharedInstance().onClick(miaoZhenUrl);
            MasterLog.infoWithTag("--du--", adInfo.getPosid() + ":onClick:" + miaoZhenUrl);
        }
    }

    /**
     * Each non-empty URL in the JSON array gets its own independent ping whose outcome is ignored.
     * For example, ["a","","b"] pings "a" and "b", and an empty or null parse pings nothing.
     */
    private void sendMonitorUrls(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        List<String> urlList = Utils.fromJsonArray(text, String.class);
        if ((urlList != null) && (!urlList.isEmpty())) {
            for (String url : urlList) {
                if (TextUtils.isEmpty(url)) {
                    continue;
                }
                adApi.ping(url).subscribe(new APISubscriber<Void>() {
                    @Override
                    public void onNext(Void result) {
                        handleResult(result);
                    }

                    @Override
                    protected void handleError(int code, String msg, Throwable throwable) {
                    }

                    public void handleResult(Void result) {
                    }
                });
            }
        }
    }

    /**
     * Both token getters fall back to "" when AdSdk has no ad config, so requests still go out
     * without them.
     */
    private String getToken() {
        return AdSdk.getAdConfig() != null ? AdSdk.getAdConfig().getToken() : "";
    }

    private String getExtraToken() {
        return AdSdk.getAdConfig() != null ? AdSdk.getAdConfig().getExtraToken() : "";
    }

    /**
     * Returns "" for null or empty input. For {"1","2","3"} the loop appends "1", ",", "2", ",",
     * "3".
     */
    private static String joinPosIds(String[] posIds) {
        StringBuffer buffer = new StringBuffer();
        if (posIds != null) {
            for (int i = 0; i < posIds.length; i++) {
                buffer.append(posIds[i]);
                // Breaking after the last id stops the loop before it appends a trailing comma.
                if (i + 1 == posIds.length) {
                    break;
                }
                buffer.append(",");
            }
        }
        return buffer.toString();
    }

    /**
     * Downloads the given URL and passes the body's byte stream to callback, with subscription and
     * delivery both on the caller's scheduler. The stream reads from the still-open OkHttp
     * response body, so the subscriber must read and close it.
     */
    public void fetchStream(String url, Scheduler scheduler, APISubscriber<InputStream> callback) {
        adApi
                .downloadStream(url)
                .map(new Func1<ResponseBody, InputStream>() {
                    @Override
                    public InputStream call(ResponseBody responseBody) {
                        return toStream(responseBody);
                    }

                    public InputStream toStream(ResponseBody body) {
                        return body.byteStream();
                    }
                })
                .subscribeOn(scheduler)
                .observeOn(scheduler)
                .subscribe(callback);
    }
}
