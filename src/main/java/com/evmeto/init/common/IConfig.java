/*
 * Services a config item needs from its host: network settings, synchronous and asynchronous local
 * storage, asynchronous typed cache loading, and string cache get, save and clear, all keyed by a
 * string.
 */
package com.evmeto.init.common;

import com.evmeto.init.common.config.LoadCacheCallback;
import com.evmeto.init.common.config.NetConfig;
import com.evmeto.init.common.config.SaveDataCallback;

import java.lang.reflect.Type;

public interface IConfig {

    /**
     * 创建的okhttp请求参数
     */
    NetConfig getNetConfig();

    /**
     * 读取本地保存的数据
     */
    String getLocalData(String key);

    /**
     * Synchronous write; BaseConfigInit.saveData uses it when saveToLocal is set.
     */
    void saveLocalData(String key, String data);

    /**
     * 异步保存数据
     */
    void saveDataAsync(final String key, final String data, SaveDataCallback callback);

    /**
     * 异步读取缓存并转换为指定类型
     */
    <T> void loadCacheAsync(String key, LoadCacheCallback<T> callback, Type type);


    /**
     * 获取缓存数据
     */
    String getCacheData(String key);

    /**
     * 缓存数据
     */
    void saveCacheData(String key, String data);


    /**
     * BaseConfigInit.invalidate calls this with its cacheKey.
     */
    void clearCache(String key);
}
