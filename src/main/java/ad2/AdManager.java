/*
 * Builds ad requests and ad event reports, and sends them through one AdService proxy held by a
 * lazily created singleton. Material and splash requests first join the position ids into one
 * comma list. In test mode they hit a fixed test address; otherwise they reuse or wait for a
 * location from SplashLocationManager and then post device, app, channel and category fields.
 * Exposure and click calls move off the main thread onto the RxJava io scheduler. They then post
 * to the RTB endpoint, request every JSON-listed tracking URL, and pass one matching URL to
 * ThirdPartyTracker.
 */
package ad2;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.evmeto.lib.utils.DYDeviceUtils;
import com.evmeto.sdk.ad.douyu.bean.AdAppInfo;
import com.evmeto.sdk.ad.douyu.bean.AdDeviceInfo;
import com.evmeto.sdk.ad.douyu.bean.DyAdBean;
import com.evmeto.sdk.ad.douyu.bean.DyAdInfo;

import admanager.AdSession;
import app.ad.manager.SplashAdManager;
import app.ad.manager.SplashLocationManager;
import app.config.ApiConfig;
import app.config.ServiceFactory;
import app.logger.AppLog;
import app.log2.OaidHelper;
import app.util.ChannelUtils;

import ad.util.AdUtils;

import store.ConfigStore;

import callbacks2.ProgressCallback;

import tracker.ThirdPartyTracker;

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

import rxsupport.SimpleSubscriber;

public class AdManager {
    /**
     * Created once per AdManager in the constructor; every network call in this class goes through
     * this proxy.
     */
    public AdService api;
    /**
     * Set lazily by getInstance; because it is public and non-final, assigning it directly
     * replaces the shared manager.
     */
    public static AdManager instance;

    public AdManager() {
        api = ServiceFactory.createService(AdService.class);
    }

    /**
     * The first null check skips the lock once the instance exists; the second check inside the
     * class lock stops two threads racing the first call from each building a manager.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns an empty string rather than null when no user is logged in; the result is sent as
     * the uid query parameter.
     */
    private String getUid() {
        return AdSession.getUser() == null ? "" : AdSession.getUser().getUid();
    }

    /**
     * Joins with commas and no trailing separator: {"a","b","c"} gives "a,b,c", a one-element
     * array gives that element unchanged, and null or an empty array gives "". A null element is
     * appended as the text "null" by StringBuffer.
     */
    public static String joinPosids(String[] posids) {
        StringBuffer posids_sb = new StringBuffer();
        if (posids != null) {
            for (int i = 0; i < posids.length; i++) {
                String posid = posids[i];
                posids_sb.append(posid);
                if (i + 1 != posids.length) {
                    posids_sb.append(",");
                }
            }
        }
        return posids_sb.toString();
    }

