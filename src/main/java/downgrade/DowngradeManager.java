/*
 * Serves HTTP calls from a local fallback cache and keeps that cache in step with server hints.
 * After a response arrives, handleResponse reads the dy-local-cache header and either stores the
 * response through the CacheStore or removes its entry. When shouldDowngrade reports a failed
 * call, loadCachedResponse rebuilds the same cache key from the policy keys. It returns the stored
 * copy only if that copy carries the downgrade marker.
 */
package downgrade;

import android.text.TextUtils;

import app.config.NetGlobals;
import app.logger.AppLog;
import downgrade2.DowngradePolicy;
import downgrade2.DowngradeSwitch;
import http.HttpRequest;
import http.HttpResponse;
import net.dralafen.CachePolicy;
import request.cache.RequestCacheUtil;

import java.util.Map;

//处理接口降级
public class DowngradeManager {
    public static final String TAG = "ServiceDowngradeManager";
    //响应中标记本地缓存处理方式的字段
    public static final String LOCAL_CACHE_KEY = "dy-local-cache";
    //降级值
    public static final String DOWNGRADE_VALUE = "sd";
    //删除本地缓存的值
    public static final String DELETE_VALUE = "del";

    /**
     * Assigned by the constructor; every store, remove and fetch goes through it.
     */
    public CacheStore cacheStore;

    public DowngradeManager(CacheStore store) {
        cacheStore = store;
    }

    private String getLocalCacheValue(HttpResponse response) {
        return response != null ? response.header(LOCAL_CACHE_KEY) : null;
    }

    /**
     * TextUtils.equals treats null safely, so a null response or a missing header yields false.
     */
    private boolean isDowngraded(HttpResponse response) {
        return TextUtils.equals(getLocalCacheValue(response), DOWNGRADE_VALUE);
    }

    /**
     * Returns true whenever the header is present, even with an unknown value, and false for null
     * or unsuccessful responses.
     */
    public boolean handleResponse(HttpRequest httpRequest, HttpResponse httpResponse, DowngradePolicy policy) {
        boolean exist = false;
        if (httpResponse != null && httpResponse.isSuccessful()) {
            try {
                String localCacheValue = getLocalCacheValue(httpResponse);
                exist = localCacheValue != null;
                if (exist) {
                    if (DOWNGRADE_VALUE.equals(localCacheValue)) {
                        //返回降级标识时
                        //开关关闭，或offset为0时缓存响应
                        boolean isOffsetZero = DowngradeSwitch.enabled ? isOffsetZero(httpRequest) : false;
                        if (!DowngradeSwitch.enabled || isOffsetZero) {
                            String[] keys = policy != null ? policy.getKeys() : null;
                            cacheStore.store(RequestCacheUtil.getCacheKey(httpRequest, keys), httpResponse);
                        }
                    } else if (DELETE_VALUE.equals(localCacheValue)) {
                        //返回删除标识时
                        cacheStore.remove(httpRequest);
                    }
                }
            } catch (Exception e) {
                // Failures are only logged; exist keeps whatever it was set to before the
                // exception.
                AppLog.logErrorWithStack(TAG, e);
            }
        }

        return exist;
    }

    /**
     * 未传offset或offset为0
     */
    private boolean isOffsetZero(HttpRequest request) {
        // No parameter map, or no offset in it, counts as zero; offset "20" gives false.
        Map parameters = RequestCacheUtil.getParameters(request);
        boolean result = true;
        if (parameters != null) {
            String offset = (String) parameters.get("offset");
            if (offset != null && !"0".equals(offset)) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Codes 429 and above, such as 429 or 503, and a missing response trigger the fallback; 404
     * does not.
     */
    public boolean shouldDowngrade(HttpResponse response) {
        return response == null || response.code() >= 429;
    }

    public HttpResponse loadCachedResponse(HttpRequest httpRequest, DowngradePolicy policy) {
        HttpResponse result = null;
        try {
            String[] keys = policy != null ? policy.getKeys() : null;
            String cacheKey = RequestCacheUtil.getCacheKey(httpRequest, keys);
            // Uses the same key as handleResponse's store, so entries saved there are found here.
            HttpResponse localResponse = cacheStore.fetch(cacheKey, httpRequest, new CachePolicy(1, keys, NetGlobals.cacheExpireTime));
            // A cached copy without the "sd" header is ignored, and the method returns null.
            if (localResponse != null && isDowngraded(localResponse)) {
                if (AppLog.isEnabled()) {
                    AppLog.logInfoWithTag(TAG, "hit cache:" + RequestCacheUtil.normalizeUrl(httpRequest.url().toString()));
                }
                result = localResponse;
            }
        } catch (Exception e) {
            AppLog.logErrorWithStack(TAG, e);
        }
        return result;
    }
}
