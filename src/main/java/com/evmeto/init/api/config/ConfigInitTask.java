/*
 * Registers every config item, sorts the items into static items, order-0 dynamic items and
 * per-order page groups, and runs them against the center config list. initGroup(0) fetches that
 * list, rebuilds the key-to-info map and then runs the static and dynamic processors whether or
 * not the fetch succeeded. Any other order runs its page group with whatever map the last fetch
 * left, which is null before the first success. The IConfig storage methods all delegate to one
 * ConfigCache. The constructor must register the items before classifying them, and an item of the
 * wrong base class makes construction throw.
 */
package com.evmeto.init.api.config;

import android.text.TextUtils;

import com.evmeto.init.api.Logger;
import com.evmeto.init.api.bean.ConfigInfo;
import com.evmeto.init.api.cache.ConfigCache;
import com.evmeto.init.api.net.MInitApiHelper;
import com.evmeto.init.common.IConfig;
import com.evmeto.init.common.InitLogger;
import com.evmeto.init.common.config.BaseConfigInit;
import com.evmeto.init.common.config.LoadCacheCallback;
import com.evmeto.init.common.config.NetConfig;
import com.evmeto.init.common.config.SaveDataCallback;
import com.evmeto.lib.utils.DYAppUtils;
import com.evmeto.lib.utils.DYKV;
import com.evmeto.module.liveplayer.common.AnchorLevelManager;
import com.evmeto.module.liveplayer.common.FansMetalManager;
import com.evmeto.module.liveplayer.common.LevelPackageManager;
import com.evmeto.module.liveplayer.common.NobleManager;
import com.evmeto.module.liveplayer.common.UserLevelManager;
import com.evmeto.module.liveplayer.init.DiscardConfigInit;
import com.evmeto.rush.base.configinit.HardDecodeConfigInit;
import com.evmeto.rush.base.configinit.NetSdkConfigInit;
import com.evmeto.rush.base.configinit.NewStartConfigInit;
import com.evmeto.rush.base.configinit.PushTagConfigInit;
import com.evmeto.rush.base.configinit.TimeSyncConfigInit;
import com.evmeto.rush.roomlist.manager.CustomHomeInfoManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

/**
 * 配置初始化任务：请求中心配置列表，再根据列表对静态配置项和动态配置项进行初始化。
 * <p>
 * 静态配置项必须继承自BaseStaticConfigInit，动态配置项必须继承自BaseDynamicsConfigInit，
 * order不为0的动态配置项必须继承自BaseNoVerConfigInit。
 */

public class ConfigInitTask implements IConfig {
    /**
     * 静态打包配置项
     */
    private List< BaseConfigInit > staticInits;
    /**
     * order为0的动态配置项列表
     */
    private List< BaseConfigInit > dynamicInits;
    /**
     * 所有配置项集合
     */
    private List< BaseConfigInit > allInits;

    /**
     * 根据页面排列分别的动态配置项
     */
    private HashMap< Integer, List< BaseConfigInit > > pageInits;

    private NetConfig netConfig;//接口请求内容

    /**
     * Keyed by ConfigInfo.key; null until the first successful list fetch, then replaced rather
     * than merged on each later success, while a failed fetch leaves the previous map in place.
     */
    private Map< String, ConfigInfo > configInfoMap;

    /**
     * Stores the app version code as of the last run in which it changed; comparing it with the
     * current code tells whether the app was upgraded since.
     */
    private static final String APP_VERSION_KEY = "config_init_currnt_app_version";
    private ConfigCache cache;

    public ConfigInitTask(NetConfig netConfig) {
        // allInits keeps every item; the other three collections are filled from it by
        // classifyInits.
        this.allInits = new ArrayList< BaseConfigInit >();//请求的任务都放在这里
        this.dynamicInits = new ArrayList< BaseConfigInit >();
        this.staticInits = new ArrayList< BaseConfigInit >();
        this.pageInits = new HashMap< Integer, List< BaseConfigInit > >();
        this.netConfig = netConfig;

        // This assigns a static field, so each new task replaces the logger for every user of
        // InitLogger.
        InitLogger.logger = new Logger();//创建配置项的log日志

        // Items must be added before classifyInits reads them; with the calls swapped,
        // classifyInits would return on an empty list and leave every group empty.
        createInits();//创建初始化配置集合

        cache = new ConfigCache();//配置缓存创建

        classifyInits();//将初始化的项拆分成3块
    }

    public void setCacheSizeLimit(int sizeLimit) {
        cache.setSizeLimit(sizeLimit);
    }

    /**
     * 初始化
     *
     * @param order 优先级（页面）:
     *              0: 请求中心配置后处理静态和动态配置项
     *              其他: 处理对应order的无版本配置项
     */
    public void initGroup(int order) {
        if (order == 0) {
            fetchRemoteConfigs();
        } else {
            // Non-zero orders only ever hold BaseNoVerConfigInit items, which classifyInits
            // enforces.
            List< BaseConfigInit > configInits = pageInits.get(order);

            if (configInits != null && !configInits.isEmpty()) {
                // isVersionChanged is always false here, and configInfoMap may still be null;
                // either way an item with saveToLocal false reaches onApply, which for these items
                // calls onConfigReady.
                new DynamicConfigProcessor(configInits, configInfoMap).process(false);
            }
        }
    }

