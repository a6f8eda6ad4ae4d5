/*
 * Base for config items fetched by cache key from the shared config-data request. On a failed
 * local load it requests the list, picks the entry whose key equals cacheKey, parses its content
 * into T, saves it and passes the result to onDataLoaded. Any other outcome clears the loading
 * flag and reports failure through notifyCallbacks(false).
 */
package com.evmeto.init.api.config;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.evmeto.init.api.bean.ConfigData;
import com.evmeto.init.api.net.MInitApiHelper;
import com.evmeto.init.common.config.BaseConfigInit;
import com.evmeto.init.common.utils.DataTransformUtil;
import com.evmeto.lib.utils.DYAppUtils;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;

/**
 * 静态打包配置基类
 *
 * @param <T> 配置项原型
 */


public abstract class BaseStaticConfigInit< T > extends BaseConfigInit< T > {

    @Override
    @CallSuper
    public void onDataLoaded(T data) {
        this.data = data;
    }

    @Override
    @CallSuper
    public void notifyCallbacks(boolean isSucess) {
        super.notifyCallbacks(isSucess);
    }

    /**
     * 从网络下载数据
     */
    public Observable< List< ConfigData > > fetchConfigData() {
        // The request carries the cache key, the net config name (or a fixed fallback when that
        // name is empty) and the app version code.
        return MInitApiHelper
                .create2(getNetConfig())
                .getConfigData(cacheKey, TextUtils.isEmpty(getNetConfig().name) ? "android1" : getNetConfig().name, String.valueOf(DYAppUtils.getVersionCode()));
    }

    /**
     * 解析数据
     *
     * @param value 数据{@link ConfigData#content}
     * @return 解析完的数据
     */
    @Nullable
    public T parseConfig(String value) {
        return DataTransformUtil.transform(value, getDataType());
    }

    /**
     * 数据加载失败--尝试从网络获取数据
     */
    @Override
    protected final void onLoadFailed(final String key) {
        loading.set(true);
        fetchConfigData().subscribe(new Action1< List< ConfigData > >() {
            @Override
            public void call(List< ConfigData > x) {
                onList(x);
            }

            public void onList(List< ConfigData > configDatas) {
                loading.set(false);
                // A null or empty list and a list without a matching key both end in
                // notifyCallbacks(false).
                if (configDatas != null && !configDatas.isEmpty()) {
                    //返回对应的值
                    for (ConfigData item : configDatas) {
                        if (TextUtils.equals(item.key, cacheKey)) {//找到该配置项对应的数据
                            // Only the first entry with a matching key is used; its own version is
                            // saved when non-empty, and otherwise the key argument passed in is
                            // saved.
                            onDataLoaded(saveData(TextUtils.isEmpty(item.version) ? key : item.version, parseConfig(item.content), item.content));//存储本地
                            return;
                        }
                    }
                    notifyCallbacks(false);//数据加载失败
                } else {
                    notifyCallbacks(false);//数据加载失败
                }

            }
        }, new Action1< Throwable >() {
            @Override
            public void call(Throwable x) {
                onError(x);
            }

            public void onError(Throwable e) {
                // The loading flag is cleared on error just as on success, before callbacks are
                // notified.
                loading.set(false);
                notifyCallbacks(false);//数据加载失败
            }
        });
    }

}
