/*
 * Interceptor that serves and stores JSON responses in an on-disk OfflineCache according to a
 * CachePolicy. The policy comes from the request's _cache_policy value, else from
 * DYServerCacheConfigManager for the request, else from the response after a network fetch.
 * Cache-first and cache-only policies try a fresh entry before the network. Cacheable network
 * responses are written under a key from CacheUtil.getCacheKey, and server-derived policies are
 * stored or dropped alongside. removeCache deletes the entry for a request's key.
 */
package com.evmeto.sdk.net2.cache;

import android.content.Context;

import com.alibaba.fastjson.util.IOUtils;
import com.evmeto.lib.base.DYEnvConfig;
import com.evmeto.sdk.net.cache.CacheConst;
import com.evmeto.sdk.net.cache.CachePolicy;
import com.evmeto.sdk.net.cache.NoCacheException;
import com.evmeto.sdk.net2.cache.cachecontrol.DYServerCacheConfigManager;
import com.evmeto.sdk.net2.dyhttp.HttpUrl;
import com.evmeto.sdk.net2.dyhttp.Interceptor;
import com.evmeto.sdk.net2.dyhttp.Request;
import com.evmeto.sdk.net2.dyhttp.Response;
import com.orhanobut.logger.MasterLog;

import java.io.File;
import java.io.IOException;

public class DYCacheInterceptor implements Interceptor {

    private static final String TAG = "DYCacheInterceptor";

    private static final String CACHE_DIR_NAME = "network_cache";
    /**
     * 10 * 1024 * 1024 = 10485760 bytes, passed as the cache's maxSize.
     */
    private static final int MAX_CACHE_SIZE = 10 * 1024 * 1024;
    private OfflineCache offlineCache;
    private DYServerCacheConfigManager serverConfigManager;
    private Context context;

    private static DYCacheInterceptor instance;

    /**
     * Lazily creates one shared instance under the class lock from DYEnvConfig.application, so
     * that context must be non-null before the first call.
     */
    public static DYCacheInterceptor getInstance() {
        synchronized (DYCacheInterceptor.class) {
            if (instance == null) {
                instance = new DYCacheInterceptor(DYEnvConfig.application, MAX_CACHE_SIZE);
            }
        }
        return instance;
    }

    private DYCacheInterceptor(Context context, long maxSize) {
        // The cache lives in a network_cache folder under the context's cache dir and is given the
        // app version code.
        this.context = context.getApplicationContext();
        offlineCache = new OfflineCache(new File(context.getCacheDir() + "/" + CACHE_DIR_NAME), maxSize, getVersionCode
                (this.context));
        serverConfigManager = DYServerCacheConfigManager.getInstance();
    }

