/*
 * Push hook for log uploads: a message whose type equals the configured product id starts
 * uploadLogs and returns true, anything else returns false; its tag is the configured file prefix
 * followed by the callback's did.
 */
package elsatix;

import app.logupload.LogUploadManager;

import com.evmeto.push.hook.IPushExtraListener;
import com.evmeto.push.model.Message;

public class PushLogListener implements IPushExtraListener {
    @Override
    public boolean handlePushMsg(Message message) {
        //处理消息
        if (ElsaTix.getConfig().getProductId().equals(message.getMsgType())) {
            LogUploadManager.getInstance().uploadLogs();
            return true;
        }
        return false;
    }

    @Override
    public String getPushExtraTags() {
        return ElsaTix.getConfig().getFilePrefix() + ElsaTix.getCallback().getDid();
    }
}
