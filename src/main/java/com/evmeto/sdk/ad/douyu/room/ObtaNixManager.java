/*
 * Keeps the room-ad state for one request key. The first requestAd call for a key sends a single
 * AdSdk batch request for a fixed id list chosen by type. Every caller, including those arriving
 * while that request is in flight, is queued by ad id and answered when the batch returns. Later
 * calls with the same key are served from the cached results, and a new key wipes results, queued
 * callbacks and per-view show times through reset. The same singleton also wraps a preference
 * store that the show strategies use for their cool-down, count and click records.
 */
package com.evmeto.sdk.ad.douyu.room;

import android.content.Context;
import android.text.TextUtils;

import com.evmeto.sdk.ad.AdBean;
import com.evmeto.sdk.ad.AdSdk;
import com.evmeto.sdk.ad.callback.AdListCallback;
import com.evmeto.sdk.ad.douyu.room.view.IObtaNixView;
import com.orhanobut.logger.MasterLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tv.douyu.misc.helper.SpHelper;

/**
 * Describe: 直播间广告数据配置
 */
public class ObtaNixManager {
    /**
     * Name of the preference file behind spHelper; every key written through the put methods lands
     * here.
     */
    private static final String SP_NAME = "dy_room_ad_sp";

    /**
     * Selector for requestAd: ALL, PAGE and CHANNEL map to the fixed id arrays below, SINGLE
     * requests only the caller's own ad id, and any other value queues the callback without
     * sending a request.
     */
    public static final int TYPE_ALL = 0;
    public static final int TYPE_PAGE = 1;
    public static final int TYPE_CHANNEL = 2;
    public static final int TYPE_SINGLE = 3;

    private static final String[] ALL_AD_IDS = {"1112272", "800039", "1113262", "1113263", "800035", "800045", "800012", "800037", "411092", "800105"};

    private static final String[] PAGE_AD_IDS = {"800039", "1113262", "1113263", "800035", "800045", "800012", "800037", "800105"};

    private static final String[] CHANNEL_AD_IDS = {"800037", "800105"};

    private SpHelper spHelper = new SpHelper(SP_NAME);
    /**
     * Volatile so the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile ObtaNixManager instance;
    private String requestKey; // 当前请求的ID
    private boolean requesting; // 请求中
    private Map<String, AdBean> adResults; // 请求的广告数据
    private Map<String, List<ObtaNixCallback>> pendingCallbacks; // 待全部请求完之后回调的数据
    /**
     * First-show time per view class, written by recordShowTime; it lasts until reset, so a view
     * recreated under the same request key resumes its earlier display window.
     */
    private Map<Class<? extends IObtaNixView>, Long> lastShowTimes = new HashMap<>();

    public static ObtaNixManager getInstance() {
        if (instance == null) {
            synchronized (ObtaNixManager.class) {
                if (instance == null) {
                    instance = new ObtaNixManager();
                }
            }
        }
        return instance;
    }

    private ObtaNixManager() {

    }

    /**
     * Clearing requesting here lets the next requestAd start a fresh batch even if an older one is
     * still in flight; that older reply is then ignored by the key checks.
     */
    public void reset() {
        requestKey = null;
        adResults = null;
        requesting = false;
        lastShowTimes.clear();
        pendingCallbacks = null;
    }

