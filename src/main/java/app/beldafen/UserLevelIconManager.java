/*
 * Supplies user-level badge URLs and color gradients. The icon config is downloaded using the
 * device density level, stored as raw JSON in a ConfigStore, and parsed into urlPrefix plus a map
 * from level to path. The getters parse storage lazily when those fields are empty. saveConfig
 * stores and parses on an RxJava I/O thread, so in-memory state follows each non-empty download.
 * Colors and the level checks use only the level number and need no config.
 */
package app.beldafen;

import android.graphics.Color;
import android.text.TextUtils;

import network.ErrorDispatcher;

import app.config.ApiConfig;
import app.config2.MainPageConfigInit;

import store.ConfigStore;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evmeto.init.common.config.ConfigInit;
import com.evmeto.lib.utils.DYDeviceUtils;

import app.util.NumberUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import live.api.LiveResourceApi;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import rxsupport.SimpleSubscriber;

/**
 * User level icon manager
 */
@ConfigInit(initConfigKey = "revn_levelIconV2", isSingleInstance = true)
public class UserLevelIconManager extends MainPageConfigInit {

    /**
     * getInstance creates this on its first call and returns the same object afterwards.
     */
    public static UserLevelIconManager instance;
    public static final String TAG = "UserLevelIcon";
    public static final String PREFS_KEY = "user_level_icon";

    public Map<String, String> iconMap;
    public String urlPrefix;

    public static UserLevelIconManager getInstance() {
        if (instance == null) {
            instance = new UserLevelIconManager();
        }
        return instance;
    }

    @Override
    public void onReady() {
        fetchConfigs();
    }

    private void fetchConfigs() {
        ErrorDispatcher.create(LiveResourceApi.class)
                .getLevelIcon(ApiConfig.API_URL, String.valueOf(DYDeviceUtils.getDensityLevel()), "0", 1)
                .subscribe(new SimpleSubscriber<String>() {
                    @Override
                    public void onNext(String cfg) {
                        // An empty response is neither stored nor parsed, so the last stored
                        // config stays in use.
                        if (!TextUtils.isEmpty(cfg)) {
                            saveConfig(cfg);
                        }
                    }

                    @Override
                    public void onFailure(int i, String s, Throwable t) {
                    }
                });
    }

    public String getLevelBadge(String level) {
        // getUrlPrefix runs first and, when the prefix is empty, parses storage, which also
        // refills iconMap before getIconUrl checks it. The result is "" unless both parts exist;
        // for example, prefix "p/" and path "10.png" give "p/10.png".
        String prefix = getUrlPrefix();
        String url = getIconUrl(level);

        if (TextUtils.isEmpty(prefix)) {
            return "";
        }

        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return prefix + url;
    }

    /**
     * Reparses storage whenever the map is empty. parseIconConfig always leaves iconMap non-null, so
     * the lookup cannot hit a null map.
     */
    private String getIconUrl(String level) {

        if (iconMap == null || iconMap.isEmpty()) {
            String cfg = new ConfigStore(TAG).getString(PREFS_KEY, "");
            parseIconConfig(cfg);
        }

        return iconMap.get(level);
    }

    public int[] getLevelColors(String level) {
        int[] colors;
        int levelValue = NumberUtils.toInt(level);
        // Levels fall into bands of ten: below 10, then 10 to 19, and so on up to 50 to 59, with
        // 60 and above sharing the last trio. Level "25" gives the third trio, and a negative
        // level gives the first.
        if (levelValue < 10) {
            colors = new int[]{
                    Color.parseColor("#aec9de"),
                    Color.parseColor("#7c9fd2"),
                    Color.parseColor("#7499d0")
            };
        } else if (levelValue < 20) {
            colors = new int[]{
                    Color.parseColor("#73C948"),
                    Color.parseColor("#65BF32"),
                    Color.parseColor("#62B728")
            };
        } else if (levelValue < 30) {
            colors = new int[]{
                    Color.parseColor("#3DD0B4"),
                    Color.parseColor("#46BFC1"),
                    Color.parseColor("#4CB8C4")
            };
        } else if (levelValue < 40) {
            colors = new int[]{
                    Color.parseColor("#1dbeea"),
                    Color.parseColor("#0890f8"),
                    Color.parseColor("#017dfd")
            };
        } else if (levelValue < 50) {
            colors = new int[]{
                    Color.parseColor("#ce2ff6"),
                    Color.parseColor("#bd44e8"),
                    Color.parseColor("#af55dd")
            };
        } else if (levelValue < 60) {
            colors = new int[]{
                    Color.parseColor("#fd7800"),
                    Color.parseColor("#fa5500"),
                    Color.parseColor("#f83900")
            };
        } else {
            colors = new int[]{
                    Color.parseColor("#f55467"),
                    Color.parseColor("#e33045"),
                    Color.parseColor("#d5132a")
            };
        }
        return colors;
    }

    private String getUrlPrefix() {
        // An empty prefix, including one left by a parse that found no "urlPre", makes each call
        // parse storage again.
        if (!TextUtils.isEmpty(urlPrefix)) {
            return urlPrefix;
        }
        ConfigStore prefs = new ConfigStore(TAG);
        String config = prefs.getString(PREFS_KEY, "");

        parseIconConfig(config);
        return urlPrefix;
    }

    /**
     * -1 means no config has been parsed yet, while 0 means a parse ran but found no icons.
     */
    public int getIconCount() {
        if (iconMap != null) {
            return iconMap.size();
        } else {
            return -1;
        }
    }

    private void parseIconConfig(String config) {

        // The map is replaced before parsing, so null or invalid JSON leaves an empty map.
        // urlPrefix is assigned only once the JSON parses to an object, so otherwise it keeps its
        // old value.
        iconMap = new HashMap<>();

        try {
            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(config);
            if (jsonObject == null) {
                return;
            }
            urlPrefix = jsonObject.getString("urlPre");
            com.alibaba.fastjson.JSONObject object = jsonObject.getJSONObject("icon");
            if (object != null) {
                Set<String> keys = object.keySet();
                for (String key : keys) {
                    // Each icon value is stored in its string form, so numeric values become text.
                    String value = object.get(key).toString();
                    iconMap.put(key, value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void saveConfig(String config) {
        // The raw string is stored and then parsed on the same I/O thread, replacing the urlPrefix
        // and iconMap that the getters read.
        Observable.just(config).subscribeOn(Schedulers.io()).subscribe(new Action1<String>() {
            @Override
            public void call(String conf) {
                ConfigStore prefs = new ConfigStore(TAG);
                prefs.putString(PREFS_KEY, conf);
                parseIconConfig(conf);
            }
        });

    }

    /**
     * Level "30" gives true and "25" gives false.
     */
    public boolean isMultipleOfTen(String level) {
        return NumberUtils.toInt(level) % 10 == 0;
    }

    /**
     * Level "20" and above count as high; "19" does not.
     */
    public boolean isHighLevel(String level) {
        return NumberUtils.toInt(level) >= 20;
    }

}
