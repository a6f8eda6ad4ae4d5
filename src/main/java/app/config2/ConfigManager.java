/*
 * Builds a fixed registry of configuration items, sorts them by kind, and drives their loading
 * from a remote version list. The constructor registers the items, creates the backing ConfigStore
 * and classifies each item into the static list, the immediate dynamic list or a per-group list.
 * If an item's class does not match its flags, classification throws. loadGroup(0) fetches the
 * remote ConfigInfo list asynchronously, fills configInfoMap, then runs StaticConfigProcessor and
 * DynamicConfigProcessor over the static and immediate lists. loadGroup with any other id
 * processes that group's list against whatever map is present at the time. As a ValueStore,
 * putObject writes to JsonCache, getClient returns owner, and the other calls go to configStore.
 */
package app.config2;

import app.config.ConfigCallback;
import app.config.ConfigItem;
import app.config.ConfigListener;
import app.config.ConfigOptions;
import app.config3.ConfigClient;
import app.config4.LogUtil2;
import app.config4.ValueStore;
import app.configstore.ConfigStore;
import app.context.AppConfig;
import app.data.JsonCache;
import app.init.AppInitLogger;
import app.logger.AppLog;
import app.beldafen.AnchorLevelIconManager;
import app.beldafen.FansMetalManager;
import app.beldafen.NobleManager;
import app.beldafen.UserLevelIconManager;
import app.roomlist.RecommendCategoryConfigInit;
import app.util.AppInfoUtils;
import app.util.KVStore;
import config.init.HardDecodeConfigInit;
import config.init.NetCoreConfigInit;
import config.init.PushTagConfigInit;
import config.init.StartConfigInit;
import config.init.TimeSyncConfigInit;
import config.init.WhiteDomainConfigInit;
import flutter.config.FlutterConfigManager;
import rush.RushChatMsgFilterConfigInit;
import rush.VenusRushConfigInit;

import android.text.TextUtils;

import com.evmeto.init.api.bean.ConfigInfo;
import com.evmeto.module.liveplayer.common.LevelPackageManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

import rx.functions.Action1;

public class ConfigManager implements ValueStore {

    public ConfigOptions owner;
    /**
     * KVStore key holding the version code recorded by the last completed applyVersionUpdates.
     * Comparing it with the current version code tells both processors whether the app version
     * changed.
     */
    public static final String APP_VERSION_KEY = "config_init_currnt_app_version";

    /**
     * Filled in registration order by initializeConfigs. classifyConfigs then places each item
     * into exactly one of staticConfigs, immediateConfigs or a configsByGroup list, or throws.
     */
    public List<ConfigItem> allConfigs = new ArrayList<>();

    public List<ConfigItem> immediateConfigs = new ArrayList<>(); // 动态立即配置

    public List<ConfigItem> staticConfigs = new ArrayList<>(); // 静态打包配置

    /**
     * Null until the first successful fetch in loadConfigInfo, then replaced by a new map on each
     * success. A failed fetch leaves it as it was, which may still be null.
     */
    public Map<String, ConfigInfo> configInfoMap; // 配置信息映射

    /**
     * Dynamic items with a non-zero group, keyed by group id; only loadGroup with that id
     * processes them.
     */
    public HashMap<Integer, List<ConfigItem>> configsByGroup = new HashMap<>(); // 按分组加载的动态配置

    public ConfigStore configStore;

    public ConfigManager(ConfigOptions owner) {
        this.owner = owner;
        // The logger is assigned before any item is created or classified.
        LogUtil2.logger = new AppInitLogger();
        // Registration has to come before classifyConfigs, which reads allConfigs.
        initializeConfigs();
        configStore = new ConfigStore();
        classifyConfigs();
    }

