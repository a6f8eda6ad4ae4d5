/*
 * Gathers static-packaged config items and asks the config server for their latest values once
 * registration ends. onApply stores each item in initMap under its localKey. onFinished then picks
 * a request form: when configInfos is null every localKey goes out through the keyCodeSet query in
 * batches of 20; otherwise each key with a config id from getConfigId goes out through the keySet
 * query in sorted batches of 50. Each response list goes to applyConfigData, which matches entries
 * to items by key, while a failed batch calls notifyCallbacks(true) on its item collection. Only
 * items applied before onFinished are requested.
 */
package com.evmeto.init.api.config;

import android.text.TextUtils;

import com.evmeto.init.api.bean.ConfigData;
import com.evmeto.init.api.bean.ConfigInfo;
import com.evmeto.init.api.net.MInitApiHelper;
import com.evmeto.init.api.utils.KeySortUtil;
import com.evmeto.init.common.config.BaseConfigInit;
import com.evmeto.init.common.config.NetConfig;
import com.evmeto.lib.base.DYEnvConfig;
import com.evmeto.lib.utils.DYAppUtils;
import app.util.NumberUtils;
import com.orhanobut.logger.MasterLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

/**
 * 响应静态配置配置项
 */
public class StaticConfigProcessor extends BaseConfigProcessor {
    private static final String TAG = "StaticConfigProcessor";
    /**
     * Registered items keyed by localKey; a second item with the same localKey replaces the first.
     * onFinished reads it to build requests and applyConfigData reads it to route responses.
     */
    private Map<String, BaseStaticConfigInit> initMap = new HashMap<>();
    /**
     * Supplies the interceptor and factories for every API client built by MInitApiHelper.create2,
     * and its name is sent as aid, falling back to android1 when empty.
     */
    private NetConfig netConfig;

    public StaticConfigProcessor(List<BaseConfigInit> inits, Map<String, ConfigInfo> updateInfoMap, NetConfig netConfig) {
        super(inits, updateInfoMap);
        this.netConfig = netConfig;
    }

    @Override
    protected void onPrepare(BaseConfigInit configInit) {
        // Only debug builds reject an item whose saveToLocal is false; release builds accept it
        // without this check.
        if (!configInit.saveToLocal && DYEnvConfig.debug) {
            throw new RuntimeException(configInit.getClass().getName() + "为静态打包配置，必须配置支持版本控制");
        }
    }

    @Override
    protected void onApply(BaseConfigInit configInit, String version) {
        // Unlike the check above, this type check throws in every build.
        if (!(configInit instanceof BaseStaticConfigInit)) {
            throw new RuntimeException(configInit.getClass().getName() + "注册到静态配置Processer的配置项必须继承自BaseStaticConfigInit");
        }
        BaseStaticConfigInit staticConfigInit = (BaseStaticConfigInit) configInit;
        initMap.put(staticConfigInit.localKey, staticConfigInit);
    }

    @Override
    protected void onFinished() {
        super.onFinished();
        if (initMap == null || initMap.isEmpty()) {
            if (DYEnvConfig.debug) {
                MasterLog.infoWithTag(TAG, "无需要更新的静态打包配置");
            }
            return;
        }
        List<String> keys = new ArrayList<>();
        List<BaseStaticConfigInit> requestedInits = new ArrayList<>();
        //区分使用keySet接口还是keyCodeSet接口
        if (configInfos == null) {
            //走keyCodeSet查询并分批请求
            for (String key : initMap.keySet()) {
                keys.add(key);
            }
            requestKeyCodeBatches(keys, initMap.values());
        } else {
            for (String key : initMap.keySet()) {
                // Items with an empty config id get notifyCallbacks(false) at once and are left
                // out of the request, so three items where one has no id yield a two-key request.
                String configKey = getConfigId(key);
                //不存在版本更新的不请求
                if (!TextUtils.isEmpty(configKey)) {
                    keys.add(configKey);
                    requestedInits.add(initMap.get(key));
                }else{
                    initMap.get(key).notifyCallbacks(false);
                }
            }
            // Only the requested items are passed, so a failed batch does not notify the items
            // already answered above.
            requestKeySetBatches(keys, requestedInits);
        }
    }

    //keySet每批最多请求50个
    public static final int batchSize = 50;