    /**
     * Sends the result to the given subscriber. In test mode it does not get a list: it gets a
     * single null item and then completion.
     */
    public void fetchMaterials(final Context context, final String[] posids_,
                               final String cate1, final String cate2,
                               final String roomId, final SimpleSubscriber<List<String>> subscriber) {
        // Joined once here and captured by the callback, so the posid form field matches the
        // logged value.
        final String posids = joinPosids(posids_);
        AppLog.logInfoWithTag("ModuleAD", "posids:" + posids);
        // Test mode counts as off when no user is present.
        boolean test = AdSession.getUser() == null ? false : AdSession.getUser().isTestMode();
        //测试模式下(800012 除外)只请求测试地址
        if (test && !TextUtils.equals("800012", posids)) {
            // The exemption matches only when posids is exactly that single id, so a joined list
            // such as "800012,x" still goes to the test address.
            api.trackUrl("http://www.test-host.example").subscribe(new SimpleSubscriber<Void>() {
                @Override
                public void onError(int errorCode, String errorMsg, Throwable throwable) {
                    if (subscriber != null) {
                        subscriber.onError(throwable);
                    }
                }

                @Override
                public void onNext(Void aVoid) {
                    if (subscriber != null) {
                        subscriber.onNext(null);
                        subscriber.onCompleted();
                    }
                }
            });
        } else {
            // Read before the location wait, so the request carries the tag stored at call time
            // rather than at send time.
            final String tag = new ConfigStore().getString("key_ad_tag_save", "");
            // Nothing is sent until fetchLocation invokes onProgress; an empty location only
            // leaves out the p field.
            SplashLocationManager.getInstance().fetchLocation(context, new ProgressCallback() {
                @Override
                public void onProgress(String location, long displayTime) {
                    // LinkedHashMap keeps insertion order, so the form fields are encoded in the
                    // order they are put here.
                    Map<String, String> clientParams = new LinkedHashMap<>();
                    clientParams.put("posid", posids);
                    clientParams.put("roomid", AdUtils.emptyToZero(roomId));
                    clientParams.put("cate1", AdUtils.emptyToZero(cate1));
                    clientParams.put("cate2", AdUtils.emptyToZero(cate2));
                    clientParams.put("chanid", ChannelUtils.getChannelId());
                    clientParams.put("app", AdAppInfo.getJsonString());
                    clientParams.put("device", AdDeviceInfo.getJsonString(context));
                    clientParams.put("oaid", OaidHelper.getInstance().getOaid());
                    clientParams.put("imei", DYDeviceUtils.getImei());
                    clientParams.put("tag", tag);
                    if (!TextUtils.isEmpty(location)) {
                        clientParams.put("p", location);
                    }
                    // Both subscribeOn and observeOn use the io scheduler, so the subscriber's
                    // callbacks arrive on a background thread and must not touch views directly.
                    api.getMaterials(ApiConfig.RTB_API_URL, getToken(),
                            AdSession.getMdid(),
                            getUid(), clientParams).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                            .subscribe(subscriber);
                }
            });
        }
    }

    /**
     * Maps the response to its byte stream, and uses the caller's scheduler for both subscription
     * and delivery. The subscriber then owns the OkHttp stream and must close it to release the
     * connection.
     */
    public void downloadStream(String url, final Scheduler scheduler, final SimpleSubscriber<InputStream> subscriber) {
        api.download(url).map(new Func1<ResponseBody, InputStream>() {
            @Override
            public InputStream call(ResponseBody responseBody) {
                return responseBody.byteStream();
            }
        }).subscribeOn(scheduler).observeOn(scheduler).subscribe(subscriber);
    }

