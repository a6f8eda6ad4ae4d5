/*
 * Ties log upload to push handling. The push extra tag is the configured file prefix followed by
 * the device id. A message whose type equals the configured upload interval string ("10" in the
 * default config) starts a log upload and is reported as handled.
 */
package com.evmeto.lib.elsatix;

import com.evmeto.lib.elsatix.upload.ElsaTixUploadManager;
import com.evmeto.push.hook.IPushExtraListener;
import com.evmeto.push.model.Message;

/**
 * Push信息附加对象
 *
 */
public class ElsaTixPushExtra implements IPushExtraListener {
    @Override
    public String getPushExtraTags() {
        return ElsaTix.getConfig().getFilePrefix() + ElsaTix.getInitCallback().getDeviceId();
    }

    @Override
    public boolean handlePushMsg(Message message) {
        if (ElsaTix.getConfig().getUploadInterval().equals(message.getMsgType())) {
            ElsaTixUploadManager.getInstance().uploadLogs();
            return true;
        }
        return false;
    }
}