    /**
     * 请求网络获取中心配置列表，然后处理各配置项
     */
    private void fetchRemoteConfigs() {
        /**
         * 获得到中心配置的key集合
         * 请求结束（成功或失败）后处理各配置项
         */
        MInitApiHelper.create2(netConfig)
                .getConfigList(TextUtils.isEmpty(netConfig.name) ? "android1" : netConfig.name, String.valueOf(DYAppUtils.getVersionCode()))
                .subscribe(new Action1< List< ConfigInfo > >() {
                    @Override
                    public void call(List< ConfigInfo > x) {
                        onConfigList(x);
                    }

                    public void onConfigList(List< ConfigInfo > configInfos) {
                        // A fresh map is built even for a null or empty list, so after a
                        // successful empty response needsRefresh sees a non-null map with no
                        // entries and forces a refresh of every locally stored item.
                        configInfoMap = new HashMap< >();
                        if (configInfos != null && !configInfos.isEmpty()) {
                            for (ConfigInfo configInfo : configInfos) {
                                configInfoMap.put(configInfo.key, configInfo);
                            }
                        }
                        runProcessors();
                    }
                }, new Action1< Throwable >() {
                    @Override
                    public void call(Throwable x) {
                        onError(x);
                    }

                    public void onError(Throwable e) {
                        // Errors still run the processors, with configInfoMap left as it was.
                        runProcessors();
                    }
                });
    }

    /**
     * 项目加入配置文件，做区分
     */
    private void classifyInits() {
        if (allInits == null || allInits.isEmpty()) {
            return;
        }
        //将初始化所有配置任务进行拆分成3组
        for (BaseConfigInit configInit : allInits) {
            // async decides between static and dynamic; the instanceof checks make a misfiled item
            // throw from the constructor.
            if (configInit.async) {//静态配置
                if (!(configInit instanceof BaseStaticConfigInit)) {
                    throw new RuntimeException("静态打包配置" + configInit.getClass().getCanonicalName() + "必须继承自BaseStaticConfigInit");
                }
                staticInits.add(configInit);
            } else {
                if (!(configInit instanceof BaseDynamicsConfigInit)) {
                    throw new RuntimeException("动态配置" + configInit.getClass().getCanonicalName() + "必须继承自BaseDynamicsConfigInit");
                }
                if (configInit.order != 0) {//无版本配置的页面访问
                    if (!(configInit instanceof BaseNoVerConfigInit)) {
                        throw new RuntimeException("不等待主页面的配置项" + configInit.getClass().getCanonicalName() + "必须继承自BaseNoVerConfigInit");
                    }
                    addPageInit(configInit);
                } else {
                    dynamicInits.add(configInit);
                }
            }
        }

    }

    @SuppressWarnings("unchecked")
    private void addPageInit(BaseConfigInit configInit) {
        // Creates the list for an order the first time it is seen; items keep registration order
        // within a group.
        if (!pageInits.containsKey(configInit.order)) {
            pageInits.put(configInit.order, new ArrayList< BaseConfigInit >());
        }
        pageInits.get(configInit.order).add(configInit);
    }

    /**
     * 分别处理静态和动态配置项，应用版本变化后记录当前版本
     */
    private void runProcessors() {
        // Compares the current version code with the stored one: for example, stored 100 and
        // current 101 gives true, both processors get true, and then 101 is stored so the next run
        // gives false.
        boolean isVersionChanged = (DYAppUtils.getVersionCode() != DYKV.getDefaultKV().getInt(APP_VERSION_KEY));
        if (!staticInits.isEmpty())//静态配置项加载
            new StaticConfigProcessor(staticInits, configInfoMap, netConfig).process(isVersionChanged);

        if (!dynamicInits.isEmpty())//动态配置加载
            new DynamicConfigProcessor(dynamicInits, configInfoMap).process(isVersionChanged);

        if (isVersionChanged) {
            // Written only after both processors have run, so they see the same flag for this run.
            DYKV.getDefaultKV().setInt(APP_VERSION_KEY, DYAppUtils.getVersionCode());
        }

    }


    @Override
    public < T > void loadCacheAsync(String key, LoadCacheCallback< T > callback, Type type) {
        // The callback thread follows the caller: a main-thread caller is called back on the main
        // thread after an io load.
        cache.loadDataAsync(key, callback, type);
    }

    @Override
    public String getLocalData(String key) {
        // Null when nothing is stored or the read fails.
        return cache.getValue(key);
    }

    @Override
    public void saveDataAsync(String key, String value, SaveDataCallback callback) {
        cache.saveDataAsync(key, value, callback);
    }

