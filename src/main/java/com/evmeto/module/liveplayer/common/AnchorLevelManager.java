/*
 * Keeps the anchor level icon config. Once the config framework reports ready, it fetches the
 * config and stores the raw JSON in shared preferences on an IO thread. It then parses that JSON
 * into a URL prefix and a level-to-path map held in memory. getIconUrl and getUrlPrefix reparse
 * the stored JSON whenever the in-memory values are missing, so lookups can work from the saved
 * copy before a fresh response arrives. The two parsed fields are written from the IO thread and
 * read from callers' threads without locking.
 */
package com.evmeto.module.liveplayer.common;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evmeto.init.api.config.BaseNoVerConfigInit;
import com.evmeto.init.common.config.ConfigInit;
import com.evmeto.module.liveplayer.model.api.MPlayerLauncherApi;
import com.evmeto.sdk.net.DYHostAPI;
import com.evmeto.sdk.net.callback.APISubscriber;
import com.evmeto.sdk.net.utils.scheduler.LauncherServiceGenerator;
import com.orhanobut.logger.MasterLog;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import tv.douyu.misc.helper.SpHelper;

@ConfigInit(initConfigKey = "revn_anchorLevelIconV2", isSingleInstance = true)
public class AnchorLevelManager extends BaseNoVerConfigInit {


    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static AnchorLevelManager instance;
    private static final String SP_NAME = "UserLevelIcon";
    private static final String SP_KEY_ANCHOR_LEVEL_ICON = "anchor_level_icon";
    private String urlPrefix;

    /**
     * Maps level strings to path suffixes, taken from the config's "icon" object.
     */
    private JSONObject iconJson;

    public static AnchorLevelManager getInstance() {
        if (instance == null) {
            instance = new AnchorLevelManager();
        }
        return instance;
    }

    @Override
    public void onConfigReady() {
        requestConfig();
    }

    private void requestConfig() {
        LauncherServiceGenerator.createService(MPlayerLauncherApi.class)
                .getAnchorLevelIcon(DYHostAPI.videoApiHost,"3")
                .subscribe(new APISubscriber() {
                    @Override
                    public void onNext(Object o) {
                        parseAndStore((String) o);
                    }

                    @Override
                    protected void handleError(int i, String s, Throwable throwable) {
                        MasterLog.infoWithTag("zhangsan-","getAnchorLevelIconConfig fail");
                    }

                    public void parseAndStore(String jsonStr) {
                        // Only non-empty responses are saved, so a blank reply leaves the
                        // previously stored config in place.
                        if (!TextUtils.isEmpty(jsonStr)){
                            saveConfig(jsonStr);
                        }
                    }
                });
    }

    public void saveConfig(String data) {
        Observable.just(data)
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        storeConfig(s);
                    }

                    public void storeConfig(String configAnchorLevelIcon) {
                        // Writes to preferences before parsing, so the stored copy is there for
                        // later reparsing even if this parse fails.
                        new SpHelper(SP_NAME).putString(SP_KEY_ANCHOR_LEVEL_ICON, configAnchorLevelIcon);
                        parseConfig(configAnchorLevelIcon);
                    }
                });

    }

    /**
     * Overwrites urlPrefix and iconJson from the "urlPre" and "icon" keys. When parsing yields
     * null or throws, both fields keep whatever they held before.
     */
    private void parseConfig(String icon) {
        try {
            JSONObject jsonObject = JSON.parseObject(icon);
            if (jsonObject == null)
                return;

            urlPrefix =  jsonObject.getString("urlPre");
            iconJson = jsonObject.getJSONObject("icon");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getIconUrl(String level) {
        if (urlPrefix == null || iconJson == null) {
            // 内存中没有时从本地缓存读取
            String jsonString = new SpHelper(SP_NAME).getString(SP_KEY_ANCHOR_LEVEL_ICON, "");
            parseConfig(jsonString);
        }

        if (urlPrefix == null || urlPrefix.isEmpty()) {
            return null;
        }
        if (iconJson == null)
            return null;

        // For example, with urlPre "img/" and icon {"5":"a.png"}, level "5" gives "img/a.png",
        // while a level missing from the map gives null.
        String url = iconJson.getString(level);
        if (url == null || url.isEmpty()) {
            return null;
        }

        return urlPrefix + url;
    }


    /**
     * Unlike getIconUrl, this reparses only when the prefix itself is empty, and it can still
     * return null or empty if the stored config lacks a prefix.
     */
    public String getUrlPrefix() {
        if (!TextUtils.isEmpty(urlPrefix)){
            return urlPrefix;
        }
        String jsonString = new SpHelper(SP_NAME).getString(SP_KEY_ANCHOR_LEVEL_ICON, "");
        parseConfig(jsonString);
        return urlPrefix;
    }
}
