/*
 * Decides for each network response whether, and for how long, it may be cached, and keeps the
 * resulting policies in a bounded in-memory map. A remote JSON config is parsed by parseConfig and
 * swapped in by updateConfig. It switches the feature on for a random sample of clients and
 * supplies header names and URI fragments with lifetimes. resolveCache turns a response into a
 * policy, putCache stores it with a one-day ceiling, and getCacheByRequest looks one up for an
 * outgoing request. Config swaps, lookups and stores go through the instance's monitor.
 */
package eg;

import android.text.TextUtils;
import android.util.LruCache;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import ig.a_2;
import ig.k_2;
import ig.q_2;
import ig.s_2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import app.logger.AppLog;

import app.util.NumberUtils;

import app.log.Logger;

import net.dralafen.CacheKeys;
import net.dralafen.CachePolicy;

import qf.CacheConfig;

import request.cache.RequestCacheUtil;

/**
 * 数据缓存拦截 相关
 */
public class CacheInterceptor {
    public static final String TAG = "DYCacheInterceptor";
    /**
     * Created lazily; getInstance checks it both before and after taking the class lock, so only
     * one instance is built.
     */
    public static CacheInterceptor instance;
    /**
     * Entry limit for responseCache: LruCache counts each entry as 1 by default, so once 100
     * entries are held, adding another evicts the least recently used one.
     */
    public static final int MAX_CACHE_SIZE = 100;
    /**
     * Upper bound that putCache applies to a policy's expire time: 86400000 ms is 24 × 60 × 60 ×
     * 1000.
     */
    public static final int DEFAULT_MAX_AGE = 86400000;  //缓存最长时间(1day)

    public LruCache<String, CachePolicy> responseCache;
    public CacheConfig config;

    public static CacheInterceptor getInstance() {
        if (instance == null) {
            synchronized (CacheInterceptor.class) {
                if (instance == null) {
                    instance = new CacheInterceptor();
                }
            }
        }
        return instance;
    }

    public CacheInterceptor() {
        config = new CacheConfig();
        responseCache = new LruCache<>(MAX_CACHE_SIZE);
    }

    private boolean isCacheEnabled() {
        return config.enabled;
    }

    /**
     * Builds a fresh config; anything that throws, such as malformed JSON or a non-integer age,
     * makes it return null, and updateConfig then keeps the old config.
     */
    public static CacheConfig parseConfig(String json) {
        CacheConfig newConfig = new CacheConfig();
        try {
            JSONObject jsonObject = JSON.parseObject(json);

            int sample = jsonObject.getIntValue("cacheSwitchSample");
            newConfig.sample = sample;
            // A missing or non-positive cacheSwitchSample disables caching, since getIntValue
            // yields 0 for an absent key.
            if (sample <= 0) {
                newConfig.enabled = false;
            } else {
                // With sample 10, nextInt returns 0..9 and only 0 enables caching, a one-in-ten
                // chance rolled once per parse; sample 1 always enables.
                int rand = new Random().nextInt(newConfig.sample);
                if (rand == 0) {
                    newConfig.enabled = true;
                } else {
                    newConfig.enabled = false;
                }
            }
            if (newConfig.enabled){
                JSONArray array = jsonObject.getJSONArray("cacheControlKey");
                if (array != null) {
                    newConfig.controlKeys = new HashSet<>();
                    for (int i = 0; i < array.size(); i++) {
                        String value = array.getString(i);
                        // Stored lowercase so that resolveCache can match header names
                        // case-insensitively.
                        newConfig.controlKeys.add(value.toLowerCase());
                    }
                }

                JSONObject map = jsonObject.getJSONObject("cacheUriAgeMap");
                if (map != null) {
                    newConfig.uriAgeMap = new HashMap<>();
                    for (Map.Entry<String, Object> entry : map.entrySet()) {
                        // Values are seconds, because resolveCache multiplies them by 1000; a
                        // non-integer value fails the cast and the whole parse returns null.
                        newConfig.uriAgeMap.put(entry.getKey(), (int) entry.getValue());
                    }
                }
            }

            Logger.log("缓存配置开关是否打开:" + newConfig.enabled);
        } catch (Exception e) {
            newConfig = null;
            Logger.log(e.getMessage());
        }
        return newConfig;
    }

    @NonNull
    public synchronized CacheConfig getConfig() {
        return config;
    }

