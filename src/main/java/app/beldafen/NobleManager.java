/*
 * Caches two server-provided noble datasets: a symbol table keyed by level and a list of per-level
 * configs. Each is downloaded through LiveResourceApi and stored as a raw JSON string in the
 * "prefs_noble" ConfigStore. Downloads write only to storage, on an RxJava I/O thread, and the
 * getters parse storage lazily when their in-memory cache has nothing. onReady starts the symbol
 * download, while configs are fetched only when a config lookup finds nothing. getInstance lazily
 * creates one static instance and reuses it, and that instance also holds the member info that
 * callers set.
 */
package app.beldafen;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import network.ErrorDispatcher;

import app.config.ApiConfig;
import app.config2.MainPageConfigInit;

import store.ConfigStore;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evmeto.init.common.config.ConfigInit;
import com.evmeto.liveplayer.danmu.bean.MemberInfoResBean;
import com.evmeto.module.liveplayer.model.bean.NobleConfigBean;
import com.evmeto.module.liveplayer.model.bean.NobleSymbolBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import live.api.LiveResourceApi;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import rxsupport.SimpleSubscriber;

@ConfigInit(initConfigKey = "trasrv_nobleSymbolList", isSingleInstance = true)
public class NobleManager extends MainPageConfigInit {

    public static final String PREFS_NAME = "prefs_noble";
    public static final String NOBLE_CONFIG_KEY = "noble_config";
    public static final String SYMBOL_LIST_KEY = "noble_symbol_list";
    public static final String EFFECT_LIST_KEY = "noble_effect_list";

    public static NobleManager instance;

    public MemberInfoResBean memberInfo;
    public List<NobleConfigBean> configList;

    public static final int MAX_LEVEL = 7;

    /**
     * getSymbol fills this per-level cache from storage. Downloads never clear it, so once a level
     * has a non-null entry it keeps that value for the life of this object.
     */
    public Map<String, NobleSymbolBean> symbolMap = new HashMap<>();

    /**
     * Creates the shared instance on the first call and returns the same object afterwards.
     */
    public static NobleManager getInstance() {
        if (instance == null) {
            instance = new NobleManager();
        }
        return instance;
    }

    @Override
    public void onReady() {
        fetchSymbolList();
    }

    private void fetchSymbolList() {
        ErrorDispatcher.create(LiveResourceApi.class)
                .getNobleSymbolList(ApiConfig.API_URL)
                .subscribe(new SimpleSubscriber<String>() {
                    @Override
                    public void onNext(String s) {
                        saveSymbolListAsync(s);
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg, Throwable throwable) {
                    }
                });
    }

    public NobleSymbolBean getSymbol(String level) {
        NobleSymbolBean symbol = symbolMap.get(level);

        // A miss parses the whole stored object but reads only the requested level, so level "3"
        // reads key "3". The result is put in the map even when null, and because a null entry
        // looks the same as no entry, the next call for that level parses storage again.
        if (symbol == null) {
            String symbolJson = new ConfigStore(PREFS_NAME).getString(SYMBOL_LIST_KEY, (String) null);
            if (!TextUtils.isEmpty(symbolJson)) {
                Object jsonObj = JSON.parse(symbolJson);
                if (jsonObj instanceof JSONObject) {
                    symbol = JSON.parseObject(((JSONObject) jsonObj).getString(level), NobleSymbolBean.class);
                    symbolMap.put(level, symbol);
                }
            } else {
                // A download starts only when nothing is stored. This call still returns null,
                // because the download fills storage later and never fills the map.
                fetchSymbolList();
            }
        }
        return symbol;
    }

    private void saveSymbolListAsync(String s) {
        // The string is written on the I/O scheduler rather than the subscriber's thread.
        // symbolMap is not updated here.
        Observable.just(s).subscribeOn(Schedulers.io()).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                new ConfigStore(PREFS_NAME).putString(SYMBOL_LIST_KEY, s);
            }
        });
    }

    public void fetchConfigs() {
        ErrorDispatcher.create(LiveResourceApi.class)
                .getNobleConfigList(ApiConfig.API_URL)
                .subscribe(new SimpleSubscriber<String>() {
                    @Override
                    public void onNext(String s) {
                        saveConfigAsync(s);
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg, Throwable throwable) {
                    }
                });
    }

    private void onConfigsLoaded(List value) {
    }

    private void saveConfigAsync(String value) {
        Observable.just(value).subscribeOn(Schedulers.io()).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                new ConfigStore(PREFS_NAME).putString(NOBLE_CONFIG_KEY, s);
                Log.e("NobleManager", "Quinlan Thread:" + Thread.currentThread());
            }
        });

    }

    public NobleConfigBean getConfigByLevel(int level) {
        // A null list and an empty list are treated alike: both trigger a reload from storage.
        if (configList == null || configList.size() <= 0) {
            String value = new ConfigStore(PREFS_NAME).getString(NOBLE_CONFIG_KEY, (String) null);
            if (!TextUtils.isEmpty(value)) {
                try {
                    configList = JSON.parseArray(value, NobleConfigBean.class);
                } catch (Exception e) {
                    if (configList == null) {
                        configList = new ArrayList<>();
                    }
                }
            }
        }

        if (configList == null || configList.size() <= 0) {
            // Returns null at once. The download writes only to storage, so a later call picks the
            // data up through the reload above.
            fetchConfigs();
            return null;
        } else {
            for (NobleConfigBean configBean : configList) {
                // Levels are compared as strings, so level 3 matches "3" but not "03".
                if (TextUtils.equals(configBean.level, String.valueOf(level))) {
                    return configBean;
                }
            }
        }
        return null;
    }

    /**
     * Same reload from storage as getConfigByLevel, but this never starts a download. It returns
     * null when nothing is stored, or an empty list after a parse error.
     */
    public List<NobleConfigBean> getConfigList() {
        if (configList == null || configList.size() <= 0) {
            String value = new ConfigStore(PREFS_NAME).getString(NOBLE_CONFIG_KEY, (String) null);
            if (!TextUtils.isEmpty(value)) {
                try {
                    configList = JSON.parseArray(value, NobleConfigBean.class);
                } catch (Exception e) {
                    if (configList == null) {
                        configList = new ArrayList<>();
                    }
                }
            }
        }

        return configList;
    }

    public MemberInfoResBean getMemberInfo() {
        return memberInfo;
    }

    public void setMemberInfo(MemberInfoResBean memberInfo) {
        this.memberInfo = memberInfo;
    }

    public int getMaxLevel() {
        return MAX_LEVEL;
    }

    public void showNobleDialog(Activity activity, String roomId, MemberInfoResBean memberInfo) {
    }

    public void handleSymbol(String json) {


    }

}
