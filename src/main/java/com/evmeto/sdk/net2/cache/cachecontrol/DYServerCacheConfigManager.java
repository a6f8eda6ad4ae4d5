/*
 * Keeps one shared, server-pushed cache configuration and an LRU map of per-request cache
 * policies, reached through a lazily created singleton. updateConfig parses a JSON string and
 * swaps in the whole config only when parsing succeeds, so a bad payload leaves the previous
 * config in force. getResponsePolicy turns a response into a policy from the first hit among three
 * sources: the standard Cache-Control max-age, then configured custom header names, then
 * configured URL fragments. putPolicy stores policies with expiry capped at one day, and
 * getRequestPolicy looks them up by the request's cache key.
 */
package com.evmeto.sdk.net2.cache.cachecontrol;

import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.LruCache;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evmeto.sdk.net.business.DyNetworkBusinessManager;
import com.evmeto.sdk.net.cache.CacheConst;
import com.evmeto.sdk.net.cache.CachePolicy;
import com.evmeto.sdk.net.cache.cachecontrol.ServerCacheConfig;
import com.evmeto.sdk.net2.cache.CacheUtil;
import com.evmeto.sdk.net2.dyhttp.CacheControl;
import com.evmeto.sdk.net2.dyhttp.Headers;
import com.evmeto.sdk.net2.dyhttp.Request;
import com.evmeto.sdk.net2.dyhttp.Response;
import com.evmeto.sdk.net2.dyhttp.http.HttpHeaders;
import com.orhanobut.logger.MasterLog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * 负责管理服务端下发的缓存配置
 */
public class DYServerCacheConfigManager {

    private static final String TAG = "DYCacheInterceptor";
    /**
     * 86,400,000 ms, still within int range; putPolicy caps every stored expire time at this
     * value.
     */
    private static final int ONE_DAY_MILLIS = 86400 * 1000;
    /**
     * LruCache counts each entry as size 1 unless sizeOf is overridden, so at most 100 policies
     * are kept and the least recently used is evicted first.
     */
    private static final int CACHE_SIZE = 100;
    private static DYServerCacheConfigManager instance;
    /**
     * updateConfig replaces this object as a whole and this class never changes it in place, so
     * one reference always gives a consistent set of switch, keys and URL ages.
     */
    private ServerCacheConfig serverCacheConfig = new ServerCacheConfig();
    /**
     * getRequestPolicy reads it with the key that CacheUtil.getCacheKey(request, null) builds.
     */
    private LruCache<String, CachePolicy> policyCache = new LruCache<>(CACHE_SIZE);

    private DYServerCacheConfigManager() {
    }

    /**
     * Double-checked locking: the outer null check skips the lock once the instance exists, and
     * the inner one stops two threads that both saw null from creating two instances.
     */
    public static DYServerCacheConfigManager getInstance() {
        if (instance == null) {
            synchronized (DYServerCacheConfigManager.class) {
                if (instance == null) {
                    instance = new DYServerCacheConfigManager();
                }
            }
        }
        return instance;
    }

    @NonNull
    public synchronized ServerCacheConfig getServerCacheConfig() {
        return serverCacheConfig;
    }

    /**
     * Parsing runs outside the lock so slow JSON work does not block readers; a null result from a
     * failed parse keeps the current config.
     */
    public void updateConfig(String configResult) {
        ServerCacheConfig newConfig = parseConfig(configResult);
        synchronized (this) {
            if (newConfig != null) {
                serverCacheConfig = newConfig;
            }
        }
    }

    /**
     * Any exception while reading the JSON, such as a cacheUriAgeMap value that is not an Integer,
     * yields null instead of a partly filled config.
     */
    private static ServerCacheConfig parseConfig(String configResult) {
        ServerCacheConfig config = new ServerCacheConfig();
        try {
            JSONObject jsonObject = JSON.parseObject(configResult);

            // getIntValue gives 0 for a missing key, so an absent cacheSwitchSample disables
            // caching just like a zero or negative one.
            config.sampleRate = jsonObject.getIntValue("cacheSwitchSample");
            if (config.sampleRate <= 0) {
                // 没配置，认为不测试
                config.enabled = false;
            } else {
                // nextInt(n) returns 0 to n-1, so caching turns on with chance 1/n per parse:
                // sampleRate 1 always enables it, sampleRate 10 about one time in ten. Every
                // updateConfig call rolls again.
                boolean sample = new Random().nextInt(config.sampleRate) == 0;
                if (sample) {
                    config.enabled = true;
                    JSONArray jsonArray = jsonObject.getJSONArray("cacheControlKey");

                    if (jsonArray != null) {
                        config.cacheControlKeys = new HashSet<>();
                        for (int i = 0; i < jsonArray.size(); i++) {
                            // Names are lowercased so getResponsePolicy, which lowercases header
                            // names too, matches them case-insensitively.
                            config.cacheControlKeys.add(jsonArray.getString(i).toLowerCase());
                        }
                    }

                    jsonObject = jsonObject.getJSONObject("cacheUriAgeMap");
                    if (jsonObject != null) {
                        config.cacheUriAgeMap = new HashMap<>();
                        Set<Map.Entry<String, Object>> set = jsonObject.entrySet();
                        for (Map.Entry<String, Object> entry : set) {
                            // Values are ages in seconds; getResponsePolicy multiplies them by
                            // 1000.
                            config.cacheUriAgeMap.put(entry.getKey(), ((Integer) entry.getValue()).intValue());
                        }
                    }
                } else {
                    config.enabled = false;
                }
            }
            DyNetworkBusinessManager.notifyLogUpload("缓存配置开关是否打开:" + config.enabled);
        } catch (Exception e) {
            // Null tells updateConfig to keep the old config.
            config = null;
            DyNetworkBusinessManager.notifyLogUpload(e.getMessage());
        }
        return config;
    }

