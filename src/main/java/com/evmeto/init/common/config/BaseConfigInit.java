/*
 * Base for one typed startup config item: T comes from the subclass's generic argument and drives
 * JSON parsing of stored data. Settings arrive through chained setters, storage goes through the
 * injected IConfig, and waiters register ConfigCallback objects that notifyCallbacks releases with
 * success or failure. tryLoadLocal decides whether to read stored JSON before notifying; saveData
 * hands fresh results to onDataLoaded and persists them; addCallback and getDataNow ask
 * onLoadFailed for a reload, limited by maxRetry, once loading finished without data. The data and
 * loading fields are not assigned in this class; subclasses set them.
 */
package com.evmeto.init.common.config;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evmeto.init.common.IConfig;
import com.evmeto.init.common.InitLogger;
import com.evmeto.init.common.utils.DataTransformUtil;
import com.evmeto.init.common.utils.TextUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseConfigInit<T> implements IConfigInitTypeCheck{
    public String name;
    public String cacheKey;
    //只是缓存到本地
    public boolean saveToLocal;
    public boolean async;
    /**
     * 是否使用缓存的值
     */
    public boolean forceCache;

    public boolean invalidated;

    public int order;

    /**
     * Held in memory; waiters get onSuccess only while this is non-null.
     */
    protected T data;

    protected IConfig config;

    /**
     * Set by notifyCallbacks; before that, addCallback queues and getDataNow returns null without
     * retrying.
     */
    protected AtomicBoolean loaded = new AtomicBoolean(false);

    /**
     * Retries allowed through addCallback and getDataNow combined; retryCount counts them until
     * resetRetryCount.
     */
    private int maxRetry = 1;
    /**
     * 重试的次数
     */
    private int retryCount;

    /**
     * Created by the first addCallback that finds no data; emptied after each notifyCallbacks that
     * finds waiters.
     */
    private List<ConfigCallback<T>> callbacks;

    protected AtomicBoolean loading = new AtomicBoolean(false);

    /**
     * Needs setConfig first. Clears the stored cache and releases waiters with whatever data still
     * holds; data itself is not cleared, so a non-null value still reaches them as success.
     */
    public void invalidate() {
        invalidated = true;
        config.clearCache(cacheKey);
        notifyCallbacks(false);
    }

    public abstract void onDataLoaded(T data);

    public void onDataCached(T data, String jsonData) {
    }

    public abstract void execute();

    public BaseConfigInit setConfig(IConfig config) {
        this.config = config;
        return this;
    }

    public BaseConfigInit setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return this;
    }

    public BaseConfigInit setName(String name) {
        this.name = name;
        return this;
    }

    /**
     * Boolean.valueOf gives true only for "true" in any letter case; null or any other text gives
     * false. The same holds for setAsync and setForceCache.
     */
    public BaseConfigInit setSaveToLocal(String saveToLocal) {
        this.saveToLocal = Boolean.valueOf(saveToLocal);
        return this;
    }

    public BaseConfigInit setAsync(String async) {
        this.async = Boolean.valueOf(async);
        return this;
    }

    public BaseConfigInit setForceCache(String forceCache) {
        this.forceCache = Boolean.valueOf(forceCache);
        return this;
    }

    public BaseConfigInit setOrder(int order) {
        this.order = order;
        return this;
    }


    protected NetConfig getNetConfig() {
        return config == null ? null : config.getNetConfig();
    }

    /**
     * 读取缓存数据
     */
    public String getCachedString() {
        if (config == null
                || TextUtils.isEmpty(cacheKey)) {
            return null;
        }
        return config.getCacheData(cacheKey);
    }

    /**
     * 异步保存数据到本地
     */
    private void saveAsync(String data, SaveDataCallback callback) {
        // Empty data or key, or no config, returns silently and the callback is never invoked.
        if (TextUtils.isEmpty(data)
                || TextUtils.isEmpty(cacheKey)) {
            return;
        }
        if (config == null) {
            return;
        }
        config.saveDataAsync(cacheKey, data, callback);
    }

    /**
     * 写到本地
     */
    private void saveLocal(String data) {
        if (TextUtils.isEmpty(data)
                || TextUtils.isEmpty(cacheKey)) {
            return;
        }
        if (config == null) {
            return;
        }
        config.saveLocalData(cacheKey, data);
    }

    /**
     * 从本地读到内存中（只是读)
     */
    protected String loadLocalData() {
        if (TextUtils.isEmpty(cacheKey)
                || config == null) {
            return null;
        }
        return config.getLocalData(cacheKey);
    }

    protected void loadCache(LoadCacheCallback<T> callback) {
        if (TextUtils.isEmpty(cacheKey)
                || config == null) {
            // Unlike the other helpers, a missing key or config is reported to the callback
            // instead of ignored.
            callback.onError("params error");
            return;
        }
        config.loadCacheAsync(cacheKey, callback, getDataType());
        return;
    }

    protected void saveCache(String data) {
        if (TextUtils.isEmpty(cacheKey)
                || TextUtils.isEmpty(data)
                || config == null) {
            return;
        }
        config.saveCacheData(cacheKey, data);
    }

    public final boolean saveData(String cacheData, T data, String jsonData) {
        // Returns false only when both are null; a null data with non-null jsonData still reaches
        // onDataLoaded.
        if (data == null && jsonData == null) {
            return false;
        }
        onDataLoaded(data);
        if (saveToLocal) {
            // Nothing is persisted when cacheData is empty. Otherwise local storage gets jsonData,
            // serialized from data when null, while the cache gets cacheData, so the two stores
            // may hold different strings.
            if (!TextUtil.isEmpty(cacheData)) {
                if (jsonData == null) {
                    jsonData = JSON.toJSONString(data);
                }
                saveLocal(jsonData);
                onDataCached(data, jsonData);
                //存成缓存数据
                saveCache(cacheData);
            }
        }
        return true;
    }

    /**
     * 标记加载完成并通知等待中的回调
     */
    public void notifyCallbacks(boolean saveToCache) {
        // Set before dispatch so callbacks added later are not queued; the list is cleared so each
        // waiter is told once.
        loaded.set(true);
        if (callbacks != null && !callbacks.isEmpty()) {
            if (data != null) {
                for (ConfigCallback<T> callbackTemp : callbacks) {
                    callbackTemp.onSuccess(data);
                }
            } else {
                for (ConfigCallback<T> callbackTemp : callbacks) {
                    callbackTemp.onFailed();
                }
            }
            callbacks.clear();
        }
    }

    public final boolean tryLoadLocal(boolean isCancel) {
        // Without forceCache and without cancellation nothing is read: waiters are released with
        // the current data and true is returned.
        if (!forceCache && !isCancel) {
            notifyCallbacks(true);
            return true;
        }
        long start = System.currentTimeMillis();
        String jsonData = loadLocalData();
        // Empty stored data, or data that fails to parse, returns false without notifying, so
        // waiters stay queued and loaded stays unchanged.
        if (!TextUtils.isEmpty(jsonData)) {
            InitLogger.logDebug("getLocalData for key :" + cacheKey + ",length = " + jsonData.length() + ", cost time:" + (System.currentTimeMillis() - start));
            T data = DataTransformUtil.parse(jsonData, getDataType());
            if (data == null) {
                //本地缓存无法解析
                return false;
            }
            //使用缓存的数据
            if (!forceCache) {
                //当发布新版本时，缓存数据过期了，需要更新成最新的
                InitLogger.logInfo("app version update, config " + getClass().getName() + " force cacheDataToLocal");
                // Reaching here without forceCache means isCancel was set, so the stored data goes
                // to onDataCached rather than onDataLoaded.
                onDataCached(data, jsonData);
            } else {
                onDataLoaded(data);
            }
            notifyCallbacks(true);
        } else {
            return false;
        }
        return true;
    }

    protected Type getDataType() {
        // Reads T from the direct superclass, e.g. class Foo extends BaseConfigInit<Bar> gives
        // Bar; if the direct superclass is not parameterized, the cast throws ClassCastException.
        Type t = getClass().getGenericSuperclass();
        ParameterizedType p = (ParameterizedType) t;
        return p.getActualTypeArguments()[0];
    }

    protected abstract void onLoadFailed(String msg);

    /**
     * 添加一个回调
     */
    public final void addCallback(ConfigCallback<T> callback) {
        // A callback added while data is set gets onSuccess now and is not queued.
        if (data != null) {
            callback.onSuccess(data);
            return;
        }
        if (callbacks == null) {
            callbacks = new ArrayList<>();
        }
        //未加载完毕
        if (!loaded.get()) {
            callbacks.add(callback);
            return;
        }
        //正在加载中
        if (loading.get()) {
            callbacks.add(callback);
            return;
        }
        //加载失败，且重试超过最大值
        if (retryCount >= maxRetry) {
            callback.onFailed();
            return;
        }
        //加载失败，且当前没有在重试，需要重试一下
        retryCount++;
        // With the default maxRetry of 1, the first such call after a finished load without data
        // triggers onLoadFailed, and later calls get onFailed until resetRetryCount.
        onLoadFailed(null);
    }

    /**
     * 尝试直接获取内存中的数据
     */
    public final T getDataNow() {
        if (data != null) {
            return data;
        }
        //当前还没有走到请求接口的时候
        if (!loaded.get()) {
            return null;
        }
        //有未完成的请求时不重复请求
        if (loading.get()) {
            return null;
        }
        //重试次数已达上限
        if (retryCount >= maxRetry) {
            return null;
        }
        retryCount++;
        // Same retry ladder as addCallback, but every path past the data check returns null, so
        // the caller must wait for callbacks.
        onLoadFailed(null);
        return null;
    }

    public void setMaxRetry(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    public void resetRetryCount() {
        this.retryCount = 0;
    }

    public void saveWithCallback(String data, SaveDataCallback callback) {
        saveAsync(data, callback);
    }
}
