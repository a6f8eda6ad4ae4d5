/*
 * Receives Getui SDK callbacks in a GTIntentService and forwards each one to a single registered
 * IMessageRouter. Each callback first logs a numbered step to StepLog and, when debug is on, to
 * logcat. The router lives in slot 0 of a static SparseArray, so it must be registered with addJob
 * before callbacks arrive; until then callbacks are only logged. Transmitted payloads are decoded
 * into a Message and forwarded only when msg_type and jump are both non-empty. The device token
 * callback is logged and passed to the superclass, not to the router.
 */
package com.evmeto.push.platform.getui;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.evmeto.lib.elsatix.log.StepLog;
import com.evmeto.push.model.Message;
import com.evmeto.push.platform.IMessageRouter;
import com.evmeto.push.utils.LogUtil;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public class GetuiMessageHandleService extends GTIntentService {
    public static final String TAG = GetuiMessageHandleService.class.getSimpleName();

    public static final String PUSH_MSG = "push_msg";

    /**
     * Capacity one and only key 0 is used, so a second addJob replaces the earlier router instead
     * of adding another. Being static, the router outlives any single service instance.
     */
    public static SparseArray<IMessageRouter> sGetuiPushes = new SparseArray<IMessageRouter>(1);

    /**
     * A null router is ignored, so this method cannot clear a registered router.
     */
    public static void addJob(IMessageRouter intentReceiver) {
        if(intentReceiver != null) {
            sGetuiPushes.put(0, intentReceiver);
        }
    }

    /**
     * Returns the router in slot 0, or null if addJob has not stored one.
     */
    private IMessageRouter getJob() {
        if(sGetuiPushes != null && sGetuiPushes.size() > 0) {
            return sGetuiPushes.get(0);
        }
        return null;
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        StepLog.logMessage(PUSH_MSG, "NO.1 onReceiveServicePid : " + pid);
        LogUtil.i(TAG, "[onReceiveServicePid] -> Pid: " + pid);
        if(getJob() != null) {
            getJob().onReceiveServicePid(context, pid);
        }
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {

        StepLog.logMessage(PUSH_MSG, "NO.2 onReceiveClientId : " + clientid);
        LogUtil.i(TAG, "[onReceiveClientId] -> CID: " + clientid);
        if(getJob() != null) {
            getJob().onReceiveClientId(context, clientid);
        }
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage gtTransmitMessage) {
        StepLog.logMessage(PUSH_MSG, "NO.3 onReceiveMessageData");
        LogUtil.i(TAG, "[onReceiveMessageData] -> msg: " + gtTransmitMessage);

        if(context == null || gtTransmitMessage == null) {
            return;
        }
        byte[] data = gtTransmitMessage.getPayload();
        if(data != null && data.length > 0) {
            // Checked before decoding, so no parse work is done when there is no router to receive
            // the result.
            if(getJob() == null) {
                return;
            }
            // Decodes with the platform default charset, which is UTF-8 on Android.
            String json = new String(data);
            Message message = new Message(json);
            // A payload that fails to parse leaves msgType null, which isEmpty also treats as
            // empty, so malformed JSON is dropped here too. Example: {"msg_type":"1"} with no jump
            // key gives jump "" and is dropped.
            if (TextUtils.isEmpty(message.getMsgType()) || TextUtils.isEmpty(message.getJump())) {
                return;
            }

            getJob().onReceiveMessageData(context, message);
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        StepLog.logMessage(PUSH_MSG, "NO.4 onReceiveOnlineState online:" + online);
        LogUtil.i(TAG, "[onReceiveOnlineState] -> online: " + (online ? "online" : "offline"));
        if(getJob() != null) {
            getJob().onReceiveOnlineState(context, online);
        }
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        StepLog.logMessage(PUSH_MSG, "NO.5 onReceiveCommandResult");
        LogUtil.i(TAG, "[onReceiveCommandResult] -> command: " + cmdMessage);

        if(context == null || cmdMessage == null) {
            return;
        }
        // Only the action code reaches the router; the rest of the command message is not passed
        // on.
        int action = cmdMessage.getAction();
        if(getJob() != null) {
            getJob().onReceiveCommandResult(context, action);
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        // The null check inside the log line is needed because it runs before the null guard
        // below.
        StepLog.logMessage(PUSH_MSG, "NO.6 onNotificationMessageArrived" + (msg == null ? "" : msg.getMessageId()));
        LogUtil.i(TAG, "[onNotificationMessageArrived] -> message: " + msg);

        if(context == null || msg == null) {
            return;
        }
        if(getJob() != null) {
            getJob().onNotificationMessageArrived(context, msg);
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        StepLog.logMessage(PUSH_MSG, "NO.7 onNotificationMessageClicked" + (msg == null ? "" : msg.getMessageId()));
        LogUtil.i(TAG, "[onNotificationMessageClicked] -> message: " + msg);

        if(context == null || msg == null) {
            return;
        }
        if(getJob() != null) {
            getJob().onNotificationMessageClicked(context, msg);
        }
    }

    @Override
    public void onReceiveDeviceToken(Context context, String token) {
        // Unlike the other callbacks, this one calls super and forwards nothing to the router.
        super.onReceiveDeviceToken(context, token);
        StepLog.logMessage(PUSH_MSG, "NO.8 onReceiveDeviceToken 厂商的token:" + token);
    }
}
