/*
 * Applies the server's dy-local-cache response header to an offline cache behind a CacheStore.
 * handleResponse saves a successful response marked "sd" and removes the stored entry when the
 * mark is "del". fetchFromCache returns a stored response only if it still carries the "sd" mark,
 * and isFailed tells the caller when to fall back to it. Keys come from CacheUtil.getCacheKey with
 * the policy's exclude keys, so saving and fetching under the same policy use the same key.
 */
package downgrade2;

import android.text.TextUtils;

import java.util.Map;

import app.config.NetGlobals;
import app.logger.AppLog;
import net.dralafen.CachePolicy;
import net.dralafen.CacheUtil;
import okhttp3.Request;
import okhttp3.Response;

public class ServiceDowngradeManager {

    static final String TAG = "ServiceDowngradeManager";
    /**
     * dy-local-cache
     */
    public static final String HEADER_LOCAL_CACHE = "dy-local-cache";
    /**
     * sd 是用于表名为服务降级的缓存    del 是为了修复服务降级的缓存   都离线缓存用的key
     */
    public static final String VALUE_SD = "sd", VALUE_DEL = "del";


    private CacheStore cacheStore;

    public ServiceDowngradeManager(CacheStore cacheStore) {
        this.cacheStore = cacheStore;
    }


    /**
     * 用于标识该请求被降级
     */
    private String getLocalCacheHeader(Response response) {
        return response != null ? response.header(HEADER_LOCAL_CACHE) : null;
    }

    /**
     * 是否降级
     *
     * @param response 响应
     * @return 是否降级
     */
    private boolean isDowngraded(Response response) {
        // Only the exact value "sd" counts; a missing header or "del" gives false.
        return TextUtils.equals(getLocalCacheHeader(response), VALUE_SD);
    }

    /**
     * @param request 请求
     * @param response 响应
     */
    public boolean handleResponse(Request request, Response response, DowngradePolicy policy) {
        // The result is true whenever a successful response carries the header, whatever its
        // value, even if nothing is saved or the save throws.
        boolean isCache = false;
        if (response != null && response.isSuccessful()) {
            try {
                String cache = getLocalCacheHeader(response);
                isCache = (cache != null);
                if (isCache) {
                    if (VALUE_SD.equals(cache)) {
                        //保存离线缓存
                        if (!DowngradeSwitch.enabled || isFirstPage(request)) {
                            String[] excludeKeys = (policy != null) ? policy.getExcludeKeys() : null;
                            String cacheKey = CacheUtil.getCacheKey(request, excludeKeys);// 生成缓存的key
                            cacheStore.saveCache(cacheKey, response);// 保存数据
                        }

                    } else if (VALUE_DEL.equals(cache)) {
                        //清除离线缓存
                        cacheStore.removeCache(request);
                    }
                }
            } catch (Exception e) {
                AppLog.logErrorWithStack(TAG, e);
            }
        }
        return isCache;
    }

    /**
     * 是否是第一页
     */
    private boolean isFirstPage(Request request) {
        // A request with no parameters or no offset counts as a first page, and so does offset
        // "0"; "00" or any other value does not.
        Map<String, String> params = CacheUtil.getParameters(request);
        if (params != null) {
            String offset = params.get("offset");
            return offset == null || "0".equals(offset);
        }
        return true;
    }

    /**
     * 是否开始服务降级
     *
     * @param response okhttp3.Response
     * @return 是否开始
     */
    public boolean isFailed(Response response) {
        // A null response or any status of 429 or above counts as failed, so each 5xx does and a
        // 404 does not.
        return response == null || (response.code() >= 429);
    }

    public Response fetchFromCache(Request request, DowngradePolicy policy) {
        try {//获取缓存数据
            String[] excludeKeys = (policy != null) ? policy.getExcludeKeys() : null;
            String cacheKey = CacheUtil.getCacheKey(request, excludeKeys);
            // Carries the same exclude keys used for the key, plus the global expiry from
            // NetGlobals.
            CachePolicy cp = new CachePolicy(1, excludeKeys, NetGlobals.cacheExpiryMs);
            //执行缓存获取
            Response response = cacheStore.fetchCache(cacheKey, request, cp);
            // A stored response without the "sd" header is not used, and an exception is logged
            // and also gives null, so callers only need to check for null.
            if (response != null && isDowngraded(response)) {
                if (AppLog.isEnabled()) {
                    AppLog.logInfoWithTag(TAG, "hit cache:" + CacheUtil.resolveHostUrl(request.url().toString()));
                }
                return response;
            }
        } catch (Exception e) {
            AppLog.logErrorWithStack(TAG, e);
        }
        return null;
    }
}
