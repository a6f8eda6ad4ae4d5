/*
 * Holds the startup configuration bean and spreads parts of it into other stores. applyStartConfig
 * keeps the bean, passes the switch section's pointRand to AppSettings as an int, and turns the
 * dotDomain JSON into report URLs for DotManager. It also saves a help contact value through
 * ConfigStore. Callers read the bean and an HTTP DNS switch back through the lazily created
 * singleton. The loaded flag is set separately by callers through setConfigLoaded and is never
 * touched by applyStartConfig.
 */
package appconfig;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evmeto.module.base.model.StartConfigBean;
import com.evmeto.sdk.net.bean.SdkNetParameterBean;

import app.util.NumberUtils;
import store.ConfigStore;
import evbevex.DotManager;
import net.jalrenix.UrlSigner;
import settings.AppSettings;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StartConfigManager {

    public static StartConfigManager instance;

    public StartConfigBean startConfig;

    public boolean configLoaded;

    /**
     * synchronized, so two first calls running at once cannot create two instances.
     */
    public static synchronized StartConfigManager getInstance() {
        if (instance == null) {
            instance = new StartConfigManager();
        }
        return instance;
    }

    public StartConfigBean getStartConfig() {
        return startConfig;
    }

    public boolean isConfigLoaded() {
        return configLoaded;
    }

    /**
     * Returns true only when the config and its switch section both exist and useHttpDns is
     * exactly "1". It returns false before applyStartConfig runs.
     */
    public boolean isHttpDnsEnabled() {
        return (startConfig != null && startConfig.switchBean != null) && TextUtils.equals("1", startConfig.switchBean.useHttpDns);
    }

    /**
     * Appends each parameter as key=value& and always ends with client_sys. For example, url "a?"
     * with one parameter k=v gives "a?k=v&client_sys=" followed by UrlSigner.clientSys. With null
     * or empty params, only the client_sys pair is added.
     */
    public static String buildUrl(String url, List<SdkNetParameterBean> params) {
        StringBuffer urlBuffer = new StringBuffer(url);
        if (params != null && !params.isEmpty()) {
            int size = params.size();
            for (int i = 0; i < size; i++) {
                urlBuffer.append(params.get(i).key);
                urlBuffer.append("=");
                urlBuffer.append(params.get(i).value);
                urlBuffer.append("&");
            }
        }
        String clientSys = "client_sys=" + UrlSigner.clientSys;
        urlBuffer.append(clientSys);
        return urlBuffer.toString();
    }

    private void saveHelpQq(String helpQq) {
        // A new ConfigStore is created on each call, and the value is written under the help_qq
        // key.
        ConfigStore configStore = new ConfigStore();
        String KEY = "help_qq";
        configStore.putString(KEY, helpQq);
        configStore.getSharedPreferences().edit().apply();
    }

    /**
     * Parses the JSON object into a map with fastjson. A blank string or a null parse result
     * returns before any DotManager call. The catch swallows any exception, so a malformed value
     * just ends processing at that point.
     */
    private void applyDotDomains(String dotDomains) {
        if (TextUtils.isEmpty(dotDomains)) {
            return;
        }
        try {
            HashMap<String, String> domainValue = JSON.parseObject(dotDomains, HashMap.class);
            if (domainValue == null) {
                return;
            }
            Set<String> blackKeys = new HashSet<>();
            String normalDomain = null;
            String edgeDomain = null;
            Set<Map.Entry<String, String>> entrySet = domainValue.entrySet();
            // Each entry is sorted into the black-key set, the edge domain or the normal domain by
            // comparing its value and key. A later matching entry overwrites the domain kept from
            // an earlier one.
            for (Map.Entry<String, String> entry : entrySet) {
                String domainKey = entry.getKey();
                String domain = entry.getValue();
                if (TextUtils.equals("", domain)) {
                    blackKeys.add(domainKey);
                } else if (TextUtils.equals("", domainKey)) {
                    edgeDomain = domain;
                } else if (TextUtils.equals("", domainKey)) {
                    normalDomain = domain;
                }
                // The dot reporter is updated after every entry with the values gathered so far.
                DotManager.getInstance().notifyEdgeKeys(blackKeys);
                if (!TextUtils.isEmpty(normalDomain)) {
                    // buildUrl("", null) returns only the client_sys pair, so each URL is the
                    // domain followed directly by that query text. A normal domain is passed to
                    // notifyEdge as well, before any edge domain is sent.
                    String normalUrl = normalDomain + buildUrl("", null);
                    DotManager.getInstance().notifyNormal(normalUrl);
                    DotManager.getInstance().notifyEdge(normalUrl);
                }
                if (!TextUtils.isEmpty(edgeDomain)) {
                    String edgeUrl = edgeDomain + buildUrl("", null);
                    DotManager.getInstance().notifyEdge(edgeUrl);
                }
            }
        } catch (Exception e) {
        }
    }

    public void applyStartConfig(StartConfigBean configBean) {
        // The field is assigned even when configBean is null, which replaces any earlier config.
        // The later startConfig reads refer to this same bean.
        this.startConfig = configBean;
        if (configBean != null) {
            if (configBean.switchBean != null) {
                AppSettings appSettings = AppSettings.getInstance();
                // pointRand arrives as a string in the switch section and is turned into an int by
                // NumberUtils.parseInt before it reaches AppSettings.
                int pointRand = NumberUtils.parseInt(configBean.switchBean.pointRand);
                appSettings.setPointRand(pointRand);
            }

            applyDotDomains(configBean.dotDomain);
            if (startConfig.systemConfigBean != null) {
                saveHelpQq(startConfig.systemConfigBean.help_qq);
            }
        }
    }

    /**
     * Only callers set this flag, which isConfigLoaded reports back. It is independent of whether
     * startConfig holds a bean.
     */
    public void setConfigLoaded(boolean configLoaded) {
        this.configLoaded = configLoaded;
    }
}
