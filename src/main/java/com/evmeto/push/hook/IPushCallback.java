package com.evmeto.push.hook;

import android.content.Context;

import com.evmeto.push.model.Message;
import com.evmeto.push.model.PushNotificationBean;
import com.evmeto.push.utils.Platform;

/**
 * What a push channel reports to the app, on the main thread.
 */
public interface IPushCallback {
    void onReceivePid(Context context, int pid, Platform platform);

    void onToken(Context context, String token, Platform platform);

    void onTransmissionMsg(Context context, Message message);

    void onServiceState(Context context, boolean online, Platform platform);

    void onReceiveAction(Context context, int action);

    void onPushMsgClick(PushNotificationBean bean);

    void onPushMsgShow(PushNotificationBean bean);

    boolean requestPermission(Context context);
}