    /**
     * 按类型对配置项分类，类型不符时抛出异常
     */
    private void classifyConfigs() {
        if (allConfigs == null || allConfigs.isEmpty()) {
            return;
        }
        // isStatic chooses the branch. Static items must extend StaticConfigInit and dynamic ones
        // DynamicConfigInit. Dynamic items with a non-zero group must also extend
        // MainPageConfigInit. Any mismatch aborts construction with a RuntimeException.
        for (ConfigItem item : allConfigs) {
            if (item.isStatic) {
                if (item instanceof StaticConfigInit) {
                    staticConfigs.add(item);
                } else {
                    throw new RuntimeException("静态打包配置" + item.getClass().getCanonicalName() + "必须继承自BaseStaticConfigInit");
                }
            } else {
                if (!(item instanceof DynamicConfigInit)) {
                    throw new RuntimeException("动态配置" + item.getClass().getCanonicalName() + "必须继承自BaseDynamicsConfigInit");
                }
                // Group 0 items are processed together with static items as soon as the remote
                // list arrives or the fetch fails.
                if (item.group != 0) {
                    if (item instanceof MainPageConfigInit) {
                        addToGroup(item);
                    } else {
                        throw new RuntimeException("不等待主页面的配置项" + item.getClass().getCanonicalName() + "必须继承自BaseNoVerConfigInit");
                    }
                } else {
                    immediateConfigs.add(item);
                }
            }
        }
    }

    /**
     * 处理静态配置与立即加载的动态配置，应用版本变化时记录新的版本号
     */
    private void applyVersionUpdates() {
        // For example, a stored value of 100 and a current code of 101 give true, and both
        // processors then pass true to loadCache for items that load from cache.
        boolean versionChanged = AppInfoUtils.getVersionCode() != KVStore.getDefault().getInt(APP_VERSION_KEY);
        if (!staticConfigs.isEmpty()) {
            StaticConfigProcessor processor = new StaticConfigProcessor(staticConfigs, configInfoMap, owner);
            processor.processConfigs(versionChanged);
        }
        if (!immediateConfigs.isEmpty()) {
            DynamicConfigProcessor processor = new DynamicConfigProcessor(immediateConfigs, configInfoMap);
            processor.processConfigs(versionChanged);
        }
        // The new code is written only after both processors ran, so a later launch with the same
        // version code computes false.
        if (versionChanged) {
            KVStore.getDefault().encodeInt(APP_VERSION_KEY, AppInfoUtils.getVersionCode());
        }
    }

