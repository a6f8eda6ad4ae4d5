/*
 * Processor for dynamic items: preparation does nothing, and applying passes the chosen version to
 * the item's saveLocal.
 */
package com.evmeto.init.api.config;

import androidx.annotation.Nullable;

import com.evmeto.init.api.bean.ConfigInfo;
import com.evmeto.init.common.config.BaseConfigInit;

import java.util.List;
import java.util.Map;

public class DynamicConfigProcessor extends BaseConfigProcessor {


    public DynamicConfigProcessor(List< BaseConfigInit > configInits, Map< String, ConfigInfo > configInfos) {
        super(configInits, configInfos);
    }

    @Override
    protected void onPrepare(BaseConfigInit configInit) {
    }

    @Override
    protected void onApply(BaseConfigInit configInit, @Nullable String version) {
        // Any item that is not a BaseDynamicsConfigInit throws here at apply time. For
        // BaseNoVerConfigInit items, saveLocal calls onConfigReady; for other items it fetches
        // only when saveToLocal is set.
        if (configInit instanceof BaseDynamicsConfigInit) {
            ((BaseDynamicsConfigInit) configInit).saveLocal(version);
        } else {
            throw new RuntimeException(configInit.getClass().getName() + "注册到动态配置Processer的配置项必须继承自BaseDynamicsConfigInit");
        }
    }
}
