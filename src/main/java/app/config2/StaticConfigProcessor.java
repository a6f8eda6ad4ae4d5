/*
 * Collects static config items as they are registered, then, once configs are loaded, requests
 * their values from the config API in comma-separated key batches and applies the returned reports
 * to the matching items. Items stay in configItems by key from applyConfigVersion onward, and the
 * results are matched against that same map. When configInfoMap is null, every key is queried
 * directly in batches of 20. Otherwise each key is converted with getConfigId, and the ids are
 * hex-sorted and sent to the code-set endpoint in batches of 50. Network errors and unusable
 * entries clear the requesting flag on items.
 */
package app.config2;

import android.text.TextUtils;

import app.config3.ConfigClient;
import app.context.AppConfig;
import app.data.HexSorter;
import app.logger.AppLog;
import app.model.ReportItem;
import app.util.AppInfoUtils;
import app.util.NumberUtils;

import com.evmeto.init.api.bean.ConfigInfo;

import rx.functions.Action1;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 处理所有的静态配置项
 *
 */
public class StaticConfigProcessor extends ConfigProcessor {

    /**
     * Keys per request on the first-request path in queryInBatches.
     */
    public static final int SMALL_BATCH_SIZE = 20;
    /**
     * Keys per request on the update path in updateInBatches.
     */
    public static final int MAX_BATCH_SIZE = 50;
    public static final String TAG = "StaticConfigProcessor";
    /**
     * Supplies the channel sent with every request and is passed to ConfigClient.createApi.
     */
    public app.config.ConfigOptions options;
    /**
     * Registered items by config key, filled by applyConfigVersion and read by onConfigsLoaded and
     * applyResults. A second item with the same key replaces the first.
     */
    public Map<String, StaticConfigInit> configItems = new HashMap<>();

    public StaticConfigProcessor(List<app.config.ConfigItem> configItems, Map<String, ConfigInfo> configInfoMap, app.config.ConfigOptions options) {
        super(configItems, configInfoMap);
        this.options = options;
    }

    /**
     * Only in debug builds does an item without version support cause a throw; release builds
     * accept it silently.
     */
    @Override
    public void prepareConfig(app.config.ConfigItem item) {
        // 静态打包配置项必须支持版本控制
        if (!item.supportsVersion && AppConfig.debug) {
            throw new RuntimeException(item.getClass().getName() + "为静态打包配置，必须配置支持版本控制");
        }
    }

    /**
     * Any item that is not a StaticConfigInit throws in every build, so only such items can reach
     * configItems.
     */
    @Override
    public void applyConfigVersion(app.config.ConfigItem item, String configVersion) {
        if (!(item instanceof StaticConfigInit)) {
            throw new RuntimeException(item.getClass().getName() + "注册到静态配置Processer的配置项必须继承自BaseStaticConfigInit");
        }
        configItems.put(item.key, (StaticConfigInit) item);
    }

    @Override
    public void onConfigsLoaded() {
        super.onConfigsLoaded();
        // With nothing registered, no request is made.
        if (configItems == null || configItems.isEmpty()) {
            if (AppConfig.debug) {
                AppLog.logInfoWithTag(TAG, "无需要更新的静态打包配置");
            }
            return;
        }
        final List<String> keys = new ArrayList<>();
        // 处理首次请求的静态配置项
        if (configInfoMap == null) {
            for (String key : configItems.keySet()) {
                keys.add(key);
            }
            queryInBatches(keys, configItems.values());
            return;
        }
        // 处理更新的静态配置项
        for (String key : configItems.keySet()) {
            // A key with no id cannot be requested, so its item is marked not requesting right
            // away instead of waiting for a response.
            String shaKey = getConfigId(key);
            if (!TextUtils.isEmpty(shaKey)) {
                keys.add(shaKey);
            } else {
                StaticConfigInit init = configItems.get(key);
                init.setRequesting(false);
            }
        }
        // All registered items go along, including those just skipped, so that a failed batch can
        // reset every one.
        updateInBatches(keys, configItems.values());
    }