    @Override
    public void saveLocalData(String key, String value) {
        // Throws in debug builds when called on the main thread; otherwise writes synchronously.
        cache.saveData(key, value);
    }

    /**
     * Returns the version stored for the key, not its data.
     */
    @Override
    public String getCacheData(String key) {
        return cache.getVersion(key);
    }

    /**
     * Writes to the version store, the same store getCacheData reads.
     */
    @Override
    public void saveCacheData(String key, String version) {
        cache.setVersion(key, version);
    }

    @Override
    public NetConfig getNetConfig() {
        return netConfig;
    }

    @Override
    public void clearCache(String key) {
        // Removes the data, version and position entries for the key.
        cache.clearCache(key);
    }

    /**
     * Each item is wired to this task as its config and given a cache key, flags and an order;
     * classifyInits later sorts them by async and order.
     */
    private void createInits() {

        // Order 2 with async off places this item alone in page group 2, which only initGroup(2)
        // runs.
        allInits.add(new TimeSyncConfigInit()
                .setConfig(this)
                .setCacheKey("timesyncconfig")
                .setName("时间接口同步完成后的操作")
                .setSaveToLocal("false")
                .setAsync("false")//走动态配置分支
                .setForceCache("true")
                .setOrder(2));


        // Shares page group 1 with the next item; initGroup(1) runs both in registration order.
        allInits.add(new PushTagConfigInit()
                .setConfig(this)
                .setCacheKey("pushtagconfig")
                .setName("推送Tag启动更新")
                .setSaveToLocal("false")
                .setAsync("false")//走动态配置分支
                .setForceCache("true")
                .setOrder(1));


        allInits.add(CustomHomeInfoManager.getInstance()
                .setConfig(this)
                .setCacheKey("recomcateconfiginit")
                .setName("启动获取大数据推荐二级分类")
                .setSaveToLocal("false")
                .setAsync("false")
                .setForceCache("true")
                .setOrder(1)
        );

        // Order 0 with async off: this item and the manager items after it go to dynamicInits and
        // run after the center list request in initGroup(0).
        allInits.add(new NewStartConfigInit()
                .setConfig(this)
                .setCacheKey("newstartconfig")
                .setName("茫茫大的配置启动包")
                .setSaveToLocal("false")
                .setAsync("false")
                .setForceCache("true")
                .setOrder(0));

        allInits.add(new HardDecodeConfigInit()
                .setConfig(this)
                .setCacheKey("flow_isInHardDecodeWhiteList")
                .setName("判断指定型号机器是否在硬解白名单中")
                .setSaveToLocal("false")
                .setAsync("false")
                .setForceCache("true")
                .setOrder(0));


        allInits.add(FansMetalManager.getInstance()//获取粉丝徽章素材
                .setConfig(this)
                .setCacheKey("money_fans_medal")
                .setName("更新本地的粉丝徽章素材资源")
                .setSaveToLocal("false")
                .setAsync("false")
                .setForceCache("true")
                .setOrder(0));


        allInits.add(NobleManager.getInstance()//所有的贵族标志列表启动配置初始化
                .setConfig(this)
                .setCacheKey("trasrv_nobleSymbolList")
                .setName("全部的贵族标志列表启动配置初始化")
                .setSaveToLocal("false")
                .setAsync("false")
                .setForceCache("true")
                .setOrder(0));

        allInits.add(UserLevelManager.getInstance()
                .setConfig(this)
                .setCacheKey("revn_levelIconV2")
                .setName("获取用户等级图标信息")
                .setSaveToLocal("false")
                .setAsync("false")
                .setForceCache("true")
                .setOrder(0)
        );

        allInits.add(AnchorLevelManager.getInstance()
                .setConfig(this)
                .setCacheKey("revn_anchorLevelIconV2")
                .setName("获取主播等级配置")
                .setSaveToLocal("false")
                .setAsync("false")
                .setForceCache("true")
                .setOrder(0)
        );

        allInits.add(LevelPackageManager.getInstance() //用户相关等级图片预下载
                .setConfig(this)
                .setCacheKey("venus_resCheckUpdate")
                .setName("用户等级图片资源包预下载")
                .setSaveToLocal("false")
                .setAsync("false")
                .setForceCache("true")
                .setOrder(0)
        );

        // Async on sends this item to staticInits, so it must be a BaseStaticConfigInit or the
        // constructor throws.
        allInits.add(new DiscardConfigInit()
                .setConfig(this)
                .setCacheKey("revn_rush_chatmsg_filter")
                .setName("鸚鵡彈幕配置")
                .setSaveToLocal("true")
                .setAsync("true")//走静态配置分支
                .setForceCache("true")
                .setOrder(0));

        // Registered like the item above but with forceCache false.
        allInits.add(new NetSdkConfigInit()
                .setConfig(this)
                .setCacheKey("revn_rush_net_core")
                .setName("网络库白名单配置")
                .setSaveToLocal("true")
                .setAsync("true")//走静态配置分支
                .setForceCache("false")
                .setOrder(0));

    }


}
