/*
 * Holds the URL prefix and the level-to-path map used to build anchor level icon URLs. onReady
 * fetches the config from the server, and a non-empty response is saved to the "UserLevelIcon"
 * store on an IO thread and then parsed into iconBaseUrl and iconMap. getIconUrl and
 * getIconBaseUrl fall back to parsing the saved copy when the fields are not set yet, so an icon
 * can come from the last saved config before the network answers.
 */
package app.beldafen;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evmeto.init.common.config.ConfigInit;

import app.config.ApiConfig;
import app.config2.MainPageConfigInit;
import app.logger.AppLog;
import app.net.ErrorDispatcher;
import store.ConfigStore;
import app.subscriber.SimpleSubscriber;
import live.api.LiveResourceApi;
import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

@ConfigInit(initConfigKey = "revn_anchorLevelIconV2", isSingleInstance = true)
public class AnchorLevelIconManager extends MainPageConfigInit {
    public static final String EMPTY_STRING = "";
    public static final String CACHE_KEY = "anchor_level_icon";
    public static AnchorLevelIconManager instance;

    /**
     * Creates the shared instance on first use and returns that same object on later calls.
     */
    public static AnchorLevelIconManager getInstance() {
        if (instance == null) {
            instance = new AnchorLevelIconManager();
        }
        return instance;
    }

    public String defaultIcon;
    public String iconBaseUrl;
    public JSONObject iconMap;


    private void requestConfig() {
        ErrorDispatcher.create(LiveResourceApi.class)
                .getAnchorLevelIcon(ApiConfig.API_URL, "3")
                .subscribe(new SimpleSubscriber<String>() {
                    @Override
                    public void onFailure(int i, String s, Throwable throwable) {
                        AppLog.logInfoWithTag("iconcfg-", "getAnchorLevelIconConfig fail");
                    }

                    @Override
                    public void onNext(String config) {
                        // An empty response is ignored, so the config saved earlier is kept rather
                        // than overwritten.
                        if (!TextUtils.isEmpty(config)) {
                            cacheConfig(config);
                        }
                    }
                });
    }

    @Override
    public void onReady() {
        requestConfig();
    }

    public void cacheConfig(String config) {
        // Saving and parsing run on an IO scheduler thread, so iconBaseUrl and iconMap change off
        // the calling thread.
        Observable.just(config).subscribeOn(Schedulers.io())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        new ConfigStore("UserLevelIcon").putString(CACHE_KEY, s);
                        parseIconConfig(s);
                    }
                });
    }

    public String getIconUrl(String level) {
        // If either field is unset, the config saved by cacheConfig is parsed to fill them; parse
        // errors are caught in parseIconConfig and leave the fields as they were.
        if (iconBaseUrl == null || iconMap == null) {
            String config = new ConfigStore("UserLevelIcon").getString(CACHE_KEY, EMPTY_STRING);
            parseIconConfig(config);
        }
        if (iconBaseUrl == null || iconBaseUrl.isEmpty()) {
            return null;
        }
        if (iconMap == null) {
            return null;
        }
        // For example, with urlPre P and icon mapping "5" to "a.png", getIconUrl("5") returns P +
        // "a.png"; a level not in the map, or mapped to an empty path, returns null.
        String iconPath = iconMap.getString(level);
        if (iconPath == null || iconPath.isEmpty()) {
            return null;
        }
        return iconBaseUrl + iconPath;
    }

    public String getIconBaseUrl() {
        // A non-empty prefix is returned at once; otherwise the saved config is read again on
        // every call.
        if (!TextUtils.isEmpty(iconBaseUrl)) {
            return iconBaseUrl;
        }

        String config = new ConfigStore("UserLevelIcon").getString(CACHE_KEY, EMPTY_STRING);
        parseIconConfig(config);

        return iconBaseUrl;
    }

    private void parseIconConfig(String config) {
        try {
            JSONObject json = JSON.parseObject(config);
            if (json == null) {
                return;
            }
            // Both fields are replaced together from one document, and a missing key sets its
            // field to null.
            iconBaseUrl = json.getString("urlPre");
            iconMap = json.getJSONObject("icon");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
