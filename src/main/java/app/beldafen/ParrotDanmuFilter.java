/*
 * Decides whether a danmu message should be dropped by checking its fields against discard rules
 * parsed from a JSON config. The rules are loaded into static fields on the first shouldDiscard
 * call. Each rule names a message key and a list of inclusive integer ranges, and a value inside
 * any range discards the message.
 */
package app.beldafen;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.evmeto.module.liveplayer.model.bean.DiscardConfigBean;
import com.evmeto.pelsatia.injection.PelsaTia;

import app.context.AppConfig;
import app.logger.AppLog;
import app.util.NumberUtils;
import app.util.StringUtils;

import com.evmeto.module.liveplayer.init.DiscardConfigInit;

import java.util.ArrayList;
import java.util.List;

/**
 * 鹦鹉弹幕过滤
 */

public class ParrotDanmuFilter {

    public static List<DiscardConfigBean> discardConfigs;
    public static boolean configsLoaded;
    public static final String TAG = "ParrotDanmuFilter";

    public static void loadDiscardConfigs() {
        // configsLoaded is set only after a parse attempt. A null-like config string is therefore
        // read again on the next call, while a malformed one leaves an empty list that is never
        // retried.
        if (configsLoaded) {
            return;
        }
        String value = DiscardConfigInit.loadFilterConfig();
        if (StringUtils.matchesNullPattern(value)) {
            return;
        }

        try {
            discardConfigs = JSON.parseArray(value, DiscardConfigBean.class);
        } catch (JSONException e) {
            discardConfigs = new ArrayList<>();
            e.printStackTrace();
        }
        configsLoaded = true;
    }

    public static boolean shouldDiscard(PelsaTia room) {
        if (room == null || room.isEmpty()) {
            return false;
        }

        loadDiscardConfigs();

        if (discardConfigs == null) {
            return false;
        }

        // Rules with no ranges are skipped, as are rules whose key the message lacks. Example: a
        // rule for key "lv" with range 1 to 5 discards a message whose "lv" is "3" and keeps one
        // whose "lv" is "6". The first matching range returns immediately.
        for (DiscardConfigBean config : discardConfigs) {
            if (config != null && config.rangeList != null && config.rangeList.size() != 0) {
                if (!room.containsKey(config.key)) {
                    continue;
                }
                String valueStr = room.getString(config.key);
                int value = NumberUtils.toInt(valueStr);
                for (DiscardConfigBean.Range range : config.rangeList) {
                    if (range != null && range.from <= value && value <= range.to) {
                        if (AppConfig.debug) {
                            String txt = room.getString("txt");
                            // Only in debug builds is the message text logged, after replacing
                            // "@A" with "@" and "@S" with "/".
                            txt = StringUtils.matchesNullPattern(txt) ? "" : txt.replaceAll("@A", "@")
                                    .replaceAll("@S", "/");
                            AppLog.logError(TAG, "[鹦鹉弹幕过滤]\n消息内容=" + txt + "\n消息key = " + config.key +
                                    ",value = " + value + "\n对比config =  " + config);
                        }
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
