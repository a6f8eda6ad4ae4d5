package app.core;

import dualsim.common.IOuterSharkInterface;

import java.util.HashMap;
import java.util.Map;

import app.protocol.ExtendedRecord;
import app.protocol.PushEvent;

public final class ConchPushManager extends BaseConchManager {
    public IOuterSharkInterface sharkService;

    public Map<Integer, IOuterSharkInterface.IConchPushListener> conchListeners = new HashMap<Integer, IOuterSharkInterface.IConchPushListener>();

    public ConchPushManager(IOuterSharkInterface sharkService) {
        this.sharkService = sharkService;
    }

    @Override
    public final void pullConch(int conchId) {
        this.sharkService.pullConch(conchId);
    }

    @Override
    public final void unregisterTask(int conchType, PushTask pushTask) {
        super.unregisterTask(conchType, pushTask);
        // Drop the shark push registration once no task listens to this type any more
        if (!hasTasks(conchType)) {
            synchronized (this.conchListeners) {
                this.conchListeners.remove(Integer.valueOf(conchType));
                this.sharkService.unregisterSharkPush(conchType);
            }
        }
    }

    @Override
    public final void reportConchResult(long taskId, long taskSeqNo, int conchCmdId, int conchSeqNo, int phase, int result) {
        this.sharkService.reportConchResult(taskId, taskSeqNo, conchCmdId, conchSeqNo, phase, result);
    }

    @Override
    public final void registerTask(int conchType, PushTask pushTask) {
        super.registerTask(conchType, pushTask);
        synchronized (this.conchListeners) {
            if (!this.conchListeners.containsKey(conchType)) {
                IOuterSharkInterface.IConchPushListener listener = new IOuterSharkInterface.IConchPushListener() {

                    @Override
                    public void onRecvPush(int conchType, long taskId, long taskSeqNo, byte[] data) {
                        ExtendedRecord record = MessageCodec.parseFrom(data, new ExtendedRecord());
                        if (record != null) {
                            ConchPushManager.this.dispatchPush(conchType, new PushEvent(taskId, taskSeqNo, record));
                        }
                    }
                };
                this.conchListeners.put(conchType, listener);
                this.sharkService.registerConchPush(conchType, listener);
            }
        }
    }
}
