/*
 * Decides how long HTTP responses may be cached, and remembers those decisions per request key. A
 * JSON string passed to updateConfig is parsed into a ServerCacheConfig. That config is switched
 * on with probability one in the sample rate each time it is parsed, and it replaces the current
 * config only when parsing succeeds. getResponsePolicy derives a lifetime from the response's
 * Cache-Control max-age, then from configured custom headers, then from configured URI fragments.
 * Callers store the result with putPolicy, which caps it at one day, and getRequestPolicy later
 * looks it up by the request's cache key; both lookups return null while the config is disabled.
 */
package com.evmeto.sdk.net.cache.cachecontrol;

import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.LruCache;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evmeto.sdk.net.business.DyNetworkBusinessManager;
import com.evmeto.sdk.net.cache.CacheConst;
import net.dralafen.CachePolicy;
import net.dralafen.CacheUtil;
import com.orhanobut.logger.MasterLog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import okhttp3.CacheControl;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.HttpHeaders;

public class ServerCacheConfigManager {
    private static final String TAG = "CacheInterceptor";
    /**
     * Entry limit of the LruCache. With the default size of one per entry it holds 100 policies,
     * evicting the least recently used.
     */
    private static final int MAX_CACHE_SIZE = 100;
    /**
     * Upper bound on a stored policy's expire time: one day in milliseconds (24 × 3600 × 1000).
     */
    private static final int MAX_AGE_MS = 86400000;
    private static ServerCacheConfigManager instance;
    /**
     * Starts as an all-default config whose enabled flag is false, so caching stays off until
     * updateConfig installs a parsed one.
     */
    private ServerCacheConfig config = new ServerCacheConfig();
    /**
     * Maps a cache key to the policy chosen for that response; putPolicy writes it and
     * getRequestPolicy reads it.
     */
    private LruCache<String, CachePolicy> policyCache = new LruCache<>(MAX_CACHE_SIZE);

    private ServerCacheConfigManager() {
    }

    /**
     * Lazily creates the single shared manager; the second null check inside the lock stops two
     * racing threads from each creating one.
     */
    public static ServerCacheConfigManager getInstance() {
        if (instance == null) {
            synchronized (ServerCacheConfigManager.class) {
                if (instance == null) {
                    instance = new ServerCacheConfigManager();
                }
            }
        }
        return instance;
    }

    @NonNull
    public synchronized ServerCacheConfig getConfig() {
        return config;
    }

    /**
     * Parses outside the lock, then swaps the whole config object in one step. A failed parse
     * returns null and leaves the previous config active.
     */
    public void updateConfig(String configStr) {
        ServerCacheConfig parsed = parseConfig(configStr);
        synchronized (this) {
            if (parsed != null) {
                this.config = parsed;
            }
        }
    }

    /**
     * Returns a fully built config, or null if any step throws.
     */
    private static ServerCacheConfig parseConfig(String configStr) {
        ServerCacheConfig config = new ServerCacheConfig();
        try {
            JSONObject jObj = JSON.parseObject(configStr);
            config.sampleRate = jObj.getIntValue("cacheSwitchSample");
            if (config.sampleRate <= 0) {
                config.enabled = false;
            } else {
                // 按采样率随机决定是否打开缓存
                int rand = new Random().nextInt(config.sampleRate);
                // nextInt(sampleRate) is uniform over 0..sampleRate-1, so this branch is taken
                // with probability 1/sampleRate. For example, a rate of 1 always enables and a
                // rate of 10 enables about one parse in ten. The header keys and URI map are read
                // only in this branch.
                if (rand == 0) {
                    config.enabled = true;
                    JSONArray jKey = jObj.getJSONArray("cacheControlKey");
                    if (jKey != null) {
                        config.cacheControlKeys = new HashSet<>();
                        for (int i = 0; i < jKey.size(); i++) {
                            String key = jKey.getString(i);
                            // Names are lowercased so getResponsePolicy can match response headers
                            // regardless of case. A null element makes toLowerCase throw, and the
                            // whole parse then returns null.
                            config.cacheControlKeys.add(key.toLowerCase());
                        }
                    }

                    JSONObject jMap = jObj.getJSONObject("cacheUriAgeMap");
                    if (jMap != null) {
                        config.cacheUriAgeMap = new HashMap<>();
                        for (Map.Entry<String, Object> entry : jMap.entrySet()) {
                            // Each value is cast to int and is later used as an age in seconds. A
                            // value that is not an Integer throws, and the parse returns null.
                            config.cacheUriAgeMap.put(entry.getKey(), (int) entry.getValue());
                        }
                    }
                } else {
                    config.enabled = false;
                }
            }
            DyNetworkBusinessManager.notifyLogUpload("缓存配置开关是否打开:" + config.enabled);
        } catch (Exception e) {
            // Null tells updateConfig to keep the existing config.
            config = null;
            DyNetworkBusinessManager.notifyLogUpload(e.getMessage());
        }
        return config;
    }

