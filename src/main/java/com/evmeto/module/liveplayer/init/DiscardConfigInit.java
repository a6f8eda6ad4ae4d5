/*
 * Annotated as a static config init for the revn_rush_chatmsg_filter key; loadFilterConfig reads
 * that key's raw string from ConfigStore and logs it in debug builds.
 */
package com.evmeto.module.liveplayer.init;

import com.evmeto.init.common.config.ConfigInit;
import com.evmeto.lib.base.DYEnvConfig;
import com.evmeto.module.liveplayer.model.bean.DiscardConfigBean;
import com.orhanobut.logger.MasterLog;

import java.util.List;

import app.config2.StaticConfigInit;
import app.configstore.ConfigStore;

@ConfigInit(initConfigKey = "revn_rush_chatmsg_filter")
public class DiscardConfigInit extends StaticConfigInit<List<DiscardConfigBean>>{



    public void execute() {



    }




    public static String loadFilterConfig() {
        String bids = null;
        // Any exception from the store is swallowed, so callers get null and must handle it.
        try {
            bids = new ConfigStore().getString("revn_rush_chatmsg_filter");
        } catch (Exception e) {
        }
        if (DYEnvConfig.debug) {
            MasterLog.error("dev-", "[鹦鹉弹幕过滤]: 配置文件信息 = " + bids);
        }
        return bids;
    }


}
