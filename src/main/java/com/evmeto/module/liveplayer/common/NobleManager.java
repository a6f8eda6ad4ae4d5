/*
 * Caches noble-level configs and noble symbols fetched from the video API host. The raw JSON is
 * stored in the "prefs_noble" preferences file and parsed on demand. When config is ready, the
 * symbol list is fetched; the config list is fetched only when getNobleConfig finds nothing
 * stored. Responses are written to preferences on an io thread, and readers parse those strings
 * lazily into configList and the per-id symbolCache. getNobleConfig and getNobleSymbol start a
 * fetch and return null when nothing is stored, so a lookup made before a fetch completes yields
 * null. Once parsed, configList is reused, and later saves do not replace it in memory.
 */
package com.evmeto.module.liveplayer.common;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evmeto.init.api.config.BaseNoVerConfigInit;
import com.evmeto.init.common.config.ConfigInit;
import com.evmeto.liveplayer.danmu.bean.MemberInfoResBean;
import com.evmeto.module.liveplayer.model.api.MPlayerLauncherApi;
import com.evmeto.module.liveplayer.model.bean.NobleConfigBean;
import com.evmeto.module.liveplayer.model.bean.NobleSymbolBean;
import com.evmeto.sdk.net.DYHostAPI;
import com.evmeto.sdk.net.callback.APISubscriber;
import com.evmeto.sdk.net.utils.scheduler.LauncherServiceGenerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import tv.douyu.misc.helper.SpHelper;

/**
 * Desction:贵族管理类
 */
@ConfigInit(initConfigKey = "trasrv_nobleSymbolList", isSingleInstance = true)
public class NobleManager extends BaseNoVerConfigInit {

    /**
     * Preferences file that holds the config and symbol strings under the keys below.
     */
    private static final String PREFS_NAME = "prefs_noble";
    private static final String CONFIG_KEY = "noble_config"; //贵族配置
    private static final String SYMBOL_LIST_KEY = "noble_symbol_list";
    private static final String EFFECT_LIST_KEY = "noble_effect_list";
    /**
     * Highest noble level, returned by getMaxLevel.
     */
    private static final int MAX_LEVEL = 7;

    /**
     * Created lazily in getInstance; the ConfigInit annotation also marks the class as
     * single-instance.
     */
    private static NobleManager instance;

    private List<NobleConfigBean> configList;
    private MemberInfoResBean memberInfo;

    /**
     * Parsed symbols keyed by noble id, filled by getNobleSymbol from the stored JSON.
     */
    private Map<String, NobleSymbolBean> symbolCache = new HashMap<>();

    private NobleManager() {
    }

    public static NobleManager getInstance() {
        if (instance == null)
            instance = new NobleManager();

        return instance;
    }

    /**
     * Override hook from BaseNoVerConfigInit; here it only starts the symbol list download.
     */
    @Override
    public void onConfigReady() {
        fetchSymbolList();
    }

    public void fetchNobleConfig() {
        // The response body is kept as a raw string. Errors are ignored, which leaves whatever was
        // stored before.
        LauncherServiceGenerator.createService(MPlayerLauncherApi.class)
                .getNobleConfigList(DYHostAPI.videoApiHost)
                .subscribe(new APISubscriber<String>() {
                    @Override
                    public void onNext(String data) {
                        saveConfig(data);
                    }

                    @Override
                    protected void handleError(int error, String errorCode, Throwable throwable) {
                    }

                    void saveConfig(String data) {
                        saveNobleConfig(data);
                    }
                });
    }

    private void fetchSymbolList() {
        LauncherServiceGenerator.createService(MPlayerLauncherApi.class)
                .getNobleSymbolList(DYHostAPI.videoApiHost)
                .subscribe(new APISubscriber<String>() {
                    @Override
                    public void onNext(String data) {
                        saveConfig(data);
                    }

                    @Override
                    protected void handleError(int error, String errorCode, Throwable throwable) {
                    }

                    void saveConfig(String data) {
                        saveSymbolList(data);
                    }
                });
    }

