/*
 * Push hook that reports DeviceInfo tags as extra tags and forwards the text of type "16" push
 * messages to PollingConfigManager.
 */
package com.evmeto.lib.hawkeye.probe;

import com.evmeto.lib.hawkeye.probe.config.PollingConfigManager;
import com.evmeto.push.hook.IPushExtraListener;
import com.evmeto.push.model.Message;

import app.util.DeviceInfo;

public class ProbePushExtra implements IPushExtraListener {

    @Override
    public String getPushExtraTags() {
        return DeviceInfo.getTags();
    }

    @Override
    public boolean handlePushMsg(Message message) {
        //有值代表可以处理
        if ("16".equals(message.getMsgType())) {
            // The text goes over unchanged; true marks the message handled, and every other type
            // gets false.
            PollingConfigManager.getInstance().onPush(message.getText());
            return true;
        }
        return false;
    }
}
