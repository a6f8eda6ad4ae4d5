/*
 * Caches live-room ad beans for one room at a time. It loads them in one batch through
 * AdManager.loadAds and answers each requestAd caller with the bean for the ad id it asked for.
 * Callers that arrive while a batch is in flight are queued per ad id in callbackMap, and all of
 * them are answered when that batch succeeds or fails. Once the map is filled, later calls for the
 * same room are answered at once from it, and a change of room id first clears the beans, queued
 * callbacks and view times. The class also records when each view class was last shown and wraps a
 * ConfigStore for int, long and string-set settings.
 */
package ad3;

import android.content.Context;
import android.text.TextUtils;

import com.evmeto.sdk.ad.AdBean;
import com.evmeto.sdk.ad.douyu.room.view.IObtaNixView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.ad.manager.AdManager;
import app.logger.AppLog;
import store.ConfigStore;
import callbacks2.AdListCallback;

/**
 * 直播间广告数据缓存
 */
public class ObtaNixCache {

    /**
     * Batch selectors for requestAd: each of the first three picks one of the fixed id arrays
     * below, and TYPE_FOURTH loads only the requested ad id.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_SECOND = 1;
    public static final int TYPE_THIRD = 2;
    public static final int TYPE_FOURTH = 3; // 单独获取某个广告
    private static volatile ObtaNixCache instance;
    private static final String SP_NAME = "dy_room_ad_sp";
    private static final String[] DEFAULT_AD_IDS = {"1112272", "800039", "1113262", "1113263", "800035", "800045", "800012", "800037", "411092", "800105"};
    private static final String[] LIVE_AD_IDS = {"800039", "1113262", "1113263", "800035", "800045", "800012", "800037", "800105"};
    private static final String[] SPECIAL_AD_IDS = {"800037", "800105"};
    /**
     * Maps ad id to bean for roomId; it is null until a batch for this room succeeds with a
     * non-null list, and it is reset to null on failure or by clear.
     */
    private Map<String, AdBean> adMap;
    private String roomId;
    /**
     * True while a batch is in flight, so further requests only queue their callbacks and do not
     * start another load.
     */
    private boolean loading;
    /**
     * Callbacks waiting for the current batch, grouped by ad id; set to null once they have been
     * answered.
     */
    private Map<String, List<AdCallback>> callbackMap;
    private ConfigStore spStore = new ConfigStore(SP_NAME);
    /**
     * Last shown time in milliseconds per view class, as set by markViewShown; emptied by clear.
     */
    private Map<Class<? extends IObtaNixView>, Long> viewTimeMap = new HashMap<>();

    public interface AdCallback {
        /**
         * @param adBean 广告对象，获取失败时为null
         * @param error 获取失败为true，获取成功为false
         */
        void onResult(AdBean adBean, boolean error);
    }

    /**
     * Double-checked lazy creation; the volatile field makes the instance written inside the lock
     * visible to threads that skip the lock.
     */
    public static ObtaNixCache getInstance() {
        if (instance == null) {
            synchronized (ObtaNixCache.class) {
                if (instance == null) {
                    instance = new ObtaNixCache();
                }
            }
        }
        return instance;
    }

    /**
     * Resets all per-room state, which requestAd does on a room change; values in the ConfigStore
     * are kept.
     */
    public void clear() {
        roomId = null;
        adMap = null;
        loading = false;
        viewTimeMap.clear();
        if (callbackMap != null) {
            callbackMap = null;
        }
    }

