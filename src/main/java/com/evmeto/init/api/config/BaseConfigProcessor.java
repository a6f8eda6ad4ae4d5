/*
 * Walks a list of config items once and, for each item, uses the center config map to decide
 * whether to re-run it, apply a newer version or try its local cache. Subclasses supply onPrepare,
 * called before each decision, and onApply, which receives the version to act on; onFinished runs
 * after the loop. A null map means the center list is not available. That disables forced refresh,
 * and the update decision then rests on the locally cached string.
 */
package com.evmeto.init.api.config;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.evmeto.init.api.bean.ConfigInfo;
import com.evmeto.init.common.config.BaseConfigInit;
import app.util.NumberUtils;

import java.util.List;
import java.util.Map;

public abstract class BaseConfigProcessor {

    private List< BaseConfigInit > configInits;

    protected Map< String, ConfigInfo > configInfos;

    public BaseConfigProcessor(List< BaseConfigInit > configInits, Map< String, ConfigInfo > configInfos) {
        this.configInits = configInits;
        this.configInfos = configInfos;
    }

    protected void process(boolean isVersionChanged) {
        // A null or empty list returns before onFinished, so that hook runs only when there was
        // something to process.
        if (configInits == null || configInits.isEmpty()) {
            return;
        }

        for (BaseConfigInit configInit : configInits) {
            onPrepare(configInit);

            // A forced refresh wins over a version update, and the local cache is tried only when
            // neither applies. For an item with saveToLocal false, needsRefresh gives false and
            // needsUpdate true, so it always reaches onApply with a null version.
            if (needsRefresh(configInit)) {//强制更新
                initConfig(configInit);
            } else if (needsUpdate(configInit)) {//保存更新
                onApply(configInit, getConfigVersion(configInit));
            } else if (!loadConfig(configInit, isVersionChanged)) {//本地加载失败
                // When the local load fails, the cached string is passed on as the version to
                // apply.
                onApply(configInit, configInit.getCachedString());
            }

        }

        onFinished();
    }

    private void initConfig(@NonNull BaseConfigInit configInit) {
        // A forced refresh calls the item's execute and then invalidate directly, bypassing
        // onApply.
        configInit.execute();
        configInit.invalidate();
    }

    private boolean loadConfig(@NonNull BaseConfigInit configInit, boolean isVersionChanged) {
        return configInit.tryLoadLocal(isVersionChanged);
    }

    /*
        当前配置项的Id
     */
    public String getConfigId(String key) {
        // Null when no center list is held or the key is absent from it.
        if (configInfos != null && configInfos.containsKey(key)) {
            return configInfos.get(key).id;
        }
        return null;
    }

    /**
     * 判断配置是否需要强制拉取
     */
    private boolean needsRefresh(@NonNull BaseConfigInit configInit) {

        if (!((configInit).saveToLocal)) {//如果本地不需要保存，则不强制拉取
            return false;
        }

        // Without a center list, no item is forced to refresh.
        if (configInfos == null) {
            return false;
        }

        ConfigInfo configInfo = configInfos.get(configInit.cacheKey);
        if (configInfo == null) {
            return true;//没有当前配置 配置项,则强制更新
        }

        return TextUtils.equals(configInfo.status, "2");//状态为2，强制更新
    }

    /**
     * 获取配置项在中心配置中的最新版本号
     */
    @Nullable
    private String getConfigVersion(@NonNull BaseConfigInit configInit) {
        // Null when the item is not stored locally, has no cache key, or the center list is
        // missing or lacks its entry; onApply then receives null.
        if (!configInit.saveToLocal || TextUtils.isEmpty(configInit.cacheKey) || configInfos == null) {
            return null;
        } else {
            ConfigInfo configInfo = configInfos.get(configInit.cacheKey);
            return configInfo != null ? configInfo.version : null;
        }
    }

    /**
     * 判断配置是否需要更新
     */
    private boolean needsUpdate(@NonNull BaseConfigInit configInit) {

        if (!configInit.saveToLocal) {//如果本地不需要保存，则每次走网络请求
            return true;
        }

        if (configInfos == null) {//中心配置没有加载出来时，本地没有版本号则更新
            // With no center list, an update is needed only when nothing is cached locally.
            return TextUtils.isEmpty(configInit.getCachedString());
        }

        ConfigInfo configInfo = configInfos.get(configInit.cacheKey);
        if (configInfo == null) {
            // With a map present, locally stored items never get here with a missing entry,
            // because needsRefresh already returned true for them.
            return false;
        }

        // Numeric comparison: cached "3" against center "5" means an update, while "5" against "5"
        // does not.
        return NumberUtils.parseInt(configInit.getCachedString()) < NumberUtils.parseInt(configInfo.version);

    }

    protected void onFinished() {}

    protected abstract void onPrepare(BaseConfigInit configInit);

    protected abstract void onApply(BaseConfigInit configInit, @Nullable String version);

}