    /**
     * 定义配置项
     */
    private void initializeConfigs() {
        // Each item is bound to this manager as its store and given its remote key, flags, and
        // group through chained setters. The key is what configInfoMap and collectConfigKeys match
        // against. The two group-1 items and the group-2 item here wait for loadGroup(1) and
        // loadGroup(2); all others use group 0.
        allConfigs.add(new TimeSyncConfigInit()
                .bindStore(this)
                .setKey("timesyncconfig")
                .setDescription("时间接口同步完成后的操作").setPackaged("false")
                .setStatic("false").setNeedRequest("true")
                .setGroup(2));
        allConfigs.add(new PushTagConfigInit()
                .bindStore(this)
                .setKey("pushtagconfig")
                .setDescription("推送Tag启动更新").setPackaged("false")
                .setStatic("false").setNeedRequest("true")
                .setGroup(1));
        allConfigs.add(RecommendCategoryConfigInit.getInstance()
                .bindStore(this)
                .setKey("recomcateconfiginit")
                .setDescription("启动获取大数据推荐二级分类").setPackaged("false")
                .setStatic("false").setNeedRequest("true")
                .setGroup(1));

        allConfigs.add(new StartConfigInit()
                .bindStore(this)
                .setKey("newstartconfig").setDescription("茫茫大的配置启动包").setPackaged("false").setStatic("false").setNeedRequest("true")
                .setGroup(0));

        allConfigs.add(new HardDecodeConfigInit()
                .bindStore(this)
                .setKey("flow_isInHardDecodeWhiteList").setDescription("判断指定型号机器是否在硬解白名单中").setPackaged("false").setStatic("false").setNeedRequest("true")
                .setGroup(0));

        allConfigs.add(FansMetalManager.getInstance()
                .bindStore(this)
                .setKey("money_fans_medal").setDescription("更新本地的粉丝徽章素材资源").setPackaged("false").setStatic("false").setNeedRequest("true")
                .setGroup(0));

        allConfigs.add(NobleManager.getInstance()
                .bindStore(this)
                .setKey("trasrv_nobleSymbolList").setDescription("全部的贵族标志列表启动配置初始化").setPackaged("false").setStatic("false").setNeedRequest("true")
                .setGroup(0));

        allConfigs.add(UserLevelIconManager.getInstance()
                .bindStore(this)
                .setKey("revn_levelIconV2").setDescription("获取用户等级图标信息").setPackaged("false").setStatic("false").setNeedRequest("true")
                .setGroup(0));

        allConfigs.add(AnchorLevelIconManager.getInstance()
                .bindStore(this)
                .setKey("revn_anchorLevelIconV2").setDescription("获取主播等级配置").setPackaged("false").setStatic("false").setNeedRequest("true")
                .setGroup(0));

        allConfigs.add(LevelPackageManager.getInstance()
                .bindStore(this)
                .setKey("venus_resCheckUpdate").setDescription("用户等级图片资源包预下载").setPackaged("false").setStatic("false").setNeedRequest("true")
                .setGroup(0));

        // From here on, items are registered with setStatic("true"), so classification expects
        // them to extend StaticConfigInit.
        allConfigs.add(new RushChatMsgFilterConfigInit()
                .bindStore(this)
                .setKey("revn_rush_chatmsg_filter").setDescription("鸚鵡彈幕配置").setPackaged("true").setStatic("true").setNeedRequest("true")
                .setGroup(0));

        allConfigs.add(new NetCoreConfigInit()
                .bindStore(this)
                .setKey("revn_rush_net_core").setDescription("网络库白名单配置").setPackaged("true").setStatic("true").setNeedRequest("false")
                .setGroup(0));

        allConfigs.add(new WhiteDomainConfigInit()
                .bindStore(this)
                .setKey("flow_h5_token_domain").setDescription("H5 token获取白名单控制").setPackaged("true").setStatic("true").setNeedRequest("false")
                .setGroup(0));

        allConfigs.add(new FlutterConfigManager()
                .bindStore(this)
                .setKey("flow_flutter_switch").setDescription("Flutter配置").setPackaged("true").setStatic("true").setNeedRequest("false")
                .setGroup(0));

        allConfigs.add(new VenusRushConfigInit()
                .bindStore(this)
                .setKey("venus_rush_config").setDescription("极速版的 进房文案 支持venus配置").setPackaged("true").setStatic("true").setNeedRequest("true")
                .setGroup(0));

    }

    /**
     * 加载启动配置
     */
    private void loadConfigInfo() {
        // A null or empty platform falls back to the fixed default string; StaticConfigInit uses
        // the same fallback.
        String platform = TextUtils.isEmpty(owner.platform) ? "android1" : owner.platform;
        ConfigClient
                .createApi(owner)
                .checkUpdate(platform, String.valueOf(AppInfoUtils.getVersionCode()))
                .subscribe(new Action1<List<ConfigInfo>>() {
                    @Override
                    public void call(List<ConfigInfo> list) {
                        // A null or empty response still yields an empty, non-null map.
                        // ConfigProcessor then judges every needRequest item invalid and clears
                        // it, whereas a null map skips that check.
                        configInfoMap = new HashMap();
                        if (list != null && !list.isEmpty()) {
                            for (ConfigInfo item : list) {
                                // If two entries share a key, the later one overwrites the
                                // earlier.
                                configInfoMap.put(item.key, item);
                            }
                        }
                        reportMissingKeys();
                        applyVersionUpdates();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // Only SSL handshake failures are logged; other errors go straight to
                        // processing with the previous map.
                        if (e instanceof SSLHandshakeException) {
                            AppLog.logError("启动配置错误", "检查启动配置更新失败，请去掉代理设置或者安装证书！");
                        }
                        applyVersionUpdates();
                    }
                });
    }

