/*
 * Creates NotificationCompat builders that fit the OS version. The shorter overloads both end in
 * the four-argument one: the one-argument form picks CHANNEL_LOW, and a null or empty channel id
 * or name falls back to DEFAULT_CHANNEL_ID and the app name. On Android O and later, the builder
 * is bound to a channel that is registered with the mapped importance. Earlier versions get a
 * per-builder priority instead. For example, createNotification(context) gives the default channel
 * with IMPORTANCE_LOW on O, and PRIORITY_LOW below O.
 */
package app.util2;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.evmeto.module.base.DYBaseApplication;

import tv.douyu.module.base.R;

/**
 * Notification统一的工厂方法
 */
public class NotificationHelper {
    /**
     * These are the priority levels the factory methods accept; both mapping methods send any
     * other int to their default level.
     */
    public static final int CHANNEL_DEFAULT = 0;
    public static final int CHANNEL_LOW = 1;
    public static final int CHANNEL_HIGH = 2;
    public static final String DEFAULT_CHANNEL_ID = "dy_rush_notify_channel";   // 默认的notification频道id

    /**
     * 生成普通低优先级notification
     */
    public static NotificationCompat.Builder createNotification(Context context) {
      return createNotification(context, CHANNEL_LOW);
    }

    /**
     * 根据优先级生成相对应的notification
     *
     * @param priority NotificationHelper#CHANNEL_DEFAULT NotificationHelper#CHANNEL_LOW NotificationHelper#CHANNEL_HIGH
     */
    public static NotificationCompat.Builder createNotification(Context context, int priority) {
      return createNotification(context, null, null, priority);
    }

    /**
     * 根据通知频道和优先级生成notification
     *
     * @param channelId   通知频道id
     * @param channelName 通知频道名称
     * @param priority    通知频道的优先级 CHANNEL_LOW CHANNEL_HIGH
     */
    public static NotificationCompat.Builder createNotification(Context context, String channelId,
                                                                               String channelName, int priority) {
        if (TextUtils.isEmpty(channelId)) {
          channelId = DEFAULT_CHANNEL_ID;
        }
        if (TextUtils.isEmpty(channelName)) {
          // The name comes from the application instance's resources, not from the passed context.
          channelName = DYBaseApplication.getInstance().getResources().getString(R.string.app_name);
        }

      NotificationCompat.Builder builder;

      // Android O（8.0）以上要求必须包含channel
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(context, channelId);
            // Creating a channel with an existing id is allowed, but the system keeps the
            // importance from the first creation, so a later call with another priority for the
            // same id does not change it.
            NotificationChannel channel = new NotificationChannel(channelId, channelName, toChannelImportance(priority));
            channel.setDescription("");
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        } else {
            // This constructor without a channel id is used only below O, where notification
            // channels do not exist.
            builder = new NotificationCompat.Builder(context);
            builder.setPriority(toCompatPriority(priority));
        }
        return builder;
    }

    public static int toCompatPriority(int priority) {
        switch (priority) {
            case CHANNEL_DEFAULT:
                return Notification.PRIORITY_DEFAULT;
            case CHANNEL_LOW:
                return Notification.PRIORITY_LOW;
            case CHANNEL_HIGH:
                return Notification.PRIORITY_HIGH;
            default:
                return Notification.PRIORITY_DEFAULT;
        }
    }

    /**
     * The IMPORTANCE constants need API 24; this method is called only inside the O branch of
     * createNotification.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static int toChannelImportance(int priority) {
        switch (priority) {
            case CHANNEL_DEFAULT:
                return NotificationManager.IMPORTANCE_DEFAULT;
            case CHANNEL_LOW:
                return NotificationManager.IMPORTANCE_LOW;
            case CHANNEL_HIGH:
                return NotificationManager.IMPORTANCE_HIGH;
            default:
                return NotificationManager.IMPORTANCE_DEFAULT;
        }
    }

}