    private void requestKeySetBatches(List<String> keys, Collection<BaseStaticConfigInit> initList) {
        if (keys != null && !keys.isEmpty()) {
            //对key进行排序
            KeySortUtil.sortHexStrings(keys);
            // Ceiling division: 120 keys give 120 / 50 = 2, plus one for the 20 left over, so 3
            // batches covering [0,50), [50,100) and [100,120).
            int batches = keys.size() / batchSize;
            if (keys.size() % batchSize != 0) {
                batches++;
            }
            for (int i = 0; i < batches; ++i) {
                int start = i * batchSize;
                int end = Math.min((i + 1) * batchSize, keys.size());
                // Builds a comma-separated list with no trailing comma, so keys a, b, c become
                // a,b,c.
                StringBuilder sb = new StringBuilder();
                for (int j = start; j < end; ++j) {
                    sb.append(keys.get(j));
                    if (j != end - 1) {
                        sb.append(",");
                    }
                }
                // Each batch is a separate request that receives the same whole initList, so a
                // failure in one batch also notifies items sent in other batches.
                requestKeySetUpdate(sb.toString(), initList);
            }
        }
    }


    private void requestKeySetUpdate(String keySet, final Collection<BaseStaticConfigInit> initList) {
        // Builds a fresh API client per call and subscribes with one action for results and one
        // for errors; versionCode is the app's own version code.
        MInitApiHelper.create2(netConfig).getStaticUpdate(keySet, TextUtils.isEmpty(netConfig.name) ? "android1" : netConfig.name, String.valueOf(DYAppUtils.getVersionCode())).subscribe(
                new Action1<List<ConfigData>>() {
                    @Override
                    public void call(List<ConfigData> configDatas) {
                        onResult(configDatas);
                    }

                    public void onResult(List<ConfigData> datas) {
                        applyConfigData(datas);
                    }
                },
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable);
                    }

                    public void onError(Throwable throwable) {
                        //网络请求失败，通知所有配置项回调
                        for (BaseConfigInit baseConfigInit : initList) {
                            baseConfigInit.notifyCallbacks(true);
                        }
                    }
                }
        );
    }

    //keyCodeSet每批最多请求20个
    public static final int keyCodeBatchSize = 20;


    private void requestKeyCodeBatches(List<String> keys, Collection<BaseStaticConfigInit> initList) {
        if (keys != null && !keys.isEmpty()) {
            // Same ceiling division as the keySet path but with batches of 20 and no sorting, so
            // 45 keys give batches of 20, 20 and 5.
            int batches = keys.size() / keyCodeBatchSize;
            if (keys.size() % keyCodeBatchSize != 0) {
                batches++;
            }
            for (int i = 0; i < batches; ++i) {
                int start = i * keyCodeBatchSize;
                int end = Math.min((i + 1) * keyCodeBatchSize, keys.size());
                StringBuilder sb = new StringBuilder();
                for (int j = start; j < end; ++j) {
                    sb.append(keys.get(j));
                    if (j != end - 1) {
                        sb.append(",");
                    }
                }
                requestKeyCodeUpdate(sb.toString(), initList);
            }
        }
    }

    private void requestKeyCodeUpdate(String keyCodeSet, final Collection<BaseStaticConfigInit> initList) {
        MInitApiHelper.create2(netConfig).getKeyCodeUpdate(keyCodeSet, TextUtils.isEmpty(netConfig.name) ? "android1" : netConfig.name, String.valueOf(DYAppUtils.getVersionCode())).subscribe(
                new Action1<List<ConfigData>>() {
                    @Override
                    public void call(List<ConfigData> configDatas) {
                        onResult(configDatas);
                    }

                    public void onResult(List<ConfigData> datas) {
                        applyConfigData(datas);
                    }
                },
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable);
                    }

                    public void onError(Throwable throwable) {
                        //网络请求失败，通知所有配置项回调
                        for (BaseConfigInit baseConfigInit : initList) {
                            baseConfigInit.notifyCallbacks(true);
                        }
                    }
                }
        );
    }


    private void applyConfigData(List<ConfigData> datas) {
        // A null or empty response changes nothing and fires no callbacks.
        if (datas == null || datas.isEmpty()) {
            return;
        }
        for (ConfigData data : datas) {
            // Entries whose key matches no registered localKey are skipped.
            BaseStaticConfigInit baseConfigInit = initMap.get(data.key);
            if (baseConfigInit == null) {
                continue;
            }
            // Any state other than the string 1 means taken offline, and the item runs execute and
            // then invalidate. With state 1 the entry is kept only when toInt of its version is
            // above 0: for version 12, saveData stores 12 with the result of onStoreAttach(attach)
            // and the raw attach, and onDataLoaded gets what saveData returns. A version of 0
            // leaves the item as it was.
            if (!TextUtils.equals(data.state, "1")) {
                //被下线，清除本地数据
                baseConfigInit.execute();
                baseConfigInit.invalidate();
            } else if (NumberUtils.toInt(data.version) > 0) {
                //版本号有效时保存并回调数据
                baseConfigInit.onDataLoaded(baseConfigInit.saveData(data.version, baseConfigInit.onStoreAttach(data.attach), data.attach));
            }
            initMap.remove(baseConfigInit);
        }
    }

}