    private void saveSymbolList(String content) {
        // The preferences write is moved off the caller's thread by subscribing on the io
        // scheduler.
        Action1<String> action1 = new Action1<String>() {
            @Override
            public void call(String str) {
                SpHelper spHelper = new SpHelper(PREFS_NAME);
                spHelper.putString(SYMBOL_LIST_KEY, str);
            }
        };

        Observable.just(content)
                .subscribeOn(Schedulers.io())
                .subscribe(action1);
    }

    private void saveNobleConfig(String content) {
        Action1<String> action1 = new Action1<String>() {
            @Override
            public void call(String str) {
                SpHelper spHelper = new SpHelper(PREFS_NAME);
                spHelper.putString(CONFIG_KEY, str);
                Log.e("NobleManager", "Rowan Thread:" + Thread.currentThread());
            }
        };

        Observable.just(content)
                .subscribeOn(Schedulers.io())
                .subscribe(action1);
    }

    public List<NobleConfigBean> getNobleConfigs() {
        // Preferences are parsed only when nothing is in memory. A missing or empty string leaves
        // configList as it was, which may be null.
        if (configList == null || configList.size() <= 0) {
            SpHelper spHelper = new SpHelper(PREFS_NAME);
            String configCache = spHelper.getString(CONFIG_KEY, null);

            if (!TextUtils.isEmpty(configCache)) {
                try {
                    configList = JSON.parseArray(configCache, NobleConfigBean.class);
                } catch (Exception e) {

                    // On a parse failure, configList becomes an empty list if it was null, so the
                    // next call tries to parse again.
                    if (configList == null)
                        configList = new ArrayList<>();
                }
            }
        }
        return configList;
    }

    public void showNobleDialog(Activity activity, String nobleId, MemberInfoResBean memberInfo) {
    }

    public NobleConfigBean getNobleConfig(int nobleLevel) {
        if (configList == null || configList.size() <= 0) {
            SpHelper spHelper = new SpHelper(PREFS_NAME);
            String configCache = spHelper.getString(CONFIG_KEY, null);

            if (!TextUtils.isEmpty(configCache)) {
                try {
                    configList = JSON.parseArray(configCache, NobleConfigBean.class);
                } catch (Exception e) {

                    if (configList == null)
                        configList = new ArrayList<>();
                }
            }
        }
        if (configList != null && configList.size() > 0) {
            for (NobleConfigBean config : configList) {
                // Levels are stored as strings, so the int is compared in text form; for example,
                // level 3 matches "3" but not "03".
                if (TextUtils.equals(config.level, String.valueOf(nobleLevel)))
                    return config;
            }
            // Configs exist but none matches, so null is returned without a refetch.
            return null;
        } else {
            // Nothing is stored, so a download starts and null is returned now; later calls read
            // whatever gets saved.
            fetchNobleConfig();
        }

        return null;
    }

    public NobleSymbolBean getNobleSymbol(String nid) {
        // A cached null, for an id missing from the stored JSON, counts as a miss, and preferences
        // are read again.
        NobleSymbolBean symbolBean = symbolCache.get(nid);

        if (symbolBean == null) {
            SpHelper spHelper = new SpHelper(PREFS_NAME);
            String symbolCache = spHelper.getString(SYMBOL_LIST_KEY, null);

            if (!TextUtils.isEmpty(symbolCache)) {
                Object obj = JSON.parse(symbolCache);

                // The stored list is expected to be a JSON object keyed by noble id; any other
                // shape returns null without caching.
                if (obj instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) obj;
                    String json = jsonObject.getString(nid);
                    symbolBean = JSON.parseObject(json, NobleSymbolBean.class);
                    this.symbolCache.put(nid, symbolBean);
                }
            } else {
                // No list is stored, so it is fetched and null is returned for now.
                fetchSymbolList();
            }
        }

        return symbolBean;
    }

    public MemberInfoResBean getMemberInfo() {
        return memberInfo;
    }

    public void setMemberInfo(MemberInfoResBean memberInfo) {
        this.memberInfo = memberInfo;
    }

    private void handleConfigList(List<NobleConfigBean> data) {
    }

    public void onSymbolChanged(String nid) {

    }


    public int getMaxLevel() {
        return MAX_LEVEL;
    }
}