    private synchronized CachePolicy getCached(String uri) {
        if (uri == null) {
            return null;
        }
        return responseCache.get(uri);
    }

    public CachePolicy getCacheByRequest(q_2 request) {
        if (!isCacheEnabled()) return null;

        return getCached(RequestCacheUtil.getCacheKey(request, null));
    }

    /**
     * Applies three rules in order: the standard Cache-Control header, then configured custom
     * headers, then configured URI fragments. Any exception yields null, meaning do not cache.
     */
    public CachePolicy resolveCache(s_2 response) {
        if (response == null) return null;
        try {
            CacheConfig config = getConfig();
            if (!isCacheEnabled()) return null;
            k_2 headers = response.j();
            //支持cacheControl的返回头
            if (!TextUtils.isEmpty(headers.a("Cache-Control"))) {
                a_2 cacheControl = a_2.a(headers);
                //如果支持cacheControl的缓存头
                if (cacheControl != null) {
                    int cacheTime = cacheControl.d();
                    if (cacheTime > 0) {
                        if (AppLog.isEnabled() && CacheKeys.verboseLogging) {
                            AppLog.logInfoWithTag(TAG, "存在cacheControl缓存头," + cacheControl.toString()
                                    + "," + response.s().g().toString());
                        }
                        // Seconds become milliseconds here, so 60 becomes 60000.
                        return new CachePolicy(2, null, cacheTime * 1000);
                    }
                    return null;
                } else {
                    return null;
                }
            }
            Set<String> controlKeys = config.controlKeys;
            if (controlKeys != null) {
                int size = headers.d();
                for (int i = 0; i < size; i++) {
                    String key = headers.a(i);
                    if (controlKeys.contains(key.toLowerCase())) {
                        int cacheTime = NumberUtils.parseInt(headers.b(i), 0);
                        if (cacheTime > 0) {
                            if (AppLog.isEnabled() && CacheKeys.verboseLogging) {
                                AppLog.logInfoWithTag(TAG, "存在自定义缓存头,"
                                        + key + "," + cacheTime + "," + response.s().g().toString());
                            }
                            return new CachePolicy(2, null, cacheTime * 1000);
                        }
                        // Only the first matching header counts; if its value parses to 0 or less,
                        // the header loop stops and the URI rule is tried next.
                        break;
                    }
                }
            }

            Map<String, Integer> uriAgeMap = config.uriAgeMap;
            String uri = response.s().g().toString();
            if (uriAgeMap != null && !TextUtils.isEmpty(uri)) {
                // Matching is by substring and HashMap order is unspecified, so when several
                // fragments occur in one URI, which lifetime applies is not fixed.
                for (Map.Entry<String, Integer> entry : uriAgeMap.entrySet()) {
                    String key = entry.getKey();
                    if (uri.contains(key)) {
                        if (AppLog.isEnabled()) {
                            if (CacheKeys.verboseLogging) {
                                AppLog.logInfoWithTag(TAG, "自定义接口缓存," + key + "," + entry.getValue() + "," + uri);
                            }
                        }
                        return new CachePolicy(2, null, entry.getValue() * 1000);
                    }
                }
            }
        } catch (Exception e) {
            AppLog.logErrorWithStack(TAG, e);
        }
        return null;
    }

    /**
     * Parses outside the lock and swaps under it; a null result from a bad payload leaves the
     * current config in place.
     */
    public void updateConfig(String json) {
        CacheConfig newConfig = parseConfig(json);
        synchronized (this) {
            if (newConfig != null) {
                config = newConfig;
            }
        }
    }

    public synchronized void putCache(String uri, CachePolicy cachePolicy) {
        if (uri == null || cachePolicy == null) return;
        try {
            // Clamps long lifetimes and modifies the passed policy: for example, 172800000 ms (two
            // days) is stored as 86400000 ms.
            if (cachePolicy.getExpireTime() > DEFAULT_MAX_AGE) {
                cachePolicy.setExpireTime(DEFAULT_MAX_AGE);
            }
            responseCache.put(uri, cachePolicy);
        } catch (Exception e) {
            AppLog.logErrorWithStack(TAG, e);
        }
    }

    public void removeCache(String uri) {
        if (uri == null) return;
        try {
            responseCache.remove(uri);
        } catch (Exception e) {
            AppLog.logErrorWithStack(TAG, e);
        }
    }
}
