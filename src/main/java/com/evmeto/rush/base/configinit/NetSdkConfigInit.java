/*
 * Persists the network-core remote config into a key-value store and serves it back through static
 * getters. Each cached config overwrites the DNS flag, the own-network flag and the diagnostic
 * switch flag, and replaces or removes the URL whitelist. execute wipes the whole store. The
 * getters read the store directly, so they reflect the last saved config, or defaults after a
 * clear.
 */
package com.evmeto.rush.base.configinit;

import androidx.collection.ArraySet;
import android.text.TextUtils;

import com.evmeto.init.api.config.BaseStaticConfigInit;
import com.evmeto.init.common.config.ConfigInit;
import com.evmeto.lib.utils.DYKV;
import app.util.NumberUtils;
import com.evmeto.rush.base.model.bean.NetSdkConfigBean;

import java.util.Set;

@ConfigInit(
        initConfigKey = "revn_rush_net_core",
        cacheData = false
)
public class NetSdkConfigInit extends BaseStaticConfigInit<NetSdkConfigBean> {

    private static final String KV_NAME = "mapid_net_core";
    private static final String KEY_USE_DYNET = "key_use_dynet";
    private static final String KEY_DNS_ENABLE = "key_dns_enable";
    private static final String KEY_DIAG_SWITCH_FLAG = "key_diag_switch_flag";
    private static final String KEY_WHITELIST = "key_whitelist";

    /**
     * One named store shared by the callbacks and every static method, so clearCache affects all
     * readers.
     */
    private static final DYKV kvStore = DYKV.getInstance(KV_NAME);

    @Override
    public void execute() {
        clearCache();
    }

    @Override
    public void onDataCached(NetSdkConfigBean data, String version) {
        // The base implementation runs first, then the values are mirrored into the store.
        super.onDataCached(data, version);
        saveConfig(data);
    }

    private static void saveConfig(NetSdkConfigBean netSdkConfigBean) {
        kvStore.putBoolean(KEY_DNS_ENABLE, netSdkConfigBean.isDnsEnable());
        kvStore.putBoolean(KEY_USE_DYNET, netSdkConfigBean.useDYHttp());

        // lowest bit is always set
        long diagSwitchFlag = NumberUtils.toLong(netSdkConfigBean.TTRNetSwitch) | 1L;
        kvStore.putLong(KEY_DIAG_SWITCH_FLAG, diagSwitchFlag);

        String[] whitelist = netSdkConfigBean.whitelist;
        if (whitelist != null && whitelist.length > 0) {
            // Empty entries are dropped; if every entry is empty, an empty set is stored, which
            // isInWhitelist treats like no whitelist.
            Set<String> set = new ArraySet<>();
            for (String item : whitelist) {
                if (!TextUtils.isEmpty(item)) {
                    set.add(item);
                }
            }
            kvStore.putStringSet(KEY_WHITELIST, set);
        } else {
            kvStore.remove(KEY_WHITELIST);
        }
    }

    public static void clearCache() {
        kvStore.clear();
    }

    public static boolean isInWhitelist(String url) {
        if (!isDynetEnabled()) {
            return false;
        }

        if (TextUtils.isEmpty(url)) {
            return false;
        }

        // With no whitelist or an empty one, every non-empty URL passes while the own network is
        // enabled.
        Set<String> whitelist = kvStore.getStringSet(KEY_WHITELIST);
        if (whitelist == null || whitelist.isEmpty()) {
            return true;
        }

        for (String item : whitelist) {
            if (TextUtils.isEmpty(item)) {
                continue;
            }
            if (url.contains(item)) {
                return true;
            }
        }

        return false;
    }

    public static boolean isDnsEnabled() {
        return kvStore.getBoolean(KEY_DNS_ENABLE);
    }

    public static boolean isDynetEnabled() {
        return kvStore.getBoolean(KEY_USE_DYNET);
    }

    public static Set<String> getWhitelist() {
        return kvStore.getStringSet(KEY_WHITELIST);
    }

    public static long getDiagSwitchFlag() {
        // Every saved value has bit 0 set, so the default 0 means no config has been saved since
        // the last clear.
        return kvStore.getLong(KEY_DIAG_SWITCH_FLAG, 0L);
    }
}