    /**
     * The request is dropped silently when any required argument is empty or null, and its
     * callback is then never called.
     */
    public void requestAd(Context context, int type, String adId, String uid, String sign, String id, AdCallback callback) {
        AppLog.logInfoWithTag("ModuleAD","requestAd");
        if (context == null || TextUtils.isEmpty(uid) || TextUtils.isEmpty(sign) || TextUtils.isEmpty(id) || callback == null) {
            return;
        }
        // Cache hit for the same room: the answer comes at once, with a null bean and error false
        // when the batch held no bean for adId.
        if (adMap != null && id.equals(roomId)) {
            AdBean adBean = adMap.get(adId);
            callback.onResult(adBean, false);
            return;
        }
        // Example: with room "A" cached, a call for room "B" clears A's beans and queued callbacks
        // before this callback is queued under B.
        if (!id.equals(roomId)) {
            clear();
            roomId = id;
        }
        if (callbackMap == null) {
            callbackMap = new HashMap<>();
        }
        List<AdCallback> callbacks = callbackMap.containsKey(adId) ? callbackMap.get(adId) : null;
        if (callbacks == null) {
            callbacks = new ArrayList<>();
        }
        callbacks.add(callback);
        callbackMap.put(adId, callbacks);
        // Only the first queued request starts a load, and its type decides the id list for every
        // caller queued behind it.
        if (loading) {
            return;
        }
        String[] adIds = null;
        switch (type) {
            case TYPE_DEFAULT:
                adIds = DEFAULT_AD_IDS;
                break;
            case TYPE_SECOND:
                adIds = LIVE_AD_IDS;
                break;
            case TYPE_THIRD:
                adIds = SPECIAL_AD_IDS;
                break;
            case TYPE_FOURTH:
                adIds = new String[]{ adId };
                break;
        }
        // An unknown type leaves the callback queued without starting a load; it is answered only
        // when a later request's batch completes for this room.
        if (adIds == null) {
            return;
        }
        loading = true;
        AdManager.loadAds(context, adIds, uid, sign, id, new AdListCallback() {
            @Override
            public void onSuccess(List<AdBean> adBeans) {
                AppLog.logInfoWithTag("ModuleAD","onAdvertise");
                if (!TextUtils.equals(id, roomId)) {
                    // A result for a room that is no longer current leaves the cache alone.
                } else if (adBeans == null) {
                    // A null list leaves the map null, so each queued caller gets a null bean with
                    // error false.
                    adMap = null;
                } else {
                    adMap = new HashMap<>();
                    for (AdBean adBean : adBeans) {
                        if (adBean != null) {
                            adMap.put(adBean.getAdId(), adBean);
                        }
                    }
                }
                // Callbacks are delivered only when the result still matches the current room;
                // callbacks queued for an older room were already dropped by clear.
                if (TextUtils.equals(id, roomId)) {
                    if (callbackMap != null) {
                        for (Map.Entry<String, List<AdCallback>> entry : callbackMap.entrySet()) {
                            List<AdCallback> callbacks = entry.getValue();
                            for (AdCallback c : callbacks) {
                                // Each caller gets only the bean stored under the ad id it was
                                // queued with.
                                c.onResult(adMap == null ? null : adMap.get(entry.getKey()), false);
                            }
                        }
                    }
                    callbackMap = null;
                }
                loading = false;
            }

            @Override
            public void onFail(int code) {
                AppLog.logInfoWithTag("ModuleAD","requestAd onAdError " + code);
                // On failure each queued caller of the current room gets a null bean with error
                // true, and adMap is left null so the next request loads again.
                if (TextUtils.equals(id, roomId)) {
                    adMap = null;
                    if (callbackMap != null) {
                        for (Map.Entry<String, List<AdCallback>> entry : callbackMap.entrySet()) {
                            List<AdCallback> callbacks = entry.getValue();
                            for (AdCallback c : callbacks) {
                                c.onResult(null, true);
                            }
                        }
                    }
                    callbackMap = null;
                }
                loading = false;
            }
        });
    }

    /**
     * Overwrites any earlier time for the class with the current wall-clock time.
     */
    public void markViewShown(Class<? extends IObtaNixView> viewClass) {
        viewTimeMap.put(viewClass, System.currentTimeMillis());
    }

    /**
     * Returns 0 for a class that was never marked.
     */
    public long getViewTime(Class<? extends IObtaNixView> viewClass) {
        return viewTimeMap.containsKey(viewClass) ? viewTimeMap.get(viewClass) : 0L;
    }

    /**
     * An empty or null key skips the store and returns defValue.
     */
    public int getInt(String key, int defValue) {
        int value = defValue;
        if (spStore != null && !TextUtils.isEmpty(key)) {
            value = spStore.getInt(key, defValue);
        }
        return value;
    }

    /**
     * Writes with an empty or null key are ignored.
     */
    public void putInt(String key, int value) {
        if (spStore != null && !TextUtils.isEmpty(key)) {
            spStore.putInt(key, value);
        }
    }

    public long getLong(String key, long defValue) {
        long value = defValue;
        if (spStore != null && !TextUtils.isEmpty(key)) {
            value = spStore.getLong(key, defValue);
        }
        return value;
    }

    public void putLong(String key, long value) {
        if (spStore != null && !TextUtils.isEmpty(key)) {
            spStore.putLong(key, value);
        }
    }

    /**
     * Returns a new empty set for an empty key; otherwise whatever the store returns, with an
     * empty set as its default.
     */
    public Set<String> getStringSet(String key) {
        Set<String> value = new HashSet<>();
        if (spStore != null && !TextUtils.isEmpty(key)) {
            value = spStore.getStringSet(key, new HashSet<String>());
        }
        return value;
    }

    public void putStringSet(String key, Set<String> value) {
        if (spStore != null && !TextUtils.isEmpty(key)) {
            spStore.putStringSet(key, value);
        }
    }
}
