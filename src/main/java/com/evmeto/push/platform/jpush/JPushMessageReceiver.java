/*
 * Abstract broadcast receiver for JPush events; subclasses implement the init-success,
 * pass-through, custom, notification-arrived and notification-clicked callbacks, each given a
 * parsed Message. onReceive does no parsing itself: it queues the intent together with this
 * receiver and starts JPushMessageHandleService, whose worker thread takes entries in arrival
 * order.
 */
package com.evmeto.push.platform.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.evmeto.push.model.Message;

/**
 * 收到的Intent交给JPushMessageHandleService的队列统一处理
 */
public abstract class JPushMessageReceiver extends BroadcastReceiver {

    /**
     * 初始化成功
     * @param context
     * @param jPushId
     */
    public abstract void onPushInitSuccess(Context context, String jPushId);

    /**
     * 透传消息
     * @param context
     * @param message
     */
    public abstract void onReceivePassThroughMessage(Context context, Message message);

    /**
     * 自定义消息(透传)
     * 具体类型可通过message的msg_type判断
     *
     * @param context
     * @param message
     */
    public abstract void onCustomMessageArrived(Context context, Message message);

    /**
     * 通知消息(无透传)--app手机通知栏可见
     * @param context
     * @param message
     */
    public abstract void onNotificationReceived(Context context, Message message);

    /**
     * 通知消息被点击
     * @param context
     * @param message
     */
    public abstract void onNotificationMessageClicked(Context context, Message message);

    /*
     * 将Intent加入队列，并启动JPushMessageHandleService处理
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        // The job is queued before the service is started so the entry is already there when
        // onHandleIntent runs; if startService throws, the entry stays queued and is taken by a
        // later start.
        JPushMessageHandleService.addJob(new JPushMessageHandleService.IntentReceiver(intent, this));
        final Intent intentService = new Intent(context, JPushMessageHandleService.class);
        try {
            // startService can throw, for example IllegalStateException when background service
            // starts are not allowed, so the failure is only logged at debug level.
            context.startService(intentService);
        } catch (Exception e) {
            Log.d("JPushMessageReceiver", e.getMessage());
        }
    }
}
