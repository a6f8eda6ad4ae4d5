/*
 * Config items without a version: when the dynamic processor applies one, the version is ignored
 * and onConfigReady runs instead of a network fetch, and execute does nothing.
 */
package com.evmeto.init.api.config;

import androidx.annotation.Nullable;

import rx.Observable;

/**
 * 预请求的配置项
 * 拉取回来的数据不通过saveData或saveCacheData方法保存，而是直接由业务自行处理
 */


public abstract class BaseNoVerConfigInit extends BaseDynamicsConfigInit {

    @Override
    void saveLocal(@Nullable String value) {
        onConfigReady();
    }


    /**
     * 无版本配置项此方法不执行
     */
    @Override
    public void execute() {

    }

    /**
     * 配置接口具备拉取数据的条件，具体实现可以根据需求自行处理
     */
    public abstract void onConfigReady();

    @Override
    public Observable<String> fetchContent() {
        return null;
    }
}