    /**
     * Splits keys into groups of SMALL_BATCH_SIZE using ceiling division and sends one request per
     * group. For example, 45 keys give 45/20 = 2 with remainder 5, so 3 requests cover keys 0–19,
     * 20–39 and 40–44. An empty or null list sends nothing.
     */
    private void queryInBatches(final List<String> keys, final Collection<StaticConfigInit> initList) {
        if (keys == null || keys.isEmpty()) {
            return;
        }
        int batch = keys.size() / SMALL_BATCH_SIZE;
        if ((keys.size() % SMALL_BATCH_SIZE) != 0) {
            batch++;
        }
        for (int i = 0; i < batch; i++) {
            int to = Math.min((i + 1) * SMALL_BATCH_SIZE, keys.size());
            StringBuilder keysStr = new StringBuilder();
            for (int j = i * SMALL_BATCH_SIZE; j < to; j++) {
                keysStr.append(keys.get(j));
                // Commas go only between keys, with none after the last key of the group.
                if (j != (to - 1)) {
                    keysStr.append(",");
                }
            }
            queryConfigs(keysStr.toString(), initList);
        }
    }

    private void queryConfigs(String keys, final Collection<StaticConfigInit> initList) {
        // Falls back to "android1" when no channel is configured; the app version code is sent
        // alongside as a string.
        String pkg = TextUtils.isEmpty(options.channel) ? "android1" : options.channel;
        ConfigClient.createApi(options).getStaticUpdate(keys, pkg, String.valueOf(AppInfoUtils.getVersionCode()))
                .subscribe(new Action1<List<ReportItem>>() {
            @Override
            public void call(List<ReportItem> reportItems) {
                applyResults(reportItems);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // On failure, every item in initList is marked not updated, not only the keys in
                // this batch.
                for (StaticConfigInit init : initList) {
                    init.setRequesting(false);
                }
            }
        });
    }

    /**
     * Batches the same way as queryInBatches but uses MAX_BATCH_SIZE, and first sorts the keys
     * with HexSorter so that grouping follows the sorted order. For example, 120 ids give 2 full
     * batches of 50 and a third of 20.
     */
    private void updateInBatches(final List<String> keys, final Collection<StaticConfigInit> initList) {
        if (keys == null || keys.isEmpty()) {
            return;
        }
        HexSorter.sortHex(keys);
        int batch = keys.size() / MAX_BATCH_SIZE;
        if ((keys.size() % MAX_BATCH_SIZE) != 0) {
            batch++;
        }
        for (int i = 0; i < batch; i++) {
            int to = Math.min((i + 1) * MAX_BATCH_SIZE, keys.size());
            StringBuilder keysStr = new StringBuilder();
            for (int j = i * MAX_BATCH_SIZE; j < to; j++) {
                keysStr.append(keys.get(j));
                if (j != (to - 1)) {
                    keysStr.append(",");
                }
            }
            updateConfigs(keysStr.toString(), initList);
        }
    }

    /**
     * Differs from queryConfigs only in calling getStaticUpdateByCodeSet; success and failure
     * handling are the same.
     */
    private void updateConfigs(String keys, final Collection<StaticConfigInit> initList) {
        String pkg = TextUtils.isEmpty(options.channel) ? "android1" : options.channel;
        ConfigClient.createApi(options).getStaticUpdateByCodeSet(keys, pkg, String.valueOf(AppInfoUtils.getVersionCode()))
                .subscribe(new Action1<List<ReportItem>>() {
            @Override
            public void call(List<ReportItem> reportItems) {
                applyResults(reportItems);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                for (StaticConfigInit init : initList) {
                    init.setRequesting(false);
                }
            }
        });
    }

    /**
     * Matches each report to a registered item by its key and ignores reports with unknown keys. A
     * status other than "1" marks the item failed and clears its cache. With status "1", the value
     * is parsed and applied only when the version converts to a number above zero, and the
     * requesting flag then takes applyValue's result.
     */
    private void applyResults(List<ReportItem> result) {
        if (result == null || result.isEmpty()) {
            return;
        }
        for (ReportItem item : result) {
            StaticConfigInit init = configItems.get(item.key);
            if (init != null) {
                if (!TextUtils.equals("1", item.status)) {
                    init.markFailed();
                    init.clearCache();
                } else {
                    int version = NumberUtils.toInt(item.version);
                    if (version > 0) {
                        init.setRequesting(init.applyValue(item.version, init.parseConfig(item.value), item.value));
                    }
                }
                configItems.remove(init);
            }
        }
    }

}
