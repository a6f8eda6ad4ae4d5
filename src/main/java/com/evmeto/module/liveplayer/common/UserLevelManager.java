/*
 * Fetches the user level icon configuration from the server once config is ready, stores the raw
 * JSON in SpHelper storage on an io thread and parses it into a URL prefix plus a level-to-path
 * map. getLevelIconUrl joins prefix and path. Both getters re-parse the stored JSON when memory
 * holds nothing, so a URL can be built from a copy stored in an earlier run before any fetch
 * completes. The other public methods turn a level string into an integer to pick a color band, a
 * high-level flag or a multiple-of-ten check.
 */
package com.evmeto.module.liveplayer.common;

import android.graphics.Color;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evmeto.init.api.config.BaseNoVerConfigInit;
import com.evmeto.init.common.config.ConfigInit;
import com.evmeto.lib.utils.DYDeviceUtils;
import app.util.NumberUtils;
import com.evmeto.module.liveplayer.model.api.MPlayerLauncherApi;
import com.evmeto.sdk.net.DYHostAPI;
import com.evmeto.sdk.net.callback.APISubscriber;
import com.evmeto.sdk.net.utils.scheduler.LauncherServiceGenerator;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import tv.douyu.misc.helper.SpHelper;

@ConfigInit(
        isSingleInstance = true,
        initConfigKey = "revn_levelIconV2"
)
public class UserLevelManager extends BaseNoVerConfigInit {
    public static final String SP_FILE_NAME = "UserLevelIcon";
    private static final String KEY_LEVEL_ICON = "user_level_icon";

    private static UserLevelManager instance;

    private UserLevelManager() {

    }

    public static UserLevelManager getInstance() {
        if (instance == null) {
            instance = new UserLevelManager();
        }
        return instance;
    }

    @Override
    public void onConfigReady() {
        requestIconConfig();
    }

