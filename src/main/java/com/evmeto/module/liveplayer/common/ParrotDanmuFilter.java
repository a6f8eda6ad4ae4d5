/*
 * Decides whether a danmu message should be dropped by matching its fields against numeric ranges
 * from the discard config. The config JSON is parsed once into a static list. A message is
 * discarded as soon as any config key present in it holds a value inside any of that key's ranges,
 * with both ends inclusive.
 */
package com.evmeto.module.liveplayer.common;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.evmeto.lib.base.DYEnvConfig;
import app.util.NumberUtils;
import com.evmeto.lib.utils.DYStrUtils;
import com.evmeto.module.liveplayer.init.DiscardConfigInit;
import com.evmeto.module.liveplayer.model.bean.DiscardConfigBean;
import com.evmeto.pelsatia.injection.PelsaTia;
import com.orhanobut.logger.MasterLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Desction:鹦鹉弹幕过滤器
 */
public class ParrotDanmuFilter {

    /**
     * 鹦鹉弹幕过滤
     *
     * @param pelsaTia pelsaTia
     * @return true 弹幕丢弃
     */
    public static boolean shouldDiscard(PelsaTia pelsaTia) {
        // Null or empty messages are always kept.
        if (pelsaTia == null || pelsaTia.isEmpty()) {
            return false;
        }

        loadDiscardConfig();
        // With no config list, because no non-empty config string has been loaded yet, every
        // message is kept.
        if (discardConfigs == null) {
            return false;
        }


        for (DiscardConfigBean discardConfigBean : discardConfigs) {
            if (discardConfigBean == null
                    || discardConfigBean.rangeList == null
                    || discardConfigBean.rangeList.size() == 0
                    || !pelsaTia.containsKey(discardConfigBean.key))//如果这个key弹幕里不存在，就不丢弃
                continue;

            // The field value is parsed as an int. For example, "15" against a range of 10 to 20
            // matches, since both ends are inclusive, and the message is discarded.
            int data = NumberUtils.toInt(pelsaTia.getString(discardConfigBean.key));//获取key对应的value
            for (DiscardConfigBean.Range range : discardConfigBean.rangeList) {
                if (range != null && range.from <= data && data <= range.to) {//判断在不在范围内
                    // Debug builds log the message text with "@A" and "@S" turned back into "@"
                    // and "/".
                    if (DYEnvConfig.debug) {
                        String debugText = pelsaTia.getString("txt");
                        MasterLog.error(TAG, "[鹦鹉弹幕过滤]"
                                + "\n消息内容=" + (DYStrUtils.isEmpty(debugText) ? "" : debugText.replaceAll("@A", "@").replaceAll("@S", "/"))
                                + "\n消息key = " + discardConfigBean.key + ",value = " + data
                                + "\n对比config = " + " " + discardConfigBean);
                    }
                    return true;
                }
            }
        }

        return false;
    }


    private static void loadDiscardConfig() {
        // configLoaded is set only after a non-empty string has been seen, so an empty config is
        // read again on every call until one appears.
        if (configLoaded) {
            return;
        }
        String jsonStr = DiscardConfigInit.loadFilterConfig();//加载配置
        if (DYStrUtils.isEmpty(jsonStr)) {
            return;
        }

        try {
            discardConfigs = JSON.parseArray(jsonStr, DiscardConfigBean.class);
        } catch (JSONException e) {
            // Bad JSON leaves an empty list, which keeps all messages, and still marks the config
            // as loaded so it is not parsed again.
            discardConfigs = new ArrayList<>();
            e.printStackTrace();
        }

        configLoaded = true;
    }


    private static boolean configLoaded = false;
    private static List<DiscardConfigBean> discardConfigs;
    public static final String TAG = "ParrotDanmuFilter";

}