    /**
     * Reads whichever config object updateConfig last installed.
     */
    private boolean isEnabled() {
        return config.enabled;
    }

    public CachePolicy getRequestPolicy(Request request) {
        if (!isEnabled()) {
            return null;
        }
        // Returns only a policy previously stored by putPolicy under the same key; a null key
        // yields null.
        return getPolicyByKey(CacheUtil.getCacheKey(request, null));
    }

    private synchronized CachePolicy getPolicyByKey(String key) {
        if (key == null) {
            return null;
        }
        return policyCache.get(key);
    }

    public CachePolicy getResponsePolicy(Response response) {
        if (response == null) {
            return null;
        }
        try {
            // Takes one config reference so that the custom header names and the URI map come from
            // the same parsed object.
            ServerCacheConfig config = getConfig();
            if (!isEnabled()) {
                return null;
            }
            Headers headers = response.headers();
            String cc = headers.get("Cache-Control");
            // A non-empty Cache-Control header decides alone. A positive max-age is used;
            // otherwise null is returned without trying custom headers or URIs.
            if (!TextUtils.isEmpty(cc)) {
                CacheControl cacheControl = CacheControl.parse(headers);
                if (cacheControl != null && cacheControl.maxAgeSeconds() > 0) {
                    if (MasterLog.isEnabled() && CacheConst.enabled) {
                        MasterLog.infoWithTag(TAG, "存在cacheControl缓存头," + cacheControl.toString() + "," + response.request().url().toString());
                    }
                    // Type 2 policy with the max-age converted to milliseconds, e.g. max-age=600
                    // gives 600000.
                    return new CachePolicy(2, null, cacheControl.maxAgeSeconds() * 1000);
                }
                return null;
            } else {
                Set<String> controlKeys = config.cacheControlKeys;
                if (controlKeys != null) {
                    // Only the first header whose lowercased name is configured is considered. A
                    // positive seconds value becomes the policy; anything else ends the header
                    // scan and falls through to the URI map.
                    for (int i = 0, len = headers.size(); i < len; i++) {
                        String key = headers.name(i);
                        if (controlKeys.contains(key.toLowerCase())) {
                            String v = headers.value(i);
                            // parseSeconds returns the default 0 for a value that is not a number,
                            // so such a header never produces a policy.
                            int seconds = HttpHeaders.parseSeconds(v, 0);
                            if (seconds > 0) {
                                if (MasterLog.isEnabled() && CacheConst.enabled) {
                                    MasterLog.infoWithTag(TAG, "存在自定义缓存头," + key + "," + seconds + "," + response.request().url().toString());
                                }

                                // For example, a configured header x-cache-age: 300 gives a 300000
                                // ms policy.
                                return new CachePolicy(2, null, seconds * 1000);
                            }
                            break;
                        }
                    }
                }

                Map<String, Integer> uriAgeMap = config.cacheUriAgeMap;
                String uri = response.request().url().toString();
                if (uriAgeMap != null && !TextUtils.isEmpty(uri)) {
                    // Matches by substring of the full URL. When several fragments match, HashMap
                    // iteration order decides which age is used.
                    for (Map.Entry<String, Integer> entry : uriAgeMap.entrySet()) {
                        if (uri.contains(entry.getKey())) {
                            if (MasterLog.isEnabled() && CacheConst.enabled) {
                                MasterLog.infoWithTag(TAG, "自定义接口缓存," + entry.getKey() + "," + entry.getValue() + "," + uri);
                            }
                            return new CachePolicy(2, null, entry.getValue() * 1000);
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Any failure while deriving the policy is logged and treated as not cacheable.
            MasterLog.errorWithStack(TAG, e);
        }

        return null;
    }

    /**
     * Null url or policy is ignored. Otherwise the given policy is changed in place: an expire
     * time above one day is cut to 86400000 ms, so 172800000 (two days) is stored as 86400000.
     */
    public synchronized void putPolicy(String url, CachePolicy policy) {
        if (url == null || policy == null) {
            return;
        }
        try {
            if (policy.getExpireTime() > MAX_AGE_MS) {
                policy.setExpireTime(MAX_AGE_MS);
            }
            policyCache.put(url, policy);
        } catch (Exception e) {
            MasterLog.errorWithStack(TAG, e);
        }
    }

    /**
     * Drops the stored policy so that later lookups under this key find nothing; null is ignored.
     */
    public void removePolicy(String url) {
        if (url == null) {
            return;
        }
        try {
            policyCache.remove(url);
        } catch (Exception e) {
            MasterLog.errorWithStack(TAG, e);
        }
    }
}
