/*
 * Base for config items whose content comes from their own network call. When the local copy is
 * missing or stale, fetchContent is called, and its string is parsed into T, saved and handed to
 * onDataLoaded. Failures clear the loading flag and notify callbacks with false.
 */
package com.evmeto.init.api.config;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import com.evmeto.init.common.config.BaseConfigInit;
import com.evmeto.init.common.utils.DataTransformUtil;

import rx.Observable;
import rx.functions.Action1;

/**
 * 动态配置基类
 *
 * @param <T> 配置项原型
 */

public abstract class BaseDynamicsConfigInit< T > extends BaseConfigInit< T > {

    /**
     * 如果saveToLocal=true,则从网络拉取数据并同步本地<br/>
     * 否则不处理
     *
     * @param value 版本号
     */
    void saveLocal(@Nullable String value) {
        // Items not stored locally do nothing here; otherwise the version passed in becomes the
        // argument of onLoadFailed, which hands it to saveData.
        if ((saveToLocal)) {
            onLoadFailed(value);
        }
    }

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
     * 请求网络加载数据，抽象方法，由对应配置项具体实现
     *
     * @return String类型的data对象Observable
     */
    public abstract Observable<String> fetchContent();

    /**
     * 本地数据加载失败后，从网络拉取数据
     */
    @Override
    protected final void onLoadFailed(final String key) {
        // loading is set before the request and cleared in both the success and the error path.
        loading.set(true);
        Observable<String> observable = fetchContent();
        // With a null Observable no request is made, and neither onDataLoaded nor notifyCallbacks
        // is called.
        if (observable == null) return;

        observable.subscribe(new Action1< String >() {
            @Override
            public void call(String x) {
                onContent(x);
            }

            /**
             * 拿到网络请求返回的数据
             * @param content
             */
            public void onContent(String content) {
                loading.set(false);
                // The key argument is the version given to saveLocal; the parsed value, possibly
                // null, and the raw content go to saveData, and its result becomes the loaded
                // data.
                onDataLoaded(saveData(key, parseValue(content), content));
            }

        }, new Action1< Throwable >() {
            @Override
            public void call(Throwable e) {
                onError(e);
            }

            public void onError(Throwable e) {
                loading.set(false);
                notifyCallbacks(false);
            }
        });
    }


    /**
     * 解析出value
     *
     * @param value
     * @return 解析完的value
     */
    @Nullable
    public T parseValue(String value) {
        return DataTransformUtil.transform(value, getDataType());
    }


}