    /**
     * 收集并上报对不上的Keys
     */
    private void reportMissingKeys() {
        // Runs in debug builds only.
        if (!AppConfig.debug) return;
        if (configInfoMap == null || configInfoMap.isEmpty()) {
            AppLog.logError("启动配置错误", "当前版本无任何启动配置返回");
            return;
        }
        List<String> configKeys = collectConfigKeys();
        List<String> undefinedConfigs = new ArrayList<>();
        List<String> invalidConfigs = new ArrayList<>();
        // A key missing from the map counts as undefined. A key present with status "2" counts as
        // invalid, the same status ConfigProcessor.isInvalid clears.
        for (String key : configKeys) {
            if (configInfoMap.containsKey(key)) {
                if (TextUtils.equals(configInfoMap.get(key).status, "2")) {
                    invalidConfigs.add(key);
                }
            } else {
                undefinedConfigs.add(key);
            }
        }
        reportConfigError(undefinedConfigs, AppInfoUtils.getVersionCode() + "版本未找到以下key，请检查版本号是否设置正确");
        reportConfigError(invalidConfigs, "以下key已失效，如需使用请联系配置平台查看为何失效");
    }

    public void setCurrentGroup(int groupId) {
        configStore.setCurrentGroup(groupId);
    }

    /**
     * Group 0 starts the asynchronous fetch. Other groups run synchronously with the current
     * configInfoMap and pass false as the version-change flag. If called before the group 0 fetch
     * completes, the map may still be null, and ConfigProcessor then skips its invalidity check.
     */
    public void loadGroup(int groupId) {
        if (groupId == 0) {
            loadConfigInfo();
        } else {
            List<ConfigItem> itemsInGroup = configsByGroup.get(groupId);
            if (itemsInGroup != null && !itemsInGroup.isEmpty()) {
                new DynamicConfigProcessor(itemsInGroup, configInfoMap).processConfigs(false);
            }
        }

    }

    /**
     * 收集配置项Keys
     */
    public List<String> collectConfigKeys() {
        // Grouped items are never included. Immediate items are included only when needRequest is
        // set, and static items always are.
        List<String> keys = new ArrayList<>();
        //提取出不能按照 Group 加载的
        if (immediateConfigs != null) {
            for (ConfigItem item : immediateConfigs) {
                if (item.needRequest) {
                    keys.add(item.key);
                }
            }
        }
        //提取静态打包的
        if (staticConfigs != null) {
            for (ConfigItem item : staticConfigs) {
                keys.add(item.key);
            }
        }
        return keys;
    }

    /**
     * 上报异常（易于收集上报）
     *
     * @param keys 返回对不上的key
     */
    private void reportConfigError(List<String> keys, String hint) {
        // For example, keys ["a","b","c"] log "hint: a,b,c"; an empty or null list logs nothing.
        if (keys == null || keys.isEmpty()) return;
        StringBuilder keysRecorder = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            keysRecorder.append(keys.get(i));
            if (i != keys.size() - 1) {
                keysRecorder.append(',');
            }
        }
        AppLog.logError("启动配置错误", hint + ": " + keysRecorder.toString());
    }

    private void addToGroup(ConfigItem item) {
        int groupId = item.group;
        // Creates the group's list on the first item with that id.
        if (!configsByGroup.containsKey(groupId)) {
            configsByGroup.put(groupId, new ArrayList<ConfigItem>());
        }
        configsByGroup.get(groupId).add(item);
    }

    @Override
    public ConfigOptions getClient() {
        return owner;
    }


    @Override
    public void putObject(String cacheKey, Object object) {
        JsonCache.put(cacheKey, object);
    }

    @Override
    public <T> void putTyped(String cacheKey, ConfigCallback<T> callback, Type type) {
        configStore.putTyped(cacheKey, callback, type);
    }

    @Override
    public void putStringWithListener(String cacheKey, String key, final ConfigListener listener) {
        configStore.putStringWithListener(cacheKey, key, listener);
    }

    @Override
    public String getString(String cacheKey) {
        return configStore.getString(cacheKey);
    }

    /**
     * 对外提供的几个方法
     *
     * @return KV的值
     */
    @Override
    public String getCachedString(String cacheKey) {
        return configStore.getCachedString(cacheKey);
    }

    @Override
    public void remove(String cacheKey) {
        configStore.remove(cacheKey);
    }


    @Override
    public void putString(String cacheKey, String key) {
        configStore.putString(cacheKey, key);
    }

    @Override
    public void putCacheString(String cacheKey, String key) {
        configStore.putCacheString(cacheKey, key);
    }
}