    /**
     * Answers callback with the ad for adId under requestKey, either at once from the cache or
     * after the batch request. Invalid input (null context or callback, empty user, device or key)
     * returns without ever calling back. The requestKey parameter shadows the field, and the inner
     * callback compares the captured parameter with the field to spot stale replies.
     */
    public void requestAd(Context context, int type, String adId, String userId, String deviceId, String requestKey, ObtaNixCallback callback) {
        MasterLog.infoWithTag("ModuleAD", "requestAd");
        if (context == null || TextUtils.isEmpty(userId) || TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(requestKey) || callback == null) {
            return;
        }

        // Cache hit: an id absent from the batch yields null with error false.
        if (adResults != null && requestKey.equals(this.requestKey)) {
            callback.onResult(adResults.get(adId), false);
            return;
        }

        // A different key starts over; the same key with no results yet falls through and joins
        // the pending queue.
        if (!requestKey.equals(this.requestKey)) {
            reset();
            this.requestKey = requestKey;
        }

        if (pendingCallbacks == null) {
            pendingCallbacks = new HashMap<>();
        }

        // Several callers for one ad id stack in the same list, and all of them get answered.
        List<ObtaNixCallback> callbacks = pendingCallbacks.containsKey(adId) ? pendingCallbacks.get(adId) : null;
        if (callbacks == null) {
            callbacks = new ArrayList<>();
        }
        callbacks.add(callback);
        pendingCallbacks.put(adId, callbacks);

        // Only the first caller per key sends the request; the rest wait in the queue.
        if (requesting) {
            return;
        }

        String[] adIds = null;
        switch (type) {
            case TYPE_ALL:
                adIds = ALL_AD_IDS;
                break;
            case TYPE_PAGE:
                adIds = PAGE_AD_IDS;
                break;
            case TYPE_CHANNEL:
                adIds = CHANNEL_AD_IDS;
                break;
            case TYPE_SINGLE:
                adIds = new String[]{adId};
                break;
            default:
                break;
        }
        // Unknown type: the callback stays queued and is only answered if a later request for this
        // key completes.
        if (adIds == null) {
            return;
        }

        requesting = true;
        AdSdk.requestAds(context, adIds, userId, deviceId, requestKey, new AdListCallback() {
            @Override
            public void onSuccess(List<AdBean> list) {
                MasterLog.infoWithTag("ModuleAD", "onAdvertise");
                // A reply for an older key is dropped before it touches any state.
                if (!TextUtils.equals(requestKey, ObtaNixManager.this.requestKey)) {
                    return;
                }
                // Each non-null bean is indexed by its ad id, and with duplicates the later one
                // wins. A null list leaves adResults null, so every waiter gets null with error
                // false, and the next same-key call misses the cache and requests again.
                if (list == null) {
                    adResults = null;
                } else {
                    adResults = new HashMap<>();
                    for (AdBean adBean : list) {
                        if (adBean != null) {
                            adResults.put(adBean.getAdId(), adBean);
                        }
                    }
                }

                if (TextUtils.equals(requestKey, ObtaNixManager.this.requestKey)) {
                    if (pendingCallbacks != null) {
                        for (Map.Entry<String, List<ObtaNixCallback>> entry : pendingCallbacks.entrySet()) {
                            List<ObtaNixCallback> callbacks = entry.getValue();
                            for (ObtaNixCallback callback : callbacks) {
                                callback.onResult(adResults == null ? null : adResults.get(entry.getKey()), false);
                            }
                        }
                    }
                    // The queue is cleared so that a later batch for this key does not call these
                    // waiters twice.
                    pendingCallbacks = null;
                }
                requesting = false;
            }

            @Override
            public void onError(int code) {
                MasterLog.infoWithTag("ModuleAD", "requestAd onAdError " + code);
                // On error nothing is cached, so the next call with this key issues a new request;
                // every queued waiter gets null with error true.
                if (TextUtils.equals(requestKey, ObtaNixManager.this.requestKey)) {
                    adResults = null;

                    if (pendingCallbacks != null) {
                        for (Map.Entry<String, List<ObtaNixCallback>> entry : pendingCallbacks.entrySet()) {
                            List<ObtaNixCallback> callbacks = entry.getValue();
                            for (ObtaNixCallback callback : callbacks) {
                                callback.onResult(null, true);
                            }
                        }
                    }

                    pendingCallbacks = null;
                }
                requesting = false;
            }
        });
    }

    public void recordShowTime(Class<? extends IObtaNixView> adViewClass) {
        lastShowTimes.put(adViewClass, System.currentTimeMillis());
    }

    /**
     * 0 means never recorded; DurationStrategy treats any positive value as an earlier show.
     */
    public long getShowTime(Class<? extends IObtaNixView> adViewClass) {
        return lastShowTimes.containsKey(adViewClass) ? lastShowTimes.get(adViewClass) : 0;
    }

    /**
     * Every preference helper ignores an empty key: writes are skipped and reads return the given
     * default (an empty set for getStringSet).
     */
    public void putInt(String key, int value) {
        if (spHelper == null || TextUtils.isEmpty(key)) {
            return;
        }
        spHelper.putInt(key, value);
    }

    public int getInt(String key, int defValue) {
        if (spHelper == null || TextUtils.isEmpty(key)) {
            return defValue;
        }
        return spHelper.getInt(key, defValue);
    }

    public void putLong(String key, long value) {
        if (spHelper == null || TextUtils.isEmpty(key)) {
            return;
        }
        spHelper.putLong(key, value);
    }

    public long getLong(String key, long defValue) {
        if (spHelper == null || TextUtils.isEmpty(key)) {
            return defValue;
        }
        return spHelper.getLong(key, defValue);
    }

    public void putStringSet(String key, Set<String> values) {
        if (spHelper == null || TextUtils.isEmpty(key)) {
            return;
        }
        spHelper.putStringSet(key, values);
    }

    public Set<String> getStringSet(String key) {
        if (spHelper == null || TextUtils.isEmpty(key)) {
            return new HashSet<>();
        }
        return spHelper.getStringSet(key, new HashSet<String>());
    }

    /**
     * error is true only when the request failed; null with false means the batch succeeded but
     * held no ad for that id.
     */
    public interface ObtaNixCallback {
        void onResult(AdBean adBean, boolean error);
    }
}
