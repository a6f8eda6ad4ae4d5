package com.evmeto.push.platform;

import android.content.Context;

import com.evmeto.push.model.Message;
import com.igexin.sdk.message.GTNotificationMessage;

/**
 * Receives what the Getui message service gets from the SDK.
 */
public interface IMessageRouter {
    void onReceiveServicePid(Context context, int pid);

    void onReceiveClientId(Context context, String clientid);

    void onReceiveMessageData(Context context, Message message);

    void onReceiveOnlineState(Context context, boolean online);

    void onReceiveCommandResult(Context context, int action);

    void onNotificationMessageArrived(Context context, GTNotificationMessage msg);

    void onNotificationMessageClicked(Context context, GTNotificationMessage msg);
}
