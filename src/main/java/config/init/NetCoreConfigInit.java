/*
 * Keeps the network SDK config in a KVStore map and answers queries on it through static getters.
 * When the base class caches new config, applyConfig writes the DNS and net flags, a diagnostic
 * flag word and the URL whitelist; clearConfig wipes the map. isInWhitelist combines the net flag
 * and the whitelist to decide for each URL.
 */
package config.init;

import android.text.TextUtils;

import com.evmeto.init.common.config.ConfigInit;
import com.evmeto.rush.base.model.bean.NetSdkConfigBean;

import androidx.collection.ArraySet;
import app.config2.StaticConfigInit;
import app.util.KVStore;
import app.util.NumberUtils;

import java.util.Set;

@ConfigInit(cacheData = false, initConfigKey = "revn_rush_net_core")
public class NetCoreConfigInit extends StaticConfigInit<NetSdkConfigBean> {
    public static final String MAP_ID = "mapid_net_core";

    public static final String KEY_USE_DYNET = "key_use_dynet";
    public static final String KEY_DNS_ENABLE = "key_dns_enable";
    public static final String KEY_DIAG_SWITCH_FLAG = "key_diag_switch_flag";
    public static final String KEY_WHITELIST = "key_whitelist";

    public static final KVStore store = KVStore.create(MAP_ID);

    public static boolean isInWhitelist(String url) {
        if (!isUseDynet()) {
            return false;
        }
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Set<String> whitelist = getWhitelist();
        if (whitelist == null || whitelist.isEmpty()) {
            return true;
        }
        for (String urlWhiteItem : whitelist) {
            if (!TextUtils.isEmpty(urlWhiteItem) && url.contains(urlWhiteItem)) {
                return true;
            }
        }
        return false;
    }

    public static void clearStore() {
        store.clearAll();
    }

    public static long getDiagSwitchFlag() {
        return store.getLong(KEY_DIAG_SWITCH_FLAG, 0L);
    }

    public static Set<String> getWhitelist() {
        return store.getStringSet(KEY_WHITELIST);
    }

    public static boolean isUseDynet() {
        return store.getBoolean(KEY_USE_DYNET);
    }

    public static boolean isDnsEnable() {
        return store.getBoolean(KEY_DNS_ENABLE);
    }

    @Override
    public void clearConfig() {
        clearStore();
    }

    @Override
    public void cacheDataToLocal(NetSdkConfigBean model, String data) {
        // The parent's caching runs first, then the parsed model is written into the store.
        super.cacheDataToLocal(model, data);
        applyConfig(model);
    }

    public static void applyConfig(NetSdkConfigBean config) {
        store.putBoolean(KEY_DNS_ENABLE, config.isDnsEnable());
        store.putBoolean(KEY_USE_DYNET, config.useDYHttp());

        // If TTRNetSwitch yields 6, the stored flag is 6 | 1 = 7; if it yields 0, the stored flag
        // is 1.
        long rush_flag = NumberUtils.toLong(config.TTRNetSwitch);

        // 诊断开关的最低位始终开启
        long flag = (0x01L | rush_flag);

        store.putLong(KEY_DIAG_SWITCH_FLAG, flag);
        String[] whites = config.whitelist;
        // Blank entries are dropped. If every entry is blank, an empty set is stored, and
        // isInWhitelist treats that as allowing every URL. A null or empty array removes the key,
        // with the same effect.
        if (whites != null && whites.length > 0) {
            Set<String> strings = new ArraySet<>();
            for (String white : whites) {
                if (!TextUtils.isEmpty(white)) {
                    strings.add(white);
                }
            }
            store.putStringSet(KEY_WHITELIST, strings);
        }
        else {
            store.remove(KEY_WHITELIST);
        }
    }
}
