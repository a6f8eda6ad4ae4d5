/*
 * Shows and removes the notification that signals a live room is still playing in the background.
 * showBackgroundNotification loads the room cover asynchronously, crops it to a centered square,
 * and picks the player activity that matches the room kind. It then posts one notification under
 * the fixed id 100, and cancelNotification removes it by the same id. If the cover fails to load
 * or arrives null, nothing is posted.
 */
package com.evmeto.module.liveplayer.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import androidx.core.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.evmeto.lib.image.DYImageLoader;
import com.evmeto.liveplayer.activity.PlayerActivity;
import com.evmeto.liveplayer.audio.activity.AudioPlayerActivity;
import com.evmeto.liveplayer.mobile.activity.MobilePlayerActivity;
import com.evmeto.module.base.util.NotifyManagerUtils;
import com.evmeto.module.liveplayer.R;
import com.evmeto.module.liveplayer.model.bean.RoomInfoBean;

/**
 * 后台播放提示通知
 */
public class NotificationUtil {

    public static final int NOTIFICATION_ID = 100;

    /**
     * roomInfo must be non-null because its fields are read at once; isLinkMic only changes the
     * ticker and subtitle text.
     */
    public static void showBackgroundNotification(final Context context, final RoomInfoBean roomInfo,
                                                  final boolean isLinkMic) {
        final String cover;
        // Vertical rooms use their vertical cover; the same URL is later passed to the audio and
        // mobile players as room_cover.
        if (roomInfo.isVertical()) {
            cover = roomInfo.verticalSrc;
        } else {
            cover = roomInfo.roomSrc;
        }


        // Loading uses the application context and completes later in onBitmap, so the
        // notification appears after this method has returned.
        DYImageLoader.getInstance().loadBitmap(context.getApplicationContext(), cover, new DYImageLoader
                .OnBitmapListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onBitmap(Bitmap bitmap) {
                if (bitmap == null) {
                    return;
                }

                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                // Side length of the square crop, taken from the shorter dimension.
                int wh = w < h ? w : h;

                // crop the cover to a centered square
                if (w > h) {
                    // A landscape image loses equal strips on the left and right; for example,
                    // 1280x720 starts at x=(1280-720)/2=280 and keeps 720x720. A portrait image is
                    // trimmed at top and bottom the same way, and a square bitmap is kept
                    // unchanged.
                    bitmap = Bitmap.createBitmap(bitmap, (w - h) / 2, 0, wh, wh, null, false);
                } else if (w < h) {
                    bitmap = Bitmap.createBitmap(bitmap, 0, (h - w) / 2, wh, wh, null, false);
                }

                Intent myIntent = null;
                // Room type "1" opens the audio player and is checked before orientation. Vertical
                // rooms open the mobile player, and all others open PlayerActivity with room_id
                // only and no cover.
                if (TextUtils.equals(roomInfo.roomType, "1")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("room_id", roomInfo.roomId);
                    bundle.putString("room_cover", cover);
                    myIntent = new Intent(context, AudioPlayerActivity.class).putExtras(bundle);
                    // NEW_TASK lets the activity start from outside an existing task, as happens
                    // when it is launched from the notification.
                    myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } else if (roomInfo.isVertical()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("room_id", roomInfo.roomId);
                    bundle.putString("room_cover", cover);
                    myIntent = new Intent(context, MobilePlayerActivity.class).putExtras(bundle);
                    myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("room_id", roomInfo.roomId);
                    myIntent = new Intent(context, PlayerActivity.class).putExtras(bundle);
                    myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces
                // its extras, so a tap opens the room from the latest call.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                        myIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationCompat.Builder builder = NotifyManagerUtils.createBuilderWithLevel(context, 1);
                // API 21 and later get the pure notification icon; older versions use the launcher
                // icon.
                if (Build.VERSION.SDK_INT >= 21) {
                    builder.setSmallIcon(R.drawable.icon_notify_pure);
                } else {
                    builder.setSmallIcon(R.drawable.cmm_launcher);
                }

                builder.setContentTitle(roomInfo.roomName);

                String tickerText;
                if (isLinkMic) {
                    tickerText = context.getString(R.string.lp_cm_link_mic_in_background);
                } else {
                    tickerText = context.getString(R.string.lp_cm_playing_in_background);
                }
                builder.setTicker(tickerText);

                String manufacturer = Build.MANUFACTURER;

                // The manufacturer is compared in lower case. Huawei devices on Android O or later
                // get the standard text and large icon, and every other device gets the custom
                // RemoteViews layout with the cropped cover, room name and ticker text.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !TextUtils.isEmpty(manufacturer) && TextUtils.equals(manufacturer.toLowerCase(), "huawei")) {
                    builder.setContentText(tickerText);
                    builder.setLargeIcon(bitmap);
                } else {
                    RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.lp_cm_remoteview_background_play);
                    remoteViews.setImageViewBitmap(R.id.iv_image, bitmap);
                    remoteViews.setTextViewText(R.id.tv_title, roomInfo.roomName);
                    remoteViews.setTextViewText(R.id.tv_subtitle, tickerText);
                    builder.setContent(remoteViews);
                }

                builder.setAutoCancel(true);
                builder.setOngoing(true);
                builder.setPriority(NotificationCompat.PRIORITY_HIGH);

                builder.setContentIntent(pendingIntent);
                // Because the id is fixed, this replaces any earlier background notification
                // rather than adding a second one.
                nm.notify(NOTIFICATION_ID, builder.build());
            }

            @Override
            public void onFailure() {
            }
        });

    }

    public static void cancelNotification(Context context) {
        // Removes only the notification posted under NOTIFICATION_ID.
        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyMgr.cancel(NOTIFICATION_ID);
    }
}
