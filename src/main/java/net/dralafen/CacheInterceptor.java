/*
 * Serves OkHttp requests from a disk cache of responses, choosing for each request between a cache
 * policy and a service-downgrade path. The policy comes from the request's own query parameter or,
 * failing that, from ServerCacheConfigManager. With a policy, proceedWithCache may answer from
 * DiskCache before touching the network. Without one, proceedWithDowngrade goes to the network and
 * falls back to cached data when the call throws or the downgrade manager judges the response
 * failed. Successful JSON responses are written to DiskCache under an MD5 key from CacheUtil, and
 * this same instance is the CacheStore the downgrade manager is built with.
 */
package net.dralafen;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.util.IOUtils;
import com.evmeto.sdk.net.cache.NoCacheException;

import java.io.File;
import java.io.IOException;

import app.context.AppConfig;
import app.logger.AppLog;

import downgrade2.CacheStore;
import downgrade2.DowngradePolicy;
import downgrade2.ServiceDowngradeManager;

import com.evmeto.sdk.net.cache.cachecontrol.ServerCacheConfigManager;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CacheInterceptor implements Interceptor, CacheStore {
    public static final String LOG_TAG = "CacheInterceptor";
    /**
     * Byte limit passed to DiskCache by getInstance: 10 × 1024 × 1024 = 10,485,760 bytes.
     */
    public static final int MAX_CACHE_SIZE = 10 * 1024 * 1024; //缓存大小10M
    public static final String CACHE_DIR_NAME = "network_cache";

    /**
     * Lazily created shared instance; getInstance builds it under the class lock, so
     * AppConfig.application must already be set before the first call.
     */
    public static CacheInterceptor instance;

    public Context context;
    public DiskCache diskCache;
    public ServerCacheConfigManager cacheConfig;
    public ServiceDowngradeManager downgradeHandler;

    public static CacheInterceptor getInstance() {
        synchronized (CacheInterceptor.class) {
            if (instance == null) {
                instance = new CacheInterceptor(AppConfig.application, MAX_CACHE_SIZE);
            }
        }

        return instance;
    }

    /**
     * Keeps the application context and uses the network_cache folder inside the cache directory.
     * The app version code becomes DiskLruCache's app version, so after an upgrade the old journal
     * no longer matches and the cache starts empty.
     */
    public CacheInterceptor(Context context, long maxSize) {
        this.context = context.getApplicationContext();
        diskCache = new DiskCache(new File(context.getCacheDir() + "/" + CACHE_DIR_NAME), maxSize,
                getVersionCode(this.context));
        cacheConfig = ServerCacheConfigManager.getInstance();
        downgradeHandler = new ServiceDowngradeManager(this);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        CachePolicy policy;
        boolean fromConfig = false;

        // An explicit policy in the URL wins over the server-configured one; fromConfig records
        // that the policy came from configuration, so the response can update it later.
        String cachePolicyParam = request.url().queryParameter(CacheKeys.CACHE_POLICY_PARAM);
        policy = CachePolicy.parse(cachePolicyParam);
        if (policy == null) {
            policy = cacheConfig.getRequestPolicy(request);
            if (policy != null) {
                fromConfig = true;
            }
        }

        // Requests with neither kind of policy take the downgrade path.
        if (policy == null) {//降级处理
            return proceedWithDowngrade(chain, request);
        }
        return proceedWithCache(chain, request, policy, fromConfig);
    }

    /**
     * Returns 0 if the package lookup throws for any reason.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (Throwable e) {
        }
        return versionCode;
    }

    private Response proceedWithCache(Chain chain, Request request,
                                      CachePolicy cachePolicy, boolean cacheTypeFromConfig) throws IOException {
        // The policy parameter is stripped before keying and sending, so it never reaches the
        // server and never changes the cache key.
        HttpUrl httpUrl = request.url().newBuilder().removeAllQueryParameters(CacheKeys.CACHE_POLICY_PARAM).build();
        Request actualRequest = request.newBuilder().url(httpUrl).build();
        String cacheKey = CacheUtil.getCacheKey(actualRequest, cachePolicy.getExcludeKeys());
        Response response;
        // Cache-only and cache-first both try the cache first. A miss ends cache-only with
        // NoCacheException. Network-first, network-only and any unrecognised type go straight to
        // the network.
        if (cachePolicy.isCacheOnly() || cachePolicy.isCacheFirst()) {
            response = fetchCache(cacheKey, actualRequest, cachePolicy);
            if (response != null) {
                if (AppLog.isEnabled()) {
                    AppLog.logInfoWithTag(LOG_TAG, "hit cache:" + CacheUtil.resolveHostUrl(httpUrl.toString()));
                }
                return response;
            } else if (AppLog.isEnabled()) {
                AppLog.logInfoWithTag(LOG_TAG, "no cache:" + CacheUtil.resolveHostUrl(httpUrl.toString()));
            }

            if (cachePolicy.isCacheOnly()) {
                throw new NoCacheException();
            }
        }

        /**
         * 网络获取
         */
        response = chain.proceed(actualRequest);
        // Any cacheable network response is stored, even under network-only. When the policy came
        // from configuration, the policy the config derives from this response is saved against
        // the same key, or the saved one is dropped when it yields none.
        if (isCacheable(response)) {
            saveCache(cacheKey, response);
            if (cacheTypeFromConfig) {
                CachePolicy cachePolicyFromConfig = cacheConfig.getResponsePolicy(response);
                if (cachePolicyFromConfig != null) {
                    cacheConfig.putPolicy(cacheKey, cachePolicyFromConfig);
                } else {
                    cacheConfig.removePolicy(cacheKey);
                }
            }
        }
        return response;
    }

    /**
     * Handles requests without a cache policy; an optional downgrade-policy parameter is parsed
     * and then removed from the URL before the call.
     */
    private Response proceedWithDowngrade(Chain chain, Request request) throws IOException {
        Response cacheResponse;
        DowngradePolicy downgradePolicy = null;
        String policyString = request.url().queryParameter(CacheKeys.SERVICE_DOWNGRADE_POLICY);
        if (policyString != null) {
            downgradePolicy = DowngradePolicy.parse(policyString);
            HttpUrl httpUrl = request.url().newBuilder().removeAllQueryParameters(CacheKeys.SERVICE_DOWNGRADE_POLICY).build();
            request = request.newBuilder().url(httpUrl).build();
        }

        Response response;
        try {
            // A network exception is answered from cache when downgradeHandler finds an entry;
            // otherwise the original exception is rethrown.
            response = chain.proceed(request);
        } catch (Exception e) {
            cacheResponse = downgradeHandler.fetchFromCache(request, downgradePolicy);
            if (cacheResponse != null) {
                return cacheResponse;
            } else {
                throw e;
            }
        }

        // A response the manager calls failed is swapped for cached data if any exists; its body
        // is closed first because it is dropped unread.
        if (downgradeHandler.isFailed(response)) {
            cacheResponse = downgradeHandler.fetchFromCache(request, downgradePolicy);
            if (cacheResponse != null) {
                IOUtils.close(response.body());
                return cacheResponse;
            }
        }

        // When handleResponse returns false, the response is cached only if the config gives it a
        // policy and it is a successful JSON response; the key then honours that policy's excluded
        // keys.
        if (!downgradeHandler.handleResponse(request, response, downgradePolicy)) {
            //缓存处理
            CachePolicy cachePolicyFromConfig = cacheConfig.getResponsePolicy(response);
            if (cachePolicyFromConfig != null && isCacheable(response)) {
                String cacheKey = CacheUtil.getCacheKey(request, cachePolicyFromConfig.getExcludeKeys());
                saveCache(cacheKey, response);
                cacheConfig.putPolicy(cacheKey, cachePolicyFromConfig);
            }
        }
        return response;
    }

    private boolean isCacheable(Response response) {
        return response != null && response.isSuccessful() && isJsonResponse(response);
    }

    /**
     * Substring match, so a header such as application/json; charset=utf-8 also counts.
     */
    private boolean isJsonResponse(Response response) {
        String contentType = response.header("Content-Type");
        return contentType != null && contentType.contains("application/json");
    }

    /**
     * Fresh means the time since the cached receive time is at most expireTime milliseconds. With
     * expireTime 60000, an entry received 30000 ms ago is fresh and one received 90000 ms ago is
     * not. A policy parsed without expireTime has 0, so almost any entry counts as expired.
     */
    private boolean isCacheFresh(Response cacheResponse, CachePolicy cachePolicy) {
        if (cacheResponse == null) {
            return false;
        }
        boolean fresh = System.currentTimeMillis() - cacheResponse.receivedResponseAtMillis()
                <= cachePolicy.getExpireTime();
        if (!fresh) {
            if (AppLog.isEnabled()) {
                AppLog.logInfoWithTag(LOG_TAG, "cache expired:" + cacheResponse.request().url().toString()
                        + ",cache time:" + cacheResponse.receivedResponseAtMillis() + ",current time:" + System.currentTimeMillis());
            }
        }
        return fresh;
    }

    /**
     * Reads the entry and discards it when stale, closing its body so the DiskLruCache snapshot is
     * released. Read errors are logged and return null, the same as a miss.
     */
    @Override
    public Response fetchCache(String cacheKey, Request request, CachePolicy cachePolicy) {
        Response cacheResponse = null;
        try {
            cacheResponse = diskCache.get(cacheKey, request);
            if (cacheResponse != null && !isCacheFresh(cacheResponse, cachePolicy)) {
                IOUtils.close(cacheResponse.body());
                cacheResponse = null;
            }
        } catch (Exception e) {
            AppLog.logErrorWithStack(LOG_TAG, e);
        }
        return cacheResponse;
    }

    /**
     * Write failures are logged and swallowed so that caching never breaks the network response.
     * The URL is logged only when verbose logging is also on.
     */
    @Override
    public void saveCache(String cacheKey, Response response) {
        try {
            //由额外的开关控制是否打印
            if (AppLog.isEnabled() && CacheKeys.verboseLogging) {
                AppLog.logInfoWithTag(LOG_TAG, "update cache:" + response.request().url().toString());
            }
            diskCache.put(cacheKey, response);
        } catch (Exception e) {
            AppLog.logErrorWithStack(LOG_TAG, e);
        }
    }

    /**
     * The key is computed with no excluded keys, so this removes only the entry whose key was
     * built from the request's full parameter set.
     */
    @Override
    public void removeCache(Request request) {
        try {
            if (AppLog.isEnabled()) {
                AppLog.logInfoWithTag(LOG_TAG, "remove cache:"
                        + CacheUtil.resolveHostUrl(request.url().toString()));
            }
            String cacheKey = CacheUtil.getCacheKey(request, null);
            if (cacheKey != null) {
                diskCache.remove(cacheKey);
            }
        } catch (Exception e) {
            AppLog.logErrorWithStack(LOG_TAG, e);
        }
    }
}