    private void requestIconConfig() {
        // The host and the app version code go in as request arguments, and the whole config JSON
        // reaches onNext as a String.
        LauncherServiceGenerator.createService(MPlayerLauncherApi.class)
                .getLevelIcon(DYHostAPI.videoApiHost, String.valueOf(DYDeviceUtils.getAppVersionCode()), "0", 1)
                .subscribe(new APISubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleIconConfig((String) o);
                    }

                    @Override
                    protected void handleError(int i, String s, Throwable throwable) {

                    }

                    public void handleIconConfig(String jsonStr) {
                        // A null or empty reply is dropped, so the JSON stored earlier and the
                        // parsed fields stay in use.
                        if (!TextUtils.isEmpty(jsonStr)) {
                            cacheIconConfig(jsonStr);
                        }
                    }
                });
    }

    private void cacheIconConfig(String jsonStr) {
        // Storing and parsing run on the io scheduler so the SpHelper write happens off the thread
        // that delivered the response.
        Observable.just(jsonStr)
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object jsonStr) {
                        saveAndParse((String) jsonStr);
                    }

                    public void saveAndParse(String jsonStr) {
                        // Saving before parsing keeps storage and memory in step; the lazy getters
                        // fall back to this stored copy.
                        new SpHelper(SP_FILE_NAME).putString(KEY_LEVEL_ICON, jsonStr);
                        parseIconConfig(jsonStr);
                    }
                });
    }

    private void parseIconConfig(String jsonStr) {
        // The map is replaced first, so a null or unparseable JSON leaves it empty rather than
        // holding old entries; urlPrefix is only overwritten once the JSON parses to an object.
        iconMap = new HashMap<>();
        try {
            JSONObject jsonObject = JSON.parseObject(jsonStr);
            if (jsonObject == null) {
                return;
            }
            urlPrefix = jsonObject.getString("urlPre");
            JSONObject iconMapObj = jsonObject.getJSONObject("icon");
            if (iconMapObj != null) {
                Set<String> keySet = iconMapObj.keySet();
                for (String key : keySet) {
                    // Values are taken as their toString text, so a numeric value becomes its
                    // digits; a null value throws and is caught below, keeping the entries added
                    // so far.
                    String value = iconMapObj.get(key).toString();
                    iconMap.put(key, value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getIconPath(String level) {
        // An empty map also counts as unloaded, so a config with no icons re-reads and re-parses
        // storage on every call.
        if (iconMap == null || iconMap.isEmpty()) {
            String iconJsonStr = new SpHelper(SP_FILE_NAME).getString(KEY_LEVEL_ICON, "");
            parseIconConfig(iconJsonStr);
        }
        // The level string is the key as given, e.g. "15"; an unknown level yields null.
        return iconMap.get(level);
    }

    private String urlPrefix;
    private Map<String, String> iconMap;

    private String getUrlPrefix() {
        if (!TextUtils.isEmpty(urlPrefix)) {
            return urlPrefix;
        }
        // Parsing here also refills iconMap, so the getIconPath call that follows in
        // getLevelIconUrl usually finds it loaded.
        String iconJsonStr = new SpHelper(SP_FILE_NAME).getString(KEY_LEVEL_ICON, "");
        parseIconConfig(iconJsonStr);
        return urlPrefix;
    }

    public String getLevelIconUrl(String level) {
        String prefix = getUrlPrefix();
        String path = getIconPath(level);
        // Both parts must be non-empty: prefix "p/" with path "a.png" gives "p/a.png", while a
        // missing prefix or path gives "".
        if (TextUtils.isEmpty(prefix)) {
            return "";
        }
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        return prefix + path;
    }

    public boolean isMultipleOfTen(String level) {
        int levelInteger = NumberUtils.parseInt(level);
        // E.g. "30" gives 30 % 10 == 0, true; "25" leaves 5, false; a level parsed as 0 also
        // counts.
        return (levelInteger % 10 == 0);
    }

    public int[] getLevelColors(String level) {
        int levelInteger = NumberUtils.parseInt(level);
        int[] colors = null;
        // Bands are ten levels wide: "35" fails the checks below 10, 20 and 30 and lands in the
        // below-40 band; anything under 10, negatives included, takes the first band and 60 or
        // more the last. Each call returns a new array of three colors.
        if (levelInteger < 10) {
            colors = new int[]{Color.parseColor("#aec9de"), Color.parseColor("#7c9fd2"), Color.parseColor("#7499d0")};
        } else if (levelInteger < 20) {
            colors = new int[]{Color.parseColor("#73C948"), Color.parseColor("#65BF32"), Color.parseColor("#62B728")};
        } else if (levelInteger < 30) {
            colors = new int[]{Color.parseColor("#3DD0B4"), Color.parseColor("#46BFC1"), Color.parseColor("#4CB8C4")};

        } else if (levelInteger < 40) {
            colors = new int[]{Color.parseColor("#1dbeea"), Color.parseColor("#0890f8"), Color.parseColor("#017dfd")};
        } else if (levelInteger < 50) {
            colors = new int[]{Color.parseColor("#ce2ff6"), Color.parseColor("#bd44e8"), Color.parseColor("#af55dd")};
        } else if (levelInteger < 60) {
            colors = new int[]{Color.parseColor("#fd7800"), Color.parseColor("#fa5500"), Color.parseColor("#f83900")};
        } else {
            colors = new int[]{Color.parseColor("#f55467"), Color.parseColor("#e33045"), Color.parseColor("#d5132a")};
        }
        return colors;
    }

    public boolean isHighLevel(String level) {
        // The threshold is inclusive: "20" is high, "19" is not.
        return NumberUtils.parseInt(level) >= 20;
    }

    public int getIconCount() {
        // -1 means no parse has run yet; 0 means a parse ran but found no icons.
        if (iconMap != null) {
            return iconMap.size();
        }
        return -1;
    }
}