    /**
     * Uses the same test-mode branch and fields as fetchMaterials, adds an ip field and a
     * User-Agent header, and returns typed ad beans. No schedulers are applied here, so callback
     * threads depend on how the service proxy delivers.
     */
    public void loadSplashAds(final Context context, final String[] posids_,
                              final String cate1, final String cate2,
                              final String roomId, final SimpleSubscriber<List<DyAdBean>> subscriber) {
        final String posids = joinPosids(posids_);
        AppLog.logInfoWithTag("ModuleAD", "SplashAdView posids:" + posids);
        boolean test = AdSession.getUser() == null ? false : AdSession.getUser().isTestMode();
        //测试模式下(800012 除外)只请求测试地址
        if (test && !TextUtils.equals("800012", posids)) {
            // Same test branch as fetchMaterials: the subscriber gets a null item and completion,
            // or only the Throwable on failure.
            api.trackUrl("http://www.test-host.example")
                    .subscribe(new SimpleSubscriber<Void>() {
                        @Override
                        public void onError(int errorCode, String errorMsg, Throwable
                                throwable) {
                            if (subscriber != null) {
                                subscriber.onError(throwable);
                            }
                        }

                        @Override
                        public void onNext(Void aVoid) {
                            if (subscriber != null) {
                                subscriber.onNext(null);
                                subscriber.onCompleted();
                            }
                        }
                    });
        } else {
            AppLog.logInfoWithTag("ModuleAD", "SplashAdView interface loc start posids:" + posids);
            final String tag = new ConfigStore().getString("key_ad_tag_save", "");
            // 含当前开屏广告位时直接取已有定位,否则先请求定位
            if (posids.contains(SplashAdManager.getInstance().getAdId())) {
                // The check is a substring test on the comma-joined string: posids "a,b" matches
                // when getAdId returns "b", and the stored location is used without waiting.
                Map<String, String> clientParams = new LinkedHashMap<>();
                clientParams.put("posid", posids);
                clientParams.put("roomid", AdUtils.emptyToZero(roomId));
                clientParams.put("cate1", AdUtils.emptyToZero(cate1));
                clientParams.put("cate2", AdUtils.emptyToZero(cate2));
                clientParams.put("chanid", ChannelUtils.getChannelId());
                clientParams.put("app", AdAppInfo.getJsonString());
                clientParams.put("device", AdDeviceInfo.getJsonString(context));
                clientParams.put("imei", DYDeviceUtils.getImei());
                clientParams.put("oaid", OaidHelper.getInstance().getOaid());
                clientParams.put("tag", tag);
                clientParams.put("ip", DYDeviceUtils.getLocalIpAddress());
                // Takes the last stored location instead of fetching a new one; if none is stored,
                // the p field is left out.
                String location = SplashLocationManager.getInstance().getLocation();
                if (!TextUtils.isEmpty(location)) {
                    clientParams.put("p", location);
                }
                api.getAdInfo(AdUtils.getUserAgent(context), ApiConfig.RTB_API_URL, getToken(),
                        AdSession.getMdid(),
                        getUid(), clientParams).subscribe(subscriber);
            } else {
                SplashLocationManager.getInstance().fetchLocation(context, new ProgressCallback() {
                    @Override
                    public void onProgress(String location, long displayTime) {
                        // This repeats the outer check, which failed when the call was made, so it
                        // matters only if getAdId returns a different id by the time the callback
                        // runs.
                        if (posids.contains(SplashAdManager.getInstance().getAdId())) {
                            SplashAdManager.getInstance().setDisplayTime(displayTime);
                        }
                        Map<String, String> clientParams = new LinkedHashMap<>();
                        clientParams.put("posid", posids);
                        clientParams.put("roomid", AdUtils.emptyToZero(roomId));
                        clientParams.put("cate1", AdUtils.emptyToZero(cate1));
                        clientParams.put("cate2", AdUtils.emptyToZero(cate2));
                        clientParams.put("chanid", ChannelUtils.getChannelId());
                        clientParams.put("app", AdAppInfo.getJsonString());
                        clientParams.put("device", AdDeviceInfo.getJsonString(context));
                        clientParams.put("imei", DYDeviceUtils.getImei());
                        clientParams.put("oaid", OaidHelper.getInstance().getOaid());
                        clientParams.put("tag", tag);
                        clientParams.put("ip", DYDeviceUtils.getLocalIpAddress());
                        if (!TextUtils.isEmpty(location)) {
                            clientParams.put("p", location);
                        }
                        AppLog.logInfoWithTag("ModuleAD", "SplashAdView interface request start posids:" + posids);
                        api.getAdInfo(AdUtils.getUserAgent(context), ApiConfig.RTB_API_URL, getToken(),
                                AdSession.getMdid(),
                                getUid(), clientParams).subscribe(subscriber);
                    }
                });
            }
        }
    }

