/*
 * A shared pass over a list of items that decides, for each one, whether to clear it, request
 * fresh data or load from cache, based on the remote ConfigInfo map. processConfigs calls the
 * subclass's prepareConfig first, then isInvalid, needsUpdate and applyConfig in that order.
 * Requests go to the subclass's applyConfigVersion, and onConfigsLoaded runs once at the end. A
 * null map means the remote list is unknown, and the checks then fall back to local state.
 */
package app.config2;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evmeto.init.api.bean.ConfigInfo;

import app.config.ConfigItem;
import app.util.NumberUtils;

import java.util.List;
import java.util.Map;

/**
 * 配置处理器
 */
public abstract class ConfigProcessor {


    public Map<String, ConfigInfo> configInfoMap;

    public List<ConfigItem> configs;

    public ConfigProcessor(List<ConfigItem> configs, Map<String, ConfigInfo> configInfoMap) {
        this.configs = configs;
        this.configInfoMap = configInfoMap;
    }

    public abstract void prepareConfig(ConfigItem config);

    public abstract void applyConfigVersion(ConfigItem config, @Nullable String version);

    /**
     * Returns null when the map is null or lacks the key.
     */
    public String getConfigId(String key) {
        if (configInfoMap != null && configInfoMap.containsKey(key)) {
            return configInfoMap.get(key).id;
        }
        return null;
    }

    /**
     * @param item 配置项
     * @return 远程配置的版本
     */
    private @Nullable
    String getConfigVersion(@NonNull ConfigItem item) {
        String latestVersion = null;
        // Items without needRequest or without a key get null, and that null is what
        // applyConfigVersion receives for them.
        if (item.needRequest && !TextUtils.isEmpty(item.key)) {
            if (configInfoMap != null) {
                ConfigInfo configInfo = configInfoMap.get(item.key);
                if (configInfo != null) {
                    latestVersion = configInfo.version;
                }
            }
        }
        return latestVersion;
    }

    private boolean isInvalid(@NonNull ConfigItem item) {
        // Items that do not request remotely, and any item while the map is null, are never
        // cleared.
        if (!item.needRequest) return false;
        if (configInfoMap == null) return false;
        ConfigInfo configInfo = configInfoMap.get(item.key);
        //远程未返回该配置时视为失效
        if (configInfo == null) return true;
        return TextUtils.equals(configInfo.status, "2");
    }

    /**
     * 是否有版不同
     *
     * @return true 版本变化，false本地版本≥远程版本 无需更新，直接使用即可
     */
    private boolean needsUpdate(@NonNull ConfigItem item) {
        if (!item.needRequest) {
            return true;
        }
        if (configInfoMap == null) {
            // With no remote map, a request is made only when the item has no local version.
            return TextUtils.isEmpty(item.getVersion());
        } else {
            ConfigInfo configInfo = configInfoMap.get(item.key);
            if (configInfo == null) {
                return false;
            }
            // With remote "5" and local "3", 5 <= 3 is false, so the result is true and data is
            // requested. With remote "3" and local "3", the result is false and the cache is used.
            return !(NumberUtils.parseNumber(configInfo.version) <= NumberUtils.parseNumber(item.getVersion()));
        }
    }

    private void clearConfig(@NonNull ConfigItem item) {
        item.onReset();
        item.clearCache();
    }


    private boolean applyConfig(@NonNull ConfigItem item, boolean forceUpdate) {
        return item.loadCache(forceUpdate);
    }

    /**
     * 检查启动配置是否需要更新
     *
     * @param isCacheUpdated 应用版本是否发生变化
     */
    public void processConfigs(boolean isCacheUpdated) {
        if (configs == null || configs.isEmpty()) return;
        for (ConfigItem item : configs) {
            prepareConfig(item);
            if (isInvalid(item)) {
                clearConfig(item);
            } else {
                if (needsUpdate(item)) {
                    applyConfigVersion(item, getConfigVersion(item));
                } else {
                    // If the cache cannot be loaded, data is requested again using the local
                    // version.
                    if (!applyConfig(item, isCacheUpdated)) {
                        applyConfigVersion(item, item.getVersion());
                    }
                }
            }
        }
        onConfigsLoaded();
    }

    public void onConfigsLoaded() {

    }


}
