/*
 * Runs the shared ConfigProcessor pass over dynamic items, with no preparation step, and hands
 * each request to the item's applyIfEnabled with the remote or local version. An item that is not
 * a DynamicConfigInit throws a RuntimeException once it needs data.
 */
package app.config2;

import androidx.annotation.Nullable;

import com.evmeto.init.api.bean.ConfigInfo;

import app.config.ConfigItem;

import java.util.List;
import java.util.Map;

/**
 * 动态配置处理器
 */
public class DynamicConfigProcessor extends ConfigProcessor {


    public DynamicConfigProcessor(List<ConfigItem> configs, Map<String, ConfigInfo> configInfoMap) {
        super(configs, configInfoMap);
    }

    @Override
    public void prepareConfig(ConfigItem config) {

    }

    /**
     * 将版本交给动态配置项处理，是否请求接口由配置项决定
     */
    @Override
    public void applyConfigVersion(ConfigItem item, @Nullable String version) {
        if (item instanceof DynamicConfigInit) {
            ((DynamicConfigInit) item).applyIfEnabled(version);
        } else {
            throw new RuntimeException(item.getClass().getName() + "注册到动态配置Processer的配置项必须继承自BaseDynamicsConfigInit");
        }
    }

}