    private boolean isCacheEnabled() {
        return serverCacheConfig.enabled;
    }

    /**
     * Returns null when caching is switched off, when no key can be built, or when no policy was
     * stored under the key.
     */
    public CachePolicy getRequestPolicy(Request request) {
        if (!isCacheEnabled()) {
            return null;
        }

        String requestKey = CacheUtil.getCacheKey(request, null);
        return getCachedPolicy(requestKey);
    }

    private synchronized CachePolicy getCachedPolicy(String key) {
        if (key == null) {
            return null;
        }
        return policyCache.get(key);
    }

    /**
     * The first hit among the three sources becomes CachePolicy(2, null, seconds * 1000); for
     * example, max-age=60 gives an expire time of 60000 ms. If no source matches, the result is
     * null.
     */
    public CachePolicy getResponsePolicy(Response response) {
        if (response == null) {
            return null;
        }

        try {
            // The custom keys and the URL map below come from this one snapshot, taken under the
            // lock.
            ServerCacheConfig config = getServerCacheConfig();

            if (!isCacheEnabled()) {
                return null;
            }

            Headers respHeaders = response.headers();

            String cacheControlStr = respHeaders.get("Cache-Control");
            // Once a Cache-Control header exists, custom headers and the URL map are not
            // consulted; a missing or non-positive max-age returns null at once.
            if (!TextUtils.isEmpty(cacheControlStr)) {
                CacheControl cacheControl = CacheControl.parse(respHeaders);
                if (cacheControl != null) {
                    int maxAge = cacheControl.maxAgeSeconds();
                    if (maxAge > 0) {
                        // 打印日志
                        if (MasterLog.isEnabled() && CacheConst.enabled) {
                            MasterLog.infoWithTag(TAG, "存在cacheControl缓存头," + cacheControl.toString() + "," + response.request().url().toString());
                        }
                        return new CachePolicy(2, null, maxAge * 1000);
                    }
                }
                return null;
            }

            Set<String> cacheControlKeys = config.cacheControlKeys;
            if (cacheControlKeys != null) {
                // 自定义缓存头
                int size = respHeaders.size();
                // Only the first header whose name is in the configured set is examined: a
                // positive value returns a policy, and anything else breaks out to the URL map.
                for (int i = 0; i < size; i++) {
                    String headName = respHeaders.name(i);
                    if (cacheControlKeys.contains(headName.toLowerCase())) {
                        // With the default of 0, a value that yields no seconds counts as no age.
                        int maxAge = HttpHeaders.parseSeconds(respHeaders.value(i), 0);
                        if (maxAge > 0) {
                            // 打印日志
                            if (MasterLog.isEnabled() && CacheConst.enabled) {
                                MasterLog.infoWithTag(TAG, "存在自定义缓存头," + headName + "," + maxAge + "," + response.request().url().toString());
                            }
                            return new CachePolicy(2, null, maxAge * 1000);
                        }
                        break;
                    }
                }
            }

            // 自定义接口缓存
            Map<String, Integer> uriAgeMap = config.cacheUriAgeMap;
            String url = response.request().url().toString();
            // Matching is by substring, so a key like "/list" hits every URL containing it.
            if (uriAgeMap != null && !TextUtils.isEmpty(url)) {
                // HashMap order is not defined, so when several fragments match one URL, which one
                // wins is not fixed.
                for (Map.Entry<String, Integer> entry : uriAgeMap.entrySet()) {
                    if (url.contains(entry.getKey())) {
                        // 打印日志
                        if (MasterLog.isEnabled() && CacheConst.enabled) {
                            MasterLog.infoWithTag(TAG, "自定义接口缓存," + entry.getKey() + "," + entry.getValue() + "," + url);
                        }
                        return new CachePolicy(2, null, entry.getValue() * 1000);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is logged and the method returns null, which callers see as no policy.
            MasterLog.errorWithStack(TAG, e);
        }

        return null;
    }

    /**
     * A null key or policy is ignored. The cap changes the passed policy itself: an expire time of
     * two days is stored as 86,400,000 ms.
     */
    public synchronized void putPolicy(String key, CachePolicy policy) {
        if (key == null || policy == null) {
            return;
        }
        try {
            if (policy.getExpireTime() > ONE_DAY_MILLIS) {
                policy.setExpireTime(ONE_DAY_MILLIS);
            }
            policyCache.put(key, policy);
        } catch (Exception e) {
            MasterLog.errorWithStack(TAG, e);
        }
    }

    /**
     * A null key is ignored; removal failures are logged, not thrown.
     */
    public void removePolicy(String key) {
        if (key == null) {
            return;
        }
        try {
            policyCache.remove(key);
        } catch (Exception e) {
            MasterLog.errorWithStack(TAG, e);
        }
    }

}