    /**
     * 主线程触发此方法时会自动切换到子线程,以防阻塞主线程
     */
    public void exposeAd(final DyAdInfo info, final View view) {
        // A null info is logged and dropped, so no report or tracking request is made.
        if (info == null) {
            AppLog.logError("ModuleAD", "invoke error");
            return;
        }
        // Compares against the main Looper's thread. Off the main thread, reportExpose runs
        // directly on the caller's thread.
        boolean isMainThread = Thread.currentThread() == Looper.getMainLooper().getThread();
        if (isMainThread) {
            // The single emitted value only serves to run dispatchExpose on an io thread, which
            // keeps the network setup off the UI thread.
            Observable.just(true).subscribeOn(Schedulers.io()).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean aBoolean) {
                    dispatchExpose(AdManager.this, info, view);
                }
            });
        } else {
            reportExpose(info, view);
        }
    }

    /**
     * Static relay that calls reportExpose on the given manager from inside the io callback.
     */
    private static void dispatchExpose(AdManager adManager, final DyAdInfo info, final View view) {
        adManager.reportExpose(info, view);
    }

    /**
     * Same null guard and main-thread hop as exposeAd, applied to click reports.
     */
    public void clickAd(final DyAdInfo info) {
        if (info == null) {
            AppLog.logError("ModuleAD", "invoke error");
            return;
        }
        boolean isMainThread = Thread.currentThread() == Looper.getMainLooper().getThread();
        if (isMainThread) {
            Observable.just(true).subscribeOn(Schedulers.io()).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean aBoolean) {
                    dispatchClick(AdManager.this, info);
                }
            });
        } else {
            reportClick(info);
        }
    }

    private static void dispatchClick(AdManager adManager, final DyAdInfo info) {
        adManager.reportClick(info);
    }

    /**
     * Posts the click form with the ad's ids and its own oaid next to the app-level OAID. The bc
     * value is sent both as a field and as a header, and the click tracking URLs are fired
     * afterwards.
     */
    private void reportClick(final DyAdInfo info) {
        AppLog.logInfoWithTag("ModuleAD", "posid:" + info.getPosid());
        final Map<String, String> clientParams = new LinkedHashMap<>();
        clientParams.put("cid", info.getCid());
        clientParams.put("proid", info.getProid());
        clientParams.put("oaid", info.getOaid());
        clientParams.put("app_oaid", OaidHelper.getInstance().getOaid());
        clientParams.put("mid", info.getMid());
        clientParams.put("gid", info.getGid());
        clientParams.put("posid", info.getPosid());
        clientParams.put("ext", info.getExt());
        clientParams.put("rid", info.getRoomId());
        clientParams.put("imei", DYDeviceUtils.getImei());
        clientParams.put("chanid", ChannelUtils.getChannelId());
        clientParams.put("bc", info.getBc());
        // The isthird flag and the four third-party fields go into click reports only when isThird
        // is true.
        if (info.isThird()) {
            clientParams.put("isthird", info.getIsthird());
            clientParams.put("taid", info.getTaid());
            clientParams.put("tpid", info.getTpid());
            clientParams.put("tmid", info.getTmid());
            clientParams.put("tiurl", info.getSrcid());
        }
        // The empty subscriber ignores both result and error, so a failed click report is not
        // retried and does not stop the tracking steps below.
        api.reportClick(ApiConfig.RTB_API_URL, getToken(),
                AdSession.getMdid(), info.getBc(), clientParams)
                .subscribe(new SimpleSubscriber<Void>() {
                    @Override
                    public void onError(int errorCode, String errorMsg, Throwable
                            throwable) {

                    }

                    @Override
                    public void onNext(Void aVoid) {

                    }
                });
        //上报urls
        String cTrackUrls = info.getCTrackUrlByMacro();
        // The same JSON string is parsed again below to pick the third-party URL. That URL is
        // therefore requested here as a plain GET and also passed to ThirdPartyTracker.
        reportTrackUrls(cTrackUrls);
        //上报内容
        String miaozhenUrl = findMiaozhenUrl(cTrackUrls);
        // An empty string means no entry matched, so the third-party tracker is skipped.
        if (!TextUtils.isEmpty(miaozhenUrl)) {
            ThirdPartyTracker.getInstance().trackClick(miaozhenUrl);
            AppLog.logInfoWithTag("--du--", info.getPosid() + ":onClick:" + miaozhenUrl);
        }
    }

    /**
     * Unlike reportClick, the isthird flag is always sent, and the ad fields are wrapped in a list
     * serialised under data with only imei, app_oaid and bc beside it. The view is passed on to
     * the third-party tracker.
     */
    private void reportExpose(final DyAdInfo info, View v) {
        AppLog.logInfoWithTag("ModuleAD", "posid:" + info.getPosid());
        List<Map<String, String>> clientParams = new ArrayList<>();
        Map<String, String> adMap = new LinkedHashMap<>();
        adMap.put("cid", info.getCid());
        adMap.put("proid", info.getProid());
        adMap.put("oaid", info.getOaid());
        adMap.put("mid", info.getMid());
        adMap.put("gid", info.getGid());
        adMap.put("posid", info.getPosid());
        adMap.put("ext", info.getExt());
        adMap.put("rid", info.getRoomId());
        adMap.put("chanid", ChannelUtils.getChannelId());
        adMap.put("isthird", info.getIsthird());
        // Only the four third-party fields depend on isThird here; isthird itself was already
        // added above.
        if (info.isThird()) {
            adMap.put("taid", info.getTaid());
            adMap.put("tpid", info.getTpid());
            adMap.put("tmid", info.getTmid());
            adMap.put("tiurl", info.getSrcid());
        }
        // The list holds exactly one map, so the data field always encodes a single ad.
        clientParams.add(adMap);
        Map<String, String> clientParams_ = new LinkedHashMap<>();
        clientParams_.put("data", AdUtils.toJson(clientParams));
        clientParams_.put("imei", DYDeviceUtils.getImei());
        clientParams_.put("app_oaid", OaidHelper.getInstance().getOaid());
        clientParams_.put("bc", info.getBc());
        // Fire-and-forget like the click report; a failure here does not block the tracking URLs
        // below.
        api.reportView(ApiConfig.RTB_API_URL, getToken(),
                AdSession.getMdid(),
                clientParams_
        ).subscribe(new SimpleSubscriber<Void>() {
            @Override
            public void onError(int errorCode, String errorMsg, Throwable throwable) {

            }

            @Override
            public void onNext(Void aVoid) {

            }
        });
        //上报urls
        String iTrackUrls = info.getITrackUrlByMacro();
        reportTrackUrls(iTrackUrls);
        //上报内容
        String miaozhenUrl = findMiaozhenUrl(iTrackUrls);
        if (!TextUtils.isEmpty(miaozhenUrl)) {
            ThirdPartyTracker.getInstance().trackExpose(miaozhenUrl, v);
            AppLog.logInfoWithTag("--du--", info.getPosid() + ":onExpose:" + miaozhenUrl);
        }
    }

    /**
     * Parses the JSON string list and returns the first non-empty entry that contains the literal
     * checked below. It returns "" when the input is empty, the parse yields null or an empty
     * list, or nothing matches. Example: a list ["u1", "u2"] where only u2 contains the literal
     * returns u2.
     */
    private String findMiaozhenUrl(String trackUrls) {
        if (TextUtils.isEmpty(trackUrls)) {
            return "";
        }
        List<String> trackUrlsArr = AdUtils.fromJsonList(trackUrls, String.class);
        if (trackUrlsArr != null && !trackUrlsArr.isEmpty()) {
            for (String trackUrl : trackUrlsArr) {
                if (TextUtils.isEmpty(trackUrl)) {
                    continue;
                }
                if (trackUrl.contains("miaozhen")) {
                    return trackUrl;
                }
            }
        }
        return "";
    }

    /**
     * Sends one GET per non-empty URL in the JSON list and ignores every response. An empty input
     * or a null or empty parse result sends nothing.
     */
    private void reportTrackUrls(String trackUrls) {
        if (TextUtils.isEmpty(trackUrls)) {
            return;
        }
        List<String> trackUrlsArr = AdUtils.fromJsonList(trackUrls, String.class);
        if (trackUrlsArr != null && !trackUrlsArr.isEmpty()) {
            for (String trackUrl : trackUrlsArr) {
                if (TextUtils.isEmpty(trackUrl)) {
                    continue;
                }
                api.trackUrl(trackUrl).subscribe(new SimpleSubscriber<Void>() {
                    @Override
                    public void onError(int errorCode, String errorMsg, Throwable throwable) {

                    }

                    @Override
                    public void onNext(Void aVoid) {

                    }
                });
            }
        }
    }

    /**
     * Returns an empty string when no user is present, matching getUid.
     */
    private String getToken() {
        // Sent as the token query parameter on every RTB request built in this class.
        return AdSession.getUser() == null ? "" : AdSession.getUser().getToken();
    }
}
