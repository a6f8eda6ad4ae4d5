package com.evmeto.module.liveplayer.init;

import com.evmeto.init.api.config.BaseStaticConfigInit;
import com.evmeto.init.api.utils.ConfigDataUtil;
import com.evmeto.init.common.config.ConfigInit;
import com.evmeto.lib.base.DYEnvConfig;
import com.evmeto.module.liveplayer.model.bean.DiscardConfigBean;
import com.orhanobut.logger.MasterLog;

import java.util.List;

@ConfigInit(initConfigKey = "revn_rush_chatmsg_filter")
public class DiscardConfigInit extends BaseStaticConfigInit<List<DiscardConfigBean>>{



    @Override
    public void execute() {



    }




    /**
     * Reads the chat-filter config as a raw string. Any lookup exception is swallowed, so callers
     * get null when the value is missing or unreadable.
     */
    public static String loadFilterConfig() {
        String bids = null;
        try {
            bids = ConfigDataUtil.getConfigObject("revn_rush_chatmsg_filter",String.class);
        } catch (Exception e) {
        }
        if (DYEnvConfig.debug) {
            MasterLog.f("dev-", "[鹦鹉弹幕过滤]: 配置文件信息 = " + bids);
        }
        return bids;
    }


}
