/*
 * Creates NotificationCompat builders and maps a three-step level onto the platform's notification
 * settings. On Android O and later, every call registers a NotificationChannel whose importance
 * comes from toImportance, and the builder is bound to that channel id. Before O no channel
 * exists, so the level is applied as a per-notification priority through toPriority instead. A
 * missing channel id or name falls back to a shared default id and the app label string.
 */
package tv.douyu.lib.ui.notify;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import android.text.TextUtils;

import com.evmeto.lib.base.DYEnvConfig;

import tv.douyu.lib.ui.R;

public class NotifyManagerUtils {

    /**
     * Levels understood by both mappers; any other int falls through to the default importance or
     * priority.
     */
    public static final int LEVEL_NORMAL = 0;
    public static final int LEVEL_LOW = 1;
    public static final int LEVEL_HIGH = 2;

    public static final String DEFAULT_CHANNEL_ID = "dy_notify_channel";

    /**
     * Passes LEVEL_LOW, so on O and later the shared default channel is registered with low
     * importance.
     */
    public static NotificationCompat.Builder createNotification(Context context) {
        return createNotificationBuilder(context, null, null, LEVEL_LOW);
    }

    public static NotificationCompat.Builder createNotificationWithLevel(Context context, int notifyLevel) {
        return createNotificationBuilder(context, null, null, notifyLevel);
    }

    /**
     * 创建 notification
     */
    public static NotificationCompat.Builder createNotificationBuilder(Context context, String channelId, String name, int notifyLevel) {
        // TextUtils.isEmpty treats null and "" alike, so every caller without an id shares the one
        // default channel.
        if (TextUtils.isEmpty(channelId)) {
            channelId = DEFAULT_CHANNEL_ID;
        }
        if (TextUtils.isEmpty(name)) {
            // The label is read from DYEnvConfig.application, not from the passed context.
            name = DYEnvConfig.application.getResources().getString(R.string.app_label);
        }

        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(context, channelId);
            // By platform rules a channel id that already exists keeps the importance it was first
            // created with, so a later call with a different level for the same id does not change
            // how its notifications behave.
            NotificationChannel mChannel = new NotificationChannel(channelId, name, toImportance(notifyLevel));
            mChannel.setDescription("");
            NotificationManager mNotificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannel(mChannel);
        } else {
            // No channel id before O; the priority set on the next line is what ranks the
            // notification there.
            builder = new NotificationCompat.Builder(context, null);
            builder.setPriority(toPriority(notifyLevel));
        }
        return builder;
    }

    /**
     * Unknown levels, e.g. 7, return PRIORITY_DEFAULT.
     */
    private static int toPriority(int notifyLevel) {
        switch (notifyLevel) {
            case LEVEL_NORMAL:
                return NotificationCompat.PRIORITY_DEFAULT;
            case LEVEL_LOW:
                return NotificationCompat.PRIORITY_LOW;
            case LEVEL_HIGH:
                return NotificationCompat.PRIORITY_HIGH;
        }
        return NotificationCompat.PRIORITY_DEFAULT;
    }

    /**
     * Only called from the O-and-later branch; unknown levels return IMPORTANCE_DEFAULT.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private static int toImportance(int notifyLevel) {
        switch (notifyLevel) {
            case LEVEL_NORMAL:
                return NotificationManager.IMPORTANCE_DEFAULT;
            case LEVEL_LOW:
                return NotificationManager.IMPORTANCE_LOW;
            case LEVEL_HIGH:
                return NotificationManager.IMPORTANCE_HIGH;
        }
        return NotificationManager.IMPORTANCE_DEFAULT;
    }

}