    /**
     * Any failure reading package info yields 0.
     */
    private static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Throwable e) {
        }
        return 0;
    }

    @Override
    public Response a(Chain chain) throws IOException {
        Request request = chain.a();
        CachePolicy localConfig = CachePolicy.parse(request.a().c("_cache_policy"));
        boolean isServerConfig = false;
        // isServerConfig records whether the policy came from the manager; this later decides
        // whether the stored policy is refreshed after a fetch.
        if (localConfig == null) {
            localConfig = serverConfigManager.getRequestPolicy(request);
            isServerConfig = (localConfig != null);
        }
        if (localConfig == null) {
            //no policy for the request, the response may still bring one
            Response response = chain.a(request);
            // The response is fetched first. If the manager finds a policy in it and the response
            // is cacheable, the response is written under a key built with that policy's exclude
            // keys, and the policy is saved for that key.
            CachePolicy serverConfig = serverConfigManager.getResponsePolicy(response);
            if (serverConfig != null) {
                if (isCacheable(response)) {
                    String cacheKey = CacheUtil.getCacheKey(request, serverConfig.getExcludeKeys());
                    writeCache(cacheKey, response);
                    serverConfigManager.putPolicy(cacheKey, serverConfig);
                }
            }
            return response;
        }
        //remove local params
        HttpUrl newUrl = request.a().v().n("_cache_policy").c();
        request = request.f().a(newUrl).d();
        //cacheable------------------
        String cacheKey = CacheUtil.getCacheKey(request, localConfig.getExcludeKeys());
        // A fresh hit returns without touching the network. On a miss, a cache-only policy throws
        // NoCacheException, while a cache-first policy falls through to the network.
        if (localConfig.isCacheFirst() || localConfig.isCacheOnly()) {
            Response cacheResponse = readCache(cacheKey, request, localConfig);
            if (cacheResponse != null) {
                if (MasterLog.isEnabled()) {
                    MasterLog.infoWithTag(TAG, "hit cache:" + CacheUtil.resolveHost(newUrl.toString()));
                }
                return cacheResponse;
            } else {
                if (MasterLog.isEnabled()) {
                    MasterLog.infoWithTag(TAG, "no cache:" + CacheUtil.resolveHost(newUrl.toString()));
                }
            }
            if (localConfig.isCacheOnly()) {
                throw new NoCacheException();
            }
        }

        // Reached when the policy is neither cache-first nor cache-only, or on a cache-first miss.
        Response netResponse = chain.a(request);
        if (isCacheable(netResponse)) {
            writeCache(cacheKey, netResponse);
            // Only server-derived policies are kept in step with the response: a response without
            // a policy drops the stored one for this key.
            if (isServerConfig) {
                CachePolicy serverConfig = serverConfigManager.getResponsePolicy(netResponse);
                if (serverConfig != null) {
                    serverConfigManager.putPolicy(cacheKey, serverConfig);
                } else {
                    serverConfigManager.removePolicy(cacheKey);
                }
            }
        }
        return netResponse;
    }

    /**
     * Cacheable means non-null, passing response.d(), and having a Content-Type containing
     * application/json; a missing header fails the check.
     */
    private boolean isCacheable(Response response) {
        return response != null && response.d() && isJsonResponse(response);
    }

    private boolean isJsonResponse(Response response) {
        String contentType = response.b("Content-Type");
        if (contentType != null && contentType.contains("application/json")) {
            return true;
        }
        return false;
    }

    private boolean isFresh(Response response, CachePolicy config) {
        if (response == null) {
            return false;
        }
        // Age in milliseconds is compared with the policy's expire time. With an expire time of
        // 60000, an entry whose response.p() is 30000 ms in the past is fresh, and one 90000 ms in
        // the past is stale.
        boolean fresh = (System.currentTimeMillis() - response.p() <= config.getExpireTime());
        if (!fresh) {
            if (MasterLog.isEnabled()) {
                MasterLog.infoWithTag(TAG, "cache expired:" + response.a().a().toString() +
                        ",cache time:" + response.p() + ",current time:" + System.currentTimeMillis());
            }
        }
        return fresh;
    }

    private Response readCache(String cacheKey, Request request, CachePolicy config) {
        Response response = null;
        try {
            response = offlineCache.get(cacheKey, request);
            if (response != null) {
                // A stale entry has response.g() closed and counts as a miss; errors are logged
                // and do not propagate.
                if (!isFresh(response, config)) {
                    IOUtils.close(response.g());
                    response = null;
                }
            }
        } catch (Exception e) {
            MasterLog.errorWithStack(TAG, e);
        }
        return response;
    }

    /**
     * Write failures are logged and swallowed, so the caller still returns the network response.
     */
    private void writeCache(String cacheKey, Response response) {
        try {
            if (MasterLog.isEnabled()) {
                if (CacheConst.enabled) {
                    MasterLog.infoWithTag(TAG, "update cache:" + response.a().a().toString());
                }
            }
            offlineCache.put(cacheKey, response);
        } catch (Exception e) {
            MasterLog.errorWithStack(TAG, e);
        }
    }

    public void removeCache(Request request) {
        try {
            if (MasterLog.isEnabled()) {
                MasterLog.infoWithTag(TAG, "remove cache:" + CacheUtil.resolveHost(request.a().toString()));
            }
            // The key is built with no exclude keys; a null key, as for a non-form POST, removes
            // nothing.
            String cacheKey = CacheUtil.getCacheKey(request, null);
            if (cacheKey != null) {
                offlineCache.remove(cacheKey);
            }
        } catch (Exception e) {
            MasterLog.errorWithStack(TAG, e);
        }
    }
}
